/*
 * Bulk model update that runs in strict mode. Each strict update passed in adds its own changes to
 * the inherited bulk and initial info through AbstractExternalModelUpdate, and new bulks come from
 * the strict-model factory.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk;

import com.melsaro.topaz.cmdb.shared.model.changer.Changer;
import com.melsaro.topaz.cmdb.shared.model.operation.update.StrictModelUpdate;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.AbstractExternalModelUpdate;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.impl.ModelUpdatesBulkFactory;

public class ModelUpdateBulksStrict extends AbstractModelUpdateBulks {

    /**
     * Defaults to Changer.EMPTY_CHANGER.
     */
    public ModelUpdateBulksStrict() {
        this(Changer.EMPTY_CHANGER);
    }

    public ModelUpdateBulksStrict(Changer changer) {
        super(changer);
    }

    public String getOperationName() {
        return "Model Update: Update model with bulk of operations in STRICT mode";
    }

    /**
     * Rejects null with IllegalArgumentException. Any non-null argument is cast to
     * AbstractExternalModelUpdate, so an implementation of another class fails with
     * ClassCastException.
     */
    public void addStrictModelUpdateOperation(StrictModelUpdate strictModelUpdate) {
        if (strictModelUpdate==null) {
            throw new IllegalArgumentException("Couldn't append 'null' strict model update operation");
        }
        ((AbstractExternalModelUpdate)strictModelUpdate).addModelUpdateOperation(getModelUpdatesBulk(), getBulkInitialInfo());
    }

    /**
     * Returns a new strict-model bulk from ModelUpdatesBulkFactory.
     */
    protected ModelUpdateBulk createUpdateBulk() {
        return ModelUpdatesBulkFactory.createStrictModel();
    }
}
