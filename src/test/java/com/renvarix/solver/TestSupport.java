/*
 * Shared test helpers. output swaps System.out for an in-memory buffer while code runs and returns
 * what was printed, and quietly builds on it to drop the text and keep a result. sheet, glossary
 * and solver build, in turn, a workbook sheet from rows, a Glossary from such a sheet, and a
 * RuleSolver named Test with its variables added.
 */
package com.renvarix.solver;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.function.Supplier;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

import com.renvarix.ruleengine.Glossary;

/**
 * What the tests share: standard output captured, and a glossary made from rows
 */
public class TestSupport {

	/**
	 * Runs the code and returns what it printed on standard output
	 */
	public static String output(Runnable code) {
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes, true));
		try {
			code.run();
		} finally {
			// Restored in finally, so a test that throws does not leave System.out captured for
			// later tests, and the exception still reaches the caller.
			System.setOut(out);
		}
		return bytes.toString();
	}

	/**
	 * Runs the code without its output and returns its result
	 */
	@SuppressWarnings("unchecked")
	public static <T> T quietly(Supplier<T> code) {
		// The lambda cannot assign a local variable, so the result passes out through a
		// one-element array.
		Object[] result = new Object[1];
		output(() -> result[0] = code.get());
		return (T) result[0];
	}

	/**
	 * A sheet of the workbook with the rows' cells: text, whole numbers, or null for an empty cell
	 */
	public static Sheet sheet(Workbook workbook, String name, Object[][] rows) {
		Sheet sheet = workbook.createSheet(name);
		for (int r = 0; r < rows.length; r++) {
			Row row = sheet.createRow(r);
			for (int c = 0; c < rows[r].length; c++) {
				// Integer values become numeric cells and strings become string cells. A null
				// makes no cell at all, so a row may end early or have gaps.
				if (rows[r][c] instanceof Integer)
					row.createCell(c).setCellValue((Integer) rows[r][c]);
				else if (rows[r][c] != null)
					row.createCell(c).setCellValue((String) rows[r][c]);
			}
		}
		return sheet;
	}

	/**
	 * A glossary sheet with a row per variable: name, type, domain and value (null when unknown)
	 */
	public static Glossary glossary(Object[][] rows) {
		return new Glossary(sheet(new HSSFWorkbook(), "Glossary", rows));
	}

	/**
	 * A solver over the glossary with its variables added
	 */
	public static RuleSolver solver(Object[][] rows) {
		RuleSolver rs = RuleSolverFactory.newRuleSolver("Test");
		rs.setGlossary(glossary(rows));
		// The glossary is set before the variables are added, the order every test here follows.
		rs.addConstrainedVariables();
		return rs;
	}
}
