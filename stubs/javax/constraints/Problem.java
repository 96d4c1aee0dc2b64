// Replacement of the javax.constraints API written for this project (stubs/): the solving is
// handed on to Choco. Only the members that the project's code calls are here.
package javax.constraints;

/**
 * A constraint problem: its variables, its constraints and the solver that solves them
 */
public interface Problem {
	String getName();

	Var variable(String name, int min, int max);

	Var variable(String name, int[] values);

	VarString variableString(String name, String[] values);

	/**
	 * Names the variable and adds it to the problem's variables
	 */
	Var add(String name, Var var);

	/**
	 * @return the problem's variable of that name, or null
	 */
	Var getVar(String name);

	/**
	 * @return the problem's string variable of that name, or null
	 */
	VarString getVarString(String name);

	Var[] getVars();

	Solver getSolver();

	Constraint linear(Var var, String oper, int value);

	Constraint linear(Var var1, String oper, Var var2);

	Constraint linear(VarString var, String oper, String value);

	Constraint linear(VarString var1, String oper, VarString var2);

	void post(Var var, String oper, int value);

	void post(Var var1, String oper, Var var2);

	void post(VarString var, String oper, String value);

	/**
	 * Adds the constraint and propagates it at once. A constraint that cannot hold with those
	 * already posted throws, and the problem stays as it was.
	 */
	void post(Constraint constraint);

	/**
	 * Adds the constraint as a rule that may be broken at a cost equal to its probability
	 */
	void post(Constraint constraint, Probability probability);

	void postIfThen(Constraint condition, Constraint conclusion);

	Var sum(Var[] vars);

	Var scalProd(int[] values, Var[] vars);

	Constraint allDiff(Var[] vars);

	Constraint isOneOfConstraint(int[] values, Var var);

	Constraint isNotOneOfConstraint(int[] values, Var var);

	Constraint isOneOfConstraint(String[] values, VarString var);

	Constraint isNotOneOfConstraint(String[] values, VarString var);

	void log(String text);

	void log(Var[] vars);

	boolean areThereProbabilityConstraints();

	/**
	 * @return a variable equal to the total cost of the probability rules that are broken
	 */
	Var getTotalConstraintViolation();
}
