/*
 * Records a change in the partial state of an attribute override of a class; it carries no
 * separate state value, only the class and override, which accept hands to the subscriber's
 * updateAttributeOverridePartialState.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributeOverride;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffSubscriber;

class ClassModelDiffUpdateAttributeOverridePartialState extends AbstractClassModelAttributeOverrideDiff {

	ClassModelDiffUpdateAttributeOverridePartialState(CmdbClass cmdbClass, CmdbAttributeOverride cmdbAttributeOverride) {
		super(cmdbClass, cmdbAttributeOverride);
	}

	public void accept(ClassModelDiffSubscriber classModelDiffSubscriber) {
		classModelDiffSubscriber.updateAttributeOverridePartialState(getCmdbClass(),getCmdbAttributeOverride());
	}

	public String toString() {
		return new StringBuffer()
			.append("Update Attribute override Partial State: ")
			.append("Class [")
			.append(getCmdbClass())
			.append("] ")
			.append("Attribute [")
			.append(getCmdbAttributeOverride())
			.append("].")
			.toString();
	}

	public int hashCode() {
		// The literal distinguishes this from the add and remove diffs, which hash the same class
		// and override pair.
		return (getCmdbClass().hashCode()*19) + (getCmdbAttributeOverride().hashCode()*19) + ("ClassModelDiffUpdateAttributeOverridePartialState".hashCode()*19);
	}

	/**
	 * A super match wins at once; otherwise a null or other type is unequal, and same-type diffs
	 * compare class, then override.
	 */
	public boolean equals(Object obj) {
		if (super.equals(obj)) return true;
		if (obj == null) return false;
		if (!(obj instanceof ClassModelDiffUpdateAttributeOverridePartialState)) return false;
		ClassModelDiffUpdateAttributeOverridePartialState other = (ClassModelDiffUpdateAttributeOverridePartialState) obj;
		if (!getCmdbClass().equals(other.getCmdbClass())) return false;
		if (!getCmdbAttributeOverride().equals(other.getCmdbAttributeOverride())) return false;
		return true;
	}

}
