// Replacement of the javax.constraints.scheduler API written for this project (stubs/), on the
// Choco-backed javax.constraints replacement. Only the members that the project's code calls are here.
package javax.constraints.scheduler;

import javax.constraints.Constraint;
import javax.constraints.Var;

import org.chocosolver.solver.Model;
import org.chocosolver.solver.variables.IntVar;

/**
 * An activity's requirement of a resource, with a fixed capacity or a capacity variable. Its
 * resource counts it from the time it is posted.
 */
public class ConstraintActivityResource extends Constraint {
	Activity activity;
	Resource resource;
	int capacity;
	Var capacityVar;

	ConstraintActivityResource(Activity activity, Resource resource, int capacity, Var capacityVar) {
		super(activity.schedule.problem, activity.name + " requires " + resource.name, m -> m.trueConstraint());
		this.activity = activity;
		this.resource = resource;
		this.capacity = capacity;
		this.capacityVar = capacityVar;
	}

	void register() {
		activity.resourceConstraints.add(this);
		resource.requirements.add(this);
	}

	/**
	 * Adds the requirement to its activity and resource, and takes it back when the resource cannot
	 * serve it
	 */
	public void post() {
		register();
		try {
			super.post();
		} catch (RuntimeException e) {
			activity.resourceConstraints.remove(this);
			resource.requirements.remove(this);
			throw e;
		}
	}

	/**
	 * The capacity as a Choco variable of the model being built
	 */
	IntVar height(Model model) {
		return capacityVar != null ? capacityVar.getIntVar() : model.intVar(capacity);
	}

	public Resource getResource() {
		return resource;
	}

	public String getType() {
		return "requires";
	}

	public int getCapacity() {
		return capacity;
	}

	/**
	 * @return the capacity variable, or null for a fixed capacity
	 */
	public Var getCapacityVar() {
		return capacityVar;
	}
}
