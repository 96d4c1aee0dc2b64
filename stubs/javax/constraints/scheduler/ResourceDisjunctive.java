// Replacement of the javax.constraints.scheduler API written for this project (stubs/), on the
// Choco-backed javax.constraints replacement. Only the members that the project's code calls are here.
package javax.constraints.scheduler;

/**
 * A resource that serves one activity at a time
 */
public class ResourceDisjunctive extends Resource {
	ResourceDisjunctive(ChocoSchedule schedule, String name) {
		super(schedule, name, 1, null);
	}

	public String toString() {
		return "Resource " + name + " (disjunctive, cost " + cost + ")";
	}
}
