/*
 * Passes the title "Add Type Def" to its base, which checks the type definition, and on accept
 * hands that definition to the subscriber's addTypeDef.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffSubscriber;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.CmdbTypeDef;

/**
 * Diff recording that a type definition was added to the class model.
 */
class ClassModelDiffAddTypeDef extends AbstractClassModelTypeDefDiff {

	ClassModelDiffAddTypeDef(CmdbTypeDef typeDef) {
		super("Add Type Def", typeDef);
	}

	public void accept(ClassModelDiffSubscriber classModelDiffSubscriber) {
		classModelDiffSubscriber.addTypeDef(getTypeDef());
	}
}
