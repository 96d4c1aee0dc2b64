/*
 * Builds and solves a constraint model that picks a salary and a pension contribution so that the
 * sum of personal and corporate taxes is as small as possible. define() creates the variables on
 * the shared solver and ties each tax rate to its income through conditional bracket constraints.
 * It registers the tax total as "AllTaxes" and then posts the balance and limit constraints.
 * solve() looks that total up by name and minimizes it, so define() must run first, as main does.
 * Each tax is income times a whole percent with no division by 100, so tax values are 100 times
 * the amount.
 */
package com.renvarix.solver.samples;

import com.renvarix.solver.RuleSolver;
import com.renvarix.solver.RuleSolverFactory;

import javax.constraints.Constraint;
import javax.constraints.Solution;
import javax.constraints.Solver;
import javax.constraints.Var;

public class OptimalPensionContribution {
    /**
     * define() and solve() both use this one solver, and variables registered with add are later
     * found on it by name.
     */
    RuleSolver rs = RuleSolverFactory.newRuleSolver("TestAll");

    public void define() {
    	//-- Specify parameters --------------------
    	int companyIncome = 698;
    	int companyOtherExpenses = 50;
    	
    	int baseSalary = 200;
    	int salaryMaxIncrease = 160;
    	int personalExpenses = 36;
    	int otherPersonalIncome = 48;
    	int pensionContributionMin = 350;
    	int pensionContributionMax = 450;

    	int payrollTaxPercent = 8;
    	
    	int[] personalFedTaxPercents = new int[] {28,30,33};
    	int personalFedTaxPercentMin = personalFedTaxPercents[0];
    	int personalFedTaxPercentMax = personalFedTaxPercents[2];
    	int[] personalFedTaxBrackets = new int[] {153,233,417};
    	
    	double[] personalStateTaxPercents = new double[] {5.525,6.37,8.97};
    	// Flooring keeps the domain integer: 5.525 gives 5 and 8.97 gives 8, which covers the
    	// rounded rate 6 posted below.
    	int personalStateTaxPercentMin = (int)Math.floor(personalStateTaxPercents[0]);
    	int personalStateTaxPercentMax = (int)Math.floor(personalStateTaxPercents[2]);
    	int[] personalStateTaxBrackets = new int[] {80, 150, 500};
    	
    	int[] corporateFedTaxPercents = new int[] {15,25,34,39};
    	int corporateFedTaxPercentMin = 15;
    	int corporateFedTaxPercentMax = 39;
    	int[] corporateFedTaxBrackets = new int[] {0, 50,75,100,335};
    	
    	double[] corporateStateTaxPercents = new double[] {6.5,7.5,9.0,9.0};
    	int corporateStateTaxPercentMin = (int)Math.floor(corporateStateTaxPercents[0]);
    	// Index 2 holds 9.0, so the corporate state percent ranges over 6..9 and covers the
    	// rounded rates 7, 8 and 9 posted below.
    	int corporateStateTaxPercentMax = (int)Math.floor(corporateStateTaxPercents[2]);
    	int[] corporateStateTaxBrackets = new int[] {0, 50,100,10000};
    	   
    	//-- Define Decision Variables with the Min and Max values -------------
    	Var salary = rs.variable("Salary", baseSalary, baseSalary+salaryMaxIncrease);
    	Var pensionContribution = rs.variable("PensionContribution", pensionContributionMin, pensionContributionMax);
    	// Fixed to one value so that income can appear in variable expressions in the balance
    	// constraint.
    	Var corporateIncome = rs.variable("CorporateIncome", companyIncome, companyIncome);
    	// Salary + 48 - 36, so a salary in 200..360 gives 212..372.
    	Var personalTaxableIncome = salary.plus(otherPersonalIncome).minus(personalExpenses);
    			rs.add("PersonalTaxableIncome", personalTaxableIncome);
    	Var payrollTax = salary.multiply(payrollTaxPercent);
		        rs.add("PayrollTax", payrollTax);
    		    
    	// 698 - 200 - 350 - 50 = 98 is the largest value reachable at the smallest salary and
    	// pension; the lower bound 0 keeps salary plus pension at or below 648.
    	Var corporateTaxableIncome = rs.variable("CorporateTaxableIncome", 0, 
    			companyIncome-baseSalary-pensionContributionMin-companyOtherExpenses);
    	
    		    
    	Var personalFedTaxPercent = rs.variable("PersonalFedTaxPercent", 
    			personalFedTaxPercentMin,
    			personalFedTaxPercentMax);
		    // Each pair of consecutive brackets posts a rule that income in [bracket i, bracket
		    // i+1) forces the rate at i; income 278 lies in [233,417), which forces 30.
		    for (int i=0; i<personalFedTaxBrackets.length-1; i++) {
		    	Constraint c1 = rs.linear(personalTaxableIncome, ">=",personalFedTaxBrackets[i]);
		    	Constraint c2 = rs.linear(personalTaxableIncome, "<", personalFedTaxBrackets[i+1]);
		    	Constraint c3 = rs.linear(personalFedTaxPercent, "=", personalFedTaxPercents[i]);
		    	rs.postIfThen(c1.and(c2),c3);
		    }
			// For income 278 at rate 30 this is 8340.
			Var personalFedTax = personalTaxableIncome.multiply(personalFedTaxPercent);
			        rs.add("PersonalFedTax", personalFedTax);
    		    
    	Var personalStateTaxPercent = rs.variable("PersonalStateTaxPercent", 
    			personalStateTaxPercentMin,
    			personalStateTaxPercentMax);
		    for (int i=0; i<personalStateTaxBrackets.length-1; i++) {
		    	Constraint c1 = rs.linear(personalTaxableIncome, ">=",personalStateTaxBrackets[i]);
		    	Constraint c2 = rs.linear(personalTaxableIncome, "<", personalStateTaxBrackets[i+1]);
		    	// Math.round makes both 5.525 and 6.37 into 6, so income 278 gets a state tax of
		    	// 1668.
		    	Constraint c3 = rs.linear(personalStateTaxPercent, "=", (int)Math.round(personalStateTaxPercents[i]));
		    	rs.postIfThen(c1.and(c2),c3);
		    }
			Var personalStateTax = personalTaxableIncome.multiply(personalStateTaxPercent);
			        rs.add("PersonalStateTax", personalStateTax);
    		    
    	Var corporateFedTaxPercent = rs.variable("CorporateFedTaxPercent", 
    			corporateFedTaxPercentMin,
    			corporateFedTaxPercentMax);
		    for (int i=0; i<corporateFedTaxBrackets.length-1; i++) {
		    	Constraint c1 = rs.linear(corporateTaxableIncome, ">=",corporateFedTaxBrackets[i]);
		    	Constraint c2 = rs.linear(corporateTaxableIncome, "<", corporateFedTaxBrackets[i+1]);
		    	Constraint c3 = rs.linear(corporateFedTaxPercent, "=", corporateFedTaxPercents[i]);
		    	rs.postIfThen(c1.and(c2),c3);
		    }
			Var corporateFedTax = corporateTaxableIncome.multiply(corporateFedTaxPercent);
			        rs.add("CorporateFedTax", corporateFedTax);
    		    
    	Var corporateStateTaxPercent = rs.variable("CorporateStateTaxPercent", 
    			corporateStateTaxPercentMin,
    			corporateStateTaxPercentMax);
		    for (int i=0; i<corporateStateTaxBrackets.length-1; i++) {
		    	Constraint c1 = rs.linear(corporateTaxableIncome, ">=",corporateStateTaxBrackets[i]);
		    	Constraint c2 = rs.linear(corporateTaxableIncome, "<", corporateStateTaxBrackets[i+1]);
		    	Constraint c3 = rs.linear(corporateStateTaxPercent, "=", (int)Math.round(corporateStateTaxPercents[i]));
		    	rs.postIfThen(c1.and(c2),c3);
		    }
			Var corporateStateTax = corporateTaxableIncome.multiply(corporateStateTaxPercent);
			        rs.add("CorporateStateTax", corporateStateTax);
    		    
			Var[] taxArray = new Var[]{personalFedTax, personalStateTax, corporateFedTax, corporateStateTax, payrollTax};
			// At salary 266 and pension 350 the total is 8340 + 1668 + 480 + 224 + 2128 = 12840.
			Var allTaxes = rs.sum(taxArray);
					        rs.add("AllTaxes", allTaxes);
    	
    	rs.log("Before Constraint Posting");
    	rs.log(rs.getVars());
    	
    		    // With salary 266 and pension 350 this gives 698 - 350 - 266 - 50 = 32, which
    		    // selects corporate rates 15 and 7.
    		    rs.post(corporateIncome.minus(pensionContribution).minus(salary).minus(companyOtherExpenses), "=",
    			            corporateTaxableIncome);
    		    rs.log("salary >= 266");
    		    rs.post(salary, ">=", 266);
    		    rs.log("pensionContribution <= 375");
    		    rs.post(pensionContribution, "<=", 375);
    	
    	rs.log("After Constraint Posting");
    	rs.log(rs.getVars());
    }

    public void solve() {
        rs.log("=== Find Optimal Solution:");
        rs.setMaxSolutions(50); 
        Var allTaxes = rs.getVar("AllTaxes");
		Solver solver = rs.getSolver();
		solver.addStrategyLogVariables();
		// findOptimalSolution minimizes the variable it is given, here the tax total.
		Solution solution = rs.findOptimalSolution(allTaxes);
		solution.log(1);
    }

    public static void main(String[] args) {
    	OptimalPensionContribution t = new OptimalPensionContribution();
        t.define();
        t.solve();
    }

}
