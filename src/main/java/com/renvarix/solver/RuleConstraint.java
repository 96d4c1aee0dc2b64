/*
 * Holds one if-then rule as it is posted: the Constraint, an optional Probability, an active flag
 * that the constructor sets to true, and a status text. All fields are package-visible and are
 * read and written through plain accessors.
 */
package com.renvarix.solver;

import javax.constraints.Constraint;
import javax.constraints.Probability;

/**
 * An if-then rule as a constraint, with its probability, its active flag and its status after
 * posting
 */
public class RuleConstraint {
	Constraint constraint;
	/**
	 * Null until setProbability is called.
	 */
	Probability probability;
	/**
	 * A new rule is active. postIfThenConstraints skips inactive ones.
	 */
	boolean active;
	/**
	 * Null until setStatus is called; the tests read "On" or "Off" here after
	 * postIfThenConstraints.
	 */
	String status;

	/**
	 * Constructs RuleConstraint for the given constraint
	 * @param constraint Constraint
	 */
	public RuleConstraint(Constraint constraint) {
		this.constraint = constraint;
		this.active = true;
	}

	public Constraint getConstraint() {
		return constraint;
	}

	public Probability getProbability() {
		return probability;
	}

	public void setProbability(Probability probability) {
		this.probability = probability;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
