/*
 * Checks a bracket-based tax on two variables and minimizes their total. postBracketConstraints
 * gives a variable a rate chosen by its bracket and returns the tax, rounded by a percent helper.
 * define() applies it to X and Y and registers the sum as "AllTaxes", which solve() looks up and
 * minimizes.
 */
package com.renvarix.solver.samples;

import com.renvarix.solver.RuleSolver;
import com.renvarix.solver.RuleSolverFactory;

import javax.constraints.Constraint;
import javax.constraints.Solution;
import javax.constraints.Solver;
import javax.constraints.Var;

public class TestPercent {
    RuleSolver rs = RuleSolverFactory.newRuleSolver("TestAll");
    
    
    /**
     * Holds the result to var*p/100 rounded, since |var*p - 100*result| must be at most 50.
     */
    public Var percent(String name, Var var, int p) {
    	Var percentVar = rs.variable(name, 0, var.getMax());
    	// percentVar * 100 must be within rounding distance of var * p
    	Var exp = var.multiply(p).minus(percentVar.multiply(100));
    	rs.post(exp.abs(),"<=", 50);
    	return percentVar;
    }
    
    public Var percent(Var var, int p) {
    	return percent(p+"%"+"of"+var.getName(), var, p);
    }

    /**
     * The rate here is a variable, such as the bracket rate from postBracketConstraints.
     */
    public Var percent(String name, Var var, Var p) {
    	Var percentVar = rs.variable(name, 0, var.getMax());
    	Var exp = var.multiply(p).minus(percentVar.multiply(100));
    	rs.post(exp.abs(),"<=", 50);
    	return percentVar;
    }

	/**
	 * The first four brackets are half-open intervals [bracket i, bracket i+1) with the rate at i,
	 * and i = 4 sets the rate to 50 for any value of 1000 or more. For X=153 the rate is 28, and
	 * 4284 is within 50 only of 4300, so the tax is 43.
	 */
	Var postBracketConstraints(Var var) {
		int[] taxPercents = new int[]{10,28,30,33,50};
		int[] taxBrackets = new int[]{0,153,233,417,1000};
		// The domain 10..50 spans the lowest and highest rates.
		Var taxPercent = rs.variable(var.getName()+"Tax%", 10, 50);
		for (int i=0; i<=taxBrackets.length-1; i++) {
	    	rs.log("Post "+var.getName()+" braskets constraints for i="+i);
			if (i<taxBrackets.length-1) {
		    	Constraint c1 = rs.linear(var, ">=", taxBrackets[i]);
		    	Constraint c2 = rs.linear(var, "<",  taxBrackets[i+1]);
		    	Constraint c3 = rs.linear(taxPercent, "=",  taxPercents[i]);
		    	rs.postIfThen(c1.and(c2),c3);
			}
			else {
		    	Constraint c1 = rs.linear(var, ">=", taxBrackets[i]);
		    	Constraint c3 = rs.linear(taxPercent, "=",  taxPercents[i]);
		    	rs.postIfThen(c1,c3);
			}
		}
		return percent(var.getName()+"Tax", var, taxPercent);
	}

    public void define() {
        // X in 153..500 reaches the 28, 30 and 33 brackets; Y in 200..400 reaches 28 and 30.
        Var x = rs.variable("X", 153, 500);
        Var taxX = postBracketConstraints(x);

        Var y = rs.variable("Y", 200, 400);
        Var taxY = postBracketConstraints(y);
        
        // Both taxes rise with their variable, so the minimum is X=153 with tax 43 and Y=200 with
        // tax 56, a total of 99.
        Var sum = rs.sum(new Var[]{taxX, taxY});
        rs.add("AllTaxes", sum);
        rs.log("After Constraint Posting");
        rs.log(rs.getVars());
    }

    public void solve() {
        rs.log("=== Find Optimal Solution:");
        rs.setMaxSolutions(50); 
        Var allTaxes = rs.getVar("AllTaxes");
		Solver solver = rs.getSolver();
		solver.addStrategyLogVariables();
		Solution solution = rs.findOptimalSolution(allTaxes);
		solution.log();
    }

    public static void main(String[] args) {
    	TestPercent t = new TestPercent();
        t.define();
        t.solve();
    }

}
