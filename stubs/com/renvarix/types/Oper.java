// Stand-in, written for this project (stubs/), for a value type of the rule engine that the
// solver runs under. Only the members that the project's code calls are here.
package com.renvarix.types;

/**
 * An operator as a rule table writes it, such as "&gt;=" or "Is One Of"
 */
public class Oper {
	String name;

	public Oper(String name) {
		this.name = name;
	}

	/**
	 * @return the operator as written
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the operator without the spaces around it
	 */
	public String getId() {
		return name.trim();
	}
}
