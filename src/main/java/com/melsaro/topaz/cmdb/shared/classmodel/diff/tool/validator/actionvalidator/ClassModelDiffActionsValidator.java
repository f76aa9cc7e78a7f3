/*
 * The three questions asked before a change is sent: whether one atomic diff, a whole class, or
 * one attribute of a class is allowed, each answered with an ActionValidity.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.validator.actionvalidator;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelAtomicDiff;

/**
 * Tells, before a class model change is sent, whether the user may make it.
 */
public interface ClassModelDiffActionsValidator {

    ActionValidity isAtomicDiffValid(ClassModelAtomicDiff atomicDiff);

    ActionValidity isClassValid(CmdbClass cmdbClass);

    ActionValidity isAttributeValid(CmdbClass cmdbClass, CmdbAttribute cmdbAttribute);
}
