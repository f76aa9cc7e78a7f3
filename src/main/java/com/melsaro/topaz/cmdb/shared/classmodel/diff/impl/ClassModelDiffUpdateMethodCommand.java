/*
 * Records a changed command of a method in a class; the method-diff base keeps the class and
 * method non-null, and accept forwards them to updateMethodCommand.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.CmdbMethod;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffSubscriber;

class ClassModelDiffUpdateMethodCommand extends AbstractClassModelMethodDiff {

	ClassModelDiffUpdateMethodCommand(CmdbClass cmdbClass, CmdbMethod cmdbMethod) {
		super(cmdbClass, cmdbMethod);
	}

	public void accept(ClassModelDiffSubscriber classModelDiffSubscriber) {
		// A null subscriber throws NullPointerException here.
		classModelDiffSubscriber.updateMethodCommand(getCmdbClass(), getCmdbMethod());
	}

	public String toString() {
		return new StringBuffer()
			.append("Update Method Command: ")
			.append("Class [")
			.append(getCmdbClass())
			.append("] ")
			.append("Method [")
			.append(getCmdbMethod())
			.append("].")
			.toString();
	}

	public int hashCode() {
		// The literal keeps this apart from the description-update, add and remove diffs built on
		// the same class and method, all of which otherwise sum the same two hashes.
		return (getCmdbClass().hashCode()*19) + (getCmdbMethod().hashCode()*19) + ("ClassModelDiffUpdateMethodCommand".hashCode()*19);
	}

	public boolean equals(Object obj) {
		if (super.equals(obj)) return true;
		if (obj == null) return false;
		if (!(obj instanceof ClassModelDiffUpdateMethodCommand)) return false;
		ClassModelDiffUpdateMethodCommand other = (ClassModelDiffUpdateMethodCommand) obj;
		if (!getCmdbClass().equals(other.getCmdbClass())) return false;
		if (!getCmdbMethod().equals(other.getCmdbMethod())) return false;
		return true;
	}

}
