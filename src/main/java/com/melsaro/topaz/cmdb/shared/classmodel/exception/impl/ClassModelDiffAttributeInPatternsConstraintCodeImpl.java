/*
 * A constraint code tied to one attribute that leaves its verdict to the checker's attribute-level
 * pattern check.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.exception.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.validator.ConstraintChecker;

/**
 * Satisfied exactly when the checker's checkPatterns for the code's attribute returns true.
 */
class ClassModelDiffAttributeInPatternsConstraintCodeImpl extends AbstractClassModelDiffAttributeConstraintCodeImpl {

    ClassModelDiffAttributeInPatternsConstraintCodeImpl(int constraintCode, CmdbAttribute cmdbAttribute) {
        super(constraintCode, cmdbAttribute);
    }

    public boolean isConstraintSatisfied(
            ConstraintChecker constraintChecker) {
        // The attribute is the one given at construction and held by the parent; the checker alone
        // decides what pattern use means.
        return constraintChecker.checkPatterns(getCmdbAttribute());
    }
}
