/*
 * Finds the solution of the same model with the largest cost, by minimizing its negation. With Z =
 * X + Y the cost is 2Y - 8 for X=2 and 5Y - 12 for X=3, and any X of 4 or more exceeds 25. The
 * best is therefore X=2, Y=16, Z=18, with cost 24.
 */
package com.renvarix.solver.samples;

import com.renvarix.solver.RuleSolver;
import com.renvarix.solver.RuleSolverFactory;

import javax.constraints.Solution;
import javax.constraints.Var;

public class TestOptimalSolution {
    RuleSolver rs = RuleSolverFactory.newRuleSolver("TestAll");

    public void define() {
        Var x = rs.variable("X", 0, 20);
        Var y = rs.variable("Y", 0, 20);
        Var z = rs.variable("Z", 0, 20);
        Var cost = x.multiply(3).multiply(y).minus(z.multiply(4));
        rs.add("cost", cost);
        rs.post(x, "<", y);
        rs.post(x.plus(y), "=", z);
        rs.post(y, ">", 5);
        rs.post(cost, ">", 2);
        rs.post(cost, "<=", 25);
        rs.log("After Constraint Posting");
        rs.log(rs.getVars());
    }

    public void solve() {
        rs.log("=== Find Optimal Solution:");
        rs.setMaxSolutions(13);
        // findOptimalSolution minimizes, so the search looks for -24, the negation of the largest
        // cost.
        Var objective = rs.getVar("cost").negative();
        // The name labels the objective in the solution log.
        objective.setName("Negative cost");
        Solution solution = rs.findOptimalSolution(objective);
        solution.log();
        solution.save();
    }

    public static void main(String[] args) {
    	TestOptimalSolution t = new TestOptimalSolution();
        t.define();
        t.solve();
    }

}
