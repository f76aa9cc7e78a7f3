/*
 * Records a method removed from a class; accept sends the class and method to the subscriber's
 * removeMethod, and equality and hashing use that pair plus the diff kind.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.CmdbMethod;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffSubscriber;

class ClassModelDiffRemoveMethod extends AbstractClassModelMethodDiff {

	public ClassModelDiffRemoveMethod(CmdbClass cmdbClass, CmdbMethod cmdbMethod) {
		super(cmdbClass, cmdbMethod);
	}

	public void accept(ClassModelDiffSubscriber subscriber) {
		subscriber.removeMethod(getCmdbClass(), getCmdbMethod());
	}

	public String toString() {
		return new StringBuffer()
			.append("Remove Method: ")
			.append("Class [")
			.append(getCmdbClass())
			.append("] ")
			.append("Method [")
			.append(getCmdbMethod())
			.append("].")
			.toString();
	}

	public int hashCode() {
		// No null checks are needed here because the base constructor refuses a null class or
		// method; the name literal sets this kind apart from an add with the same pair.
		return (getCmdbClass().hashCode()*19) + (getCmdbMethod().hashCode()*19) + ("ClassModelDiffRemoveMethod".hashCode()*19);
	}

	public boolean equals(Object obj) {
		if (super.equals(obj)) return true;
		if (obj == null) return false;
		if (!(obj instanceof ClassModelDiffRemoveMethod)) return false;
		ClassModelDiffRemoveMethod other = (ClassModelDiffRemoveMethod) obj;
		if (!getCmdbClass().equals(other.getCmdbClass())) return false;
		if (!getCmdbMethod().equals(other.getCmdbMethod())) return false;
		return true;
	}

}
