// Replacement of the javax.constraints API written for this project (stubs/): the solving is
// handed on to Choco. Only the members that the project's code calls are here.
package javax.constraints;

/**
 * Which variable a search strategy tries first: the one with the smallest or the largest value
 */
public enum VarSelectorType {
	MIN_VALUE, MAX_VALUE
}
