// Replacement of the javax.constraints API written for this project (stubs/): the solving is
// handed on to Choco. Only the members that the project's code calls are here.
package javax.constraints;

/**
 * The probability of a rule in whole percents
 */
public class Probability {
	int value;

	Probability(int value) {
		this.value = value;
	}

	/**
	 * Reads a whole percent such as "80" or "80%"
	 */
	public static Probability get(String text) {
		return new Probability(Integer.parseInt(text.replace("%", "").trim()));
	}

	public int getValue() {
		return value;
	}
}
