// Replacement of the javax.constraints.scheduler API written for this project (stubs/), on the
// Choco-backed javax.constraints replacement. Only the members that the project's code calls are here.
package javax.constraints.scheduler;

import java.util.Vector;

import javax.constraints.Constraint;

import org.chocosolver.solver.Model;
import org.chocosolver.solver.variables.BoolVar;
import org.chocosolver.solver.variables.IntVar;
import org.chocosolver.solver.variables.Task;

/**
 * A resource of a capacity. A regular one bounds what the activities using it need at each time, a
 * consumable one the total they use over the horizon, a disjunctive one serves one at a time; each
 * over every requirement that gets posted.
 */
public class Resource {
	ChocoSchedule schedule;
	String name;
	int capacity;
	ResourceType type;
	int cost;
	Vector<ConstraintActivityResource> requirements = new Vector<ConstraintActivityResource>();

	Resource(ChocoSchedule schedule, String name, int capacity, ResourceType type) {
		this.schedule = schedule;
		this.name = name;
		this.capacity = capacity;
		this.type = type;
	}

	/**
	 * The constraint that bounds what the requirements posted by then use
	 */
	Constraint usage() {
		return new Constraint(schedule.problem, name + " capacity " + capacity, m -> {
			IntVar[] heights = requirements.stream().map(r -> r.height(m)).toArray(IntVar[]::new);
			if (heights.length == 0)
				return m.trueConstraint();
			if (type == ResourceType.CONSUMABLE)
				return m.sum(heights, "<=", capacity);
			Task[] tasks = requirements.stream().map(r -> new Task(r.activity.start.getIntVar(), r.activity.duration))
					.toArray(Task[]::new);
			return m.cumulative(tasks, heights, m.intVar(capacity));
		});
	}

	/**
	 * What the requirements use at the time: for each, its capacity while its activity runs, else 0
	 */
	IntVar[] used(Model m, int time) {
		IntVar[] used = new IntVar[requirements.size() + 1];
		used[requirements.size()] = m.intVar(0);
		for (int i = 0; i < requirements.size(); i++) {
			ConstraintActivityResource r = requirements.get(i);
			IntVar start = r.activity.start.getIntVar();
			BoolVar runs = m.and(m.arithm(start, "<=", time), m.arithm(start, ">", time - r.activity.duration)).reify();
			IntVar height = r.height(m);
			used[i] = m.intVar(0, Math.max(height.getUB(), 0));
			m.times(runs, height, used[i]).post();
		}
		return used;
	}

	Constraint[] capacityConstraints(int from, int to, String oper, int capacity) {
		if (from >= to || from < schedule.start || to > schedule.end)
			throw new RuntimeException("Invalid interval [" + from + ";" + to + ") for resource " + name);
		Constraint[] constraints = new Constraint[to - from];
		for (int time = from; time < to; time++) {
			int t = time;
			constraints[time - from] = new Constraint(schedule.problem, name + " used at " + t + " " + oper + " " + capacity,
					m -> m.sum(used(m, t), oper, capacity));
		}
		return constraints;
	}

	/**
	 * @return unposted constraints, one per time of [from, to), that what is used then is at most
	 *         capacity
	 */
	public Constraint[] capacityMaxConstraints(int from, int to, int capacity) {
		return capacityConstraints(from, to, "<=", capacity);
	}

	/**
	 * @return unposted constraints, one per time of [from, to), that what is used then is at least
	 *         capacity
	 */
	public Constraint[] capacityMinConstraints(int from, int to, int capacity) {
		return capacityConstraints(from, to, ">=", capacity);
	}

	public String getName() {
		return name;
	}

	public int getCost() {
		return cost;
	}

	public void setCost(int cost) {
		this.cost = cost;
	}

	public String toString() {
		return "Resource " + name + " (" + (type == null ? "" : type + " ") + "capacity " + capacity + ", cost " + cost + ")";
	}
}
