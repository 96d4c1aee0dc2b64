// Replacement of the javax.constraints.scheduler API written for this project (stubs/), on the
// Choco-backed javax.constraints replacement. Only the members that the project's code calls are here.
package javax.constraints.scheduler;

import java.util.Vector;

import javax.constraints.Problem;
import javax.constraints.SearchStrategy;
import javax.constraints.Solution;
import javax.constraints.ValueSelectorType;
import javax.constraints.Var;
import javax.constraints.VarSelectorType;

/**
 * The schedule that ScheduleFactory makes, over the horizon [0, 100) until it is set
 */
public class ChocoSchedule implements Schedule {
	Problem problem;
	int start = 0;
	int end = 100;
	Vector<Activity> activities = new Vector<Activity>();
	Vector<Resource> resources = new Vector<Resource>();
	Vector<Var> scheduleVars = new Vector<Var>();

	ChocoSchedule(Problem problem) {
		this.problem = problem;
	}

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public int getEnd() {
		return end;
	}

	public void setEnd(int end) {
		this.end = end;
	}

	public Activity activity(String name, int duration) {
		Activity activity = new Activity(this, name, duration);
		activities.add(activity);
		return activity;
	}

	public Activity activity(String name) {
		return activity(name, 0);
	}

	public Activity getActivity(String name) {
		return activities.stream().filter(activity -> activity.name.equals(name)).findFirst().orElse(null);
	}

	public Vector<Activity> getActivities() {
		return activities;
	}

	Resource add(Resource resource) {
		problem.post(resource.usage());
		resources.add(resource);
		return resource;
	}

	public Resource resource(String name, int capacity) {
		return add(new Resource(this, name, capacity, null));
	}

	public Resource resource(String name, int capacity, ResourceType type) {
		return add(new Resource(this, name, capacity, type));
	}

	public ResourceDisjunctive resourceDisjunctive(String name) {
		return (ResourceDisjunctive) add(new ResourceDisjunctive(this, name));
	}

	public Resource getResource(String name) {
		return resources.stream().filter(resource -> resource.name.equals(name)).findFirst().orElse(null);
	}

	public Vector<Resource> getResources() {
		return resources;
	}

	public Var[] getConstraintCapacites(Resource resource) {
		return resource.requirements.stream().map(r -> r.capacityVar != null ? r.capacityVar
				: problem.variable(r.activity.name + " uses " + resource.name, r.capacity, r.capacity)).toArray(Var[]::new);
	}

	public void add(Var var) {
		problem.add(var.getName(), var);
		scheduleVars.add(var);
	}

	public Vector<Var> getScheduleVars() {
		return scheduleVars;
	}

	public Var sum(Var[] vars) {
		return problem.sum(vars);
	}

	public void log(String text) {
		problem.log(text);
	}

	public void log(Solution solution) {
		log("Schedule of solution #" + solution.getSolutionNumber() + ":");
		for (Activity activity : activities) {
			int start = solution.getValue(activity.start.getName());
			StringBuilder text = new StringBuilder("\t" + activity.name + ": start " + start + ", duration "
					+ activity.duration + ", end " + (start + activity.duration));
			for (ConstraintActivityResource r : activity.resourceConstraints) {
				int capacity = r.capacityVar == null ? r.capacity : solution.getValue(r.capacityVar.getName());
				if (capacity != 0)
					text.append(", requires " + r.resource.name + "[" + capacity + "]");
			}
			log(text.toString());
		}
		for (Var var : scheduleVars)
			log("\t" + var.getName() + " = " + solution.getValue(var.getName()));
	}

	public void save(Solution solution) {
		for (Activity activity : activities) {
			problem.post(activity.start, "=", solution.getValue(activity.start.getName()));
			for (ConstraintActivityResource r : activity.resourceConstraints)
				if (r.capacityVar != null)
					problem.post(r.capacityVar, "=", solution.getValue(r.capacityVar.getName()));
		}
	}

	public SearchStrategy strategyScheduleActivities() {
		SearchStrategy strategy = new SearchStrategy(activities.stream().map(Activity::getStart).toArray(Var[]::new));
		strategy.setVarSelectorType(VarSelectorType.MIN_VALUE);
		strategy.setValueSelectorType(ValueSelectorType.MIN);
		return strategy;
	}

	public SearchStrategy strategyAssignResources(int time) {
		return new SearchStrategy(resources.stream().flatMap(resource -> resource.requirements.stream())
				.filter(r -> r.capacityVar != null && r.activity.mayRunAt(time)).map(r -> r.capacityVar).toArray(Var[]::new));
	}

	public SearchStrategy strategyScheduleVars() {
		return new SearchStrategy(scheduleVars.toArray(new Var[0]));
	}
}
