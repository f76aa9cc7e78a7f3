package com.melsaro.topaz.cmdb.shared.classmodel.diff.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffSubscriber;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.CmdbTypeDef;

/**
 * Diff recording that a type definition was added to the class model.
 */
class ClassModelDiffAddTypeDef extends AbstractClassModelDiff {

	private CmdbTypeDef _typeDef;

	ClassModelDiffAddTypeDef(CmdbTypeDef typeDef) {
		setTypeDef(typeDef);
	}

	public void accept(ClassModelDiffSubscriber classModelDiffSubscriber) {
		classModelDiffSubscriber.addTypeDef(getTypeDef());
	}

	public String toString() {
		return new StringBuffer()
			.append("Add Type Def: ")
			.append("Type Def [")
			.append(getTypeDef())
			.append("].")
			.toString();
	}

	/**
	 * Uses the same fields equals compares, plus the type name, so diffs of different kinds on
	 * the same elements usually hash differently.
	 */
	public int hashCode() {
		return (getTypeDef().hashCode()*19) + ("ClassModelDiffAddTypeDef".hashCode()*19);
	}

	public boolean equals(Object obj) {
		if (super.equals(obj)) return true;
		if (obj == null) return false;
		if (!(obj instanceof ClassModelDiffAddTypeDef)) return false;
		ClassModelDiffAddTypeDef other = (ClassModelDiffAddTypeDef) obj;
		if (!getTypeDef().equals(other.getTypeDef())) return false;
		return true;
	}

	private CmdbTypeDef getTypeDef() {
		return _typeDef;
	}

	private void setTypeDef(CmdbTypeDef typeDef) {
		if (typeDef == null) {
			throw new IllegalArgumentException("typeDef was null");
		}
		_typeDef = typeDef;
	}
}
