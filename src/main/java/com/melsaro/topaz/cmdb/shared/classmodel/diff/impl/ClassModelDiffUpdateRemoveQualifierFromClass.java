package com.melsaro.topaz.cmdb.shared.classmodel.diff.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.CmdbClassQualifiers;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffSubscriber;

/**
 * Diff recording qualifiers removed from a class; the removed qualifiers travel with the diff.
 */
class ClassModelDiffUpdateRemoveQualifierFromClass extends AbstractClassModelClassDiff {

	private CmdbClassQualifiers _oldQualifiers;

	ClassModelDiffUpdateRemoveQualifierFromClass(CmdbClass cmdbClass, CmdbClassQualifiers oldQualifiers) {
		super(cmdbClass);
		setOldQualifiers(oldQualifiers);
	}

	public void accept(ClassModelDiffSubscriber classModelDiffSubscriber) {
		classModelDiffSubscriber.updateClassRemoveQualifiers(getCmdbClass(), getOldQualifiers());
	}

	public String toString() {
		return new StringBuffer()
			.append("Remove Qualifiers From Class: ")
			.append("Class [")
			.append(getCmdbClass())
			.append("] ")
			.append("Qualifiers [")
			.append(getOldQualifiers())
			.append("].")
			.toString();
	}

	/**
	 * Uses the same fields equals compares, plus the type name, so diffs of different kinds on
	 * the same elements usually hash differently.
	 */
	public int hashCode() {
		return (getCmdbClass().hashCode()*19) + (getOldQualifiers().hashCode()*19) + ("ClassModelDiffUpdateRemoveQualifierFromClass".hashCode()*19);
	}

	public boolean equals(Object obj) {
		if (super.equals(obj)) return true;
		if (obj == null) return false;
		if (!(obj instanceof ClassModelDiffUpdateRemoveQualifierFromClass)) return false;
		ClassModelDiffUpdateRemoveQualifierFromClass other = (ClassModelDiffUpdateRemoveQualifierFromClass) obj;
		if (!getCmdbClass().equals(other.getCmdbClass())) return false;
		if (!getOldQualifiers().equals(other.getOldQualifiers())) return false;
		return true;
	}

	private CmdbClassQualifiers getOldQualifiers() {
		return _oldQualifiers;
	}

	/**
	 * Rejects empty as well as null, so the diff always carries at least one qualifier.
	 */
	private void setOldQualifiers(CmdbClassQualifiers oldQualifiers) {
		if (oldQualifiers == null) {
			throw new IllegalArgumentException("oldQualifiers was null");
		}
		if (oldQualifiers.getSize() == 0) {
			throw new IllegalArgumentException("oldQualifiers collection was empty");
		}
		_oldQualifiers = oldQualifiers;
	}
}
