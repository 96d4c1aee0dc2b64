/*
 * Runs the rule engine's "main" on ./rules/<name>.xls with a RuleSolver capped at ten solutions;
 * name comes from args[0], else ScheduleActivities.
 */
package com.renvarix.solver;

import com.renvarix.ruleengine.OpenRulesEngine;

public class RuleSolverTest {

	public static void main(String[] args) {
		String name = "ScheduleActivities";
		if (args.length > 0)
			name = args[0];
		OpenRulesEngine engine =new OpenRulesEngine("file:./rules/"+name+".xls");
		RuleSolver rs = RuleSolverFactory.newRuleSolver(name, engine);
		rs.setMaxSolutions(10);
		engine.run("main", rs);
	}

}
