// Replacement of the javax.constraints.scheduler API written for this project (stubs/), on the
// Choco-backed javax.constraints replacement. Only the members that the project's code calls are here.
package javax.constraints.scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.constraints.Constraint;
import javax.constraints.Var;

/**
 * An activity of a given duration whose start, a variable of the problem, runs over [start, end -
 * duration] of the schedule's horizon
 */
public class Activity {
	ChocoSchedule schedule;
	String name;
	int duration;
	Var start;
	Vector<ConstraintActivityResource> resourceConstraints = new Vector<ConstraintActivityResource>();

	Activity(ChocoSchedule schedule, String name, int duration) {
		this.schedule = schedule;
		this.name = name;
		this.duration = duration;
		this.start = schedule.problem.variable(name + ".start", schedule.start, schedule.end - duration);
	}

	public String getName() {
		return name;
	}

	public int getDuration() {
		return duration;
	}

	public Var getStart() {
		return start;
	}

	/**
	 * @return an unposted constraint comparing the start with the value
	 */
	public Constraint start(String oper, int value) {
		return schedule.problem.linear(start, oper, value);
	}

	/**
	 * @return an unposted constraint comparing the start with the other activity's start
	 */
	public Constraint start(String oper, Activity activity) {
		return schedule.problem.linear(start, oper, activity.start);
	}

	/**
	 * @return an unposted requirement of the resource with that fixed capacity
	 */
	public ConstraintActivityResource requires(Resource resource, int capacity) {
		return new ConstraintActivityResource(this, resource, capacity, null);
	}

	/**
	 * Adds a requirement with a 0..1 capacity for each resource
	 * 
	 * @return an unposted constraint by which the activity uses exactly one of them
	 */
	public Constraint requires(ResourceDisjunctive[] resources) {
		Var[] capacities = new Var[resources.length];
		for (int i = 0; i < resources.length; i++) {
			capacities[i] = schedule.problem.variable(name + " uses " + resources[i].name, 0, 1);
			new ConstraintActivityResource(this, resources[i], 1, capacities[i]).register();
		}
		return schedule.problem.linear(schedule.problem.sum(capacities), "=", 1);
	}

	public Vector<ConstraintActivityResource> getResourceConstraints() {
		return resourceConstraints;
	}

	/**
	 * Posts that the two activities use no resource in common: over every requirement, whenever
	 * it is posted
	 */
	public void doNotShareResourcesWith(Activity activity) {
		schedule.problem.post(new Constraint(schedule.problem, name + " does not share resources with " + activity.name, m -> {
			List<org.chocosolver.solver.constraints.Constraint> list = new ArrayList<>();
			for (ConstraintActivityResource mine : resourceConstraints)
				for (ConstraintActivityResource other : activity.resourceConstraints)
					if (other.resource == mine.resource)
						list.add(m.or(m.arithm(mine.height(m), "=", 0), m.arithm(other.height(m), "=", 0)));
			return list.isEmpty() ? m.trueConstraint() : m.and(list.toArray(new org.chocosolver.solver.constraints.Constraint[0]));
		}));
	}

	/**
	 * Whether the activity may be running at the time, with the start's current domain
	 */
	boolean mayRunAt(int time) {
		return time >= start.getMin() && time < start.getMax() + duration;
	}

	public String toString() {
		return "Activity " + name + " (duration " + duration + ", start " + start + ")";
	}
}
