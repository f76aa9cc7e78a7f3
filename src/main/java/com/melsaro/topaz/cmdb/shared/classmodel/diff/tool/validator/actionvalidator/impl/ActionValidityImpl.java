/*
 * A value that pairs an integer validity with its constraint codes and never changes after
 * construction, with value equality so that results can be compared and hashed.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.validator.actionvalidator.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.validator.actionvalidator.ActionValidity;
import com.melsaro.topaz.cmdb.shared.classmodel.exception.ClassModelDiffConstraintCodes;

import java.io.Serializable;

/**
 * A validity code with the constraint codes behind it.
 */
class ActionValidityImpl implements ActionValidity, Serializable {

	/**
	 * The raw code; the constructor takes any int and does not check its range.
	 */
	private int _validity;
	/**
	 * Never null after construction, so toString, equals and hashCode use it without a null check.
	 */
	private ClassModelDiffConstraintCodes _constraintsCodes;

	ActionValidityImpl(int validity, ClassModelDiffConstraintCodes constraintsCodes) {
		setValidity(validity);
		setConstraintsCodes(constraintsCodes);
	}

	public String toString() {
		return new StringBuffer().append("Action Validity [").append(getValidity())
			.append("] Constraints [").append(getConstraintsCodes()).append("]").toString();
	}

	public int hashCode() {
		// Example: validity 2 with codes whose hash is 5 gives 2*19 + 5*19 = 133. Integer overflow
		// wraps silently.
		return (getValidity() * 19) + (getConstraintsCodes().hashCode() * 19);
	}

	/**
	 * Equal to a validity with the same code and the same constraint codes, so a result can be
	 * compared with VALID.
	 */
	public boolean equals(Object obj) {
		if (this == obj) return true;
		// Only this implementation can compare equal, so another ActionValidity class holding the
		// same values is not equal.
		if (!(obj instanceof ActionValidityImpl)) return false;
		ActionValidityImpl other = (ActionValidityImpl) obj;
		return getValidity() == other.getValidity() && getConstraintsCodes().equals(other.getConstraintsCodes());
	}

	private int getValidity() {
		return _validity;
	}

	private void setValidity(int validity) {
		_validity = validity;
	}

	private ClassModelDiffConstraintCodes getConstraintsCodes() {
		return _constraintsCodes;
	}

	private void setConstraintsCodes(ClassModelDiffConstraintCodes constraintsCodes) {
		if (constraintsCodes == null) {
			throw new IllegalArgumentException("constraintsCodes was null");
		}
		_constraintsCodes = constraintsCodes;
	}
}
