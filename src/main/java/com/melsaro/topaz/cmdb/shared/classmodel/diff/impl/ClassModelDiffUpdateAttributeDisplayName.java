package com.melsaro.topaz.cmdb.shared.classmodel.diff.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffSubscriber;

/**
 * Diff recording that the display name of an attribute changed; it carries the attribute with its
 * new display name.
 */
class ClassModelDiffUpdateAttributeDisplayName extends AbstractClassModelAttributeDiff {

	ClassModelDiffUpdateAttributeDisplayName(CmdbClass cmdbClass, CmdbAttribute cmdbAttribute) {
		super(cmdbClass, cmdbAttribute);
	}

	public void accept(ClassModelDiffSubscriber classModelDiffSubscriber) {
		classModelDiffSubscriber.updateAttributeDisplayName(getCmdbClass(), getCmdbAttribute());
	}

	public String toString() {
		return new StringBuffer()
			.append("Update Attribute Display Name: ")
			.append("Class [")
			.append(getCmdbClass())
			.append("] ")
			.append("Attribute [")
			.append(getCmdbAttribute())
			.append("].")
			.toString();
	}

	/**
	 * Uses the same fields equals compares, plus the type name, so diffs of different kinds on
	 * the same elements usually hash differently.
	 */
	public int hashCode() {
		return (getCmdbClass().hashCode()*19) + (getCmdbAttribute().hashCode()*19) + ("ClassModelDiffUpdateAttributeDisplayName".hashCode()*19);
	}

	public boolean equals(Object obj) {
		if (super.equals(obj)) return true;
		if (obj == null) return false;
		if (!(obj instanceof ClassModelDiffUpdateAttributeDisplayName)) return false;
		ClassModelDiffUpdateAttributeDisplayName other = (ClassModelDiffUpdateAttributeDisplayName) obj;
		if (!getCmdbClass().equals(other.getCmdbClass())) return false;
		if (!getCmdbAttribute().equals(other.getCmdbAttribute())) return false;
		return true;
	}
}
