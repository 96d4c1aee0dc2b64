// Stand-in, written for this project (stubs/), for a value type of the rule engine that the
// solver runs under. Only the members that the project's code calls are here.
package com.renvarix.types;

import java.util.Arrays;

/**
 * A list of strings written "Red, Green"
 */
public class DomainStringC {
	String[] elements;

	public DomainStringC(String text) {
		elements = Arrays.stream(text.split(",")).map(String::trim).toArray(String[]::new);
	}

	public String[] getElements() {
		return elements;
	}
}
