package com.melsaro.topaz.cmdb.shared.classmodel.diff.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffSubscriber;

/**
 * Diff recording that the description of a class changed; it carries the class with its new
 * description.
 */
class ClassModelDiffUpdateClassDescription extends AbstractClassModelClassDiff {

	ClassModelDiffUpdateClassDescription(CmdbClass cmdbClass) {
		super(cmdbClass);
	}

	public void accept(ClassModelDiffSubscriber classModelDiffSubscriber) {
		classModelDiffSubscriber.updateClassDescription(getCmdbClass());
	}

	public String toString() {
		return new StringBuffer()
			.append("Update Class Description: ")
			.append("Class [")
			.append(getCmdbClass())
			.append("].")
			.toString();
	}

	/**
	 * Uses the same fields equals compares, plus the type name, so diffs of different kinds on
	 * the same elements usually hash differently.
	 */
	public int hashCode() {
		return (getCmdbClass().hashCode()*19) + ("ClassModelDiffUpdateClassDescription".hashCode()*19);
	}

	public boolean equals(Object obj) {
		if (super.equals(obj)) return true;
		if (obj == null) return false;
		if (!(obj instanceof ClassModelDiffUpdateClassDescription)) return false;
		ClassModelDiffUpdateClassDescription other = (ClassModelDiffUpdateClassDescription) obj;
		if (!getCmdbClass().equals(other.getCmdbClass())) return false;
		return true;
	}
}
