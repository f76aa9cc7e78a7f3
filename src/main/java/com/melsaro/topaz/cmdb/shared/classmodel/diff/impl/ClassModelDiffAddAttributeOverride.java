package com.melsaro.topaz.cmdb.shared.classmodel.diff.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributeOverride;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffSubscriber;

/**
 * Diff recording that a full attribute override was added to a class.
 */
class ClassModelDiffAddAttributeOverride extends AbstractClassModelAttributeOverrideDiff {

	ClassModelDiffAddAttributeOverride(CmdbClass cmdbClass, CmdbAttributeOverride cmdbAttributeOverride) {
		super(cmdbClass, cmdbAttributeOverride);
	}

	public void accept(ClassModelDiffSubscriber classModelDiffSubscriber) {
		classModelDiffSubscriber.addAttributeOverride(getCmdbClass(), getCmdbAttributeOverride());
	}

	public String toString() {
		return new StringBuffer()
			.append("Add Attribute Override: ")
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
		return (getCmdbClass().hashCode()*19) + (getCmdbAttributeOverride().hashCode()*19) + ("ClassModelDiffAddAttributeOverride".hashCode()*19);
	}

	public boolean equals(Object obj) {
		if (super.equals(obj)) return true;
		if (obj == null) return false;
		if (!(obj instanceof ClassModelDiffAddAttributeOverride)) return false;
		ClassModelDiffAddAttributeOverride other = (ClassModelDiffAddAttributeOverride) obj;
		if (!getCmdbClass().equals(other.getCmdbClass())) return false;
		if (!getCmdbAttributeOverride().equals(other.getCmdbAttributeOverride())) return false;
		return true;
	}
}
