/*
 * Records that the hierarchy of a class changed; it holds just the class, via the class-diff base,
 * and accept reports it to the subscriber's updateClassHierarchy.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffSubscriber;

public class ClassModelDiffUpdateClassHierarchy extends AbstractClassModelClassDiff {

	public ClassModelDiffUpdateClassHierarchy(CmdbClass cmdbClass) {
		super(cmdbClass);
	}

	public void accept(ClassModelDiffSubscriber classModelDiffSubscriber) {
		classModelDiffSubscriber.updateClassHierarchy(getCmdbClass());
	}

	public String toString() {
		return new StringBuffer()
			.append("Update Class Hierarchy: ")
			.append("Class [")
			.append(getCmdbClass())
			.append("].")
			.toString();
	}

	public int hashCode() {
		// Two terms only: the class hash times 19 plus the name literal's hash times 19, so with
		// class hash 5 the first term is 95.
		return (getCmdbClass().hashCode()*19) + ("ClassModelDiffUpdateClassHierarchy".hashCode()*19);
	}

	public boolean equals(Object obj) {
		if (super.equals(obj)) return true;
		if (obj == null) return false;
		if (!(obj instanceof ClassModelDiffUpdateClassHierarchy)) return false;
		ClassModelDiffUpdateClassHierarchy other = (ClassModelDiffUpdateClassHierarchy) obj;
		if (!getCmdbClass().equals(other.getCmdbClass())) return false;
		return true;
	}
}
