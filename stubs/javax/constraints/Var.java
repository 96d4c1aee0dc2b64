// Replacement of the javax.constraints API written for this project (stubs/): the solving is
// handed on to Choco. Only the members that the project's code calls are here.
package javax.constraints;

import java.util.function.Function;

import org.chocosolver.solver.Model;
import org.chocosolver.solver.variables.IntVar;
import org.chocosolver.util.objects.setDataStructures.iterable.IntIterableRangeSet;

/**
 * A constrained integer variable of a ChocoProblem. It keeps its current domain, narrowed by each
 * post, and is rebuilt in a Choco model each time the problem is propagated or solved. A variable
 * made by an operation (plus, multiply, ...) keeps the constraint that defines it.
 */
public class Var {
	static final long BOUND = Integer.MAX_VALUE / 2;

	ChocoProblem problem;
	String name;
	int min;
	int max;
	/**
	 * The values of a domain with holes, or null when the domain is min..max
	 */
	int[] values;
	Function<IntVar, org.chocosolver.solver.constraints.Constraint> definition;
	IntVar intVar;
	Object object;

	Var(ChocoProblem problem, String name, long min, long max, int[] values,
			Function<IntVar, org.chocosolver.solver.constraints.Constraint> definition) {
		if (min > max)
			throw new RuntimeException("Var " + name + " has an empty domain " + min + ".." + max);
		this.problem = problem;
		this.name = name;
		this.min = (int) Math.max(min, -BOUND);
		this.max = (int) Math.min(max, BOUND);
		this.values = values;
		this.definition = definition;
		problem.allVars.add(this);
	}

	/**
	 * Creates this variable in the model being built, with the constraint that defines it
	 */
	void build(Model model) {
		if (values != null)
			intVar = model.intVar(name, values);
		else
			intVar = model.intVar(name, min, max, (long) max - min > 1000);
		if (definition != null)
			definition.apply(intVar).post();
	}

	/**
	 * Keeps the domain that the last propagation left
	 */
	void read() {
		min = intVar.getLB();
		max = intVar.getUB();
		values = null;
		if (intVar.getDomainSize() < (long) max - min + 1)
			values = new IntIterableRangeSet(intVar).toArray();
	}

	/**
	 * The Choco variable of the model that is being built or was built last
	 */
	public IntVar getIntVar() {
		return intVar;
	}

	/**
	 * A new variable, defined by a constraint, whose domain spans the corner values a, b, c and d
	 */
	Var derive(String name, long a, long b, long c, long d,
			Function<IntVar, org.chocosolver.solver.constraints.Constraint> definition) {
		long lo = Math.min(Math.min(a, b), Math.min(c, d));
		long hi = Math.max(Math.max(a, b), Math.max(c, d));
		return new Var(problem, name, lo, hi, null, definition);
	}

	public Var plus(int value) {
		return derive(name + "+" + value, min + (long) value, max + (long) value, min + (long) value, max + (long) value,
				z -> z.getModel().arithm(z, "=", intVar, "+", value));
	}

	public Var plus(Var var) {
		return derive(name + "+" + var.name, (long) min + var.min, (long) max + var.max, (long) min + var.min, (long) max + var.max,
				z -> z.getModel().arithm(intVar, "+", var.intVar, "=", z));
	}

	public Var minus(int value) {
		return derive(name + "-" + value, min - (long) value, max - (long) value, min - (long) value, max - (long) value,
				z -> z.getModel().arithm(z, "=", intVar, "-", value));
	}

	public Var minus(Var var) {
		return derive(name + "-" + var.name, (long) min - var.max, (long) max - var.min, (long) min - var.max, (long) max - var.min,
				z -> z.getModel().arithm(intVar, "-", var.intVar, "=", z));
	}

	public Var multiply(int value) {
		return derive(name + "*" + value, (long) min * value, (long) max * value, (long) min * value, (long) max * value,
				z -> z.getModel().times(intVar, value, z));
	}

	public Var multiply(Var var) {
		return derive(name + "*" + var.name, (long) min * var.min, (long) min * var.max, (long) max * var.min, (long) max * var.max,
				z -> z.getModel().times(intVar, var.intVar, z));
	}

	public Var divide(int value) {
		if (value == 0)
			throw new RuntimeException("Var " + name + " divided by 0");
		return derive(name + "/" + value, min / value, max / value, min / value, max / value,
				z -> z.getModel().div(intVar, z.getModel().intVar(value), z));
	}

	public Var divide(Var var) {
		long abs = Math.max(Math.abs((long) min), Math.abs((long) max));
		return derive(name + "/" + var.name, -abs, abs, -abs, abs, z -> z.getModel().div(intVar, var.intVar, z));
	}

	public Var abs() {
		long lo = min <= 0 && max >= 0 ? 0 : Math.min(Math.abs((long) min), Math.abs((long) max));
		long hi = Math.max(Math.abs((long) min), Math.abs((long) max));
		return derive("|" + name + "|", lo, hi, lo, hi, z -> z.getModel().absolute(z, intVar));
	}

	public Var negative() {
		return derive("-" + name, -(long) max, -(long) min, -(long) max, -(long) min,
				z -> z.getModel().arithm(z, "+", intVar, "=", 0));
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getMin() {
		return min;
	}

	public int getMax() {
		return max;
	}

	public boolean isBound() {
		return min == max;
	}

	public int getValue() {
		if (!isBound())
			throw new RuntimeException("Var " + this + " is not bound");
		return min;
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	/**
	 * The name and the current domain, such as X[0..20], X[1,3,5] or X[7]
	 */
	public String toString() {
		if (isBound())
			return name + "[" + min + "]";
		if (values == null)
			return name + "[" + min + ".." + max + "]";
		StringBuilder text = new StringBuilder(name + "[");
		for (int i = 0; i < values.length; i++)
			text.append(i == 0 ? "" : ",").append(values[i]);
		return text + "]";
	}
}
