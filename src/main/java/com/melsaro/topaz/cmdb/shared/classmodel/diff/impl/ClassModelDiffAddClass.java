package com.melsaro.topaz.cmdb.shared.classmodel.diff.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffSubscriber;

/**
 * Diff recording that a class was added to the class model.
 */
class ClassModelDiffAddClass extends AbstractClassModelClassDiff {

	ClassModelDiffAddClass(CmdbClass cmdbClass) {
		super(cmdbClass);
	}

	public void accept(ClassModelDiffSubscriber classModelDiffSubscriber) {
		classModelDiffSubscriber.addClass(getCmdbClass());
	}

	public String toString() {
		return new StringBuffer()
			.append("Add Class: ")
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
		return (getCmdbClass().hashCode()*19) + ("ClassModelDiffAddClass".hashCode()*19);
	}

	public boolean equals(Object obj) {
		if (super.equals(obj)) return true;
		if (obj == null) return false;
		if (!(obj instanceof ClassModelDiffAddClass)) return false;
		ClassModelDiffAddClass other = (ClassModelDiffAddClass) obj;
		if (!getCmdbClass().equals(other.getCmdbClass())) return false;
		return true;
	}
}
