package com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.update;

import com.melsaro.topaz.cmdb.shared.model.changer.Changer;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.operation.update.OptimisticModelUpdate;

/**
 * <p>
 * A model update operation of type ModelUpdateObjects, that updates <i>only</i>
 * the objects that <i>exist</i> in the model, if any.</p><p>
 * <u>Note:</u> This update operation is {@link OptimisticModelUpdate
 * optimistic}.</p>
 */
public class ModelUpdateObjectsIfExist extends AbstractModelUpdateObjects implements OptimisticModelUpdate {

    /**
     * @param objectsForUpdate a non null non empty collection of objects to
     * update in the CMDB TopologyModel.
     * @throws IllegalArgumentException if {@code objectsForUpdate == null ||
     * objectsForUpdate.isEmpty()}.
     */
    public ModelUpdateObjectsIfExist(CmdbObjects objectsForUpdate) {
        // Uses the empty changer when no changer is given.
        this(objectsForUpdate, Changer.EMPTY_CHANGER);
    }


    /**
     * @param objectForUpdate A non null object representing the object to
     * update in the CMDB TopologyModel.
     */
    public ModelUpdateObjectsIfExist(CmdbObject objectForUpdate) {
        this(objectForUpdate, Changer.EMPTY_CHANGER);
    }


    /**
     * @param objectsForUpdate a non null non empty collection of objects to
     * update in the CMDB TopologyModel.
     * @param changer a non null, the changer that is responsible for this model
     * update
     * @throws IllegalArgumentException if {@code objectsForUpdate == null ||
     * objectsForUpdate.isEmpty()}.
     */
    public ModelUpdateObjectsIfExist(CmdbObjects objectsForUpdate, Changer changer) {
        super(objectsForUpdate, changer);
    }


    /**
     * @param objectForUpdate A non null object representing the object to
     * update in the CMDB TopologyModel.
     * @param changer A non null, the changer that is responsible for this model
     * update
     */
    public ModelUpdateObjectsIfExist(CmdbObject objectForUpdate, Changer changer) {
        super(objectForUpdate, changer);
    }


    /**
     * Shown in audit and log output to tell this mode apart from strict updates.
     */
    public String getOperationName() {
        return "Model Update: Update Objects If Exist";
    }


    /**
     * Objects missing from the model are ignored on purpose: only the existing ones are updated
     * and the operation still succeeds.
     */
    protected void onRemoveNotExistingObjectError(CmdbObject object) {
        // do nothing
    }
}
