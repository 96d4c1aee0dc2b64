/*
 * Drives RuleSolver through a model built from glossary rows. Variables come from rows with a
 * domain, and rules are added as IF/THEN constraints, then posted. The model is then solved with
 * solve, solveAll or solveOptimal, and solved values are written back to the glossary. Each test
 * builds its own solver named Test through TestSupport.solver, so no state passes between tests.
 */
package com.renvarix.solver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

import javax.constraints.Solution;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.renvarix.types.Oper;

public class RuleSolverRulesTest {
	/**
	 * Each row gives a name, type, domain and value. A null value leaves the variable to the
	 * solver; Age starts at 30. A domain is either a range "a..b" or a comma list of ints or
	 * strings.
	 */
	static final Object[][] GLOSSARY = {
			{ "Age", "int", "0..120", 30 },
			{ "Score", "int", "1,3,5,7", null },
			{ "Color", "String", "Red,Green,Blue", null },
			{ "Level", "int", "0..10", null },
			{ "Total", "int", "0..100", null },
			{ "Traveller", "String", null, "Ann" }, // no domain, so no variable
			{ "Note", "int", null, null } };

	@Test
	void glossaryVariablesAreSolvedAndSavedBack() {
		RuleSolver rs = TestSupport.solver(GLOSSARY);
		// A list domain keeps exactly its values. A string variable shows its strings separated by
		// a comma and a space.
		assertEquals("Score[1,3,5,7]", rs.getVar("Score").toString());
		assertEquals("Color[Red, Green, Blue]", rs.getVarString("Color").toString());
		// The known values go into the variables here; the call returns true because 30 lies in
		// 0..120.
		assertTrue(rs.initializeConstrainedVariables());
		assertEquals(30, rs.getVar("Age").getValue());
		assertFalse(rs.isSolved());
		// isGlossaryBound is false before solve, and what it prints never names Age, which already
		// has its value.
		assertFalse(TestSupport.output(() -> assertFalse(rs.isGlossaryBound())).contains("Age"));
		TestSupport.quietly(() -> rs.solve());
		assertTrue(rs.isSolved());
		assertTrue(rs.isGlossaryBound());
		// solve writes each solved value back to the property of its glossary element.
		assertEquals(rs.getVar("Score").getValue(), rs.getGlossary().get("Score").getProperty());
		assertEquals(rs.getVarString("Color").toString(), "Color[" + rs.getGlossary().get("Color").getProperty() + "]");
		String out = TestSupport.output(() -> rs.logGlossary("Solved"));
		assertTrue(out.startsWith("Solved\nAge[30]\nScore["), out);
	}

	@Test
	void knownValueOutsideItsDomainIsReported() {
		// 150 lies outside 0..120 and Pink outside Red,Green; both are logged and the call returns
		// false.
		RuleSolver rs = TestSupport.solver(new Object[][] { { "Age", "int", "0..120", 150 }, { "Color", "String", "Red,Green", "Pink" } });
		String out = TestSupport.output(() -> assertFalse(rs.initializeConstrainedVariables()));
		assertTrue(out.contains("ERROR: cannot assign <150> to Age[0..120]"), out);
		assertTrue(out.contains("ERROR: cannot assign <Pink> to Color[Red, Green]"), out);
	}

	@Test
	void rulesDecideTheUnknownValues() {
		RuleSolver rs = TestSupport.solver(GLOSSARY);
		rs.initializeConstrainedVariables();
		// A condition and a conclusion added under the same rule name, R1, make one IF-THEN
		// constraint.
		rs.addConditionConstraintXoperY("R1", "Age", new Oper(">="), "18");
		rs.addConclusionConstraintXoperY("R1", "Color", "=", "Green");
		// Within takes a range, while Is One Of and Is Not One Of take comma lists.
		rs.addConditionConstraint("R2", "Age", new Oper("Within"), "20..40");
		rs.addConclusionConstraint("R2", "Score", new Oper("Is One Of"), "5, 7");
		rs.addConclusionConstraint("R3", "Level", new Oper("Is Not One Of"), "0,1,2");
		rs.addConclusionConstraintXoperYcompareZ("R4", "Level", "+", "2", "<=", "Score");
		// variableArray names the pair so that the AllDiff rule can refer to it by name.
		rs.variableArray("pair", "Score, Level");
		rs.addConclusionConstraint("R5", "AllDiff", "pair");
		rs.addSumConstraint("R6", "Total", "Score,Level");
		// R7 fires only when Color is Red. R1 forces Green because Age 30 >= 18, so Level is never
		// held at 9.
		rs.addConditionConstraintXoperY("R7", "Color", new Oper("="), "Red");
		rs.addConclusionConstraintXoperY("R7", "Level", "=", "9");
		assertTrue(rs.postIfThenConstraints());
		// Rules keep the order they were added in, and a rule without a condition, such as R4 at
		// index 3, is named by its conclusion alone.
		assertEquals("IF Age >= 18 THEN Color = Green", rs.getIfThenConstraints().get(0).getConstraint().getName());
		assertEquals("a+2<=b".replace("a", "Level").replace("b", "Score"), rs.getIfThenConstraints().get(3).getConstraint().getName());
		TestSupport.quietly(() -> rs.solve());
		int score = rs.getVar("Score").getValue();
		int level = rs.getVar("Level").getValue();
		assertEquals("Green", rs.getGlossary().get("Color").getProperty());
		assertTrue(score == 5 || score == 7);
		// Level avoids 0, 1 and 2, so it is at least 3. With Level + 2 <= Score, Score 5 allows
		// only Level 3, and Score 7 allows Level 3 to 5.
		assertTrue(level >= 3 && level + 2 <= score);
		assertEquals(score + level, rs.getVar("Total").getValue());
	}

	@Test
	void ruleThatCannotHoldIsOffAndReported(@TempDir Path dir) throws Exception {
		RuleSolver rs = TestSupport.solver(GLOSSARY);
		// With the report on, solve writes Report.<solver name>.html into this folder, here
		// Report.Test.html.
		rs.setReportPath(dir.toString());
		rs.setReportOn(true);
		rs.initializeConstrainedVariables();
		rs.addConclusionConstraintXoperY("Young", "Age", "<", "18");
		rs.setRuleOff();
		rs.addConclusionConstraintXoperY("Skipped", "Level", "=", "4");
		rs.addConclusionConstraintXoperY("Kept", "Level", "=", "5");
		rs.addConclusionConstraintXoperY("Next", "Level", "=", "6");
		// Rules are switched on and off by their constraint name. deactivateAllConstraints then
		// clears every flag, so only the two rules activated after it are posted.
		rs.deactivateConstraint("Level = 6");
		rs.activateConstraint("Level = 4");
		rs.deactivateAllConstraints();
		rs.activateConstraint("Age < 18");
		rs.activateConstraint("Level = 5");
		// Age is 30, so Age < 18 cannot be posted: it is logged and marked Off, and the call
		// returns false while Level = 5 still posts.
		String out = TestSupport.output(() -> assertFalse(rs.postIfThenConstraints()));
		assertTrue(out.contains("ERROR failed to post constraint: Age < 18"), out);
		assertEquals("Off", rs.getIfThenConstraints().get(0).getStatus());
		assertEquals("Off", rs.getIfThenConstraints().get(1).getStatus());
		assertEquals("On", rs.getIfThenConstraints().get(2).getStatus());
		// Posting Level = 5 already fixes the value, before solve runs.
		assertEquals(5, rs.getVar("Level").getValue());
		TestSupport.quietly(() -> rs.solve());
		String report = Files.readString(dir.resolve("Report.Test.html"));
		assertTrue(report.contains("ERROR: failed to post constraint: Age < 18"), report);
		// The report shows the failed rule as OFF in bold next to its rule name.
		assertTrue(report.contains("<td align='center'> <b>OFF</b> </td><td> Age < 18 </td><td> Young </td>"), report);
		assertTrue(report.contains("<td> Level </td><td> 5 </td>"), report);
	}

	@Test
	void solveMinimizesTheViolatedProbabilities() {
		RuleSolver rs = TestSupport.solver(GLOSSARY);
		// Both "30%" and "90" are accepted as probabilities for the rules that follow.
		rs.setRuleProbability("30%");
		rs.addConclusionConstraintXoperY("Low", "Level", "=", "6");
		rs.setRuleProbability("90");
		rs.addConclusionConstraintXoperY("High", "Level", "=", "4");
		rs.addConclusionConstraintXoperY("Hard", "Level", "<=", "6");
		assertTrue(rs.postIfThenConstraints());
		assertTrue(rs.areThereProbabilityConstraints());
		TestSupport.quietly(() -> rs.solve());
		// Level 4 breaks only Low, with 30, while Level 6 would break High, with 90, so the solver
		// keeps 4.
		assertEquals(4, rs.getVar("Level").getValue());
	}

	@Test
	void solveAllWalksThroughTheSolutions() {
		// A < B over 1..3 has three solutions: (1,2), (1,3) and (2,3).
		RuleSolver rs = TestSupport.solver(new Object[][] { { "A", "int", "1..3", null }, { "B", "int", "1..3", null } });
		rs.addConclusionConstraintXoperY("Less", "A", "<", "B");
		rs.postIfThenConstraints();
		Solution[] solutions = TestSupport.quietly(() -> rs.solveAll());
		assertEquals(3, rs.getNumberOfSolutions());
		Set<String> pairs = new HashSet<String>();
		// show reads a variable in the current solution. Four steps over three solutions still
		// give only those three pairs.
		for (int i = 0; i < 4; i++, rs.nextSolution())
			pairs.add(rs.show("A") + "<" + rs.show("B"));
		assertEquals(Set.of("1<2", "1<3", "2<3"), pairs);
		assertEquals(2, rs.getCurrentSolutionNumber());
		rs.prevSolution();
		assertEquals("B", rs.show(new String[] { "A", "B" }, solutions[1].getValue("B")));
	}

	@Test
	void valueSelectorMaxTriesTheLargestValuesFirst() {
		RuleSolver rs = TestSupport.solver(new Object[][] { { "A", "int", "1..3", null }, { "B", "int", "1..3", null } });
		rs.addConclusionConstraintXoperY("Less", "A", "<", "B");
		rs.postIfThenConstraints();
		// MAX tries the largest values first, so the first solution found has B = 3 and A = 2, the
		// largest A below 3.
		rs.setValueSelector("MAX");
		TestSupport.quietly(() -> rs.solve());
		assertEquals(2, rs.getVar("A").getValue());
		assertEquals(3, rs.getVar("B").getValue());
		// B is the only variable whose value is 3.
		assertEquals(rs.getVar("B"), rs.getVarsWithValue(3)[0]);
	}

	@Test
	void solveOptimalFindsTheLeastObjective() {
		RuleSolver rs = TestSupport.solver(GLOSSARY);
		// Total = 2*Score + 3*Level. With Score at least 1 and Level at least 2, the least Total
		// is 2*1 + 3*2 = 8.
		rs.addScalarProductConstraint("Cost", "Total", "2,3", "Score,Level");
		rs.addConclusionConstraintXoperY("Some", "Level", ">=", "2");
		rs.postIfThenConstraints();
		Solution solution = TestSupport.quietly(() -> rs.solveOptimal(rs.getVar("Total")));
		assertEquals(8, solution.getValue("Total"));
		// solveOptimal also leaves the variables at their optimal values.
		assertEquals(8, rs.getVar("Total").getValue());
	}

	@Test
	void modelWithoutSolutionSaysSo() {
		// X, Y and Z in 0..1 must all differ, which would need three values out of two.
		RuleSolver rs = TestSupport.solver(new Object[][] { { "X", "int", "0..1", null }, { "Y", "int", "0..1", null }, { "Z", "int", "0..1", null } });
		rs.addConclusionConstraintXoperY("1", "X", "!=", "Y");
		rs.addConclusionConstraintXoperY("2", "Y", "!=", "Z");
		rs.addConclusionConstraintXoperY("3", "X", "!=", "Z");
		assertTrue(rs.postIfThenConstraints());
		// Posting succeeds; only solve finds no solution, prints "No solutions" and returns null,
		// as solveAll does on the next line.
		String out = TestSupport.output(() -> assertNull(rs.solve()));
		assertTrue(out.contains("No solutions"), out);
		assertNull(TestSupport.quietly(() -> rs.solveAll()));
	}
}
