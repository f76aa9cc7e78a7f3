/*
 * Holds a fixed title from the subclass and the type definition that was added or removed, checked
 * for null once in the constructor. Its description yields text such as "Add Type Def: Type Def
 * [t]." and makes two diffs equal when their classes match and their type definitions are equal.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.CmdbTypeDef;

/**
 * Base for diffs that add a type definition to the class model or remove one from it.
 */
abstract class AbstractClassModelTypeDefDiff extends AbstractClassModelDiff {

	private String _title;
	private CmdbTypeDef _typeDef;

	/**
	 * The setter throws IllegalArgumentException on null, so getTypeDef never returns null.
	 */
	AbstractClassModelTypeDefDiff(String title, CmdbTypeDef typeDef) {
		_title = title;
		setTypeDef(typeDef);
	}

	protected Object[] getDescription() {
		return new Object[] {_title, "Type Def", getTypeDef()};
	}

	protected CmdbTypeDef getTypeDef() {
		return _typeDef;
	}

	private void setTypeDef(CmdbTypeDef typeDef) {
		if (typeDef == null) {
			throw new IllegalArgumentException("typeDef was null");
		}
		_typeDef = typeDef;
	}
}
