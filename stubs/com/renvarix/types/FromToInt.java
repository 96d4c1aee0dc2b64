// Stand-in, written for this project (stubs/), for a value type of the rule engine that the
// solver runs under. Only the members that the project's code calls are here.
package com.renvarix.types;

/**
 * An integer interval written "a..b", or a lone number
 */
public class FromToInt {
	int from;
	int to;
	int numberOfBounds;

	public FromToInt(String text) {
		String[] bounds = text.split("\\.\\.");
		numberOfBounds = bounds.length;
		from = Integer.parseInt(bounds[0].trim());
		to = Integer.parseInt(bounds[numberOfBounds - 1].trim());
	}

	public int from() {
		return from;
	}

	public int to() {
		return to;
	}

	public int getLowerBound() {
		return from;
	}

	public int getUpperBound() {
		return to;
	}

	/**
	 * @return 2 for "a..b", 1 for a lone number
	 */
	public int getNumberOfBounds() {
		return numberOfBounds;
	}
}
