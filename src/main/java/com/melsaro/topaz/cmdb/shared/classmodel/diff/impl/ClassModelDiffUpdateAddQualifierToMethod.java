/*
 * Records qualifiers added to a method of a class: the method-diff base holds the non-null class
 * and method, this class adds a qualifiers collection checked to be non-null and non-empty, and
 * all three feed accept, toString, equals and hashCode.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.CmdbMethod;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.qualifier.CmdbMethodQualifiers;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffSubscriber;

class ClassModelDiffUpdateAddQualifierToMethod extends AbstractClassModelMethodDiff {

	private CmdbMethodQualifiers _newQualifiers;

	/**
	 * The base checks run first, so a null class or method throws before the qualifiers are looked
	 * at.
	 */
	ClassModelDiffUpdateAddQualifierToMethod(CmdbClass cmdbClass, CmdbMethod newMethod, CmdbMethodQualifiers newQualifiers) {
		super(cmdbClass, newMethod);
		setNewQualifiers(newQualifiers);
	}

	public void accept(ClassModelDiffSubscriber classModelDiffSubscriber) {
		classModelDiffSubscriber.updateMethodAddQualifiers(getCmdbClass(),getCmdbMethod(),getNewQualifiers());
	}

	public String toString() {
		return new StringBuffer()
			.append("Add Qualifiers To Method: ")
			.append("Class [")
			.append(getCmdbClass())
			.append("] ")
			.append("Method [")
			.append(getCmdbMethod())
			.append("] ")
			.append("Qualifiers [")
			.append(getNewQualifiers())
			.append("].")
			.toString();
	}

	public int hashCode() {
		// Example: class hash 1, method hash 2 and qualifiers hash 3 give 19 + 38 + 57 = 114, plus
		// 19 times the literal's hash, wrapping on int overflow.
		return (getCmdbClass().hashCode()*19) + (getCmdbMethod().hashCode()*19) + (getNewQualifiers().hashCode()*19) + ("ClassModelDiffUpdateAddQualifierToMethod".hashCode()*19);
	}

	public boolean equals(Object obj) {
		if (super.equals(obj)) return true;
		if (obj == null) return false;
		if (!(obj instanceof ClassModelDiffUpdateAddQualifierToMethod)) return false;
		ClassModelDiffUpdateAddQualifierToMethod other = (ClassModelDiffUpdateAddQualifierToMethod) obj;
		if (!getCmdbClass().equals(other.getCmdbClass())) return false;
		if (!getCmdbMethod().equals(other.getCmdbMethod())) return false;
		if (!getNewQualifiers().equals(other.getNewQualifiers())) return false;
		return true;
	}

	private CmdbMethodQualifiers getNewQualifiers() {
		return _newQualifiers;
	}

	private void setNewQualifiers(CmdbMethodQualifiers newQualifiers) {
		if (newQualifiers == null) {
			throw new IllegalArgumentException("newQualifiers was null");
		}
		// Size 0 throws too, so subscribers always receive a non-empty qualifier collection.
		if (newQualifiers.getSize() == 0) {
			throw new IllegalArgumentException("newQualifiers collection was empty");
		}
		_newQualifiers = newQualifiers;
	}
}
