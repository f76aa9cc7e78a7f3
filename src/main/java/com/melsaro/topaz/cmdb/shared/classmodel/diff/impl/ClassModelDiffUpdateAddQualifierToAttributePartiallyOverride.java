/*
 * Records qualifiers added to a partial attribute override in a class. Alongside the class and
 * override from the base it keeps a qualifiers collection, which accept passes as the third
 * argument and which takes part in equals, hashCode and toString. Construction fails with
 * IllegalArgumentException if that collection is null or empty.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributeOverride;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.CmdbAttributeQualifiers;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffSubscriber;

public class ClassModelDiffUpdateAddQualifierToAttributePartiallyOverride extends AbstractClassModelAttributeOverrideDiff {

	private CmdbAttributeQualifiers _newQualifiers;

	public ClassModelDiffUpdateAddQualifierToAttributePartiallyOverride(CmdbClass cmdbClass, CmdbAttributeOverride cmdbAttributeOverride, CmdbAttributeQualifiers newQualifiers) {
		super(cmdbClass, cmdbAttributeOverride);
		setNewQualifiers(newQualifiers);
	}

	public void accept(ClassModelDiffSubscriber classModelDiffSubscriber) {
		classModelDiffSubscriber.updateAttributePartiallyOverrideAddQualifiers(getCmdbClass(),getCmdbAttributeOverride(),getNewQualifiers());
	}

	public String toString() {
		return new StringBuffer()
			.append("Add Qualifiers To Attribute Partially Override: ")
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

	public int hashCode() {
		// Four terms, each multiplied by 19: class, override, qualifiers and the name literal; two
		// diffs with the same override but different qualifiers therefore usually hash apart,
		// matching equals.
		return (getCmdbClass().hashCode()*19) + (getCmdbAttributeOverride().hashCode()*19) + (getNewQualifiers().hashCode()*19) + ("ClassModelDiffUpdateAddQualifierToAttributePartiallyOverride".hashCode()*19);
	}

	public boolean equals(Object obj) {
		if (super.equals(obj)) return true;
		if (obj == null) return false;
		if (!(obj instanceof ClassModelDiffUpdateAddQualifierToAttributePartiallyOverride)) return false;
		ClassModelDiffUpdateAddQualifierToAttributePartiallyOverride other = (ClassModelDiffUpdateAddQualifierToAttributePartiallyOverride) obj;
		if (!getCmdbClass().equals(other.getCmdbClass())) return false;
		if (!getCmdbAttributeOverride().equals(other.getCmdbAttributeOverride())) return false;
		// Qualifiers must also be equal, so the same override with another qualifier set is a
		// distinct diff.
		if (!getNewQualifiers().equals(other.getNewQualifiers())) return false;
		return true;
	}

	private CmdbAttributeQualifiers getNewQualifiers() {
		return _newQualifiers;
	}

	private void setNewQualifiers(CmdbAttributeQualifiers newQualifiers) {
		if (newQualifiers == null) {
			throw new IllegalArgumentException("newQualifiers was null");
		}
		// A collection of size 0 is refused as well, so the subscriber never receives an empty
		// qualifier set from this diff.
		if (newQualifiers.getSize() == 0) {
			throw new IllegalArgumentException("newQualifiers collection was empty");
		}
		_newQualifiers = newQualifiers;
	}
}
