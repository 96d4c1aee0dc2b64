/*
 * Runs the sample programs and checks their answers. TestAllSolutions and TestOptimalSolution are
 * driven through define and then solve; the pension and percent samples run through main, and the
 * test reads their printed lines. Each sample's output is captured so that only the checks decide
 * the result.
 */
package com.renvarix.solver.samples;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import com.renvarix.solver.TestSupport;

public class SamplesTest {

	@Test
	void allSolutionsListsTheThirteen() {
		TestAllSolutions t = new TestAllSolutions();
		TestSupport.output(() -> {
			t.define();
			t.solve();
		});
		assertEquals(13, t.rs.getNumberOfSolutions());
		List<String> found = new ArrayList<String>();
		// t.rs is the sample's solver, and nextSolution steps through the 13 solutions it found.
		for (int i = 0; i < 13; i++, t.rs.nextSolution())
			found.add(t.rs.show("X") + "," + t.rs.show("Y") + "," + t.rs.show("Z"));
		List<String> expected = new ArrayList<String>();
		for (int y = 6; y <= 16; y++)
			expected.add("2," + y + "," + (y + 2));
		expected.add("3,6,9");
		expected.add("3,7,10");
		// Both lists are sorted because the order in which solutions are found is not checked.
		found.sort(null);
		expected.sort(null);
		assertEquals(expected, found);
	}

	@Test
	void optimalSolutionHasTheLargestCost() {
		TestOptimalSolution t = new TestOptimalSolution();
		TestSupport.output(() -> {
			t.define();
			t.solve();
		});
		assertEquals(2, t.rs.getVar("X").getValue());
		assertEquals(16, t.rs.getVar("Y").getValue());
		assertEquals(18, t.rs.getVar("Z").getValue());
		// The largest cost among the 13 solutions is 24, reached at X = 2, Y = 16, Z = 18.
		assertEquals(24, t.rs.getVar("cost").getValue());
	}

	@Test
	void pensionContributionMinimizesAllTaxes() {
		String out = TestSupport.output(() -> OptimalPensionContribution.main(new String[0]));
		assertTrue(out.contains("AllTaxes = 12290"), out);
		// The newline after each value keeps 266 from matching the start of a longer number such
		// as 2660.
		assertTrue(out.contains("Salary = 266\n"), out);
		assertTrue(out.contains("PensionContribution = 375\n"), out);
	}

	@Test
	void pensionContributionWithPercentPrintsASolution() {
		String out = TestSupport.output(() -> OptimalPensionContributionWithPercent.main(new String[0]));
		Matcher allTaxes = Pattern.compile("\tAllTaxes = (\\d+)\n").matcher(out);
		assertTrue(allTaxes.find(), out);
		// Only lower bounds are checked, so any printed solution with AllTaxes of at least 121356
		// and Salary of at least 266000 passes.
		assertTrue(Integer.parseInt(allTaxes.group(1)) >= 121356, out);
		Matcher salary = Pattern.compile("\tSalary = (\\d+)\n").matcher(out);
		assertTrue(salary.find() && Integer.parseInt(salary.group(1)) >= 266000, out);
	}

	@Test
	void percentMinimizesAllTaxes() {
		String out = TestSupport.output(() -> TestPercent.main(new String[0]));
		// The whole line is matched, including two spaces between fields, with AllTaxes = 43 + 56
		// = 99.
		assertTrue(out.contains("X = 153  XTax% = 28  XTax = 43  Y = 200  YTax% = 28  YTax = 56  AllTaxes = 99"), out);
	}
}
