package com.melsaro.topaz.cmdb.shared.classmodel.diff.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.CmdbClassQualifiers;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffSubscriber;

/**
 * Diff recording qualifiers added to a class; the added qualifiers travel with the diff.
 */
class ClassModelDiffUpdateAddQualifierToClass extends AbstractClassModelClassDiff {

	private CmdbClassQualifiers _newQualifiers;

	ClassModelDiffUpdateAddQualifierToClass(CmdbClass cmdbClass, CmdbClassQualifiers newQualifiers) {
		super(cmdbClass);
		setNewQualifiers(newQualifiers);
	}

	public void accept(ClassModelDiffSubscriber classModelDiffSubscriber) {
		classModelDiffSubscriber.updateClassAddQualifiers(getCmdbClass(), getNewQualifiers());
	}

	public String toString() {
		return new StringBuffer()
			.append("Add Qualifiers To Class: ")
			.append("Class [")
			.append(getCmdbClass())
			.append("] ")
			.append("Qualifiers [")
			.append(getNewQualifiers())
			.append("].")
			.toString();
	}

	/**
	 * Uses the same fields equals compares, plus the type name, so diffs of different kinds on
	 * the same elements usually hash differently.
	 */
	public int hashCode() {
		return (getCmdbClass().hashCode()*19) + (getNewQualifiers().hashCode()*19) + ("ClassModelDiffUpdateAddQualifierToClass".hashCode()*19);
	}

	public boolean equals(Object obj) {
		if (super.equals(obj)) return true;
		if (obj == null) return false;
		if (!(obj instanceof ClassModelDiffUpdateAddQualifierToClass)) return false;
		ClassModelDiffUpdateAddQualifierToClass other = (ClassModelDiffUpdateAddQualifierToClass) obj;
		if (!getCmdbClass().equals(other.getCmdbClass())) return false;
		if (!getNewQualifiers().equals(other.getNewQualifiers())) return false;
		return true;
	}

	private CmdbClassQualifiers getNewQualifiers() {
		return _newQualifiers;
	}

	/**
	 * Rejects empty as well as null, so the diff always carries at least one qualifier.
	 */
	private void setNewQualifiers(CmdbClassQualifiers newQualifiers) {
		if (newQualifiers == null) {
			throw new IllegalArgumentException("newQualifiers was null");
		}
		if (newQualifiers.getSize() == 0) {
			throw new IllegalArgumentException("newQualifiers collection was empty");
		}
		_newQualifiers = newQualifiers;
	}
}
