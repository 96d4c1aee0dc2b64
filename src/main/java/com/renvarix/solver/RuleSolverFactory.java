package com.renvarix.solver;

import com.renvarix.ruleengine.Decision;
import com.renvarix.ruleengine.OpenRulesEngine;

import javax.constraints.Problem;
import javax.constraints.ProblemFactory;

public class RuleSolverFactory {
	
	/**
	 * Creates RuleSolver
	 * @param name RuleSolver name
	 * @param engine Owner rule engine
	 * @return RuleSolver
	 */
	public static RuleSolver newRuleSolver(String name, OpenRulesEngine engine) {
		// Any failure creating the problem or the solver is rethrown unchecked, with the cause
		// kept.
		try {
			Problem problem = ProblemFactory.newProblem(name);	
			return new RuleSolver(problem, engine);
		}
		catch(Exception e) {
			throw new RuntimeException("RuleSolverFactory: Cannot create an instance of the class RuleSolver", e);
		}
		
	}
	
	/**
	 * Creates RuleSolver
	 * @param decision Decision
	 * @return RuleSolver
	 */
	public static RuleSolver newRuleSolver(Decision decision) {
		RuleSolver solver = newRuleSolver(decision.getName(), decision.getEngine());
		// Report settings come from the decision's "reportPath", "reportName" and "report"
		// entries. An absent entry passes null, and reporting is on only when "report" equals "On"
		// in any letter case.
		String path = (String)decision.get("reportPath");
		solver.setReportPath(path);
		String name = (String)decision.get("reportName");
		solver.setReportName(name);
		String onoff = (String)decision.get("report");
		boolean reportOn = "On".equalsIgnoreCase(onoff);
		solver.setReportOn(reportOn);
		return solver;
	}

	/**
	 * Creates RuleSolver without a rule engine
	 * @param name RuleSolver name
	 * @return RuleSolver
	 */
	public static RuleSolver newRuleSolver(String name) {
		return newRuleSolver(name, null);
	}
	
	
}
