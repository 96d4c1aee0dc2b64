// Stand-in, written for this project (stubs/), for a value type of the rule engine that the
// solver runs under. Only the members that the project's code calls are here.
package com.renvarix.types;

/**
 * Tells the operators that take a list or an interval, in any letter case
 */
public class OperName {
	public static boolean isWithin(String oper) {
		return "Within".equalsIgnoreCase(oper.trim());
	}

	public static boolean isOneOf(String oper) {
		return "Is One Of".equalsIgnoreCase(oper.trim());
	}

	public static boolean isNotOneOf(String oper) {
		return "Is Not One Of".equalsIgnoreCase(oper.trim());
	}
}
