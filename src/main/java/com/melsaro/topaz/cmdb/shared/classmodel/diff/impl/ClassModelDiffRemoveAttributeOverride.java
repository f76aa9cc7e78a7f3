package com.melsaro.topaz.cmdb.shared.classmodel.diff.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributeOverride;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffSubscriber;

/**
 * Diff recording that a full attribute override was removed from a class.
 */
class ClassModelDiffRemoveAttributeOverride extends AbstractClassModelAttributeOverrideDiff {

	ClassModelDiffRemoveAttributeOverride(CmdbClass cmdbClass, CmdbAttributeOverride cmdbAttributeOverride) {
		super(cmdbClass, cmdbAttributeOverride);
	}

	public void accept(ClassModelDiffSubscriber classModelDiffSubscriber) {
		classModelDiffSubscriber.removeAttributeOverride(getCmdbClass(), getCmdbAttributeOverride());
	}

	public String toString() {
		return new StringBuffer()
			.append("Remove Attribute Override: ")
			.append("Class [")
			.append(getCmdbClass())
			.append("] ")
			.append("Attribute [")
			.append(getCmdbAttributeOverride())
			.append("].")
			.toString();
	}

	/**
	 * Uses the same fields equals compares, plus the type name, so diffs of different kinds on
	 * the same elements usually hash differently.
	 */
	public int hashCode() {
		return (getCmdbClass().hashCode()*19) + (getCmdbAttributeOverride().hashCode()*19) + ("ClassModelDiffRemoveAttributeOverride".hashCode()*19);
	}

	public boolean equals(Object obj) {
		if (super.equals(obj)) return true;
		if (obj == null) return false;
		if (!(obj instanceof ClassModelDiffRemoveAttributeOverride)) return false;
		ClassModelDiffRemoveAttributeOverride other = (ClassModelDiffRemoveAttributeOverride) obj;
		if (!getCmdbClass().equals(other.getCmdbClass())) return false;
		if (!getCmdbAttributeOverride().equals(other.getCmdbAttributeOverride())) return false;
		return true;
	}
}
