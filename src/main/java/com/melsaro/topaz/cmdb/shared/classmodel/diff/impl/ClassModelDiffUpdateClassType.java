package com.melsaro.topaz.cmdb.shared.classmodel.diff.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffSubscriber;

/**
 * Diff recording that the type of a class changed; it carries the class after the change.
 */
class ClassModelDiffUpdateClassType extends AbstractClassModelClassDiff {

	ClassModelDiffUpdateClassType(CmdbClass cmdbClass) {
		super(cmdbClass);
	}

	public void accept(ClassModelDiffSubscriber classModelDiffSubscriber) {
		classModelDiffSubscriber.updateClassType(getCmdbClass());
	}

	public String toString() {
		return new StringBuffer()
			.append("Update Class Type: ")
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
		return (getCmdbClass().hashCode()*19) + ("ClassModelDiffUpdateClassType".hashCode()*19);
	}

	public boolean equals(Object obj) {
		if (super.equals(obj)) return true;
		if (obj == null) return false;
		if (!(obj instanceof ClassModelDiffUpdateClassType)) return false;
		ClassModelDiffUpdateClassType other = (ClassModelDiffUpdateClassType) obj;
		if (!getCmdbClass().equals(other.getCmdbClass())) return false;
		return true;
	}
}
