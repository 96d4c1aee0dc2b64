/*
 * Solves the same salary and pension tax-minimization model at full currency scale, with true
 * percentages. Each tax comes from a percent helper, which adds a variable held to income times
 * percent over 100, rounded. Payroll tax is also taken from corporate income before the corporate
 * taxes apply. define() registers the total as "AllTaxes" and posts the constraints. solve() looks
 * the total up and minimizes it, so define() must run first.
 */
package com.renvarix.solver.samples;

import com.renvarix.solver.RuleSolver;
import com.renvarix.solver.RuleSolverFactory;

import javax.constraints.Constraint;
import javax.constraints.Solution;
import javax.constraints.Solver;
import javax.constraints.Var;

public class OptimalPensionContributionWithPercent {
    RuleSolver rs = RuleSolverFactory.newRuleSolver("TestAll");

    
    
    public void define() {
		//-- Specify parameters --------------------
		int companyIncome = 713231;
		int companyOtherExpenses = 50150;
		
		int baseSalary = 200000;
		int salaryMaxIncrease = 160000;
		// Personal taxable income is salary + 48000 - 36500, so salary 266000 gives 277500.
		int personalExpenses = 36500;
		int otherPersonalIncome = 48000;
		int pensionContributionMin = 350000;
		int pensionContributionMax = 450000;
	
	
		int payrollTaxPercent = 8;
	
		int[] personalFedTaxPercents = new int[] { 28, 30, 33 };
		int personalFedTaxPercentMin = personalFedTaxPercents[0];
		int personalFedTaxPercentMax = personalFedTaxPercents[2];
		int[] personalFedTaxBrackets = new int[] { 153100, 233350, 416700 };
	
		double[] personalStateTaxPercents = new double[] { 5.525, 6.37, 8.97 };
		int personalStateTaxPercentMin = (int) Math
				.floor(personalStateTaxPercents[0]);
		int personalStateTaxPercentMax = (int) Math
				.floor(personalStateTaxPercents[2]);
		int[] personalStateTaxBrackets = new int[] { 80000, 150000, 500000 };
	
		int[] corporateFedTaxPercents = new int[] { 15, 25, 34, 39 };
		int corporateFedTaxPercentMin = 15;
		int corporateFedTaxPercentMax = 39;
		int[] corporateFedTaxBrackets = new int[] { 0, 50000, 75000, 100000,
				335000 };
	
		double[] corporateStateTaxPercents = new double[] { 6.5, 7.5, 9.0, 9.0 };
		int corporateStateTaxPercentMin = (int) Math
				.floor(corporateStateTaxPercents[0]);
		int corporateStateTaxPercentMax = (int) Math
				.floor(corporateStateTaxPercents[2]);
		int[] corporateStateTaxBrackets = new int[] { 0, 50000, 100000, 10000000 };
	
		//-- Define Decision Variables with the Min and Max values -------------
		Var salary = rs
				.variable("Salary", baseSalary, baseSalary + salaryMaxIncrease);
		Var pensionContribution = rs.variable("PensionContribution",
				pensionContributionMin, pensionContributionMax);
		Var corporateIncome = rs.variable("CorporateIncome", companyIncome,
				companyIncome);
		Var personalTaxableIncome = salary.plus(otherPersonalIncome).minus(
				personalExpenses);
		rs.add("PersonalTaxableIncome", personalTaxableIncome);
		// payroll tax = salary * payrollTaxPercent/100
		Var payrollTax = percent("PayrollTax",salary, payrollTaxPercent);
	
		// The bound is 713231 - 200000 - 350000 - 50150 = 113081; payroll tax is subtracted only
		// in the balance constraint, not here.
		Var corporateTaxableIncome = rs.variable("CorporateTaxableIncome", 0,
				companyIncome - baseSalary - pensionContributionMin
						- companyOtherExpenses);
	
		Var personalFedTaxPercent = rs.variable("PersonalFedTaxPercent",
				personalFedTaxPercentMin, personalFedTaxPercentMax);
		for (int i = 0; i < personalFedTaxBrackets.length - 1; i++) {
			Constraint c1 = rs.linear(personalTaxableIncome, ">=",
					personalFedTaxBrackets[i]);
			Constraint c2 = rs.linear(personalTaxableIncome, "<",
					personalFedTaxBrackets[i + 1]);
			Constraint c3 = rs.linear(personalFedTaxPercent, "=",
					personalFedTaxPercents[i]);
			rs.postIfThen(c1.and(c2), c3);
		}
		// Income 277500 lies in [233350,416700), so the rate is 30 and the tax is 8325000 / 100 =
		// 83250.
		Var personalFedTax = percent("PersonalFedTax",personalTaxableIncome, personalFedTaxPercent);
	
		Var personalStateTaxPercent = rs.variable(
				"PersonalStateTaxPercent", personalStateTaxPercentMin,
				personalStateTaxPercentMax);
		for (int i = 0; i < personalStateTaxBrackets.length - 1; i++) {
			Constraint c1 = rs.linear(personalTaxableIncome, ">=",
					personalStateTaxBrackets[i]);
			Constraint c2 = rs.linear(personalTaxableIncome, "<",
					personalStateTaxBrackets[i + 1]);
			Constraint c3 = rs
					.linear(personalStateTaxPercent, "=",
							(int) Math.round(personalStateTaxPercents[i]));
			rs.postIfThen(c1.and(c2), c3);
		}
		Var personalStateTax = percent("PersonalStateTax",personalTaxableIncome, personalStateTaxPercent);
	
		Var corporateFedTaxPercent = rs.variable(
				"CorporateFedTaxPercent", corporateFedTaxPercentMin,
				corporateFedTaxPercentMax);
		for (int i = 0; i < corporateFedTaxBrackets.length - 1; i++) {
			Constraint c1 = rs.linear(corporateTaxableIncome, ">=",
					corporateFedTaxBrackets[i]);
			Constraint c2 = rs.linear(corporateTaxableIncome, "<",
					corporateFedTaxBrackets[i + 1]);
			Constraint c3 = rs.linear(corporateFedTaxPercent, "=",
					corporateFedTaxPercents[i]);
			rs.postIfThen(c1.and(c2), c3);
		}
		Var corporateFedTax = percent("CorporateFedTax",corporateTaxableIncome, corporateFedTaxPercent);
	
		Var corporateStateTaxPercent = rs.variable("CorporateStateTaxPercent",
				corporateStateTaxPercentMin, corporateStateTaxPercentMax);
		// The rounded rates are 7 for [0,50000), 8 for [50000,100000) and 9 above that, inside the
		// 6..9 domain.
		for (int i = 0; i < corporateStateTaxBrackets.length - 1; i++) {
			Constraint c1 = rs.linear(corporateTaxableIncome, ">=",
					corporateStateTaxBrackets[i]);
			Constraint c2 = rs.linear(corporateTaxableIncome, "<",
					corporateStateTaxBrackets[i + 1]);
			Constraint c3 = rs
					.linear(corporateStateTaxPercent, "=",
							(int) Math.round(corporateStateTaxPercents[i]));
			rs.postIfThen(c1.and(c2), c3);
		}
		Var corporateStateTax = percent("CorporateStateTax",corporateTaxableIncome, corporateStateTaxPercent);
	
		Var[] taxArray = new Var[] { personalFedTax, personalStateTax,
				corporateFedTax, corporateStateTax, payrollTax };
		Var allTaxes = rs.sum(taxArray);
		rs.add("AllTaxes", allTaxes);
	
		rs.log("Before Constraint Posting");
		rs.log(rs.getVars());
	
		// Example: 713231 - 350000 - 266000 - 50150 - 21280 = 25801, which selects corporate rates
		// 15 and 7. Payroll tax grows with salary, so each salary step lowers corporate taxable
		// income by more than the step itself.
		rs.post(corporateIncome.minus(pensionContribution).minus(salary)
				.minus(companyOtherExpenses).minus(payrollTax), "=",
				corporateTaxableIncome);
		rs.log("salary >= 266000");
		rs.post(salary, ">=", 266000);
		rs.log("pensionContribution <= 375000");
		rs.post(pensionContribution, "<=", 375000);
	
		rs.log("After Constraint Posting");
		rs.log(rs.getVars());
    }

    public void solve() {
        rs.log("=== Find Optimal Solution:");
        rs.setMaxSolutions(3); 
        Var allTaxes = rs.getVar("AllTaxes");
		Solver solver = rs.getSolver();
		solver.addStrategyLogVariables();
		// The tolerance of 1000 is in the units of the tax total, which here is in whole currency
		// amounts.
		solver.setOptimizationTolerance(1000);
		Solution solution = rs.findOptimalSolution(allTaxes);
		solution.log(1);
    }

    public static void main(String[] args) {
    	OptimalPensionContributionWithPercent t = new OptimalPensionContributionWithPercent();
        t.define();
        t.solve();
    }

	
	
	
	/**
	 * The constraint |var*p - 100*result| <= 50 makes the result var*p/100 rounded. For var 1234
	 * and p 8, 9872 is 28 from 9900 but 72 from 9800, so 99 is the only fit; when var*p ends in
	 * 50, both neighbours fit.
	 */
	public Var percent(String name, Var var, int p) {
		Var percentVar = rs.variable(name, 0, var.getMax());
		// percentVar * 100 must be within rounding distance of var * p
		Var exp = var.multiply(p).minus(percentVar.multiply(100));
		rs.post(exp.abs(),"<=", 50);
		return percentVar;
	}
	
	/**
	 * The name is built from the percent and var's name, for example "8%ofSalary".
	 */
	public Var percent(Var var, int p) {
		return percent(p+"%"+"of"+var.getName(), var, p);
	}

	/**
	 * The rounding rule is the same, but the rate is a variable, so the chosen bracket rate feeds
	 * straight into the product.
	 */
	public Var percent(String name, Var var, Var p) {
		Var percentVar = rs.variable(name, 0, var.getMax());
		Var exp = var.multiply(p).minus(percentVar.multiply(100));
		rs.post(exp.abs(),"<=", 50);
		return percentVar;
	}
    
}
