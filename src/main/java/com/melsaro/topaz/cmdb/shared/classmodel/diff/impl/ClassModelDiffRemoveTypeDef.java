package com.melsaro.topaz.cmdb.shared.classmodel.diff.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffSubscriber;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.CmdbTypeDef;

/**
 * Diff recording that a type definition was removed from the class model.
 */
class ClassModelDiffRemoveTypeDef extends AbstractClassModelDiff {

	private CmdbTypeDef _typeDef;

	ClassModelDiffRemoveTypeDef(CmdbTypeDef typeDef) {
		setTypeDef(typeDef);
	}

	public void accept(ClassModelDiffSubscriber classModelDiffSubscriber) {
		classModelDiffSubscriber.removeTypeDef(getTypeDef());
	}

	public String toString() {
		return new StringBuffer()
			.append("Remove Type Def: ")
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
		return (getTypeDef().hashCode()*19) + ("ClassModelDiffRemoveTypeDef".hashCode()*19);
	}

	public boolean equals(Object obj) {
		if (super.equals(obj)) return true;
		if (obj == null) return false;
		if (!(obj instanceof ClassModelDiffRemoveTypeDef)) return false;
		ClassModelDiffRemoveTypeDef other = (ClassModelDiffRemoveTypeDef) obj;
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
