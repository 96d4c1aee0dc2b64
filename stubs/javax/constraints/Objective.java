// Replacement of the javax.constraints API written for this project (stubs/): the solving is
// handed on to Choco. Only the members that the project's code calls are here.
package javax.constraints;

/**
 * The sense of an optimization
 */
public enum Objective {
	/**
	 * Only MINIMIZE is here, unlike javax.constraints, whose Objective also has MAXIMIZE.
	 */
	MINIMIZE
}
