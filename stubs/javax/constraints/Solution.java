// Replacement of the javax.constraints API written for this project (stubs/): the solving is
// handed on to Choco. Only the members that the project's code calls are here.
package javax.constraints;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;

/**
 * The values that the problem's variables had when a solution was found, by name
 */
public class Solution {
	ChocoProblem problem;
	int solutionNumber;
	Map<String, Integer> values = new HashMap<String, Integer>();
	Map<String, String> strings = new HashMap<String, String>();
	/**
	 * The problem's own variables, as log prints them
	 */
	Map<String, String> shown = new LinkedHashMap<String, String>();

	Solution(ChocoProblem problem, int solutionNumber) {
		this.problem = problem;
		this.solutionNumber = solutionNumber;
		for (Var var : problem.vars)
			shown.putIfAbsent(var.getName(), var.intVar.getValue() + "");
		Stream.concat(problem.vars.stream(), problem.allVars.stream()).filter(var -> var.intVar.isInstantiated())
				.forEach(var -> values.putIfAbsent(var.getName(), var.intVar.getValue()));
		for (VarString var : problem.varStrings) {
			strings.put(var.getName(), var.values[var.index.intVar.getValue()]);
			shown.putIfAbsent(var.getName(), strings.get(var.getName()));
		}
	}

	public int getValue(String name) {
		Integer value = values.get(name);
		if (value == null)
			throw new RuntimeException("Solution #" + solutionNumber + " has no variable " + name);
		return value;
	}

	public String getValueString(String name) {
		return strings.get(name);
	}

	public int getSolutionNumber() {
		return solutionNumber;
	}

	public void setSolutionNumber(int number) {
		solutionNumber = number;
	}

	/**
	 * Logs the number and the values on one line
	 */
	public void log() {
		log(Integer.MAX_VALUE);
	}

	/**
	 * Logs the number and the values, so many on a line
	 */
	public void log(int valuesPerLine) {
		StringBuilder text = new StringBuilder("Solution #" + solutionNumber + ":");
		int i = 0;
		for (Map.Entry<String, String> entry : shown.entrySet())
			text.append(i++ % valuesPerLine == 0 ? "\n\t" : "  ").append(entry.getKey() + " = " + entry.getValue());
		problem.log(text.toString());
	}

	/**
	 * Fixes each of the problem's variables to its value here
	 */
	public void save() {
		for (Var var : problem.vars)
			problem.post(var, "=", getValue(var.getName()));
		for (VarString var : problem.varStrings)
			problem.post(var, "=", getValueString(var.getName()));
	}
}
