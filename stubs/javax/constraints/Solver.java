// Replacement of the javax.constraints API written for this project (stubs/): the solving is
// handed on to Choco. Only the members that the project's code calls are here.
package javax.constraints;

import java.util.ArrayList;
import java.util.List;

import org.chocosolver.solver.Model;
import org.chocosolver.solver.search.strategy.strategy.AbstractStrategy;

/**
 * Searches a problem's solutions with Choco, each search in a new model built from the problem
 */
public class Solver {
	ChocoProblem problem;
	int maxNumberOfSolutions;
	int timeLimit;
	int timeLimitGlobal;
	int tolerance;
	boolean traceSolutions;
	boolean logVariables;
	List<SearchStrategy> strategies = new ArrayList<SearchStrategy>();
	/**
	 * The Choco solver of the last search, for its statistics
	 */
	org.chocosolver.solver.Solver last;

	Solver(ChocoProblem problem) {
		this.problem = problem;
	}

	/**
	 * Finds up to max solutions (all when max is 0 or less). With an objective, each solution is
	 * better than the one before by more than the tolerance.
	 */
	List<Solution> search(Var objective, int max) {
		Model model = problem.build();
		last = model.getSolver();
		List<AbstractStrategy<?>> list = new ArrayList<AbstractStrategy<?>>();
		for (SearchStrategy strategy : strategies) {
			AbstractStrategy<?> made = strategy.make(problem);
			if (made != null)
				list.add(made);
		}
		if (!list.isEmpty())
			last.setSearch(list.toArray(new AbstractStrategy[0]));
		last.makeCompleteStrategy(true);
		if (objective != null) {
			model.setObjective(Model.MINIMIZE, objective.intVar);
			last.getObjectiveManager().setCutComputer(value -> value.intValue() - tolerance - 1);
		}
		if (timeLimitGlobal > 0)
			last.limitTime(timeLimitGlobal);
		long[] found = { System.currentTimeMillis() };
		if (timeLimit > 0)
			last.addStopCriterion(() -> System.currentTimeMillis() - found[0] > timeLimit);
		List<Solution> solutions = new ArrayList<Solution>();
		while ((max <= 0 || solutions.size() < max) && last.solve()) {
			Solution solution = new Solution(problem, solutions.size() + 1);
			solutions.add(solution);
			found[0] = System.currentTimeMillis();
			if (traceSolutions)
				problem.log("Found solution #" + solutions.size()
						+ (objective == null ? "" : ": " + objective.getName() + " = " + objective.intVar.getValue()));
			if (logVariables)
				solution.log();
		}
		return solutions;
	}

	/**
	 * @return the first solution, numbered 1, or null when there is none
	 */
	public Solution findSolution() {
		List<Solution> solutions = search(null, 1);
		return solutions.isEmpty() ? null : solutions.get(0);
	}

	/**
	 * @return the solutions, at most getMaxNumberOfSolutions() when it is above 0, or null when
	 *         there is none
	 */
	public Solution[] findAllSolutions() {
		List<Solution> solutions = search(null, maxNumberOfSolutions);
		return solutions.isEmpty() ? null : solutions.toArray(new Solution[0]);
	}

	/**
	 * @return the best solution found, or null when there is none
	 */
	public Solution findOptimalSolution(Objective objective, Var var) {
		// The objective argument goes unused and var is always minimized, unlike
		// javax.constraints, where the Objective chooses whether to minimize or maximize.
		List<Solution> solutions = search(var, maxNumberOfSolutions);
		return solutions.isEmpty() ? null : solutions.get(solutions.size() - 1);
	}

	public int getMaxNumberOfSolutions() {
		return maxNumberOfSolutions;
	}

	public void setMaxNumberOfSolutions(int max) {
		maxNumberOfSolutions = max;
	}

	/**
	 * @param mills how long the search may go on without finding a solution
	 */
	public void setTimeLimit(int mills) {
		timeLimit = mills;
	}

	/**
	 * @param mills how long the whole search may take
	 */
	public void setTimeLimitGlobal(int mills) {
		timeLimitGlobal = mills;
	}

	/**
	 * @param tolerance the optimization stops once a better solution could gain no more than this
	 */
	public void setOptimizationTolerance(int tolerance) {
		this.tolerance = tolerance;
	}

	public void traceSolutions(boolean trace) {
		traceSolutions = trace;
	}

	/**
	 * Logs the problem's variables at each solution found
	 */
	public void addStrategyLogVariables() {
		logVariables = true;
	}

	public void logStats() {
		if (last != null)
			problem.log(last.getMeasures().toOneLineString());
	}

	public SearchStrategy getSearchStrategy() {
		if (strategies.isEmpty())
			strategies.add(new SearchStrategy(null));
		return strategies.get(0);
	}

	public void setSearchStrategy(SearchStrategy strategy) {
		strategies.clear();
		strategies.add(strategy);
	}

	public void addSearchStrategy(SearchStrategy strategy) {
		strategies.add(strategy);
	}
}
