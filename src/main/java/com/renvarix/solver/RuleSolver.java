/*
 * Builds a constraint problem from glossary definitions and if-then business rules, then solves it
 * and writes the results back into the glossary. Calls that reach the solver, variables and
 * posting go to the wrapped Problem. A rule is assembled in steps: condition calls collect their
 * conjunction in shared "in progress" fields. A conclusion call then turns that conjunction into
 * an implication, or into a plain constraint when there are no conditions, stores it as a
 * RuleConstraint and clears the fields. The usual order is setGlossary, addConstrainedVariables,
 * the rule calls, initializeConstrainedVariables and postIfThenConstraints, then one of the solve
 * methods. Creating a scheduler switches every solve method to its scheduling branch.
 */
package com.renvarix.solver;

import com.renvarix.ruleengine.Glossary;
import com.renvarix.ruleengine.GlossaryElement;
import com.renvarix.ruleengine.OpenRulesEngine;
import com.renvarix.types.DomainIntC;
import com.renvarix.types.DomainStringC;
import com.renvarix.types.FromToInt;
import com.renvarix.types.Oper;
import com.renvarix.types.OperName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;

import javax.constraints.Constraint;
import javax.constraints.Objective;
import javax.constraints.Probability;
import javax.constraints.Problem;
import javax.constraints.ProblemDelegator;
import javax.constraints.ProblemFactory;
import javax.constraints.SearchStrategy;
import javax.constraints.Solution;
import javax.constraints.Solver;
import javax.constraints.ValueSelectorType;
import javax.constraints.Var;
import javax.constraints.VarMatrix;
import javax.constraints.VarSelectorType;
import javax.constraints.VarString;
import javax.constraints.scheduler.Schedule;
import javax.constraints.scheduler.ScheduleFactory;

import org.openl.util.Log;

/**
 * Constraint problem built from glossary variables and if-then rule constraints
 */
public class RuleSolver  extends ProblemDelegator implements Problem {
	/**
	 * Printed in the banner that the constructor logs.
	 */
	static String RULE_SOLVER_VERSION = "6.4.2 build 05/14/2017";
	
	/**
	 * Optional rules engine; runEngine returns null while this is unset.
	 */
	OpenRulesEngine engine;
	/**
	 * Starts at 9 and is only read or written through getSize and setSize.
	 */
	int size;
	/**
	 * Zero by default. solveAll always passes it to the solver, while solveOptimal and
	 * findOptimalSolution pass it only when it is positive.
	 */
	int maxSolutions;
	/**
	 * Zero-based index into solutions, used by show, nextSolution and prevSolution; every solve
	 * method resets it to 0.
	 */
	int currentSolutionNumber;
	String message;

	/**
	 * Filled only by solveAll and by the scheduling branch of solveOptimal, so show and the
	 * navigation methods read whatever array those calls stored last.
	 */
	Solution[] solutions;
	/**
	 * Named arrays registered by variableArray. A repeated name replaces the earlier array, so
	 * "sum" and "scalProd" always hold the array from the latest call.
	 */
	HashMap<String,Var[]> varArrays;
	HashMap<String,VarMatrix> varMatrixs;
	ArrayList<VarString> varStrings;
	
	/**
	 * The conjunction of conditions for the rule being built; null means the next conclusion
	 * becomes an unconditional constraint.
	 */
	Constraint constraintInProgress;
	/**
	 * Probability taken by the next conclusion, then cleared; null makes the rule a hard
	 * constraint.
	 */
	Probability constraintProbabilityInProgress;
	/**
	 * When set, the next conclusion is stored inactive and postIfThenConstraints skips it.
	 */
	boolean offInProgress;
	
	/**
	 * Created only by setReportOn(true) and null otherwise, which is why every use is guarded by
	 * isReportOn.
	 */
	SolverReport report;

	boolean reportOn;
	String reportPath;
	String reportName;

	Glossary glossary;
	
	boolean traceOn;
	/**
	 * Created lazily; once it is non-null, isSchedulingProblem is true and the solve methods take
	 * their scheduling branches.
	 */
	RuleScheduler scheduler;

	/**
	 * Rules in the order they were added, posted later by postIfThenConstraints; activation
	 * methods look rules up here by name.
	 */
	ArrayList<RuleConstraint> ifThenConstraints;
	/**
	 * Grows only together with ifThenConstraints, so the same index pairs a rule with the source
	 * it came from.
	 */
	ArrayList<String> constraintSources;
	
	public RuleSolver(String name) {
		// Makes a new named problem through ProblemFactory, with no engine attached.
		this(ProblemFactory.newProblem(name), null);
	}

	public RuleSolver(Problem problem) {
		this(problem, null);
	}

	public RuleSolver(Problem problem, OpenRulesEngine engine) {
		// The wrapped problem receives all delegated calls, such as getVar, linear, post and
		// getSolver.
		super(problem);

		this.size = 9;
		this.engine = engine;
		this.maxSolutions = 0;

		this.varArrays = new HashMap<String,Var[]>();
		this.varMatrixs = new HashMap<String,VarMatrix>();
		this.varStrings = new ArrayList<VarString>();
		log("=== Rule Solver (version " + RULE_SOLVER_VERSION + ") ===");
		
		this.ifThenConstraints = new ArrayList<RuleConstraint>();
		this.constraintSources = new ArrayList<String>();
		constraintInProgress = null;
		constraintProbabilityInProgress = null;
		offInProgress = false;

		scheduler = null;
		
	// With false no report is built, and report is still nulled explicitly below.
	setReportOn(false);
	setReportPath(null);
	setReportName(null);
		
	setTraceOn(false);
	
		report = null;
	}

	public boolean isTraceOn() {
		return traceOn;
	}

	public void setTraceOn(boolean traceOn) {
		this.traceOn = traceOn;
	}

	public boolean isReportOn() {
		return reportOn;
	}

	public void setReportOn(boolean reportOn) {
		// Every call with true builds a fresh SolverReport and replaces any earlier one. False
		// only clears the flag, so an existing report object is kept but no longer used.
		if(reportOn) {
			report = new SolverReport(this) ;
			Log.debug("report is On");
		}
		this.reportOn = reportOn;
	}

	public String getReportPath() {
		return reportPath;
	}

	public void setReportPath(String reportPath) {
		this.reportPath = reportPath;
	}

	public String getReportName() {
		return reportName;
	}

	public void setReportName(String reportName) {
		this.reportName = reportName;
	}

	public RuleScheduler getScheduler() {
		// The first call builds a schedule over this solver and links the scheduler back to it.
		// Any call, even one made only to read, makes isSchedulingProblem true from then on.
		if (scheduler == null) {
			// Create a schedule
			Schedule schedule = ScheduleFactory.newSchedule(this);
			// Create a RuleScheduler	to schedule activities
			scheduler = new RuleScheduler(schedule);
			scheduler.setRuleSolver(this);
		}
		return scheduler;
	}

	public void setScheduler(int start, int end) {
		// Makes sure a scheduler exists before setting its horizon. defineSchedulingStrategies
		// later walks the times from start up to end minus one.
		if (scheduler == null)
			scheduler = getScheduler();
		scheduler.setStart(start);
		scheduler.setEnd(end);
	}

	public boolean isSchedulingProblem() {
		// True as soon as a scheduler exists, whether getScheduler or setScheduler created it.
		if (scheduler != null)
			return true;
		return false;
	}

	public OpenRulesEngine getEngine() {
		return engine;
	}

	public Object runEngine() {
		// Hands this solver to the engine's "main" method and returns whatever that run returns.
		if(engine != null)
			return engine.run("main",this);
		else
			return null;
	}

	public Var[] getVarsWithValue(int value) {
		// Keeps only variables that are already bound and equal to value; unbound ones are skipped
		// however their domain looks. The list is then copied into an array of exactly that size.
		Var[] allVars = this.getVars();
		ArrayList<Var> array = new ArrayList<Var>();
		for(int i = 0; i < allVars.length; i++) {
			Var var = allVars[i];
			if(var.isBound()) {
				if(var.getValue() == value)
					array.add(var);
			}
				
		}
		Var[] result = new Var[array.size()];
		for(int i = 0; i < result.length; i++)
			result[i] = array.get(i);
		return result;
	}

	public int getMaxSolutions() {
		return maxSolutions;
	}

	public void setMaxSolutions(int maxSolutions) {
		this.maxSolutions = maxSolutions;
		Solver solver = this.getSolver();
		// Forwarded to the solver at once, so the limit also applies to search calls that don't
		// reset it.
		solver.setMaxNumberOfSolutions(maxSolutions);
	}

	public void setValueSelector(String minmax) {
		Solver solver = getSolver();
		SearchStrategy strategy = solver.getSearchStrategy();
		// Only the exact, case-sensitive "MAX" does anything; any other string leaves the search
		// strategy as it was. MAX switches both the variable selector and the value selector to
		// their maximum variants.
		if(minmax.equals("MAX")) {
			strategy.setVarSelectorType(VarSelectorType.MAX_VALUE);
			strategy.setValueSelectorType(ValueSelectorType.MAX);
		}
	}

	public Solution solve() {
		Solver solver = getSolver();
		Solution solution = null;
		// The non-scheduling branch uses a plain search unless probability constraints exist. In
		// that case it minimizes the total constraint violation, so soft rules may be broken. Only
		// this branch copies the result back into the glossary through saveSolution.
		if(!isSchedulingProblem()) {
			currentSolutionNumber = 0;
			if (!areThereProbabilityConstraints()) 
				solution = solver.findSolution();
			else {
				// This variable comes from the wrapped problem and is minimized as the objective
				// when rules carry probabilities.
				Var objectiveVar = this.getTotalConstraintViolation();
				solution = solver.findOptimalSolution(Objective.MINIMIZE, objectiveVar);
				if (solution != null) {
					// Numbered 1 because the optimization returns a single chosen solution.
					solution.save();
					solution.setSolutionNumber(1);
					log(objectiveVar + "");
				}
			}
			if (solution == null)
				log("No solutions");
			else {
				saveSolution(solution);
				log(solution);
				if(isTraceOn())
					solver.logStats();
				if(isReportOn())
					report.out(solution);
			}
		}
		else { // Scheduling problem
			// Strategies must be installed before the search; this branch does not call
			// saveSolution.
			defineSchedulingStrategies();
			solution = solver.findSolution();
			if(solution == null)
				log("No Solutions");
			else {
				log(solution);
				if(isTraceOn())
				solver.logStats();
				if(isReportOn())
					report.out(solution);
			}
		}
		// The report is closed whether or not a solution was found, so a later solve needs report
		// switched on again to get a new report object.
		if(isReportOn())
			report.close();
		return solution;
	}
	
	public void setTimeLimit(int mills) {
		Solver solver = this.getSolver();
		// The limit applies to each solution. When a maximum number of solutions is set, the
		// global limit becomes that many times larger, for example 3 solutions and 1000 ms give
		// 3000 ms. Call setMaxSolutions first or the global limit is not set.
		solver.setTimeLimit(mills);
		int n = solver.getMaxNumberOfSolutions();
		if(n > 0)
			solver.setTimeLimitGlobal(n * mills);
	}

	public Solution[] solveAll() {
		currentSolutionNumber = 0;
		Solver solver = getSolver();
		// Applies maxSolutions even when it is 0, unlike the optimal-solution methods.
		solver.setMaxNumberOfSolutions(maxSolutions);
		if(isSchedulingProblem())
			defineSchedulingStrategies();
		solutions = solver.findAllSolutions();
		if(solutions != null) {
			for(Solution solution:solutions) {
				// Solutions are logged one by one only for scheduling problems, while the report
				// receives every solution in both cases.
				if(isSchedulingProblem())
					log(solution);
				if(isReportOn())
					report.out(solution);
			}
		}
		else {
			log("No Solutions");
		}
		if(isReportOn())
			report.close();
		return solutions;
	}

	public Solution solveOptimal(Var objectiveVar) {
		currentSolutionNumber = 0;
		Solver solver = getSolver();
		if(maxSolutions > 0)
			solver.setMaxNumberOfSolutions(maxSolutions);
		// Makes the solver trace each solution it finds during the search.
		solver.traceSolutions(true);
		String objectiveName = objectiveVar.getName();
		Solution optimalSolution = null;
		int solutionNumber = 0;
		// Scheduling branch: finds every solution and picks the cheapest by scanning. The
		// non-scheduling branch leaves the optimization to the solver.
		if(isSchedulingProblem()) {
			defineSchedulingStrategies();
			solutions = solver.findAllSolutions();
			if(solutions == null) {
				log("No Solutions");
				return null;
			}
			// The scan starts at the objective's domain maximum and replaces the best only on a
			// strictly lower cost, so ties keep the earliest. If no cost is below the maximum,
			// index 0 remains. For costs 7, 5, 5 with maximum 10, solution #2 is chosen.
			int min = objectiveVar.getMax();
			for(int i = 0; i < solutions.length; i++) {
				Solution s = solutions[i];
				int cost = s.getValue(objectiveName);
				if(isTraceOn())
					log(s);
				else
					log("Solution #" + (i+1) + ": " + objectiveName + " = " + cost);
				if(cost < min) {
					min = cost;
					solutionNumber = i;
				}
			}
			log("\nSolution #" + (solutionNumber+1) + " is Optimal with " + objectiveName + " = " + min);
			optimalSolution = solutions[solutionNumber];
			optimalSolution.setSolutionNumber(solutionNumber+1);
		}
		else {
			optimalSolution = solver.findOptimalSolution(Objective.MINIMIZE,objectiveVar);
			if(optimalSolution == null) {
				log("No Solutions");
				return null;
			}
			else {
				// Solution numbers are 1-based, and the index here is 0-based so that the "+1" in
				// the messages below prints the same number.
				solutionNumber = optimalSolution.getSolutionNumber()-1;
				saveSolution(optimalSolution);
				if(isTraceOn())
					solver.logStats();
			}
		}
		log(optimalSolution);
		if(isReportOn()) {
			report.out();
			report.out("Solution #" + (solutionNumber+1) + " is Optimal");
			report.out(optimalSolution);
			report.close();
		}
		return optimalSolution;
	}

	public Solution findOptimalSolution(Var objectiveVar) {
		// Unlike solveOptimal, scheduling problems also go through the solver's optimization here.
		// The result is not saved into the glossary, the report is not closed, and solver
		// statistics are always logged.
		currentSolutionNumber = 0;
		Solver solver = getSolver();
		if(maxSolutions > 0)
			solver.setMaxNumberOfSolutions(maxSolutions);
		solver.traceSolutions(true);
		if(isSchedulingProblem()) {
			defineSchedulingStrategies();
		}

		Solution solution = solver.findOptimalSolution(Objective.MINIMIZE,objectiveVar);
		if(solution == null)
			log("No Solutions");
		else {
			if(isSchedulingProblem()) {
				RuleScheduler scheduler = getScheduler();
				scheduler.log(solution);
			}
			if(isReportOn())
				report.out(solution);
		}
		solver.logStats();
		return solution;
	}

	void defineSchedulingStrategies() {
		// The order of calls matters: setSearchStrategy replaces the current strategy, and each
		// addSearchStrategy appends after it. Resource strategies come one per time point, so
		// start 0 and end 3 add strategies for times 0, 1 and 2, and schedule variables come last.
		Solver solver = this.getSolver();
		RuleScheduler scheduler = this.getScheduler();
		
		if(!scheduler.getActivities().isEmpty()) {
			solver.setSearchStrategy(scheduler.strategyScheduleActivities());
		}
		
		if(!scheduler.getResources().isEmpty()) {
			for(int time = scheduler.getStart(); time < scheduler.getEnd(); time++) {
				solver.addSearchStrategy(scheduler.strategyAssignResources(time));
			}
		}
		
		if(!scheduler.getScheduleVars().isEmpty())
			solver.addSearchStrategy(scheduler.strategyScheduleVars());
	}

	public void logSolutions() {
		// Needs solutions from solveAll or from the scheduling branch of solveOptimal.
		for(int i = 0; i < solutions.length; i++) {
			Solution solution = solutions[i];
			solution.log(1);
		}
	}

	public void nextSolution() {
		// Stops at the last index; prevSolution stops at 0 in the same way, so stepping never
		// leaves the array.
		if(currentSolutionNumber < solutions.length-1)
			currentSolutionNumber++;
	}

	public void prevSolution() {
		if(currentSolutionNumber > 0)
			currentSolutionNumber--;
	}

	public int getNumberOfSolutions() {
		return solutions.length;
	}

	public int getCurrentSolutionNumber() {
		return currentSolutionNumber;
	}

	public void setCurrentSolutionNumber(int current) {
		currentSolutionNumber = current;
	}

	public int show(String varName) {
		// Reads from the solution at the current index and returns -1 when that entry is null.
		Solution solution = solutions[currentSolutionNumber];
		if(solution != null) {
			return solution.getValue(varName);
		}
		else
			return -1;
	}

	public String show(String[] array,int index) {
		// Returns the first name whose variable has the value index; "?" covers both no match and
		// a null entry. For names {"A","B"} with A=2 and B=1, index 1 gives "B".
		Solution solution = solutions[currentSolutionNumber];
		if(solution != null) {
			for(int i = 0; i < array.length; i++) {
				int value = solution.getValue(array[i]);
				if(value == index)
					return array[i];
			}
			return "?";
		}
		else
			return "?";
	}

    public void setEngine(OpenRulesEngine engine) {
        this.engine = engine;
    }

     public final String getMessage() {
        return message;
    }

    public final void setMessage(String message) {
        this.message = message;
    }

	public int getSize() {
		return size;
	}
	public void setSize(int size) {
		this.size = size;
	}
	
	public Var[] variableArray (String name, String[] varNames) {
		// Each name is trimmed before the lookup, and the array is stored under name, replacing an
		// earlier array with that name.
		Var[] array = new Var[varNames.length];
		for(int i = 0; i < array.length; i++)
			array[i] = getVar(varNames[i].trim());
		varArrays.put(name, array);
		return array;
	}
	public Var[] variableArray (String name, String varNames) {
		// Splits on commas only, so "x, y" becomes "x" and " y", and the other overload trims the
		// space away.
		String[] array = varNames.split(",");
		return variableArray(name, array);
	}

	public Var[] getVarArray(String name) {
		return varArrays.get(name);
	}
	
	/**
	* Creates an expression of 2 variables
	*/
	public Var expression (String name, String oper, String var1Name, String var2Name) {
		// The operands are looked up by name. Any failure in the arithmetic, including an unknown
		// operator, is rethrown as one RuntimeException that names the operator and keeps the
		// original as its cause.
		Var var1 = null;
		Var var2 = null;
		Var exp = null;
		if (var1Name != null)
			var1 = getVar(var1Name);
		if (var2Name != null)
			var2 = getVar(var2Name);
		try {
			if ("+".equals(oper))
				exp = var1.plus(var2);
			else if ("-".equals(oper))
				exp = var1.minus(var2);
			else if ("*".equals(oper))
				exp = var1.multiply(var2);
			else if ("/".equals(oper))
				exp = var1.divide(var2);
			else {
				// Thrown inside the try, so the catch below wraps it once more.
				throw new RuntimeException("Invalid operator " + oper);
			}
		} catch (Exception e) {
			throw new RuntimeException("Invalid expression for operator " + oper, e);
		}
		// The name identifies the expression variable in the constraint names and log lines built
		// from it.
		exp.setName(name);
		return exp;
	}

	public Var expression (String name, String oper, String varName, int value) {
	
		// Same as the two-variable version, with an integer constant as the right operand.
		Var var = null;
		Var exp = null;
		if (varName != null)
			var = getVar(varName);
		try {
			if ("+".equals(oper))
				exp = var.plus(value);
			else if ("-".equals(oper))
				exp = var.minus(value);
			else if ("*".equals(oper))
				exp = var.multiply(value);
			else if ("/".equals(oper))
				exp = var.divide(value);
			else {
				throw new RuntimeException("Invalid operator " + oper);
			}
		} catch (Exception e) {
			throw new RuntimeException("Invalid expression for operator " + oper, e);
		}
		exp.setName(name);
		return exp;
	}

	/**
	* Goes through all Glossary elements and creates variables
	*/
	public void addConstrainedVariables() {

		// Elements without a domain get no variable, and later loops rely on that through getVar
		// returning null. For an integer type, a domain containing a comma becomes an enumerated
		// set and anything else is parsed as an interval. All other types become string variables.
		// Each variable carries the element's property as its object.
		Iterator<Entry<String,GlossaryElement>> iterator = glossary.entrySet().iterator();
		while (iterator.hasNext()) {
			Entry<String,GlossaryElement> element = iterator.next();
			String varName = element.getKey();
			GlossaryElement ge = element.getValue();
			String domain = ge.getDomain();
			if(domain == null)
				continue;
			if(glossary.isTypeInteger(ge)) {
				// A comma must come after the first character; a domain that starts with a comma
				// goes to interval parsing.
				if(domain.indexOf(",") > 0) {
					DomainIntC intDomain = new DomainIntC(domain);
						Var var = variable(varName, intDomain.getElements());
						var.setObject(ge.getProperty());
				}
				else { // domain.indexOf(",") fails
					FromToInt interval = new FromToInt(domain);
					Var var = variable(varName, interval.from(), interval.to());
					var.setObject(ge.getProperty());
				}
			}
			else { // string
				DomainStringC myDomain = new DomainStringC(domain);
					VarString var = variableString(varName, myDomain.getElements());
					var.setObject(ge.getProperty());
			}
		}
	}
	
    public Constraint createConstraint(String varName, Oper oper, String value) {
    	// Picks the integer or string builder by the glossary type of varName; other types are
    	// logged and give null.
    	if(glossary.isTypeInteger(varName)) {
    		return createVarLinearConstraint(varName, oper.getId(), value);
    	}
    	else if(glossary.isTypeString(varName)) {
    		return createVarStringLinearConstraint(varName, oper.getId(), value);
    	}
    	else {
    		log("ERROR: Var " + varName + " has a type not handled by RulesSolver: only int or String are allowed so far");
    		return null;
    	}
    }
    public Constraint createConstraint(String varName, Oper oper, Var var) {
    	if(glossary.isTypeInteger(varName)) {
    		return createVarLinearConstraint(varName, oper.getId(), var);
    	}
    	else if(glossary.isTypeString(varName)) {
    		return createVarLinearConstraint(varName, oper.getId(), var);
    	}
    	else {
    		log("ERROR: Var " + varName + " has a type not handled by RulesSolver: only int or String are allowed so far");
    		return null;
    	}
	}
    public Constraint createConstraint(Var var1, Oper oper, Var var2) {
        return createVarLinearConstraint(var1, oper.getId(), var2);
    }
    public Constraint createConstraint(Var var, Oper oper, String value) {
        return createVarLinearConstraint(var, oper.getId(), value);
    }
    public Constraint createVarLinearConstraint(Var var, String oper, String value) {
    	// The value is first read as an integer literal, and if that fails it is taken as a
    	// variable name. "5" gives var oper 5, "y" gives var oper y, and an unknown name is logged
    	// and gives null.
    	Constraint constraint;
        try {
            int val = Integer.parseInt(value);
            constraint = linear (var, oper, val);
        } catch (Exception e) {
            Var var2 = getVar(value);
            if (var2 == null) {
                log(value + " should be a number of a fact name: see constraint " + constraintName(var.getName(), oper, value));
                return null;
            } else {    
                constraint = linear (var, oper, var2);
           }
        }
        return constraint;
    } 
    
    public Constraint createVarLinearConstraint(String varName, String oper, String value) {
    	Var var  = getVar(varName);
    	if(var == null) {
    		log("ERROR: Decision Variable " + varName + " is not defined: see constraint " + constraintName(varName, oper, value));
    		return null;
    	}
    	Constraint constraint;
    	// WITHIN needs both bounds and builds the conjunction of >= lower and <= upper. IS ONE OF
    	// and IS NOT ONE OF take a comma list of integers, so "1, 2, 3" becomes {1,2,3}. A
    	// non-integer entry is logged and gives null. Any other operator falls through to the
    	// literal-or-variable handling.
    	if(OperName.isWithin(oper)) {//WITHIN
			FromToInt interval = new FromToInt(value);
			if (interval.getNumberOfBounds() == 2) {
				int a = interval.getLowerBound();
				int b = interval.getUpperBound();
				constraint = linear(var, ">=", a).and(linear(var, "<=", b));
			} else {
				log("Var " + varName + " has invalid integer interval: lower and upper bound should be defined");
				return null;
			}
		}
		else if (OperName.isOneOf(oper)) { // IS ONE OF
			String[] values = value.split(",");
			try {
				if (values.length > 0) {
					int[] intValues = new int[values.length];
					for (int i = 0; i < intValues.length; i++) {
						intValues[i] = Integer.parseInt(values[i].trim());
					}
					constraint = this.isOneOfConstraint(intValues, var);
				} else {
					int intValue = Integer.parseInt(values[0].trim());
					constraint = linear(var, "=", intValue);
				}
			} catch (Exception e) {
				log("ERROR: Operator 'Is One Of' values should contain only integers values listed through commas: " + value);
				return null;
			}
		}
		else if (OperName.isNotOneOf(oper)) { // IS NOT ONE OF
			String[] values = value.split(",");
			try {
				if (values.length > 0) {
					int[] intValues = new int[values.length];
					for (int i = 0; i < intValues.length; i++) {
						intValues[i] = Integer.parseInt(values[i].trim());
					}
					constraint = this.isNotOneOfConstraint(intValues, var);
				} else {
					int intValue = Integer.parseInt(values[0].trim());
					constraint = linear(var, "!=", intValue);
				}
			} catch (Exception e) {
				log("ERROR: Operator 'Is Not One Of' should contain only integers values listed through commas: " + value);
				return null;
			}
		}
    	else {
	        try {
	            int val = Integer.parseInt(value);
	            constraint = linear (var, oper, val);
	        } catch (Exception e) {
	            Var var2 = getVar(value);
	            if (var2 == null) {
	                log(value + " should be a number of a fact name: see constraint " + constraintName(varName, oper, value));
	                return null;
	            } else {    
	                constraint = linear (var, oper, var2);
	           }
	        }
    	}
        return constraint;
    } 

 	public Constraint createVarLinearConstraint(String varName, String oper, Var var2) {
 		Var var1  = this.getVar(varName);
 		return this.linear(var1, oper, var2);
 	}
    
    public Constraint createVarLinearConstraint(Var var1, String oper, Var var2) {
    	return this.linear(var1, oper, var2);
    }
    
    public Constraint createVarStringLinearConstraint(String varName, String oper, String value) {
    	// Unlike the integer version, list values are split on commas without trimming, so spaces
    	// stay part of each value. The resulting constraint is always named "var oper value".
    	VarString var  = getVarString(varName);
    	Constraint constraint;
    	if (OperName.isOneOf(oper)) { // IS ONE OF
			String[] values = value.split(",");
			if (values.length > 0) {
				constraint = this.isOneOfConstraint(values, var);
			} else {
				constraint = linear(var, "=", value);
			}
		}
		else if (OperName.isNotOneOf(oper)) { // IS NOT ONE OF
			String[] values = value.split(",");
			if (values.length > 0) {
				constraint = this.isNotOneOfConstraint(values, var);
			} else {
				constraint = linear(var, "!=", value);
			}
		}
    	else {
    		constraint = linear (var, oper, value);
    	}
    	constraint.setName(var.getName()+" "+oper+" "+value);
        return constraint;
    } 
    
    public Constraint createVarStringLinearConstraint(VarString var1, String oper, VarString var2) {
    	return this.linear(var1, oper, var2);
    }

    String constraintName(String varName, Oper oper, String value) {
		// Both overloads build "var oper value"; the Oper version uses the operator's id.
		return varName + " " + oper.getId() + " " + value;
    }
    String constraintName(String varName, String oper, String value) {
		return varName + " " + oper + " " + value;
    }

    public void addConditionConstraintXoperY(String source, String x, Oper oper, String y) {
 		// For an integer X, Y is used as a constant if it parses as one and otherwise as a
 		// variable. For a string X, Y is used as a variable if one has that name and otherwise as
 		// a literal. Missing variables are logged and no condition is added, so the rule's later
 		// conclusion attaches to the remaining conditions.
 		String name = constraintName(x, oper, y);
        if(glossary.isTypeInteger(x)) {
        	Var var1  = getVar(x);
        	if(var1 == null) {
        		log("Decision Variable " + x + " is not defined: see constraint " + name);
        		return;
        	}
        	try {
        		// The parsed number is discarded; the parse only tests whether Y is an integer.
        		Integer.parseInt(y);
        		addConditionConstraint(source, x, oper,	y);
        	} catch (NumberFormatException e) {
        		Var var2  = getVar(y);
        		if(var2 == null) {
        			log("ConditionXoperY expects that "	+ y	+ " is either integer or variable name: see " + name);
        			return;
        		}
        		addConditionConstraint(source, x, oper, var2);
        	}
    	}
    	else if(glossary.isTypeString(x)) {
        	VarString var1  = getVarString(x);
        	if(var1 == null) {
        		log("Decision String Variable " + x + " is not defined: see constraint " + name);
        		return;
        	}
        	VarString var2  = getVarString(y);
        	if(var2 != null) { // var2 is a variable
        		// The string path passes the operator's name, while the integer path goes through
        		// createConstraint, which uses its id.
        		addConditionConstraint(source, var1, oper.getName(),	var2);
        	} else {
        		addConditionConstraint(source, var1, oper.getName(),	y);
        	}
    	}
    	else {
    		log("Var " + x + " has a type not handled by RulesSolver: only int or String are allowed so far");
    		return;
    	}
    }

	public void addConditionConstraint(String source, String varName, Oper oper, String value) {
		// Builds the condition through the type-dispatching createConstraint and adds it to the
		// rule in progress.
		String name = constraintName(varName, oper, value);
		Constraint conditionConstraint = createConstraint(varName, oper, value);
		postConditionConstraint(source, conditionConstraint, name);
	}
	
	public void addConditionConstraint(String source, String varName, Oper oper, Var var) {
		String name = constraintName(varName, oper, var.getName());
		Constraint conditionConstraint = createConstraint(varName, oper, var);
		postConditionConstraint(source, conditionConstraint, name);
	}
	
	void postConditionConstraint(String source, Constraint constraint, String name) {
 		// The first condition starts the rule name with "IF "; each later one is joined with and()
 		// and " AND ". Conditions a>1 and b=2 give a name of the form "IF a > 1 AND b = 2".
 		if(constraintInProgress == null) {
			constraintInProgress = constraint;
			constraintInProgress.setName("IF " + name);
		}
		else {
			String currentName = constraintInProgress.getName();
			constraintInProgress = constraintInProgress.and(constraint);
			constraintInProgress.setName(currentName + " AND " + name);
		}
	}
	
	public void addConditionConstraint(String source, VarString var1, String oper, VarString var2) {
		// Compares two string variables; the name is built from both variable names.
		String name = constraintName(var1.getName(), oper, var2.getName());
		Constraint conditionConstraint = this.createVarStringLinearConstraint(var1, oper, var2);
		postConditionConstraint(source, conditionConstraint, name);
	}

	public void addConditionConstraint(String source, VarString var1, String oper, String value) {
		String name = constraintName(var1.getName(), oper, value);
		Constraint conditionConstraint = this.createVarStringLinearConstraint(var1.getName(), oper, value);
		postConditionConstraint(source, conditionConstraint, name);
	}

	public void addConclusionConstraint(String source, String varName, Oper oper, String value) {
		// The conclusion is built first, then named and stored; storing also ends the rule in
		// progress.
		Constraint conclusionConstraint = createConstraint(varName, oper, value);
		String name = constraintName(varName, oper, value);
		addConclusionConstraint(source, conclusionConstraint, name);
	}

	public void addConclusionConstraintXoperY(String source, String x, String oper, String y) {
		// Resolves Y in the same way as the condition version, but passes the operator string
		// straight to linear. For a string X, a Y that is not a string variable name is compared
		// as a literal.
		Constraint constraint;
		String name = constraintName(x, oper, y);
        if(glossary.isTypeInteger(x)) {
        	Var var1  = getVar(x);
        	if(var1 == null) {
        		log("Decision Variable " + x + " is not defined: see constraint " + name);
        		return;
        	}
        	try {
        		int value = Integer.parseInt(y);
        		constraint = linear(var1, oper, value);
            } catch (NumberFormatException e) {
            	Var var2  = getVar(y);
        		if(var2 == null) {
        			log("ConclusionXoperY expects that "	+ y	+ " is either integer or variable name: see " + name);
        			return;
        		}
        		constraint = linear(var1, oper, var2);
            }
    	}
    	else if(glossary.isTypeString(x)) {
        	VarString var1  = getVarString(x);
        	if(var1 == null) {
        		log("Decision Variable " + x + " is not defined as VarString: see constraint " + name);
        		return;
        	}
        	VarString var2  = this.getVarString(y);
        	if(var2 == null) {
        		// y is taken as a literal value
             	constraint = linear(var1, oper, y);
        	}
        	else {
        		constraint = linear(var1, oper, var2);
        	}
        }
    	else {
    		log("Var " + x + " has a type not handled by RulesSolver: only int or String are allowed so far");
    		return;
    	}
        addConclusionConstraint(source, constraint, name);
	}

	public void addConclusionConstraintXoperYcompareZ(String source, String x, String oper, String y, String compare, String z) {
		// Builds the expression x oper y, with y as a constant or a variable, and constrains it
		// against z. For x="a", oper="+", y="2", compare="<=" and z="10", a variable named "a+2"
		// is constrained to <= 10. The constraint name is "a+2<=10", with no spaces.
		String name = x + oper + y + compare + z;
		Var var1  = this.getVar(x);
		if(var1 == null) {
			log("Decision Variable " + x + " is not defined: see constraint " + name);
			return;
		}
		
		Var leftVar;
		try {
	  		int value = Integer.parseInt(y);
	  		leftVar = expression(x + oper + y, oper, x, value);
	    } catch (NumberFormatException e) {
	       	Var var2  = this.getVar(y);
	    	if(var2 == null) {
	    		log("ConclusionXoperYcompareZ expects that "	+ y + " is either integer or variable name: see " + name);
	    		return;
	    	}
	  		leftVar = expression(x + oper + y, oper, x, y);
	    }
	     
	    Constraint constraint;
	    try {
	  		int value = Integer.parseInt(z);
	  		constraint = linear(leftVar, compare, value);
	    } catch (NumberFormatException e) {
	    	Var var3  = this.getVar(z);
	    	if(var3 == null) {
	    		log("ConclusionXoperYcompareZ expects that "	+ z + " is either integer or variable name: see " + name);
	    		return;
	    	}
	    	constraint = linear(leftVar, compare, var3);
	    }
	    addConclusionConstraint(source, constraint, name);
	
	}

	public void addConclusionConstraint(String source, String varName, Oper oper, Var var) {
		// Uses the word "expression" in place of the variable's name in the constraint name.
		this.addConclusionConstraint(source, varName, "expression", oper, var);
	}

	public void addConclusionConstraint(String source, String varName, String expName, Oper oper, Var var) {
		Constraint conclusionConstraint = createConstraint(varName, oper, var);
		String name = constraintName(varName, oper, expName);
		addConclusionConstraint(source, conclusionConstraint, name);
	}

	public void addConclusionConstraint(String source, Var var1, Oper oper, Var var2) {
		Constraint conclusionConstraint = createConstraint(var1, oper, var2);
		String name = constraintName(var1.getName(), oper, var2.getName());
		addConclusionConstraint(source, conclusionConstraint, name);
	}

	public void addConclusionConstraint(String source, Var var, Oper oper, String value) {
		Constraint conclusionConstraint = createConstraint(var, oper, value);
		String name = constraintName(var.getName(), oper, value);
		addConclusionConstraint(source, conclusionConstraint, name);
	}

	public void addConclusionConstraint(String source, String oper, String arrayName) {
		// Only "AllDiff", in any case, builds a constraint, and the rule is always named
		// "AllDiff".
		Constraint conclusionConstraint = null;
		Var[] vars = getVarArray(arrayName);
		if(vars == null) {
			Log.error("Cannot find array " + arrayName);
			return;
		}
		if(oper.equalsIgnoreCase("AllDiff")) {
			conclusionConstraint = allDiff(vars);
		}
		addConclusionConstraint(source, conclusionConstraint, "AllDiff");
	}

	public void setRuleProbability(String probability) {
		// The probability is kept until the next conclusion consumes it.
		constraintProbabilityInProgress = Probability.get(probability);
	}

	public void setRuleOff() {
		// Applies to the next conclusion only.
		offInProgress = true;
	}

	public void addScalarProductConstraint(String source, String varName, String coefficients, String vars) {
		// Constrains varName to equal the weighted sum that scalProd builds.
		Var scalProdVar = scalProd(coefficients, vars);
		Constraint c = this.linear(scalProdVar, "=", getVar(varName));
		addConclusionConstraint(source, c, varName);
	}

	public void addSumConstraint(String source, String varName, String vars) {
		// Registers the array under "sum", replacing any earlier one, and constrains varName to
		// the sum.
		Var[] array = variableArray("sum", vars);
		Var sumVar = sum(array);
		Constraint c = this.linear(sumVar, "=", getVar(varName));
		addConclusionConstraint(source, c, varName);
    }

	public void addSumConstraint(String source, String vars, String op, int value) {
		// The name reads like "sum(a,b) <= 10".
		String name = "sum("+ vars +") "+op + " " + value;
		Var[] array = variableArray("sum", vars);
		Var sumVar = sum(array); 
		Constraint c = this.linear(sumVar, op, value);
		addConclusionConstraint(source, c, name);
    }

	public void addConclusionConstraint(String source, Constraint conclusionConstraint, String name) {
		Constraint c;
		RuleConstraint rc;
		try {
			// Without pending conditions the conclusion becomes its own rule. Otherwise it becomes
			// the implication of the conditions, named "IF ... THEN ...". Either way the pending
			// probability and off flag are copied onto the stored rule.
			if(constraintInProgress == null) {
				conclusionConstraint.setName(name);
				rc = new RuleConstraint(conclusionConstraint);
				rc.setProbability(constraintProbabilityInProgress);
				if(offInProgress)
					rc.setActive(false);
				ifThenConstraints.add(rc);
			}
			else {
				c = constraintInProgress.implies(conclusionConstraint);
				c.setName(constraintInProgress.getName() + " THEN " + name);
				rc = new RuleConstraint(c);
				rc.setProbability(constraintProbabilityInProgress);
				if(offInProgress)
					rc.setActive(false);
				ifThenConstraints.add(rc);
			}
			// Recorded only after the rule was stored, so it stays index-aligned with
			// ifThenConstraints.
			constraintSources.add(source);
		}
		catch (Exception e) {
			log("Failure to create constraint: " + name);
		}
		// Cleared on success and on failure alike, so a failed rule's conditions never carry over
		// into the next rule.
		constraintInProgress = null;
		constraintProbabilityInProgress = null;
		offInProgress = false;
	}

	public void addConclusionConstraint(String source, Object constraint) {
		try {
			// Anything that is not a Constraint is logged and nothing is added; the rule in
			// progress is then left unchanged.
			Constraint conclusionConstraint = (Constraint)constraint;
			addConclusionConstraint(source, conclusionConstraint, conclusionConstraint.getName());
		}
		catch(Exception e) {
			log("ConclusionConstraint expected an object of the type Constraint: " + constraint.toString());
		}
	}

	public Var scalProd (String coefficients, String variables) {
		String[] coefs = coefficients.split(",");
		int[] arrayOfValues = new int[coefs.length];
		// i advances only after a successful parse, and the first bad coefficient returns null.
		// "2,3" with "x,y" gives 2*x+3*y, and the variables are registered under "scalProd".
		for (int i = 0; i < arrayOfValues.length;) {
			try {
				arrayOfValues[i] = Integer.parseInt(coefs[i].trim());
				i++;
			} catch (NumberFormatException e) { // log error
				log("ConclusionScalProd expects coefficients to be integers separated by commas");
				return null;
			}
		}
		String[] vars = variables.split(",");
		return scalProd(arrayOfValues, variableArray("scalProd", vars));
	}

	/**
	 * Accepts a message rule and does nothing with it.
	 */
	public void addMessageConstraint(String source, String message) {
	}
	
	public ArrayList<RuleConstraint> getIfThenConstraints() {
		return ifThenConstraints;
	}

	public void setIfThenConstraints(ArrayList<RuleConstraint> ifThenConstraints) {
		this.ifThenConstraints = ifThenConstraints;
	}

	public ArrayList<String> getConstraintSources() {
		return constraintSources;
	}

	public boolean postIfThenConstraints() {
		// Inactive rules are marked Off and skipped. Rules with a probability are posted as named
		// soft constraints, and the rest are posted as hard constraints. A failed post marks the
		// rule Off and the loop goes on, but the method then returns false.
		Constraint c = null;
		Log.debug("=== Post Constraints");
		if(isReportOn())
			report.out("<h4>=== Posting If-Then Constraints ===</h4>");
		boolean result = true;
		for (int i = 0; i < ifThenConstraints.size(); i++) {
			RuleConstraint rc = ifThenConstraints.get(i);
	        if(!rc.isActive()) {
	        	rc.setStatus("Off");
	        	continue;
	        }
			c = rc.getConstraint();
			String name = c.getName();
			try {
				Probability probability = rc.getProbability();
				if(probability == null) {
					Log.debug("Post: " + name);
					c.post();
				}
				else {
					Log.debug("Post: " + name + " with probability " + probability.getValue() + "%");
					c.post(name, probability);
				}
				rc.setStatus("On");
			}
			catch (Exception e) {
				String msg = "failed to post constraint: " + name;
				log("ERROR " + msg);
				rc.setStatus("Off");
				if(isReportOn())
					report.outErrorMessage(msg+"<br>");
				result = false;
			}
		}
		if(isReportOn()) {
			report.outIfThenConstraints();
			if(!result)
				report.outDecisionVariables();
		}
		return result;
	}

	/**
	 * Copies each glossary property into its variable and posts it as an equality. Variables with
	 * a null property or marked unknown are left for the solver, and elements with no domain have
	 * no variable and are skipped. The property must be a String for string variables and an
	 * Integer for int variables. A failed assignment is logged, and the loop goes on.
	 */
	public boolean initializeConstrainedVariables() {
		Log.debug("=== Assign Data To Known Variables");
		if(isReportOn())
			report.out("<h4>=== Assigning Data To Known Decision Variables ===</h4>");
		Iterator<Entry<String,GlossaryElement>> iterator = glossary.entrySet().iterator();
		boolean result = true;
		while (iterator.hasNext()) {
			Entry<String,GlossaryElement> element = iterator.next();
			GlossaryElement ge = element.getValue();
			String varName = element.getKey();
			String msg = "";
			// String variables are checked first, and the integer path runs only for names that
			// have no string variable.
			VarString varString = getVarString(varName);
			if(varString != null) {  // String Var
				// The property is attached before the checks below, so even skipped variables
				// carry the current glossary value.
				varString.setObject(ge.getProperty());
				Object obj = varString.getObject();
				if(obj == null)
					continue;
				if(ge.isUnknown())
					continue;
				// Assumes a String property for string variables; the integer path below unboxes
				// an Integer in the same way.
				String value = (String)obj;
				try {
					Log.debug("Assign <"+value+"> to " + varString);
					post(varString, "=", value);
				}
				catch (Exception e) {
					msg = "cannot assign <" + value + "> to " + varString;
					log("ERROR: " + msg);
					if(isReportOn())
						report.outErrorMessage(msg+"<br>");
					result = false;
				}
			}
			else {   // Integer var
				Var var = getVar(varName);
				if(var == null)    // No domain, so no variable
					continue;
				var.setObject(ge.getProperty());
				Object obj = var.getObject();
				if(obj == null)
					continue;
				if(ge.isUnknown())    // Explicit solve for
					continue;

				int value = (Integer)obj;
				try {
					Log.debug("Assign <"+value+"> to " + var);
					post(var, "=", value);
				}
				catch (Exception e) {
					msg = "cannot assign <" + value + "> to " + var;
					log("ERROR: " + msg);
					if(isReportOn())
						report.outErrorMessage(msg+"<br>");
					result = false;
				}
			}
		}
		if(isReportOn())
			report.outDecisionVariables();
		return result;
	}

	public boolean saveSolution(Solution solution) {
		// Writes each unknown variable's solved value into the glossary and posts it as an
		// equality. That fixes these values for later searches on this problem. Known values and
		// names without variables are skipped, and without a glossary nothing happens and the
		// result is false.
		if(glossary == null)
			return false;
		log("RuleSolver saves solution");
		Iterator<Entry<String,GlossaryElement>> iterator = glossary.entrySet().iterator();
		while (iterator.hasNext()) {
			Entry<String,GlossaryElement> element = iterator.next();
			String varName = element.getKey();
			GlossaryElement ge = element.getValue();
			VarString varString = getVarString(varName); // String var
			if(varString != null) {  
				if(!ge.isUnknown())  // Skip for values that were assigned
					continue;
				String value = solution.getValueString(varName);
				glossary.assign(varName, value);
				post(varString, "=", value);
			}
			else {   // Int var
				Var var = getVar(varName);
				if(var == null || !ge.isUnknown())  // Skip for values that were assigned, and for no variable
					continue;
				// The integer value is turned into text for the glossary and parsed back for the
				// post.
				String value = solution.getValue(varName) + "";
				glossary.assign(varName, value);
				post(var, "=", Integer.parseInt(value));
			}
		}
		// Scheduling data is saved through the scheduler as well.
		if(isSchedulingProblem()) {
			RuleScheduler scheduler = this.getScheduler();
			if(scheduler != null)
				scheduler.save(solution);
		}
		return true;
	}

	public boolean isSolved() {
		// True only when every unknown variable that has a solver variable is bound. Known values
		// are ignored, and the first unbound one ends the check.
		Iterator<Entry<String,GlossaryElement>> iterator = glossary.entrySet().iterator();
		while (iterator.hasNext()) {
			Entry<String,GlossaryElement> element = iterator.next();
			String varName = element.getKey();
			GlossaryElement ge = element.getValue();
			VarString varString = getVarString(varName); // String var
			if(varString != null) {  
				if(!ge.isUnknown()) {  // not explicitly for solving var
					continue;
				}
				if(!varString.isBound())
					return false;
			}
			else {   // Int var
				Var var = getVar(varName);
				if(var == null || !ge.isUnknown()) {  // no variable, or not explicitly for solving var
					continue;
				}
				if(!var.isBound())
					return false;
			}
		}
		return true;
	}

	public boolean logGlossary(String title) {
		// Logs the title, then each variable's current state; always returns true.
		Iterator<Entry<String,GlossaryElement>> iterator = glossary.entrySet().iterator();
		log(title);
		while (iterator.hasNext()) {
			Entry<String,GlossaryElement> element = iterator.next();
			String varName = element.getKey();
			VarString varString = getVarString(varName); // String var
			if(varString != null) {
				log(varString.toString());
			}
			else {   // Int var
				Var var = getVar(varName);
				if(var != null) {
					log(var.toString());
				}
			}
		}
		return true;
	}

	public void logVar(String varName) {
		Var var = getVar(varName);
		if(var != null) {
			log(var.toString());
		}
	}

	public Glossary getGlossary() {
		return glossary;
	}

	public void setGlossary(Glossary glossary) {
		this.glossary = glossary;
	}

	public boolean isGlossaryBound() {
		// Unlike isSolved, this checks every variable, known or unknown, and keeps going so that
		// each unbound one is logged.
		Iterator<Entry<String,GlossaryElement>> iterator = glossary.entrySet().iterator();
		boolean result = true;
		while (iterator.hasNext()) {
			Entry<String,GlossaryElement> element = iterator.next();
			String varName = element.getKey();
			VarString varString = getVarString(varName); // String var
			if(varString != null) {  
				if(!varString.isBound()) {
					log(varString.toString()+" is not instantiated.");
					result = false;
				}
			}
			else {   // Int var
				Var var = getVar(varName);
				if(var != null && !var.isBound()) {
					log(var.toString()+" is not instantiated.");
					result = false;
				}
			}
		}
		return result;
	}

	public boolean isInteger(String s) {
		// True exactly when parseInt succeeds: "42" gives true, while "4.2" or " 42" give false.
		try {
			Integer.parseInt(s);
		} catch (Exception e) {
			return false;
		}
		return true;
	}
	
	public void log(Solution solution) {
		// Plain problems list glossary values, and scheduling problems let the scheduler print the
		// schedule.
		if(!isSchedulingProblem())
			this.logSolverSolution(solution);
		else
			logScheduleSolution(solution);
	}
	
	public void logSolverSolution(Solution solution) {
		log("Solution #" + solution.getSolutionNumber());
        Glossary glossary = getGlossary();
        // Without a glossary every problem variable is logged instead.
        if(glossary == null) {
        	log(getVars());
        	return;
		}
		Iterator<Entry<String,GlossaryElement>> iterator = glossary.entrySet().iterator();
		while (iterator.hasNext()) {
			Entry<String,GlossaryElement> element = iterator.next();
			String varName = element.getKey();
			String value;
			VarString varString = getVarString(varName);
			if(varString != null) {
				value = solution.getValueString(varName); // String var
			}
			else {   // Int var
				if(getVar(varName) == null)    // No domain, so no variable
					continue;
				value = solution.getValue(varName)+"";
			}
			log("\t" + varName + " Value = " + value);
		}
	}
	
	public void logScheduleSolution(Solution solution) {
		RuleScheduler scheduler = this.getScheduler();
		if(scheduler != null)
			scheduler.log(solution);
	}
	
	public void activateAllConstraints() {
		// Changing the flags affects only what postIfThenConstraints posts afterwards; rules
		// already posted stay in the problem.
		Log.debug("=== Activate All Constraints");
		for (int i = 0; i < ifThenConstraints.size(); i++) {
			RuleConstraint rc = ifThenConstraints.get(i);
			rc.setActive(true);
			rc.setStatus("On");
		}
	}

	public void deactivateAllConstraints() {
		Log.debug("=== Deactivate All Constraints");
		for (int i = 0; i < ifThenConstraints.size(); i++) {
			RuleConstraint rc = ifThenConstraints.get(i);
			rc.setActive(false);
			rc.setStatus("Off");
		}
	}

	public void activateConstraint(String name) {
		if(name == null)
			return;
		Log.debug("=== Activate Constraint: "+name);
		// Matches the full stored name, such as the "IF ... THEN ..." form, and changes only the
		// first match.
		for (int i = 0; i < ifThenConstraints.size(); i++) {
			RuleConstraint rc = ifThenConstraints.get(i);
			if(name.equals(rc.getConstraint().getName())) {
				rc.setActive(true);
				rc.setStatus("On");
				break;
			}
		}
	}

	public void deactivateConstraint(String name) {
		if(name == null)
			return;
		Log.debug("=== Deactivate Constraint: "+name);
		// Like activateConstraint, only the first rule with this exact name changes.
		for (int i = 0; i < ifThenConstraints.size(); i++) {
			RuleConstraint rc = ifThenConstraints.get(i);
			if(name.equals(rc.getConstraint().getName())) {
				rc.setActive(false);
				rc.setStatus("Off");
				break;
			}
		}
	}

	public Var getObjectiveVar() {
		// Returns the first variable whose name contains "Objective", "objective" or "OBJECTIVE";
		// other spellings such as "oBjective" are not found, and null means there is none.
		Var[] allVars = this.getVars();
		for(int i = 0; i < allVars.length; i++) {
			Var var = allVars[i];
			if(var.getName().contains("Objective")||
					var.getName().contains("objective")||
					var.getName().contains("OBJECTIVE")
					)
				return var;
		}
		return null;
	}

	public static void main(String[] args) {
		// Loads the rule workbook into an engine and creates a solver named "Test" for it through
		// the factory.
		OpenRulesEngine engine = new OpenRulesEngine("file:./rules/RuleSolver.xls");
		RuleSolverFactory.newRuleSolver("Test", engine);
	}

}
