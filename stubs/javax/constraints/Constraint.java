// Replacement of the javax.constraints API written for this project (stubs/): the solving is
// handed on to Choco. Only the members that the project's code calls are here.
package javax.constraints;

import java.util.function.Function;

import org.chocosolver.solver.Model;

/**
 * A constraint that is not yet in the problem until it is posted. It makes its Choco constraint
 * anew in each model the problem builds, so it may read what the problem holds at that time.
 */
public class Constraint {
	Problem problem;
	String name;
	Function<Model, org.chocosolver.solver.constraints.Constraint> maker;

	/**
	 * @param problem the problem that posts it
	 * @param name its name
	 * @param maker makes its Choco constraint in a model, from the Choco variables of that model
	 */
	public Constraint(Problem problem, String name, Function<Model, org.chocosolver.solver.constraints.Constraint> maker) {
		this.problem = problem;
		this.name = name;
		this.maker = maker;
	}

	/**
	 * Makes the Choco constraint in the model being built
	 */
	public org.chocosolver.solver.constraints.Constraint make(Model model) {
		return maker.apply(model);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Constraint and(Constraint constraint) {
		return new Constraint(problem, name + " and " + constraint.name, m -> m.and(make(m), constraint.make(m)));
	}

	/**
	 * This constraint implies the other one: they hold or fail together with two boolean variables,
	 * and the first may be true only when the second is
	 */
	public Constraint implies(Constraint constraint) {
		return new Constraint(problem, name + " implies " + constraint.name,
				m -> m.arithm(make(m).reify(), "<=", constraint.make(m).reify()));
	}

	/**
	 * Adds it to the problem and propagates; throws and changes nothing when it cannot hold
	 */
	public void post() {
		problem.post(this);
	}

	/**
	 * Adds it to the problem as a rule that may be broken at a cost equal to its probability
	 */
	public void post(String name, Probability probability) {
		setName(name);
		problem.post(this, probability);
	}
}
