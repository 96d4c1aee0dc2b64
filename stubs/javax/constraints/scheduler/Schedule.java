// Replacement of the javax.constraints.scheduler API written for this project (stubs/), on the
// Choco-backed javax.constraints replacement. Only the members that the project's code calls are here.
package javax.constraints.scheduler;

import java.util.Vector;

import javax.constraints.SearchStrategy;
import javax.constraints.Solution;
import javax.constraints.Var;

/**
 * Activities and resources over the horizon [start, end), whose variables and constraints go into
 * the problem the schedule was made for
 */
public interface Schedule {
	int getStart();

	void setStart(int start);

	int getEnd();

	void setEnd(int end);

	Activity activity(String name, int duration);

	/**
	 * An activity whose duration is not given: it lasts 0
	 */
	Activity activity(String name);

	/**
	 * @return the activity of that name, or null
	 */
	Activity getActivity(String name);

	Vector<Activity> getActivities();

	/**
	 * A regular resource: at each time, what the activities using it then need is at most capacity
	 */
	Resource resource(String name, int capacity);

	Resource resource(String name, int capacity, ResourceType type);

	/**
	 * A resource that serves one activity at a time
	 */
	ResourceDisjunctive resourceDisjunctive(String name);

	/**
	 * @return the resource of that name, or null
	 */
	Resource getResource(String name);

	Vector<Resource> getResources();

	/**
	 * @return the capacity variable of each requirement on the resource, a fixed capacity as a
	 *         variable of that value
	 */
	Var[] getConstraintCapacites(Resource resource);

	/**
	 * Adds the variable to the problem and to the schedule variables
	 */
	void add(Var var);

	Vector<Var> getScheduleVars();

	Var sum(Var[] vars);

	void log(String text);

	/**
	 * Logs each activity's start, duration, end and resources in the solution
	 */
	void log(Solution solution);

	/**
	 * Fixes the activities and their resources to the solution
	 */
	void save(Solution solution);

	/**
	 * Decides the activity starts, the earliest first
	 */
	SearchStrategy strategyScheduleActivities();

	/**
	 * Decides the capacities of the requirements whose activity may run at that time
	 */
	SearchStrategy strategyAssignResources(int time);

	SearchStrategy strategyScheduleVars();
}
