/*
 * A constraint code without an attribute whose verdict comes from the checker's type definition
 * usage check.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.exception.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.validator.ConstraintChecker;

/**
 * Satisfied exactly when the checker's checkTypedefUsage returns true.
 */
class ClassModelDiffTypedefUsageConstraintCodeImpl extends ClassModelDiffConstraintCodeImpl {

    ClassModelDiffTypedefUsageConstraintCodeImpl(int constraintCode) {
        super(constraintCode);
    }

    public boolean isConstraintSatisfied(
            ConstraintChecker constraintChecker) {
        // On the server this runs the scan for attributes of this type; a client-side checker
        // keeps the default false.
        return constraintChecker.checkTypedefUsage();
    }
}
