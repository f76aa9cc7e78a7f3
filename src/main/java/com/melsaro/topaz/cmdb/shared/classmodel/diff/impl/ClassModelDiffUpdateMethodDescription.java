/*
 * Records an updated description of a method in a class: the class and method live in the
 * null-checked method-diff base, and accept passes them to the subscriber's
 * updateMethodDescription.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.CmdbMethod;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffSubscriber;

class ClassModelDiffUpdateMethodDescription extends AbstractClassModelMethodDiff {

	ClassModelDiffUpdateMethodDescription(CmdbClass cmdbClass, CmdbMethod newMethod) {
		super(cmdbClass, newMethod);
	}

	public void accept(ClassModelDiffSubscriber classModelDiffSubscriber) {
		classModelDiffSubscriber.updateMethodDescription(getCmdbClass(),getCmdbMethod());
	}

	public String toString() {
		return new StringBuffer()
			.append("Update Method Description: ")
			.append("Class [")
			.append(getCmdbClass())
			.append("] ")
			.append("Method [")
			.append(getCmdbMethod())
			.append("].")
			.toString();
	}

	public int hashCode() {
		// Equal diffs produce equal values because equals compares exactly the class and method,
		// the only two varying terms here; the literal term is fixed for this type.
		return (getCmdbClass().hashCode()*19) + (getCmdbMethod().hashCode()*19) + ("ClassModelDiffUpdateMethodDescription".hashCode()*19);
	}

	/**
	 * Only a diff of this type with an equal class and an equal method counts as equal, unless the
	 * super call has already matched.
	 */
	public boolean equals(Object obj) {
		if (super.equals(obj)) return true;
		if (obj == null) return false;
		if (!(obj instanceof ClassModelDiffUpdateMethodDescription)) return false;
		ClassModelDiffUpdateMethodDescription other = (ClassModelDiffUpdateMethodDescription) obj;
		if (!getCmdbClass().equals(other.getCmdbClass())) return false;
		if (!getCmdbMethod().equals(other.getCmdbMethod())) return false;
		return true;
	}
}
