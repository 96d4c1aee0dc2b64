// Replacement of the javax.constraints API written for this project (stubs/): the solving is
// handed on to Choco. Only the members that the project's code calls are here.
package javax.constraints;

/**
 * A matrix of variables. RuleSolver keeps a map of them, but no code makes one yet.
 */
public class VarMatrix {
}
