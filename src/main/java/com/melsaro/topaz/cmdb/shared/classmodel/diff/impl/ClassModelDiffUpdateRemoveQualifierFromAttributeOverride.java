package com.melsaro.topaz.cmdb.shared.classmodel.diff.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributeOverride;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.CmdbAttributeQualifiers;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffSubscriber;

/**
 * Diff recording qualifiers removed from a full attribute override of a class; the removed
 * qualifiers travel with the diff.
 */
class ClassModelDiffUpdateRemoveQualifierFromAttributeOverride extends AbstractClassModelAttributeOverrideDiff {

	private CmdbAttributeQualifiers _oldQualifiers;

	ClassModelDiffUpdateRemoveQualifierFromAttributeOverride(CmdbClass cmdbClass, CmdbAttributeOverride cmdbAttributeOverride, CmdbAttributeQualifiers oldQualifiers) {
		super(cmdbClass, cmdbAttributeOverride);
		setOldQualifiers(oldQualifiers);
	}

	public void accept(ClassModelDiffSubscriber classModelDiffSubscriber) {
		classModelDiffSubscriber.updateAttributeOverrideRemoveQualifiers(getCmdbClass(), getCmdbAttributeOverride(), getOldQualifiers());
	}

	public String toString() {
		return new StringBuffer()
			.append("Remove Qualifiers From Attribute Override: ")
			.append("Class [")
			.append(getCmdbClass())
			.append("] ")
			.append("Attribute [")
			.append(getCmdbAttributeOverride())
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
		return (getCmdbClass().hashCode()*19) + (getCmdbAttributeOverride().hashCode()*19) + (getOldQualifiers().hashCode()*19) + ("ClassModelDiffUpdateRemoveQualifierFromAttributeOverride".hashCode()*19);
	}

	public boolean equals(Object obj) {
		if (super.equals(obj)) return true;
		if (obj == null) return false;
		if (!(obj instanceof ClassModelDiffUpdateRemoveQualifierFromAttributeOverride)) return false;
		ClassModelDiffUpdateRemoveQualifierFromAttributeOverride other = (ClassModelDiffUpdateRemoveQualifierFromAttributeOverride) obj;
		if (!getCmdbClass().equals(other.getCmdbClass())) return false;
		if (!getCmdbAttributeOverride().equals(other.getCmdbAttributeOverride())) return false;
		if (!getOldQualifiers().equals(other.getOldQualifiers())) return false;
		return true;
	}

	private CmdbAttributeQualifiers getOldQualifiers() {
		return _oldQualifiers;
	}

	/**
	 * Rejects empty as well as null, so the diff always carries at least one qualifier.
	 */
	private void setOldQualifiers(CmdbAttributeQualifiers oldQualifiers) {
		if (oldQualifiers == null) {
			throw new IllegalArgumentException("oldQualifiers was null");
		}
		if (oldQualifiers.getSize() == 0) {
			throw new IllegalArgumentException("oldQualifiers collection was empty");
		}
		_oldQualifiers = oldQualifiers;
	}
}
