package com.renvarix.solver;

import java.util.Vector;

import javax.constraints.Constraint;
import javax.constraints.Var;
import javax.constraints.scheduler.Activity;
import javax.constraints.scheduler.Resource;
import javax.constraints.scheduler.ResourceDisjunctive;
import javax.constraints.scheduler.ResourceType;
import javax.constraints.scheduler.Schedule;
import javax.constraints.scheduler.ScheduleDelegator;

/**
 * Adds string-based entry points that turn rule-table cells into activities, resources and
 * constraints on the schedule passed to ScheduleDelegator.
 */
public class RuleScheduler extends ScheduleDelegator implements Schedule {
	
	/**
	 * Constructs RuleScheduler delegated to given Schedule
	 * @param schedule Schedule
	 */
	public RuleScheduler(Schedule schedule) {
		super(schedule);
	}

	/**
	 * Must be set before any addConclusion method or doNotShareResources is called, since they use
	 * it without a null check.
	 */
	RuleSolver ruleSolver;
	
	/**
	 * Gets RuleSolver
	 * @return RuleSolver
	 */
	public RuleSolver getRuleSolver() {
		return ruleSolver;
	}

	/**
	 * Adds RuleSolver to this RuleScheduler
	 * @param solver {@link RuleSolver}
	 */
	public void setRuleSolver(RuleSolver solver) {
		ruleSolver = solver;
	}
	
	/**
	 * Adds an Activity to Schedule
	 * @param name Activity name
	 * @param duration Duration, which is either not given or an integer
	 */
	public void addActivity(String name, String duration) {
		// A non-integer duration is only logged, and no activity is added. A null duration adds
		// the activity through activity(name), with no duration given.
		if (duration != null) {
			try {
			   activity(name, Integer.parseInt(duration));  
			}
			catch (NumberFormatException e) {
				log("Activity " + name + " has non-integer duration");
			}
		} else {
			activity(name);
		}
	}
	
	/**
	 * Adds a resource to schedule
	 * @param name Resource name
	 * @param type Resource type: "CONSUMABLE", "DISJUNCTIVE" or any other value for a regular resource
	 * @param maxCapacity Resource capacity, which is either not given or integer
	 * @return Resource
	 */
	public Resource addResource(String name, String type, String maxCapacity) {
		// Capacity defaults to 1 when it is not given. A non-integer capacity returns null, so
		// callers must check the result. A disjunctive resource ignores cap.
		int cap = 1;
		if (maxCapacity !=null) {
			try {
				cap = Integer.parseInt(maxCapacity);
			}
			catch (NumberFormatException e) {
				log("Max Capacity " + maxCapacity + " is not integer");
				return null;
			}
		}
		Resource resource;
		if ("CONSUMABLE".equalsIgnoreCase(type))
			resource = resource(name, cap, ResourceType.CONSUMABLE);
		else if ("DISJUNCTIVE".equalsIgnoreCase(type))
			resource = resourceDisjunctive(name);
		else
			resource = resource(name, cap);
		
		return resource;
	}

	/**
	 * Adds a resource with a unit cost
	 * @param name Resource name
	 * @param type Resource type: "CONSUMABLE", "DISJUNCTIVE" or any other value for a regular resource
	 * @param maxCapacity Resource capacity, which is either not given or integer
	 * @param cost Resource unit cost
	 * @return Resource
	 */
	public Resource addResource(String name, String type, String maxCapacity, String cost) {
		// maxCapacity must be null or an integer, and cost must be an integer. Otherwise an
		// exception propagates from this method.
		Resource resource = addResource(name, type, maxCapacity);
		int costPerUnit = Integer.parseInt(cost);
		resource.setCost(costPerUnit);
		return resource;
	}
	
	/**
	 * Creates a variable equal to the sum of all resource costs multiplied by resource capacities
	 * @param costName Cost variable name
	 * @return total cost Var
	 */
	public Var defineTotalCost(String costName) {
		// Each resource contributes its unit cost times the sum of the Vars from
		// getConstraintCapacites. For example, a cost of 5 with a sum of 3 adds 15 to the total.
		Vector<Resource> resources = getResources();
        Var[] costVars = new Var[resources.size()];		
		for (int i = 0; i < resources.size(); i++) {
			Resource r = resources.get(i);
			Var[] assignments = getConstraintCapacites(r);
			costVars[i] = sum(assignments).multiply(r.getCost());
		}
		Var totalCostVar = sum(costVars);
		totalCostVar.setName(costName);
		add(totalCostVar);
		return totalCostVar;
	}
	
	/**
	 * Adds a constraint between the start of an activity and an integer or another activity
	 * @param source Rule name
	 * @param x Activity name
	 * @param oper Operator
	 * @param y Integer or Activity name
	 */
	public void addConclusionConstraintActOperAct(String source, String x, String oper, String y) {
		String name = ruleSolver.constraintName(x, oper, y);
		Activity act1 = getActivity(x);
		if (act1 == null) {
			log("Activity " + x + " is not defined: see constraint <" + name + ">");
			return;
		}
		Constraint constraint;
		try {
			// y is tried as an integer first, so an activity whose name parses as an integer
			// cannot be referenced here.
			int value = Integer.parseInt(y);
			constraint = act1.start(oper, value);
		}
		catch(NumberFormatException e) { 
			Activity act2 = getActivity(y);
			if (act2 == null) {
				log("ConclusionActOperAct expects that " + y + " is either integer or activity name: see <" + name + ">");
				return;
			}
			constraint = act1.start(oper, act2);
		}
		getRuleSolver().addConclusionConstraint(source, constraint, name);
	}
	
	/**
	 * Adds required capacity for the activity 
	 * @param source Rule name
	 * @param activity Activity name
	 * @param resource Resource name or multiple resources with names separated by |
	 * @param capacity Required capacity which is either not given (then 1) or integer
     */
	public void addConclusionConstraintActReqResource(String source, String activity, String resource, String capacity) {
		String name = activity + " requires " + resource + " with capacity " + capacity;
		Activity act = getActivity(activity);
		if (act == null) {
			log("Activity " + activity + " is not defined: see constraint <" + name + ">");
			return;
		}
		Constraint constraint;
		int requiredCapacity = 0;
		try {
			// A null capacity means 1.
			if (capacity == null)
				requiredCapacity = 1;
		    else
		    	requiredCapacity = Integer.parseInt(capacity);
		}
		catch(NumberFormatException e) {
	    	log("ConclusionActReqResource expects that required capacity "+capacity+" is integer: see <" + name + ">");
			return;
		}
		// The split pattern escapes "|" because it is a regex metacharacter. With several names,
		// each must be a ResourceDisjunctive or the cast throws, and requiredCapacity is not used.
		String[] resourceNames = resource.split("\\|");
		if (resourceNames.length != 1) {
			ResourceDisjunctive[] resources = new ResourceDisjunctive[resourceNames.length];
			for (int i = 0; i < resources.length; i++) {
				resources[i] = (ResourceDisjunctive) getResource(resourceNames[i].trim());
				if (resources[i] == null) {
					log("Resource " + resourceNames[i].trim() + " is not defined: see constraint <" + name + ">");
					return;
				}
			}
			constraint = act.requires(resources);
		}
		else {
			// The name is trimmed before lookup, but the log message shows it untrimmed.
			Resource res = getResource(resource.trim());
			if (res == null) {
				log("Resource " + resource + " is not defined: see constraint <" + name + ">");
				return;
			}
			constraint = act.requires(res, requiredCapacity);
		}
			
		getRuleSolver().addConclusionConstraint(source, constraint, name);
	}
	
	/**
	 * Adds resource capacity max constraints for the time period
	 * @param source Rule name
	 * @param resource Resource name
	 * @param from Interval from
	 * @param to Interval to
	 * @param capacity Max capacity
	 */
	public void addConclusionConstraintResourceCapMax(String source, String resource, int from, int to, int capacity) {
		String name = resource + " has max capacity " + capacity;
		Resource res = getResource(resource);
		if (res == null) {
			log("Resource " + resource + " is not defined: see constraint <" + name + ">");
			return;
		}
		try {
			// Constraint i is labeled [from;from+i+1). For example, from 2 gives labels [2;3),
			// [2;4), and so on.
			Constraint[] constraints = res.capacityMaxConstraints(from, to, capacity);
			for (int i = 0; i < constraints.length; i++) {
				getRuleSolver().addConclusionConstraint(source, constraints[i], name + " for [" + from + ";" + (from+i+1) + ")");
			}
		}
		catch (Exception e) {
			log("Invalid capacity interval: [" + from + ";" + to + ") with capacity " + 
		        capacity + ": see <" + name + ">");
		}
	}
	
	/**
	 * Adds resource capacity min constraints for the time period
	 * @param source Rule name
	 * @param resource Resource name
	 * @param from Interval from
	 * @param to Interval to
	 * @param capacity Min capacity
	 */
	public void addConclusionConstraintResourceCapMin(String source, String resource, int from, int to, int capacity) {
		String name = resource + " has min capacity " + capacity;
		Resource res = getResource(resource);
		if (res == null) {
			log("Resource " + resource + " is not defined: see constraint <" + name + ">");
			return;
		}
		try {
			Constraint[] constraints = res.capacityMinConstraints(from, to, capacity);
			for (int i = 0; i < constraints.length; i++) {
				getRuleSolver().addConclusionConstraint(source, constraints[i], name + " for [" + from + ";" + (from+i+1) + ")");
			}
		}
		catch (Exception e) {
			log("Invalid capacity interval: [" + from + ";" + to + ") with capacity " + 
		        capacity + ": see <" + name + ">");
		}
	}
	
	/**
	 * Forbids activities to use the same resource
	 * @param source Rule name
	 * @param activity1  Activity name
	 * @param activity2 Activity name
	 */
	public void doNotShareResources(String source, String activity1, String activity2) {
		String name = ruleSolver.constraintName(activity1, "DoNotShareResourcesWith", activity2);
		Activity act1 = getActivity(activity1);
		if (act1 == null) {
			log("Activity " + activity1 + " is not defined: see constraint <" + name + ">");
			return;
		}
		Activity act2 = getActivity(activity2);
		if (act2 == null) {
			log("Activity " + activity2 + " is not defined: see constraint <" + name + ">");
			return;
		}
		// This is not passed to addConclusionConstraint, so source is not used here.
		act1.doNotShareResourcesWith(act2);
	}
}
