/*
 * Records a method added to a class; accept forwards the class and method to the subscriber, and
 * value equality and hashing use that pair plus the diff kind.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.CmdbMethod;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffSubscriber;

class ClassModelDiffAddMethod extends AbstractClassModelMethodDiff {

	ClassModelDiffAddMethod(CmdbClass cmdbClass, CmdbMethod cmdbMethod) {
		super(cmdbClass, cmdbMethod);
	}

	public void accept(ClassModelDiffSubscriber subscriber) {
		subscriber.addMethod(getCmdbClass(), getCmdbMethod());
	}

	public String toString() {
		return new StringBuffer()
			.append("Add Method: ")
			.append("Class [")
			.append(getCmdbClass())
			.append("] ")
			.append("Method [")
			.append(getCmdbMethod())
			.append("].")
			.toString();
	}

	public int hashCode() {
		// With class hash 2 and method hash 3 the result is 38 + 57 + 19 times the name literal's
		// hash; the literal separates this from a remove of the same method.
		return (getCmdbClass().hashCode()*19) + (getCmdbMethod().hashCode()*19) + ("ClassModelDiffAddMethod".hashCode()*19);
	}

	public boolean equals(Object obj) {
		if (super.equals(obj)) return true;
		if (obj == null) return false;
		if (!(obj instanceof ClassModelDiffAddMethod)) return false;
		ClassModelDiffAddMethod other = (ClassModelDiffAddMethod) obj;
		if (!getCmdbClass().equals(other.getCmdbClass())) return false;
		if (!getCmdbMethod().equals(other.getCmdbMethod())) return false;
		return true;
	}

}
