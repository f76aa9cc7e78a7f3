/*
 * A constraint code without an attribute whose verdict comes from the checker's class-level
 * pattern check.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.exception.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.validator.ConstraintChecker;

/**
 * Satisfied exactly when the checker's checkPatterns returns true.
 */
class ClassModelDiffPatternsConstraintCodeImpl extends ClassModelDiffConstraintCodeImpl {

    ClassModelDiffPatternsConstraintCodeImpl(int constraintCode) {
        super(constraintCode);
    }

    public boolean isConstraintSatisfied(
            ConstraintChecker constraintChecker) {
        // The int code given at construction identifies the constraint and plays no part in the
        // verdict.
        return constraintChecker.checkPatterns();
    }
}
