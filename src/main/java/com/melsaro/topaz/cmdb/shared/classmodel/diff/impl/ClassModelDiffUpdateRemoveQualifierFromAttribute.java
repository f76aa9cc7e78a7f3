package com.melsaro.topaz.cmdb.shared.classmodel.diff.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.CmdbAttributeQualifiers;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffSubscriber;

/**
 * Diff recording qualifiers removed from an attribute of a class. It carries the attribute after
 * the change, the attribute before it and the removed qualifiers.
 */
class ClassModelDiffUpdateRemoveQualifierFromAttribute extends AbstractClassModelAttributeDiff {

	private CmdbAttribute _oldAttribute;
	private CmdbAttributeQualifiers _oldQualifiers;

	ClassModelDiffUpdateRemoveQualifierFromAttribute(CmdbClass cmdbClass, CmdbAttribute cmdbAttribute, CmdbAttribute oldAttribute, CmdbAttributeQualifiers oldQualifiers) {
		super(cmdbClass, cmdbAttribute);
		setOldAttribute(oldAttribute);
		setOldQualifiers(oldQualifiers);
	}

	public void accept(ClassModelDiffSubscriber classModelDiffSubscriber) {
		classModelDiffSubscriber.updateAttributeRemoveQualifiers(getCmdbClass(), getCmdbAttribute(), getOldAttribute(), getOldQualifiers());
	}

	public String toString() {
		return new StringBuffer()
			.append("Remove Qualifiers From Attribute: ")
			.append("Class [")
			.append(getCmdbClass())
			.append("] ")
			.append("Attribute [")
			.append(getCmdbAttribute())
			.append("] ")
			.append("Old Attribute [")
			.append(getOldAttribute())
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
		return (getCmdbClass().hashCode()*19) + (getCmdbAttribute().hashCode()*19) + (getOldAttribute().hashCode()*19) + (getOldQualifiers().hashCode()*19) + ("ClassModelDiffUpdateRemoveQualifierFromAttribute".hashCode()*19);
	}

	public boolean equals(Object obj) {
		if (super.equals(obj)) return true;
		if (obj == null) return false;
		if (!(obj instanceof ClassModelDiffUpdateRemoveQualifierFromAttribute)) return false;
		ClassModelDiffUpdateRemoveQualifierFromAttribute other = (ClassModelDiffUpdateRemoveQualifierFromAttribute) obj;
		if (!getCmdbClass().equals(other.getCmdbClass())) return false;
		if (!getCmdbAttribute().equals(other.getCmdbAttribute())) return false;
		if (!getOldAttribute().equals(other.getOldAttribute())) return false;
		if (!getOldQualifiers().equals(other.getOldQualifiers())) return false;
		return true;
	}

	private CmdbAttribute getOldAttribute() {
		return _oldAttribute;
	}

	private void setOldAttribute(CmdbAttribute oldAttribute) {
		if (oldAttribute == null) {
			throw new IllegalArgumentException("oldAttribute was null");
		}
		_oldAttribute = oldAttribute;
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
