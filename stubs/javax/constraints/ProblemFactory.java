// Replacement of the javax.constraints API written for this project (stubs/): the solving is
// handed on to Choco. Only the members that the project's code calls are here.
package javax.constraints;

public class ProblemFactory {
	/**
	 * @return a new problem solved by Choco
	 */
	public static Problem newProblem(String name) {
		// This always makes a ChocoProblem, unlike javax.constraints, whose factory loads
		// whichever implementation is on the class path.
		return new ChocoProblem(name);
	}
}
