/*
 * Lists the solutions of a small integer model: X, Y and Z in 0..20, with X < Y, Z = X + Y, Y > 5
 * and cost 3XY - 4Z in (2, 25]. define() posts the constraints, and solve() collects at most 13
 * solutions and logs them.
 */
package com.renvarix.solver.samples;

import com.renvarix.solver.RuleSolver;
import com.renvarix.solver.RuleSolverFactory;

import javax.constraints.Var;

public class TestAllSolutions {
    RuleSolver rs = RuleSolverFactory.newRuleSolver("TestAll");

    public void define() {
        Var x = rs.variable("X", 0, 20);
        Var y = rs.variable("Y", 0, 20);
        Var z = rs.variable("Z", 0, 20);
        // X=2, Y=6 gives Z=8 and cost 36 - 32 = 4, which passes; X of 0 or 1 makes the cost
        // negative.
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
        rs.log("=== Find All Solutions:");
        rs.setMaxSolutions(13);
        // solveAll gathers the solutions up to the limit set just above, and logSolutions prints
        // what was found.
        rs.solveAll();
        rs.logSolutions();
    }

    public static void main(String[] args) {
    	TestAllSolutions t = new TestAllSolutions();
        t.define();
        t.solve();
    }

}
