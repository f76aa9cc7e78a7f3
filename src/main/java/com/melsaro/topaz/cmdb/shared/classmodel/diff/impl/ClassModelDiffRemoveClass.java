package com.melsaro.topaz.cmdb.shared.classmodel.diff.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffSubscriber;

/**
 * Diff recording that a class was removed from the class model.
 */
class ClassModelDiffRemoveClass extends AbstractClassModelClassDiff {

	ClassModelDiffRemoveClass(CmdbClass cmdbClass) {
		super(cmdbClass);
	}

	public void accept(ClassModelDiffSubscriber classModelDiffSubscriber) {
		classModelDiffSubscriber.removeClass(getCmdbClass());
	}

	public String toString() {
		return new StringBuffer()
			.append("Remove Class: ")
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
		return (getCmdbClass().hashCode()*19) + ("ClassModelDiffRemoveClass".hashCode()*19);
	}

	public boolean equals(Object obj) {
		if (super.equals(obj)) return true;
		if (obj == null) return false;
		if (!(obj instanceof ClassModelDiffRemoveClass)) return false;
		ClassModelDiffRemoveClass other = (ClassModelDiffRemoveClass) obj;
		if (!getCmdbClass().equals(other.getCmdbClass())) return false;
		return true;
	}
}
