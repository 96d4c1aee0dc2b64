// Replacement of the javax.constraints.scheduler API written for this project (stubs/), on the
// Choco-backed javax.constraints replacement. Only the members that the project's code calls are here.
package javax.constraints.scheduler;

import javax.constraints.Problem;

public class ScheduleFactory {
	/**
	 * @return a new schedule whose variables and constraints go into the problem
	 */
	public static Schedule newSchedule(Problem problem) {
		return new ChocoSchedule(problem);
	}
}
