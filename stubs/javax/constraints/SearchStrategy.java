// Replacement of the javax.constraints API written for this project (stubs/): the solving is
// handed on to Choco. Only the members that the project's code calls are here.
package javax.constraints;

import java.util.ArrayList;
import java.util.List;

import org.chocosolver.solver.search.strategy.Search;
import org.chocosolver.solver.search.strategy.selectors.values.IntDomainMax;
import org.chocosolver.solver.search.strategy.selectors.values.IntDomainMin;
import org.chocosolver.solver.search.strategy.selectors.variables.Largest;
import org.chocosolver.solver.search.strategy.selectors.variables.Smallest;
import org.chocosolver.solver.search.strategy.strategy.AbstractStrategy;
import org.chocosolver.solver.variables.IntVar;

/**
 * Which variables the search decides, in what order, and which of their values it tries first.
 * Without selector types it is Choco's default search over them.
 */
public class SearchStrategy {
	Var[] vars;
	VarSelectorType varSelectorType;
	ValueSelectorType valueSelectorType;

	/**
	 * @param vars the variables to decide, or null for the problem's variables at each search
	 */
	public SearchStrategy(Var[] vars) {
		this.vars = vars;
	}

	public void setVarSelectorType(VarSelectorType type) {
		varSelectorType = type;
	}

	public void setValueSelectorType(ValueSelectorType type) {
		valueSelectorType = type;
	}

	/**
	 * The Choco strategy in the model being built, or null when it has no variable to decide
	 */
	AbstractStrategy<IntVar> make(ChocoProblem problem) {
		List<Var> list = new ArrayList<Var>(vars != null ? List.of(vars) : problem.vars);
		if (vars == null)
			problem.varStrings.forEach(var -> list.add(var.index));
		if (list.isEmpty())
			return null;
		IntVar[] intVars = ChocoProblem.intVars(list.toArray(new Var[0]));
		if (varSelectorType == null && valueSelectorType == null)
			return Search.intVarSearch(intVars);
		// Any var selector type but MAX_VALUE picks the variable with the smallest lower bound
		// here, and any value type but MAX tries the smallest value first. In javax.constraints,
		// by contrast, each selector type keeps its own rule, such as smallest domain for
		// MIN_DOMAIN.
		return Search.intVarSearch(varSelectorType == VarSelectorType.MAX_VALUE ? new Largest() : new Smallest(),
				valueSelectorType == ValueSelectorType.MAX ? new IntDomainMax() : new IntDomainMin(), intVars);
	}
}
