/*
 * Holds one capacity window as three ints, parsed from text of the form "from,to,capacity", with
 * plain getters and setters.
 */
package com.renvarix.solver;

public class CapacityInterval {
	int from;
	int to;
	int capacity;
	
	/**
	 * Constructs CapacityInterval from parameters separated by commas
	 * @param from_to_capacity String in the form "from,to,capacity"
	 */
	public CapacityInterval(String from_to_capacity) {
		// Any parse failure is rethrown as one RuntimeException that names the input: a null
		// string, fewer than three fields, or a non-integer field. Fields after the third are
		// ignored.
		try {
			String[] params = from_to_capacity.split(",");
			from = Integer.parseInt(params[0]);
			to = Integer.parseInt(params[1]);
			capacity = Integer.parseInt(params[2]);
		}
		catch (Exception e) {
			throw new RuntimeException("Invalid capacityInterval: " + from_to_capacity+". Expected: from,to,capacity");
		}
	}

	public final int getFrom() {
		return from;
	}

	public final void setFrom(int from) {
		this.from = from;
	}

	public final int getTo() {
		return to;
	}

	public final void setTo(int to) {
		this.to = to;
	}

	public final int getCapacity() {
		return capacity;
	}

	public final void setCapacity(int capacity) {
		this.capacity = capacity;
	}
}
