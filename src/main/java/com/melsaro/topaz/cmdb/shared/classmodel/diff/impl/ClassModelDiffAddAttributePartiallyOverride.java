/*
 * Records that a partial attribute override was added to a class; accept hands the stored class
 * and override to the subscriber's matching callback, and toString, hashCode and equals all work
 * on that same pair.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributeOverride;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffSubscriber;

class ClassModelDiffAddAttributePartiallyOverride extends AbstractClassModelAttributeOverrideDiff {

	ClassModelDiffAddAttributePartiallyOverride(CmdbClass cmdbClass, CmdbAttributeOverride newAttributeOverride) {
		super(cmdbClass, newAttributeOverride);
	}

	/**
	 * Visitor dispatch: the subscriber decides what the addition means, and a null subscriber
	 * throws NullPointerException.
	 */
	public void accept(ClassModelDiffSubscriber classModelDiffSubscriber) {
		classModelDiffSubscriber.addAttributePartiallyOverride(getCmdbClass(),getCmdbAttributeOverride());
	}

	public String toString() {
		return new StringBuffer()
			.append("Add Attribute Partially Override: ")
			.append("Class [")
			.append(getCmdbClass())
			.append("] ")
			.append("Attribute [")
			.append(getCmdbAttributeOverride())
			.append("].")
			.toString();
	}

	public int hashCode() {
		// Each part is multiplied by 19 and the parts are summed with int wraparound; the
		// class-name literal keeps this diff's hash apart from other kinds built on the same class
		// and override.
		return (getCmdbClass().hashCode()*19) + (getCmdbAttributeOverride().hashCode()*19) + ("ClassModelDiffAddAttributePartiallyOverride".hashCode()*19);
	}

	public boolean equals(Object obj) {
		if (super.equals(obj)) return true;
		if (obj == null) return false;
		if (!(obj instanceof ClassModelDiffAddAttributePartiallyOverride)) return false;
		ClassModelDiffAddAttributePartiallyOverride other = (ClassModelDiffAddAttributePartiallyOverride) obj;
		if (!getCmdbClass().equals(other.getCmdbClass())) return false;
		if (!getCmdbAttributeOverride().equals(other.getCmdbAttributeOverride())) return false;
		return true;
	}


}
