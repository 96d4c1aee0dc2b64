// Replacement of the javax.constraints API written for this project (stubs/): the solving is
// handed on to Choco. Only the members that the project's code calls are here.
package javax.constraints;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;
import java.util.stream.IntStream;

import org.chocosolver.solver.Model;
import org.chocosolver.solver.constraints.extension.Tuples;
import org.chocosolver.solver.variables.IntVar;

/**
 * The problem that ProblemFactory makes. It keeps its variables and posted constraints, and builds
 * them into a new Choco model to propagate each post and to run each search, so it can be posted to
 * and solved again at any time.
 */
public class ChocoProblem implements Problem {
	String name;
	/**
	 * The problem's variables, as getVars gives them
	 */
	List<Var> vars = new ArrayList<Var>();
	List<VarString> varStrings = new ArrayList<VarString>();
	/**
	 * Every variable, in the order made, including those that expressions define
	 */
	List<Var> allVars = new ArrayList<Var>();
	List<Constraint> constraints = new ArrayList<Constraint>();
	List<Var> violations = new ArrayList<Var>();
	List<Integer> costs = new ArrayList<Integer>();
	Solver solver;

	public ChocoProblem(String name) {
		this.name = name;
		this.solver = new Solver(this);
	}

	/**
	 * A new Choco model holding every variable and posted constraint
	 */
	Model build() {
		Model model = new Model(name);
		for (Var var : allVars)
			var.build(model);
		for (Constraint constraint : constraints)
			constraint.make(model).post();
		return model;
	}

	static IntVar[] intVars(Var[] vars) {
		return Arrays.stream(vars).map(Var::getIntVar).toArray(IntVar[]::new);
	}

	/**
	 * Whether a comparison result cmp (negative, 0 or positive) meets oper
	 */
	static boolean holds(int cmp, String oper) {
		switch (oper) {
		case "=": return cmp == 0;
		case "!=": return cmp != 0;
		case "<": return cmp < 0;
		case "<=": return cmp <= 0;
		case ">": return cmp > 0;
		case ">=": return cmp >= 0;
		default: throw new RuntimeException("Invalid operator " + oper);
		}
	}

	/**
	 * The indexes of var's values that are in the list (in true) or not in it (in false)
	 */
	static int[] among(VarString var, String[] list, boolean in) {
		return IntStream.range(0, var.values.length)
				.filter(i -> Arrays.asList(list).contains(var.values[i]) == in).toArray();
	}

	Constraint member(String name, VarString var, int[] indexes) {
		return new Constraint(this, name, m -> indexes.length == 0 ? m.falseConstraint() : m.member(var.index.intVar, indexes));
	}

	public String getName() {
		return name;
	}

	public Var variable(String name, int min, int max) {
		return add(name, new Var(this, name, min, max, null, null));
	}

	public Var variable(String name, int[] values) {
		int[] sorted = IntStream.of(values).sorted().distinct().toArray();
		return add(name, new Var(this, name, sorted[0], sorted[sorted.length - 1], sorted, null));
	}

	public VarString variableString(String name, String[] values) {
		VarString var = new VarString(this, name, values);
		varStrings.add(var);
		return var;
	}

	public Var add(String name, Var var) {
		var.setName(name);
		vars.add(var);
		return var;
	}

	public Var getVar(String name) {
		return vars.stream().filter(var -> var.getName().equals(name)).findFirst().orElse(null);
	}

	public VarString getVarString(String name) {
		return varStrings.stream().filter(var -> var.getName().equals(name)).findFirst().orElse(null);
	}

	public Var[] getVars() {
		return vars.toArray(new Var[0]);
	}

	public Solver getSolver() {
		return solver;
	}

	public Constraint linear(Var var, String oper, int value) {
		return new Constraint(this, var.getName() + " " + oper + " " + value, m -> m.arithm(var.intVar, oper, value));
	}

	public Constraint linear(Var var1, String oper, Var var2) {
		return new Constraint(this, var1.getName() + " " + oper + " " + var2.getName(),
				m -> m.arithm(var1.intVar, oper, var2.intVar));
	}

	public Constraint linear(VarString var, String oper, String value) {
		return member(var.getName() + " " + oper + " " + value, var, var.indexes(oper, value));
	}

	public Constraint linear(VarString var1, String oper, VarString var2) {
		Tuples tuples = new Tuples(true);
		for (int i = 0; i < var1.values.length; i++)
			for (int j = 0; j < var2.values.length; j++)
				if (holds(var1.values[i].compareTo(var2.values[j]), oper))
					tuples.add(i, j);
		return new Constraint(this, var1.getName() + " " + oper + " " + var2.getName(),
				m -> m.table(var1.index.intVar, var2.index.intVar, tuples));
	}

	/**
	 * Unlike the JSR-331 Problem, whose post(var, oper, value) forms return the Constraint they
	 * post, these three post methods in this stub return nothing; the constraint comes from linear
	 * and goes through post(Constraint).
	 */
	public void post(Var var, String oper, int value) {
		post(linear(var, oper, value));
	}

	public void post(Var var1, String oper, Var var2) {
		post(linear(var1, oper, var2));
	}

	public void post(VarString var, String oper, String value) {
		post(linear(var, oper, value));
	}

	public void post(Constraint constraint) {
		constraints.add(constraint);
		try {
			build().getSolver().propagate();
		} catch (Exception e) {
			constraints.remove(constraints.size() - 1);
			throw new RuntimeException("Constraint " + constraint.getName() + " cannot hold", e);
		}
		for (Var var : allVars)
			var.read();
	}

	public void post(Constraint constraint, Probability probability) {
		Var violated = new Var(this, "violated " + constraint.getName(), 0, 1, null, null);
		violations.add(violated);
		costs.add(probability.getValue());
		post(new Constraint(this, constraint.getName(),
				m -> m.arithm(violated.intVar, "+", constraint.make(m).reify(), "=", 1)));
	}

	public void postIfThen(Constraint condition, Constraint conclusion) {
		post(condition.implies(conclusion));
	}

	/**
	 * A new variable equal to the sum of the given ones times the coefficients
	 */
	Var scalar(String name, int[] coefficients, Var[] vars) {
		long min = 0;
		long max = 0;
		for (int i = 0; i < vars.length; i++) {
			min += Math.min((long) coefficients[i] * vars[i].min, (long) coefficients[i] * vars[i].max);
			max += Math.max((long) coefficients[i] * vars[i].min, (long) coefficients[i] * vars[i].max);
		}
		Function<IntVar, org.chocosolver.solver.constraints.Constraint> definition =
				z -> z.getModel().scalar(intVars(vars), coefficients, "=", z);
		return new Var(this, name, min, max, null, vars.length == 0 ? null : definition);
	}

	public Var sum(Var[] vars) {
		int[] ones = new int[vars.length];
		Arrays.fill(ones, 1);
		return scalar("sum", ones, vars);
	}

	public Var scalProd(int[] values, Var[] vars) {
		return scalar("scalProd", values, vars);
	}

	public Constraint allDiff(Var[] vars) {
		return new Constraint(this, "AllDiff", m -> m.allDifferent(intVars(vars)));
	}

	public Constraint isOneOfConstraint(int[] values, Var var) {
		return new Constraint(this, var.getName() + " is one of " + Arrays.toString(values), m -> m.member(var.intVar, values));
	}

	public Constraint isNotOneOfConstraint(int[] values, Var var) {
		return new Constraint(this, var.getName() + " is not one of " + Arrays.toString(values),
				m -> m.notMember(var.intVar, values));
	}

	public Constraint isOneOfConstraint(String[] values, VarString var) {
		return member(var.getName() + " is one of " + Arrays.toString(values), var, among(var, values, true));
	}

	public Constraint isNotOneOfConstraint(String[] values, VarString var) {
		return member(var.getName() + " is not one of " + Arrays.toString(values), var, among(var, values, false));
	}

	public void log(String text) {
		System.out.println(text);
	}

	public void log(Var[] vars) {
		for (Var var : vars)
			log(var.toString());
	}

	public boolean areThereProbabilityConstraints() {
		return !violations.isEmpty();
	}

	public Var getTotalConstraintViolation() {
		return scalar("TotalConstraintViolation", costs.stream().mapToInt(Integer::intValue).toArray(),
				violations.toArray(new Var[0]));
	}
}
