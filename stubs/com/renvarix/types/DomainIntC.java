// Stand-in, written for this project (stubs/), for a value type of the rule engine that the
// solver runs under. Only the members that the project's code calls are here.
package com.renvarix.types;

import java.util.Arrays;

/**
 * A list of integers written "1,3,5"
 */
public class DomainIntC {
	int[] elements;

	public DomainIntC(String text) {
		elements = Arrays.stream(text.split(",")).mapToInt(value -> Integer.parseInt(value.trim())).toArray();
	}

	public int[] getElements() {
		return elements;
	}
}
