// Stand-in, written for this project (stubs/), for the rule engine that runs a decision's rules
// from an Excel workbook: a plain stand-in with the members that the project's code calls.
package com.renvarix.ruleengine;

/**
 * One decision variable of a glossary: its type, its domain and its value
 */
public class GlossaryElement {
	String type;
	String domain;
	Object property;
	boolean unknown;

	GlossaryElement(String type, String domain, Object property) {
		this.type = type;
		this.domain = domain;
		this.property = property;
		this.unknown = property == null;
	}

	public String getDomain() {
		return domain;
	}

	/**
	 * @return the value, an Integer or a String, or null when none was given
	 */
	public Object getProperty() {
		return property;
	}

	/**
	 * @return true when no value was given, so the solver decides it
	 */
	public boolean isUnknown() {
		return unknown;
	}
}
