/*
 * A constraint code tied to one attribute that leaves its verdict to the checker's attribute-level
 * enrichment check.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.exception.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.validator.ConstraintChecker;

/**
 * Satisfied exactly when the checker's checkEnrichments for the code's attribute returns true.
 */
class ClassModelDiffAttributeInEnrichmentsConstraintCodeImpl extends AbstractClassModelDiffAttributeConstraintCodeImpl {

    ClassModelDiffAttributeInEnrichmentsConstraintCodeImpl(int constraintCode, CmdbAttribute cmdbAttribute) {
        super(constraintCode, cmdbAttribute);
    }

    public boolean isConstraintSatisfied(
            ConstraintChecker constraintChecker) {
        // The attribute is the one given at construction and held by the parent; the checker alone
        // decides what enrichment use means.
        return constraintChecker.checkEnrichments(getCmdbAttribute());
    }
}
