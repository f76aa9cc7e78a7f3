/*
 * Has no parts, so it returns no description and overrides toString, hashCode and equals itself.
 * Because accept is empty, executing it on any subscriber has no effect.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffSubscriber;

/**
 * A diff that describes no change a subscriber has to know of, for example a property update of a
 * class or attribute the current model does not hold yet (its add diff covers it). accept calls
 * no subscriber method, so every validator accepts it and no updater acts on it.
 */
class ClassModelDiffAlwaysValidImpl extends AbstractClassModelDiff {

	ClassModelDiffAlwaysValidImpl() {
	}

	public void accept(ClassModelDiffSubscriber classModelDiffSubscriber) {
		// nothing to notify
	}

	public String toString() {
		return "Always Valid Diff.";
	}

	/**
	 * All always-valid diffs are equal, so they hash alike.
	 */
	public int hashCode() {
		// Same formula as the base with no parts: 19 times the hash of the simple class name.
		return "ClassModelDiffAlwaysValidImpl".hashCode() * 19;
	}

	public boolean equals(Object obj) {
		return obj instanceof ClassModelDiffAlwaysValidImpl;
	}
}
