// Stand-in, written for this project (stubs/), for the rule engine that runs a decision's rules
// from an Excel workbook: a plain stand-in with the members that the project's code calls.
package com.renvarix.ruleengine;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import javax.constraints.Problem;
import javax.constraints.Var;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

import com.renvarix.types.Oper;

/**
 * Runs a sheet of an .xls workbook as calls: in each row, column A names a public method and the
 * next cells are its arguments.
 */
public class OpenRulesEngine {
	static final Object NONE = new Object();

	String fileName;

	/**
	 * @param fileName "file:" and the path of the workbook
	 */
	public OpenRulesEngine(String fileName) {
		this.fileName = fileName.startsWith("file:") ? fileName.substring(5) : fileName;
	}

	/**
	 * A cell as text, a numeric cell as a whole number, or null when it is empty
	 */
	static String text(Cell cell) {
		if (cell == null)
			return null;
		CellType type = cell.getCellType() == CellType.FORMULA ? cell.getCachedFormulaResultType() : cell.getCellType();
		String text = type == CellType.NUMERIC ? String.valueOf((long) cell.getNumericCellValue())
				: type == CellType.BOOLEAN ? String.valueOf(cell.getBooleanCellValue()) : cell.getStringCellValue();
		return text.isEmpty() ? null : text;
	}

	/**
	 * Runs the rows of the sheet named methodName, calling arg, or arg's scheduler where arg has no
	 * method of a row's name that the row's cells can be passed to
	 * 
	 * @return what the last call returned
	 */
	public Object run(String methodName, Object arg) {
		File file = new File(fileName);
		if (!file.isFile())
			throw new RuntimeException("Cannot find the workbook " + fileName);
		try (InputStream in = new FileInputStream(file); Workbook workbook = new HSSFWorkbook(in)) {
			Sheet sheet = workbook.getSheet(methodName);
			if (sheet == null)
				throw new RuntimeException("The workbook " + fileName + " has no sheet " + methodName);
			Object result = null;
			for (Row row : sheet) {
				String method = text(row.getCell(0));
				if (method == null)
					continue;
				String[] cells = new String[Math.max(row.getLastCellNum() - 1, 0)];
				for (int i = 0; i < cells.length; i++)
					cells[i] = text(row.getCell(i + 1));
				result = call(workbook, arg, method, cells);
			}
			return result;
		} catch (java.io.IOException e) {
			throw new RuntimeException("Cannot read the workbook " + fileName, e);
		}
	}

	/**
	 * The target's methods of the name that take exactly count parameters or, where it has none,
	 * those that take more (the cells a row leaves off are passed as empty), fewest first
	 */
	List<Method> methods(Object target, String name, int count) {
		List<Method> methods = Arrays.stream(target.getClass().getMethods())
				.filter(method -> method.getName().equals(name) && method.getParameterCount() >= count)
				.sorted(Comparator.comparingInt(Method::getParameterCount)
						.thenComparingLong((Method method) -> count(method, Var.class))
						.thenComparingLong(method -> count(method, String.class)))
				.collect(Collectors.toList());
		if (!methods.isEmpty() && methods.get(0).getParameterCount() == count)
			methods.removeIf(method -> method.getParameterCount() > count);
		return methods;
	}

	static long count(Method method, Class<?> type) {
		return Arrays.stream(method.getParameterTypes()).filter(type::equals).count();
	}

	Object call(Workbook workbook, Object arg, String name, String[] cells) {
		try {
			Object result = call(workbook, arg, arg, name, cells);
			if (result == NONE)
				result = call(workbook, arg, arg.getClass().getMethod("getScheduler").invoke(arg), name, cells);
			if (result != NONE)
				return result;
		} catch (InvocationTargetException e) {
			throw new RuntimeException("Method " + name + " failed", e.getCause());
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException("There is no method " + name, e);
		}
		throw new RuntimeException("There is no method " + name + " that takes " + Arrays.toString(cells));
	}

	/**
	 * Calls the first of the target's methods that the cells can be passed to
	 * 
	 * @return what it returned, or NONE when there is none
	 */
	Object call(Workbook workbook, Object arg, Object target, String name, String[] cells) throws ReflectiveOperationException {
		for (Method method : methods(target, name, cells.length)) {
			Object[] args = new Object[method.getParameterCount()];
			for (int i = 0; i < args.length; i++)
				args[i] = convert(workbook, arg, i < cells.length ? cells[i] : null, method.getParameterTypes()[i]);
			if (!Arrays.asList(args).contains(NONE))
				return method.invoke(target, args);
		}
		return NONE;
	}

	/**
	 * The cell's text as a value of the type, or NONE when it cannot be one
	 */
	Object convert(Workbook workbook, Object arg, String text, Class<?> type) {
		if (type == String.class)
			return text;
		if (text == null)
			return NONE;
		if (type == int.class)
			return text.trim().matches("-?\\d+") ? (Object) Integer.parseInt(text.trim()) : NONE;
		if (type == boolean.class)
			return text.equalsIgnoreCase("true") || text.equalsIgnoreCase("false") ? (Object) Boolean.parseBoolean(text) : NONE;
		if (type == Oper.class)
			return new Oper(text);
		if (type == Var.class && arg instanceof Problem) {
			Var var = ((Problem) arg).getVar(text);
			return var == null ? NONE : var;
		}
		if (type == Glossary.class) {
			Sheet sheet = workbook.getSheet(text);
			if (sheet == null)
				throw new RuntimeException("The workbook " + fileName + " has no sheet " + text);
			return new Glossary(sheet);
		}
		return NONE;
	}
}
