/*
 * Public entry point to the package-private validator and validity implementations, so callers
 * outside the package depend only on the interfaces.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.validator.actionvalidator.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.validator.actionvalidator.ActionValidity;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.validator.actionvalidator.ClassModelDiffActionsValidator;
import com.melsaro.topaz.cmdb.shared.classmodel.exception.ClassModelDiffConstraintCodes;

public class ClassModelDiffActionsValidatorFactory {

    /**
     * Creates a validator of user actions against the given class model.
     */
    public static ClassModelDiffActionsValidator create(CmdbClassModel classModel) {
        return new ClassModelDiffActionsValidatorImpl(classModel);
    }

    /**
     * The interface constant VALID is also built here. A null constraintsCodes makes
     * ActionValidityImpl throw IllegalArgumentException.
     */
    public static ActionValidity createActionValidity(int validity, ClassModelDiffConstraintCodes constraintsCodes) {
        return new ActionValidityImpl(validity, constraintsCodes);
    }
}
