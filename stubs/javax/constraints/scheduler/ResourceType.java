// Replacement of the javax.constraints.scheduler API written for this project (stubs/), on the
// Choco-backed javax.constraints replacement. Only the members that the project's code calls are here.
package javax.constraints.scheduler;

/**
 * A resource type other than regular: a consumable resource bounds the total used over the horizon
 */
public enum ResourceType {
	CONSUMABLE
}
