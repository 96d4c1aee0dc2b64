/*
 * Writes an HTML report of a RuleSolver's model and solutions to one file. The constructor picks
 * the file name and directory from the solver, falling back to defaults, opens a UTF-8 PrintStream
 * and writes a header. Every other method appends to that stream, so close belongs after the last
 * write. outDecisionVariables lists glossary variables with their domains, plus activities and
 * resources for scheduling problems. outIfThenConstraints lists posted conditional constraints
 * with status and source. out(Solution) writes each solution as a name/value table or as a
 * schedule table, depending on whether the problem is a scheduling one.
 */
package com.renvarix.solver;

import com.renvarix.ruleengine.Glossary;
import com.renvarix.ruleengine.GlossaryElement;

import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.constraints.Constraint;
import javax.constraints.Solution;
import javax.constraints.Var;
import javax.constraints.VarString;
import javax.constraints.scheduler.Activity;
import javax.constraints.scheduler.ConstraintActivityResource;
import javax.constraints.scheduler.Resource;

/**
 * This class defines the logic to generate solution HTML report
 *
 */
public class SolverReport {
	/**
	 * Report name without directory or .html extension; close prints it again.
	 */
	String filename;
	/**
	 * Opened in the constructor and used by every write until close.
	 */
	PrintStream out;
	RuleSolver rs;
	
	/**
	 * Constructs SolverReport
	 * @param rs RuleSolver
	 */
	public SolverReport(RuleSolver rs) {
		this.rs = rs;
		String decisionName = rs.getName();
		// Timestamp printed in the header, taken when the report is built.
		Date d = Calendar.getInstance().getTime();
		// A report name set on the solver wins. Otherwise "Report." plus the solver name is used,
		// e.g. a solver named Loans gives Report.Loans, or Report.RuleSolverReport when the solver
		// name is null too.
		filename = rs.getReportName();
		if (filename == null) {
			String reportName = rs.getName();
			if (reportName == null) reportName = "RuleSolverReport";
			filename = "Report." + reportName;
		}
		
		// Without a path, reports go to ./report. A missing directory is created together with any
		// missing parents. If it cannot be made, the failure shows up when the stream is opened
		// below.
		String path = rs.getReportPath();
		if (path == null) path = "./report";
		File dir = new File(path);
		if (!dir.exists()) {
			rs.log("Create report directory: " + path);
			dir.mkdirs();
		}
		
		// Generate [path]/[filename].html
		String fullname = path + "/" + filename + ".html";
		System.out.println("Generate Report at " + fullname);
		// An existing file of the same name is overwritten. An open failure is logged and
		// rethrown, so no report object exists without a stream.
		try {
		    out = new PrintStream(fullname, "UTF-8");
		} catch (Exception e) {
			rs.log("Cannot create output file " + fullname);
			throw new RuntimeException("Cannot create output file " + fullname, e);
		} 
		
		outLine("<meta http-equiv=\"Content-Type\" content=\"text/html;charset=utf-8\">");
		outLine("<h2>OpenRules Solver Execution Report</h2>");
		outLine("<h3>Decision \"" + decisionName + "\" </h3>");
		out("<h3>" + d + " </h3>");
	}

	/**
	 * Writes text to output HTML
	 * @param text text
	 */
	public void out(String text) {
		out.print(text);
	}
	
	/**
	 * Writes text as HTML line to output HTML
	 * @param text text
	 */
	public void outLine(String text) {
		out.println(text);
	}
	
	/**
	 * Writes a line break to output HTML
	 */
	public void out() {
		out.println();
	}
	
	/**
	 * Closes output HTML
	 */
	public void close() {
		out.close();
		System.out.println(filename + " has been generated");
	}
	
	/**
	 * Writes an error message into output HTML
	 * @param text text to write
	 */
	public void outErrorMessage(String text) {
		// The trailing out() only ends the source line; in the rendered page, line breaks come
		// from tags.
		out("<strong style='color:red'>ERROR: " + text + "</strong>");
		out();
	}
	
	/**
	 * Writes variable names and domains into output HTML
	 */
	public void outDecisionVariables() {
		// Rows follow the glossary's iteration order. Each name is looked up in the solver to find
		// its live variable and domain.
		Glossary glossary = rs.getGlossary();
	    out("<strong>Decision Variables</strong><br>");
	    Iterator<Map.Entry<String, GlossaryElement>> iterator = glossary.entrySet().iterator();
	    Map.Entry<String, GlossaryElement> element;
	    // The table header depends only on the glossary having entries. If every element is then
	    // skipped, only the header row is written.
	    boolean hasVariables = iterator.hasNext();
	    if (hasVariables) {
	    	out("<table border='1' bordercolor='black' cellpadding='2'>");
	    	out("<tr align='center' style='background-color:lightblue'>");
	    	out("<th> Name </th>");
		    out("<th> Domain </th>");
		    out("<th> Initial State </th>");
		    out("</tr>");
	    }
	    while (iterator.hasNext()) {
		    element = iterator.next();
		    GlossaryElement ge = element.getValue();
		    String varName = element.getKey();
		    String domain;
		    VarString varString = rs.getVarString(varName);
		    // String variables are looked up first, then int ones. An element with no domain has
		    // no variable and is left out.
		    if (varString != null) {
		    	domain = varString.toString();
		    } else {
		       Var var = rs.getVar(varName);
		       if (var == null)
		           continue;
		       domain = var.toString();
		    }
		    // Keeps the text between the first "[" and the first "]", e.g. "x[1..5]" becomes
		    // "1..5". With no "]", end is -1 and substring throws.
		    int start = domain.indexOf("[");
		    int end = domain.indexOf("]");
		    domain = domain.substring(start+1, end);
		    // Fills the Initial State column from the glossary element's unknown flag.
		    String unknown = ge.isUnknown() ? "Unknown" : "Known";
		    out("<tr align='left'>");
		    out("<td> " + varName + " </td>");
		    out("<td> " + domain + " </td>");
		    out("<td> " + unknown + " </td>");
		    out("</tr>");
	    }
	    if (hasVariables) {
	    	out("</table>");
	    }
	   
	    // For scheduling
	    if (!rs.isSchedulingProblem())
	    	return;
	    RuleScheduler scheduler =  rs.getScheduler();
	    if (scheduler == null)
	    	return;
	    Vector<Activity> activities = scheduler.getActivities();
	    if (activities.size() > 0) {
		    out("<br><strong>Activities</strong><br>");
		    for (int i = 0; i < activities.size(); i++) {
		    	Activity act = activities.get(i);
		    	out(act.toString() + "<br>");
		    }
	    }
	    Vector<Resource> resources = scheduler.getResources();
	    if (resources.size() > 0) {
		    out("<br><strong>Resources</strong><br>");
		    for (int i = 0; i < resources.size(); i++) {
		    	Resource res = resources.get(i);
		    	out(res.toString() + "<br>");
		    }
	    }
	}
	
	/**
	 * Writes the list of posted If-Then Constraints into HTML
	 */
	public void outIfThenConstraints() {
		// One row per posted conditional constraint. Status "Off", in any letter case, is
		// highlighted; other statuses print as given.
		out("<h4>Posted If-Then Constraints</h4>");
		out("<table border='1' bordercolor='black' cellpadding='2'>");
		out("<tr align='left' style='background-color:lightblue'>");
		out("<th align='center'> Status </th>");
		out("<th> Constraints </th>");
		out("<th> Decision Tables </th>");
		out("</tr>");
		// Constraints and their sources are paired by index. The source list must be at least as
		// long and in the same order, or get(i) throws IndexOutOfBoundsException.
		ArrayList<RuleConstraint> ifThenConstraints = rs.getIfThenConstraints();
		ArrayList<String> constraintSources = rs.getConstraintSources();
		for (int i = 0; i < ifThenConstraints.size(); i++) {
		    RuleConstraint rc = ifThenConstraints.get(i);
		    Constraint c = rc.getConstraint();
		    String status = rc.getStatus();
		    String source = constraintSources.get(i);
		    out("<tr align='left'>");
		    if ("Off".equalsIgnoreCase(status))
		    	status = "<b>OFF</b>";
		    out("<td align='center'> " + status + " </td>");
		    // The constraint's own name fills the Constraints column; for scheduler conclusions it
		    // is built from activity, resource and capacity text.
		    String name = c.getName();
		    out("<td> " + name + " </td>");
		    out("<td> " + source + " </td>");
		    out("</tr>");
	    }
		out("</table>");
	}
	
	/**
	 * Writes solution into HTML file
	 * @param solution {@link javax.constraints.Solution}
	 */
	public void out(Solution solution) {
		// Writes a numbered heading, then dispatches on the problem kind.
		out("<br><br><strong>Solution #" +solution.getSolutionNumber() + "</strong><br>");
		if (!rs.isSchedulingProblem())
			outSolverSolution(solution);
		else
			outScheduleSolution(solution);
	}
	
	/**
	 * Writes variable values into output HTML
	 * @param solution {@link javax.constraints.Solution}
	 */
	public void outSolverSolution(Solution solution) {
		// Mirrors outDecisionVariables, but prints each variable's value in this solution instead
		// of its domain.
		Glossary glossary = rs.getGlossary();
	    Iterator<Map.Entry<String, GlossaryElement>> iterator = glossary.entrySet().iterator();
	    Map.Entry<String, GlossaryElement> element;
	    boolean hasVariables = iterator.hasNext();
	    if (hasVariables) {
	    	out("<table border='1' bordercolor='black' cellpadding='2'>");
	    	out("<tr align='center' style='background-color:lightblue'>");
		    out("<th> Name </th>");
		    out("<th> Value </th>");
		    out("</tr>");
	    }
	    while (iterator.hasNext()) {
		    element = iterator.next();
		    String varName = element.getKey();
		    String value;
		    VarString varString = rs.getVarString(varName);
		    // String variables print their string value. Others print the numeric value as text,
		    // and an element with no domain, so no variable, is left out.
		    if (varString != null) {
		    	value =solution.getValueString(varName);
		    } else {
		       if (rs.getVar(varName) == null)
		           continue;
		       value = solution.getValue(varName) + "";
		    }
		    out("<tr align='left'>");
		    out("<td> " + varName + " </td>");
		    out("<td> " + value + " </td>");
		    out("</tr>");
	    }
	    if (hasVariables) {
	    	out("</table>");
	    }
	}
	
	// ---------------------------------------------------
	// Scheduler
	// ---------------------------------------------------
	
	/**
	 * Writes schedule into output HTML
	 * @param solution Solution
	 */
	public void outScheduleSolution(Solution solution) {
		// Without a scheduler nothing is written, not even the extra schedule variables.
		RuleScheduler scheduler =  rs.getScheduler();
		if (scheduler == null)
			return;
		Vector<Activity> activities = scheduler.getActivities();
		Vector<Resource> resources = scheduler.getResources();
		
		// Schedule
		if (activities.size() > 0) {
		    out("<table border='1' bordercolor='black' cellpadding='2'>");
		    out("<tr align='center' style='background-color:lightblue'>");
		    out("<th> Activity </th>");
		    out("<th> Start </th>");
		    out("<th> Duration </th>");
		    out("<th> End </th>");
		    // The Resources column appears only when the schedule has resources. Each row adds its
		    // cell under the same test, so the columns stay aligned.
		    if (!resources.isEmpty()) {
		    	out("<th> Resources </th>");
		    }
		    out("</tr>");
		    for (int i = 0; i < activities.size(); i++) {
		    	Activity act = activities.get(i);
		    	// Start is read from the solution by the start variable's name. End is start plus
		    	// duration, e.g. start 3 and duration 4 give End 7.
		    	int start = solution.getValue(act.getStart().getName());
		    	out("<tr align='center'>");
		    	out("<td> " + act.getName() + " </td>");
		    	out("<td> " + start + " </td>");
		    	out("<td> " + act.getDuration() + " </td>");
		    	out("<td> " + (start + act.getDuration()) + " </td>");
		    	if (!resources.isEmpty()) {
		    		out("<td>");
		    		Vector<ConstraintActivityResource> rc = act.getResourceConstraints();
		    		if (rc.size() > 0) {
		    			boolean firstResource = true;
		    			for (int j=0; j < rc.size(); j++) {
			    			ConstraintActivityResource c =  rc.elementAt(j);
			    			String cap = null;
			    			// A fixed capacity prints as given; a capacity held in a variable is
			    			// read from the solution. Requirements whose capacity comes out as [0]
			    			// are not shown.
			    			if (c.getCapacityVar() == null) {
			    				cap = "[" + c.getCapacity() + "]";
			    			} else {
			    				int capValue = solution.getValue(c.getCapacityVar().getName());
			    				cap = "["+ capValue + "]";
			    			}
			    			if (!cap.equals("[0]")) {
			    				// Only the first shown requirement goes without a leading <br>, so
			    				// skipped zero-capacity entries leave no blank lines in the cell.
			    				if (firstResource) {
			    					firstResource = false;
			    				} else {
			    					out("<br>");
			    				}
			    				// Each entry reads type, resource name, then the capacity in
			    				// brackets, e.g. type, Crane, [2].
			    				out(" " + c.getType() + " ");
			       				out(c.getResource().getName());
				    			out(cap);
			    			}
		    			}
		    		}
		    		out("</td>");
		    	}
		    		
		    	out("</tr>");
		    }
		    out("</table>");
		}
	    // Extra schedule variables follow the table as "name = value", one a line, read from the
	    // solution by name.
	    Vector<Var> scheduleVars = scheduler.getScheduleVars();
	    // Values are fetched from the solution by each variable's name.
	    if (!scheduleVars.isEmpty()) {
	    	  for(int i = 0; i < scheduleVars.size(); i++) {
	    		  String name = scheduleVars.get(i).getName();
	    		  out(name + " = " + solution.getValue(name) + "<br>");
	    	  }
	    }
	    
	}
	
}
