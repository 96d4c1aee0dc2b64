// Replacement of the javax.constraints API written for this project (stubs/): the solving is
// handed on to Choco. Only the members that the project's code calls are here.
package javax.constraints;

/**
 * A Problem that hands every call on to the problem it wraps
 */
public class ProblemDelegator implements Problem {
	Problem problem;

	public ProblemDelegator(Problem problem) {
		this.problem = problem;
	}

	public String getName() {
		return problem.getName();
	}

	public Var variable(String name, int min, int max) {
		return problem.variable(name, min, max);
	}

	public Var variable(String name, int[] values) {
		return problem.variable(name, values);
	}

	public VarString variableString(String name, String[] values) {
		return problem.variableString(name, values);
	}

	public Var add(String name, Var var) {
		return problem.add(name, var);
	}

	public Var getVar(String name) {
		return problem.getVar(name);
	}

	public VarString getVarString(String name) {
		return problem.getVarString(name);
	}

	public Var[] getVars() {
		return problem.getVars();
	}

	public Solver getSolver() {
		return problem.getSolver();
	}

	public Constraint linear(Var var, String oper, int value) {
		return problem.linear(var, oper, value);
	}

	public Constraint linear(Var var1, String oper, Var var2) {
		return problem.linear(var1, oper, var2);
	}

	public Constraint linear(VarString var, String oper, String value) {
		return problem.linear(var, oper, value);
	}

	public Constraint linear(VarString var1, String oper, VarString var2) {
		return problem.linear(var1, oper, var2);
	}

	public void post(Var var, String oper, int value) {
		problem.post(var, oper, value);
	}

	public void post(Var var1, String oper, Var var2) {
		problem.post(var1, oper, var2);
	}

	public void post(VarString var, String oper, String value) {
		problem.post(var, oper, value);
	}

	public void post(Constraint constraint) {
		problem.post(constraint);
	}

	public void post(Constraint constraint, Probability probability) {
		problem.post(constraint, probability);
	}

	public void postIfThen(Constraint condition, Constraint conclusion) {
		problem.postIfThen(condition, conclusion);
	}

	public Var sum(Var[] vars) {
		return problem.sum(vars);
	}

	public Var scalProd(int[] values, Var[] vars) {
		return problem.scalProd(values, vars);
	}

	public Constraint allDiff(Var[] vars) {
		return problem.allDiff(vars);
	}

	public Constraint isOneOfConstraint(int[] values, Var var) {
		return problem.isOneOfConstraint(values, var);
	}

	public Constraint isNotOneOfConstraint(int[] values, Var var) {
		return problem.isNotOneOfConstraint(values, var);
	}

	public Constraint isOneOfConstraint(String[] values, VarString var) {
		return problem.isOneOfConstraint(values, var);
	}

	public Constraint isNotOneOfConstraint(String[] values, VarString var) {
		return problem.isNotOneOfConstraint(values, var);
	}

	public void log(String text) {
		problem.log(text);
	}

	public void log(Var[] vars) {
		problem.log(vars);
	}

	public boolean areThereProbabilityConstraints() {
		return problem.areThereProbabilityConstraints();
	}

	public Var getTotalConstraintViolation() {
		return problem.getTotalConstraintViolation();
	}
}
