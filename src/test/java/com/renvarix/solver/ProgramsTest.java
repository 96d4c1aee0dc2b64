/*
 * Runs the command-line programs and checks what they print and the HTML reports they write. It
 * covers RuleSolverTest with no argument and with a workbook name, the version banner of
 * RuleSolver, a report turned on through Decision settings, and CapacityInterval parsing its
 * "from,to,capacity" text.
 */
package com.renvarix.solver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.renvarix.ruleengine.Decision;

public class ProgramsTest {

	@Test
	void ruleSolverTestRunsTheShippedSchedule() throws Exception {
		String out = TestSupport.output(() -> RuleSolverTest.main(new String[0]));
		assertTrue(out.contains("\tRoof: start "), out);
		assertTrue(out.contains("Report.ScheduleActivities has been generated"), out);
		// The path is relative, so the test reads the report written under the working directory
		// the test runs in.
		String report = Files.readString(Path.of("report/Report.ScheduleActivities.html"));
		// Parts checked: the table of posted rules with the Order rule On, the first solution, the
		// resources table and the Roof requirement on Workers.
		for (String part : new String[] { "<h4>Posted If-Then Constraints</h4>", "<td align='center'> On </td><td> Roof > Walls </td><td> Order </td>",
				"<strong>Solution #1</strong>", "<th> Resources </th>", " requires Workers[1]" })
			assertTrue(report.contains(part), part + " in " + report);
	}

	@Test
	void ruleSolverTestRunsANamedWorkbook() {
		String out = TestSupport.output(() -> RuleSolverTest.main(new String[] { "PlanTrip" }));
		assertTrue(out.contains("\tDestination Value = Beach\n"), out);
		// After solving, the glossary is logged as one name[value] line per variable under the
		// "Trip decided" header.
		assertTrue(out.contains("Trip decided\nBudget[1200]\nDays[7]\nDestination[Beach]\nSeason[Summer]\n"), out);
	}

	@Test
	void missingWorkbookIsNamed() {
		RuntimeException e = assertThrows(RuntimeException.class,
				() -> TestSupport.output(() -> RuleSolverTest.main(new String[] { "NoSuchRules" })));
		// The name becomes ./rules/NoSuchRules.xls, and the engine's missing-file message reaches
		// the test unchanged because output only restores System.out and lets the exception pass.
		assertEquals("Cannot find the workbook ./rules/NoSuchRules.xls", e.getMessage());
	}

	@Test
	void ruleSolverMainPrintsItsVersion() {
		String out = TestSupport.output(() -> RuleSolver.main(new String[0]));
		assertEquals("=== Rule Solver (version 6.4.2 build 05/14/2017) ===\n", out);
		// quietly drops anything the constructor prints, so only the name is compared.
		assertEquals("X", TestSupport.quietly(() -> new RuleSolver("X")).getName());
	}

	@Test
	void decisionSettingsTurnTheReportOn(@TempDir Path dir) throws Exception {
		Decision decision = new Decision("Trip", null);
		// These three keys turn the report on and place it at reportPath/reportName.html, here
		// out/Trip Report.html under the temporary folder.
		decision.put("report", "ON");
		decision.put("reportPath", dir.resolve("out").toString());
		decision.put("reportName", "Trip Report");
		RuleSolver rs = TestSupport.quietly(() -> RuleSolverFactory.newRuleSolver(decision));
		// The glossary is set before addConstrainedVariables; Days becomes a variable over 1..3,
		// and the report shows it solved to 1.
		rs.setGlossary(TestSupport.glossary(new Object[][] { { "Days", "int", "1..3", null } }));
		rs.addConstrainedVariables();
		TestSupport.quietly(() -> rs.solve());
		String report = Files.readString(dir.resolve("out/Trip Report.html"));
		assertTrue(report.contains("<h3>Decision \"Trip\" </h3>"), report);
		assertTrue(report.contains("<td> Days </td><td> 1 </td>"), report);
	}

	@Test
	void capacityIntervalReadsItsText() {
		CapacityInterval interval = new CapacityInterval("0,10,3");
		assertEquals(0, interval.getFrom());
		assertEquals(10, interval.getTo());
		assertEquals(3, interval.getCapacity());
		// Text that is not three integers is refused, and the message repeats the text together
		// with the expected form.
		RuntimeException e = assertThrows(RuntimeException.class, () -> new CapacityInterval("0,ten"));
		assertEquals("Invalid capacityInterval: 0,ten. Expected: from,to,capacity", e.getMessage());
	}
}
