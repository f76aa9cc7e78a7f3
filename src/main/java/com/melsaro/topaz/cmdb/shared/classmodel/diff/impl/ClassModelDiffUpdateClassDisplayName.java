package com.melsaro.topaz.cmdb.shared.classmodel.diff.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffSubscriber;

/**
 * Diff recording that the display name of a class changed; it carries the class with its new
 * display name.
 */
class ClassModelDiffUpdateClassDisplayName extends AbstractClassModelClassDiff {

	ClassModelDiffUpdateClassDisplayName(CmdbClass cmdbClass) {
		super(cmdbClass);
	}

	public void accept(ClassModelDiffSubscriber classModelDiffSubscriber) {
		classModelDiffSubscriber.updateClassDisplayName(getCmdbClass());
	}

	public String toString() {
		return new StringBuffer()
			.append("Update Class Display Name: ")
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
		return (getCmdbClass().hashCode()*19) + ("ClassModelDiffUpdateClassDisplayName".hashCode()*19);
	}

	public boolean equals(Object obj) {
		if (super.equals(obj)) return true;
		if (obj == null) return false;
		if (!(obj instanceof ClassModelDiffUpdateClassDisplayName)) return false;
		ClassModelDiffUpdateClassDisplayName other = (ClassModelDiffUpdateClassDisplayName) obj;
		if (!getCmdbClass().equals(other.getCmdbClass())) return false;
		return true;
	}
}
