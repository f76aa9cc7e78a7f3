/*
 * Records removal of a partial attribute override from a class, with the class and override held
 * by the shared attribute-override base; accept routes them to the subscriber's remove callback.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributeOverride;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffSubscriber;

class ClassModelDiffRemoveAttributePartiallyOverride extends AbstractClassModelAttributeOverrideDiff {

	ClassModelDiffRemoveAttributePartiallyOverride(CmdbClass cmdbClass, CmdbAttributeOverride cmdbAttributeOverride) {
		super(cmdbClass, cmdbAttributeOverride);
	}

	public void accept(ClassModelDiffSubscriber classModelDiffSubscriber) {
		classModelDiffSubscriber.removeAttributePartiallyOverride(getCmdbClass(),getCmdbAttributeOverride());
	}

	public String toString() {
		return new StringBuffer()
			.append("Remove Attribute Partially Override: ")
			.append("Class [")
			.append(getCmdbClass())
			.append("] ")
			.append("Attribute [")
			.append(getCmdbAttributeOverride())
			.append("].")
			.toString();
	}

	public int hashCode() {
		// Same formula as the add variant but with this class's name literal, so an add and a
		// remove of the same override usually hash differently.
		return (getCmdbClass().hashCode()*19) + (getCmdbAttributeOverride().hashCode()*19) + ("ClassModelDiffRemoveAttributePartiallyOverride".hashCode()*19);
	}

	/**
	 * The super call decides first; otherwise the object must be this type and match on class and
	 * override, and a null argument returns false.
	 */
	public boolean equals(Object obj) {
		if (super.equals(obj)) return true;
		if (obj == null) return false;
		if (!(obj instanceof ClassModelDiffRemoveAttributePartiallyOverride)) return false;
		ClassModelDiffRemoveAttributePartiallyOverride other = (ClassModelDiffRemoveAttributePartiallyOverride) obj;
		if (!getCmdbClass().equals(other.getCmdbClass())) return false;
		if (!getCmdbAttributeOverride().equals(other.getCmdbAttributeOverride())) return false;
		return true;
	}


}
