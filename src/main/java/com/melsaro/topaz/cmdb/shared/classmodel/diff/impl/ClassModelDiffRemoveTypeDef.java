/*
 * Passes the title "Remove Type Def" to its base, which checks the type definition, and on accept
 * hands that definition to the subscriber's removeTypeDef.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffSubscriber;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.CmdbTypeDef;

/**
 * Diff recording that a type definition was removed from the class model.
 */
class ClassModelDiffRemoveTypeDef extends AbstractClassModelTypeDefDiff {

	ClassModelDiffRemoveTypeDef(CmdbTypeDef typeDef) {
		super("Remove Type Def", typeDef);
	}

	public void accept(ClassModelDiffSubscriber classModelDiffSubscriber) {
		classModelDiffSubscriber.removeTypeDef(getTypeDef());
	}
}
