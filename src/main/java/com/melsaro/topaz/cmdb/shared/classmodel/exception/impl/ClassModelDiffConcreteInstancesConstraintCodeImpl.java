/*
 * Constraint code whose satisfaction is decided entirely by the checker's concrete-instances test.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.exception.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.validator.ConstraintChecker;

class ClassModelDiffConcreteInstancesConstraintCodeImpl extends ClassModelDiffConstraintCodeImpl {
    public ClassModelDiffConcreteInstancesConstraintCodeImpl(int errorCode) {
        super(errorCode);
    }

    /**
     * Returns whatever checkConcreteInstances reports for the case the checker holds.
     */
    public boolean isConstraintSatisfied(
            ConstraintChecker constraintChecker) {
        return constraintChecker.checkConcreteInstances();
    }
}
