package com.melsaro.topaz.cmdb.shared.classmodel.diff.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributeOverride;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.CmdbAttributeQualifiers;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffSubscriber;

/**
 * Diff recording qualifiers added to a full attribute override of a class; the added qualifiers
 * travel with the diff.
 */
class ClassModelDiffUpdateAddQualifierToAttributeOverride extends AbstractClassModelAttributeOverrideDiff {

	private CmdbAttributeQualifiers _newQualifiers;

	ClassModelDiffUpdateAddQualifierToAttributeOverride(CmdbClass cmdbClass, CmdbAttributeOverride cmdbAttributeOverride, CmdbAttributeQualifiers newQualifiers) {
		super(cmdbClass, cmdbAttributeOverride);
		setNewQualifiers(newQualifiers);
	}

	public void accept(ClassModelDiffSubscriber classModelDiffSubscriber) {
		classModelDiffSubscriber.updateAttributeOverrideAddQualifiers(getCmdbClass(), getCmdbAttributeOverride(), getNewQualifiers());
	}

	public String toString() {
		return new StringBuffer()
			.append("Add Qualifiers To Attribute Override: ")
			.append("Class [")
			.append(getCmdbClass())
			.append("] ")
			.append("Attribute [")
			.append(getCmdbAttributeOverride())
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
		return (getCmdbClass().hashCode()*19) + (getCmdbAttributeOverride().hashCode()*19) + (getNewQualifiers().hashCode()*19) + ("ClassModelDiffUpdateAddQualifierToAttributeOverride".hashCode()*19);
	}

	public boolean equals(Object obj) {
		if (super.equals(obj)) return true;
		if (obj == null) return false;
		if (!(obj instanceof ClassModelDiffUpdateAddQualifierToAttributeOverride)) return false;
		ClassModelDiffUpdateAddQualifierToAttributeOverride other = (ClassModelDiffUpdateAddQualifierToAttributeOverride) obj;
		if (!getCmdbClass().equals(other.getCmdbClass())) return false;
		if (!getCmdbAttributeOverride().equals(other.getCmdbAttributeOverride())) return false;
		if (!getNewQualifiers().equals(other.getNewQualifiers())) return false;
		return true;
	}

	private CmdbAttributeQualifiers getNewQualifiers() {
		return _newQualifiers;
	}

	/**
	 * Rejects empty as well as null, so the diff always carries at least one qualifier.
	 */
	private void setNewQualifiers(CmdbAttributeQualifiers newQualifiers) {
		if (newQualifiers == null) {
			throw new IllegalArgumentException("newQualifiers was null");
		}
		if (newQualifiers.getSize() == 0) {
			throw new IllegalArgumentException("newQualifiers collection was empty");
		}
		_newQualifiers = newQualifiers;
	}
}
