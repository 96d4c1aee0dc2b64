// Replacement of the javax.constraints API written for this project (stubs/): the solving is
// handed on to Choco. Only the members that the project's code calls are here.
package javax.constraints;

/**
 * A constrained variable over a list of strings. Choco solves it as the index of its value in that
 * list.
 */
public class VarString {
	String[] values;
	Var index;
	Object object;

	VarString(ChocoProblem problem, String name, String[] values) {
		this.values = values;
		this.index = new Var(problem, name, 0, values.length - 1, null, null);
	}

	/**
	 * The indexes of the values that compare with value as oper says, such as "<" or "!="
	 */
	int[] indexes(String oper, String value) {
		return java.util.stream.IntStream.range(0, values.length)
				.filter(i -> ChocoProblem.holds(values[i].compareTo(value), oper)).toArray();
	}

	public String getName() {
		return index.getName();
	}

	public void setName(String name) {
		index.setName(name);
	}

	public boolean isBound() {
		return index.isBound();
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	/**
	 * The name and the values still possible, such as Color[Red, Green]
	 */
	public String toString() {
		java.util.StringJoiner text = new java.util.StringJoiner(", ", getName() + "[", "]");
		for (int i = index.min; i <= index.max; i++) {
			if (index.values == null || java.util.Arrays.binarySearch(index.values, i) >= 0)
				text.add(values[i]);
		}
		return text.toString();
	}
}
