package com.melsaro.topaz.cmdb.shared.classmodel.diff.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.CmdbAttributeQualifiers;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffSubscriber;

/**
 * Diff recording qualifiers added to an attribute of a class. It carries the attribute after the
 * change, the attribute before it and the added qualifiers.
 */
class ClassModelDiffUpdateAddQualifierToAttribute extends AbstractClassModelAttributeDiff {

	private CmdbAttribute _oldAttribute;
	private CmdbAttributeQualifiers _newQualifiers;

	ClassModelDiffUpdateAddQualifierToAttribute(CmdbClass cmdbClass, CmdbAttribute cmdbAttribute, CmdbAttribute oldAttribute, CmdbAttributeQualifiers newQualifiers) {
		super(cmdbClass, cmdbAttribute);
		setOldAttribute(oldAttribute);
		setNewQualifiers(newQualifiers);
	}

	public void accept(ClassModelDiffSubscriber classModelDiffSubscriber) {
		classModelDiffSubscriber.updateAttributeAddQualifiers(getCmdbClass(), getCmdbAttribute(), getOldAttribute(), getNewQualifiers());
	}

	public String toString() {
		return new StringBuffer()
			.append("Add Qualifiers To Attribute: ")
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
			.append(getNewQualifiers())
			.append("].")
			.toString();
	}

	/**
	 * Uses the same fields equals compares, plus the type name, so diffs of different kinds on
	 * the same elements usually hash differently.
	 */
	public int hashCode() {
		return (getCmdbClass().hashCode()*19) + (getCmdbAttribute().hashCode()*19) + (getOldAttribute().hashCode()*19) + (getNewQualifiers().hashCode()*19) + ("ClassModelDiffUpdateAddQualifierToAttribute".hashCode()*19);
	}

	public boolean equals(Object obj) {
		if (super.equals(obj)) return true;
		if (obj == null) return false;
		if (!(obj instanceof ClassModelDiffUpdateAddQualifierToAttribute)) return false;
		ClassModelDiffUpdateAddQualifierToAttribute other = (ClassModelDiffUpdateAddQualifierToAttribute) obj;
		if (!getCmdbClass().equals(other.getCmdbClass())) return false;
		if (!getCmdbAttribute().equals(other.getCmdbAttribute())) return false;
		if (!getOldAttribute().equals(other.getOldAttribute())) return false;
		if (!getNewQualifiers().equals(other.getNewQualifiers())) return false;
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
