/*
 * Shared answer type for action validators, with one ready-made constant for the valid case.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.validator.actionvalidator;

import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.validator.actionvalidator.impl.ClassModelDiffActionsValidatorFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.exception.impl.ClassModelDiffValidationConstraintsFactory;

/**
 * The answer of a {@link ClassModelDiffActionsValidator}: the action is valid (1), invalid (2) or
 * invalid but recoverable (3), with the constraint codes that made it invalid.
 */
public interface ActionValidity {

    /**
     * Built once when the interface is initialized, through the public factory, because the
     * implementation class is package-private.
     */
    ActionValidity VALID = ClassModelDiffActionsValidatorFactory.createActionValidity(1,
            ClassModelDiffValidationConstraintsFactory.createConstraintsCodes());
}
