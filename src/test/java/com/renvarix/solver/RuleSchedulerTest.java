/*
 * Builds small schedules through RuleScheduler, posts their rules and checks each solution by
 * reading start variables back from it. Activities and resources are added before the rules that
 * name them, and postIfThenConstraints runs before solve or solveOptimal. Mistakes in activities,
 * resources or rules are printed and the item is dropped instead of thrown, as the mistakes test
 * shows through the sizes left afterwards.
 */
package com.renvarix.solver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Path;

import javax.constraints.Solution;
import javax.constraints.Var;
import javax.constraints.scheduler.Activity;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.renvarix.ruleengine.OpenRulesEngine;

public class RuleSchedulerTest {

	static RuleScheduler scheduler(RuleSolver rs) {
		// The time range is 0 to 10. Durations are passed as text, as a workbook cell would give
		// them: A lasts 3, B lasts 2 and C lasts 4.
		rs.setScheduler(0, 10);
		RuleScheduler scheduler = rs.getScheduler();
		scheduler.addActivity("A", "3");
		scheduler.addActivity("B", "2");
		scheduler.addActivity("C", "4");
		return scheduler;
	}

	static int start(Solution solution, RuleScheduler scheduler, String activity) {
		// Looks up the activity's start variable by name and reads its value in the given
		// solution.
		return solution.getValue(scheduler.getActivity(activity).getStart().getName());
	}

	@Test
	void regularResourceServesItsCapacityAtEachTime() {
		RuleSolver rs = RuleSolverFactory.newRuleSolver("Schedule");
		RuleScheduler scheduler = scheduler(rs);
		// Workers has no type, so it is a regular resource. Its capacity 2 is also passed as text.
		scheduler.addResource("Workers", null, "2");
		for (String activity : new String[] { "A", "B", "C" })
			scheduler.addConclusionConstraintActReqResource("Needs", activity, "Workers", null);
		scheduler.addConclusionConstraintActOperAct("Order", "B", ">", "A");
		// Workers has capacity 0 on the interval from 0 to 2, so no activity may run at times 0
		// and 1.
		scheduler.addConclusionConstraintResourceCapMax("Holiday", "Workers", 0, 2, 0);
		assertTrue(rs.postIfThenConstraints());
		Solution solution = TestSupport.quietly(() -> rs.solve());
		// For each time step, counts the activities whose span [start, start + duration) covers
		// it. There are 3 + 2 + 4 = 9 units of work on capacity 2 over times 2 to 9, and the count
		// must never exceed the limit for that time.
		for (int time = 0; time < 10; time++) {
			int running = 0;
			for (Activity activity : scheduler.getActivities()) {
				int start = start(solution, scheduler, activity.getName());
				running += start <= time && time < start + activity.getDuration() ? 1 : 0;
			}
			assertTrue(running <= (time < 2 ? 0 : 2), "time " + time);
		}
		assertTrue(start(solution, scheduler, "B") > start(solution, scheduler, "A"));
	}

	@Test
	void alternativesGiveEachActivityOneUnsharedResource() {
		RuleSolver rs = RuleSolverFactory.newRuleSolver("Machines");
		RuleScheduler scheduler = scheduler(rs);
		// The type matches in any case: DISJUNCTIVE and Disjunctive both give a resource that
		// serves one activity at a time.
		scheduler.addResource("M1", "DISJUNCTIVE", null);
		scheduler.addResource("M2", "Disjunctive", null);
		// M1|M2 offers a choice; the solver holds one 0/1 variable per option, named "A uses M1"
		// and "A uses M2". Spaces around the bar are accepted, as B shows.
		scheduler.addConclusionConstraintActReqResource("Needs", "A", "M1|M2", null);
		scheduler.addConclusionConstraintActReqResource("Needs", "B", "M1 | M2", null);
		scheduler.addConclusionConstraintActReqResource("Needs", "C", "M1", null);
		// A and B start together and may not share a resource, so they must take different
		// machines, and whichever takes M1 must avoid C.
		scheduler.addConclusionConstraintActOperAct("Same time", "A", "=", "B");
		scheduler.doNotShareResources("Apart", "A", "B");
		assertTrue(rs.postIfThenConstraints());
		Solution solution = TestSupport.quietly(() -> rs.solve());
		int a1 = solution.getValue("A uses M1");
		// Exactly one option is set per activity.
		assertEquals(1, a1 + solution.getValue("A uses M2"));
		assertEquals(1, solution.getValue("B uses M1") + solution.getValue("B uses M2"));
		assertNotEquals(a1, solution.getValue("B uses M1"));
		Activity machine1User = scheduler.getActivity(a1 == 1 ? "A" : "B");
		int start = start(solution, scheduler, machine1User.getName());
		int c = start(solution, scheduler, "C");
		// On M1, C either starts after the other user ends or, lasting 4, ends before that user
		// starts.
		assertTrue(c >= start + machine1User.getDuration() || c + 4 <= start);
	}

	@Test
	void solveOptimalPicksTheCheapestResource() {
		RuleSolver rs = RuleSolverFactory.newRuleSolver("Costs");
		rs.setScheduler(0, 4);
		RuleScheduler scheduler = rs.getScheduler();
		scheduler.addActivity("A", "2");
		// The fourth argument is the resource's cost, 5 for Dear and 2 for Cheap.
		scheduler.addResource("Dear", "DISJUNCTIVE", null, "5");
		scheduler.addResource("Cheap", "DISJUNCTIVE", null, "2");
		scheduler.addConclusionConstraintActReqResource("Needs", "A", "Dear|Cheap", null);
		rs.postIfThenConstraints();
		Var cost = scheduler.defineTotalCost("Cost");
		Solution[] optimal = new Solution[1];
		// The one-element array carries the result out of the lambda that output runs.
		String out = TestSupport.output(() -> optimal[0] = rs.solveOptimal(cost));
		// The printed line names the optimal solution by its number, so the number is read back
		// from the returned solution.
		assertTrue(out.contains("Solution #" + optimal[0].getSolutionNumber() + " is Optimal with Cost = 2"), out);
		assertEquals(6, rs.getNumberOfSolutions());
		assertEquals(1, optimal[0].getValue("A uses Cheap"));
		// The cost is 2 although A lasts 2, so the total cost counts Cheap once rather than per
		// time unit.
		assertEquals(2, optimal[0].getValue("Cost"));
	}

	@Test
	void checkedMistakesAreLoggedAndSkipped() {
		RuleSolver rs = RuleSolverFactory.newRuleSolver("Mistakes");
		RuleScheduler scheduler = scheduler(rs);
		String out = TestSupport.output(() -> {
			// "two" is no integer, so D is logged and left out, which leaves 3 activities.
			scheduler.addActivity("D", "two");
			// A capacity that is not an integer makes addResource return null. The next line adds
			// R once, so only one resource is counted.
			assertEquals(null, scheduler.addResource("R", null, "many"));
			scheduler.addResource("R", null, "1");
			// An unknown activity on the left is reported as undefined; on the right, where an
			// integer would also be accepted, it is reported as neither.
			scheduler.addConclusionConstraintActOperAct("Rule", "Z", "<", "A");
			scheduler.addConclusionConstraintActOperAct("Rule", "A", "<", "Z");
			scheduler.addConclusionConstraintActReqResource("Rule", "Z", "R", null);
			scheduler.addConclusionConstraintActReqResource("Rule", "A", "Q", null);
			// The fractional capacity 1.5 is refused.
			scheduler.addConclusionConstraintActReqResource("Rule", "A", "R", "1.5");
			scheduler.addConclusionConstraintResourceCapMax("Rule", "Q", 0, 2, 1);
			// Intervals are half-open, so [5;5) holds no time and is refused. [8;12) is refused
			// too, and it goes past the end time 10.
			scheduler.addConclusionConstraintResourceCapMin("Rule", "R", 5, 5, 1);
			scheduler.addConclusionConstraintResourceCapMax("Rule", "R", 8, 12, 1);
			scheduler.doNotShareResources("Rule", "A", "Z");
		});
		for (String message : new String[] { "Activity D has non-integer duration", "Max Capacity many is not integer",
				"Activity Z is not defined: see constraint <Z < A>", "expects that Z is either integer or activity name",
				"Activity Z is not defined: see constraint <Z requires R", "Resource Q is not defined: see constraint <A requires Q",
				"required capacity 1.5 is integer", "Resource Q is not defined: see constraint <Q has max capacity 1>",
				"Invalid capacity interval: [5;5)", "Invalid capacity interval: [8;12)", "Activity Z is not defined: see constraint <A DoNotShareResourcesWith Z>" })
			assertTrue(out.contains(message), message + " in " + out);
		assertEquals(3, scheduler.getActivities().size());
		assertEquals(1, scheduler.getResources().size());
		// Every rule above was refused, so no if-then constraint was kept.
		assertTrue(rs.getIfThenConstraints().isEmpty());
	}

	@Test
	void workbookRowsMayLeaveTheirLastCellsEmpty(@TempDir Path dir) throws Exception {
		// Each row is written only as far as its cells go, so rows end at different columns. The
		// engine passes the cells a row leaves off as empty to methods that take more arguments.
		HSSFWorkbook workbook = new HSSFWorkbook();
		// Inspect has no duration cell and ends with duration 0. Bench has neither type nor
		// capacity, and Sew's requirement has no capacity cell.
		TestSupport.sheet(workbook, "main", new Object[][] { { "setScheduler", 0, 8 }, { "addActivity", "Cut", 2 }, { "addActivity", "Sew", 3 },
				{ "addActivity", "Inspect" }, { "addResource", "Bench" }, { "addResource", "Crane", "DISJUNCTIVE" },
				{ "addConclusionConstraintActReqResource", "Needs", "Cut", "Bench", 1 },
				{ "addConclusionConstraintActReqResource", "Needs", "Sew", "Bench" }, { "postIfThenConstraints" }, { "solve" } });
		Path file = dir.resolve("Sewing.xls");
		try (OutputStream out = new FileOutputStream(file.toFile())) {
			workbook.write(out);
		}
		// The engine takes "file:" and a path. run("main", rs) calls each row's method on rs, or
		// on its scheduler when rs has no matching method, and returns what the last row, solve,
		// returned.
		OpenRulesEngine engine = new OpenRulesEngine("file:" + file);
		RuleSolver rs = RuleSolverFactory.newRuleSolver("Sewing", engine);
		Solution solution = TestSupport.quietly(() -> (Solution) engine.run("main", rs));
		RuleScheduler scheduler = rs.getScheduler();
		int cut = start(solution, scheduler, "Cut");
		int sew = start(solution, scheduler, "Sew");
		// Cut and Sew both need Bench and must not overlap, so the test expects Bench, given no
		// type or capacity, to serve one activity at a time.
		assertTrue(cut + 2 <= sew || sew + 3 <= cut, "Cut at " + cut + ", Sew at " + sew);
		assertEquals(0, scheduler.getActivity("Inspect").getDuration());
		assertEquals(2, scheduler.getResources().size());
	}
}
