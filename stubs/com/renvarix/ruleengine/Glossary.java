// Stand-in, written for this project (stubs/), for the rule engine that runs a decision's rules
// from an Excel workbook: a plain stand-in with the members that the project's code calls.
package com.renvarix.ruleengine;

import java.util.LinkedHashMap;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

/**
 * The decision variables by name, in the order of their sheet. Each row of the sheet is one
 * variable: name, type (int or String), domain ("a..b", "1,3,5" or "Red,Green") and value (empty
 * when the solver decides it).
 */
public class Glossary extends LinkedHashMap<String, GlossaryElement> {
	private static final long serialVersionUID = 1L;

	public Glossary(Sheet sheet) {
		for (Row row : sheet) {
			String name = OpenRulesEngine.text(row.getCell(0));
			if (name == null)
				continue;
			String type = OpenRulesEngine.text(row.getCell(1));
			String value = OpenRulesEngine.text(row.getCell(3));
			put(name, new GlossaryElement(type, OpenRulesEngine.text(row.getCell(2)), value));
			if (value != null)
				assign(name, value);
		}
	}

	public boolean isTypeInteger(GlossaryElement element) {
		return element != null && "int".equalsIgnoreCase(element.type);
	}

	public boolean isTypeInteger(String name) {
		return isTypeInteger(get(name));
	}

	public boolean isTypeString(String name) {
		return get(name) != null && "String".equalsIgnoreCase(get(name).type);
	}

	/**
	 * Sets the variable's value from text: an Integer for an int variable
	 */
	public void assign(String name, String text) {
		get(name).property = isTypeInteger(name) ? (Object) Integer.valueOf(text.trim()) : text;
	}
}
