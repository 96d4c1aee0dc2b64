// Stand-in, written for this project (stubs/), for the rule engine that runs a decision's rules
// from an Excel workbook: a plain stand-in with the members that the project's code calls.
package com.renvarix.ruleengine;

import java.util.HashMap;

/**
 * A named decision: its settings by key, such as report, reportPath and reportName, and the engine
 * that runs its rules
 */
public class Decision extends HashMap<String, Object> {
	private static final long serialVersionUID = 1L;

	String name;
	OpenRulesEngine engine;

	public Decision(String name, OpenRulesEngine engine) {
		this.name = name;
		this.engine = engine;
	}

	public String getName() {
		return name;
	}

	public OpenRulesEngine getEngine() {
		return engine;
	}
}
