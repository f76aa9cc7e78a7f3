package com.melsaro.topaz.cmdb.shared.classmodel.exception;

import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.validator.ConstraintChecker;

import java.io.Serializable;

/**
 * The validation constraints code whose objects are created by
 * ClassModelDiffValidationConstraintsFactory
 * 
 * @see ClassModelDiffValidationConstraintsFactory
 */
public interface ClassModelDiffConstraintCode extends Serializable {

    /**
     * Check if the constraint is satisfied in particular ConstraintChecker
     * 
     * @param constraintChecker
     *            The constraint checker that have the meta data of the
     *            validation case. This meta data will be used in the checking
     *            process.
     * @return TRUE if the particular constraint is satisfied, FALSE otherwise.
     */
    public boolean isConstraintSatisfied(
            ConstraintChecker constraintChecker);
}
