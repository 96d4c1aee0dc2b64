// Replacement of the javax.constraints.scheduler API written for this project (stubs/), on the
// Choco-backed javax.constraints replacement. Only the members that the project's code calls are here.
package javax.constraints.scheduler;

import java.util.Vector;

import javax.constraints.SearchStrategy;
import javax.constraints.Solution;
import javax.constraints.Var;

/**
 * A Schedule that hands every call on to the schedule it wraps
 */
public class ScheduleDelegator implements Schedule {
	Schedule schedule;

	public ScheduleDelegator(Schedule schedule) {
		this.schedule = schedule;
	}

	public int getStart() {
		return schedule.getStart();
	}

	public void setStart(int start) {
		schedule.setStart(start);
	}

	public int getEnd() {
		return schedule.getEnd();
	}

	public void setEnd(int end) {
		schedule.setEnd(end);
	}

	public Activity activity(String name, int duration) {
		return schedule.activity(name, duration);
	}

	public Activity activity(String name) {
		return schedule.activity(name);
	}

	public Activity getActivity(String name) {
		return schedule.getActivity(name);
	}

	public Vector<Activity> getActivities() {
		return schedule.getActivities();
	}

	public Resource resource(String name, int capacity) {
		return schedule.resource(name, capacity);
	}

	public Resource resource(String name, int capacity, ResourceType type) {
		return schedule.resource(name, capacity, type);
	}

	public ResourceDisjunctive resourceDisjunctive(String name) {
		return schedule.resourceDisjunctive(name);
	}

	public Resource getResource(String name) {
		return schedule.getResource(name);
	}

	public Vector<Resource> getResources() {
		return schedule.getResources();
	}

	public Var[] getConstraintCapacites(Resource resource) {
		return schedule.getConstraintCapacites(resource);
	}

	public void add(Var var) {
		schedule.add(var);
	}

	public Vector<Var> getScheduleVars() {
		return schedule.getScheduleVars();
	}

	public Var sum(Var[] vars) {
		return schedule.sum(vars);
	}

	public void log(String text) {
		schedule.log(text);
	}

	public void log(Solution solution) {
		schedule.log(solution);
	}

	public void save(Solution solution) {
		schedule.save(solution);
	}

	public SearchStrategy strategyScheduleActivities() {
		return schedule.strategyScheduleActivities();
	}

	public SearchStrategy strategyAssignResources(int time) {
		return schedule.strategyAssignResources(time);
	}

	public SearchStrategy strategyScheduleVars() {
		return schedule.strategyScheduleVars();
	}
}
