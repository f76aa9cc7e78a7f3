/*
 * A constraint code without an attribute whose verdict comes from the checker's check that
 * descendants exist.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.exception.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.validator.ConstraintChecker;

/**
 * Satisfied exactly when the checker's checkDescendentsExist returns true.
 */
class ClassModelDiffDescendentsExistConstraintCodeImpl extends ClassModelDiffConstraintCodeImpl {

    ClassModelDiffDescendentsExistConstraintCodeImpl(int constraintCode) {
        super(constraintCode);
    }

    public boolean isConstraintSatisfied(
            ConstraintChecker constraintChecker) {
        // The int code given at construction only identifies the constraint and plays no part in
        // the verdict.
        return constraintChecker.checkDescendentsExist();
    }
}
