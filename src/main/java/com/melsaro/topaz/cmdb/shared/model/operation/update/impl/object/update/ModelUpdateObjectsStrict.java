package com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.update;

import com.melsaro.topaz.cmdb.shared.model.changer.Changer;
import com.melsaro.topaz.cmdb.shared.model.exception.InvalidModelUpdateException;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.operation.update.StrictModelUpdate;

/**
 * <p>
 * A model update operation of type ModelUpdateObjects, that updates <i>only</i>
 * the objects that loaded in the CMDB <i>before</i> this update operation,
 * i.e., if one or more objects were not exist prior to this model update
 * operation this operation will throw an {@link InvalidModelUpdateException
 * InvalidModelUpdateException} and thus will <i>not</i> be executed.</p><p>
 * <u>Note:</u> This update operation is {@link StrictModelUpdate strict}.</p>
 */
public class ModelUpdateObjectsStrict extends AbstractModelUpdateObjects implements StrictModelUpdate {

    /**
     * @param objectsForUpdate a non null non empty collection of objects to
     * update in the CMDB TopologyModel.
     * @throws IllegalArgumentException if {@code objectsForUpdate == null ||
     * objectsForUpdate.isEmpty()}.
     */
    public ModelUpdateObjectsStrict(CmdbObjects objectsForUpdate) {
        this(objectsForUpdate, Changer.EMPTY_CHANGER);
    }


    /**
     * @param objectForUpdate A non null object representing the object to
     * update in the CMDB TopologyModel.
     */
    public ModelUpdateObjectsStrict(CmdbObject objectForUpdate) {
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
    public ModelUpdateObjectsStrict(CmdbObjects objectsForUpdate, Changer changer) {
        super(objectsForUpdate, changer);
    }


    /**
     * @param objectForUpdate A non null object representing the object to
     * update in the CMDB TopologyModel.
     * @param changer A non null, the changer that is responsible for this model
     * update
     */
    public ModelUpdateObjectsStrict(CmdbObject objectForUpdate, Changer changer) {
        super(objectForUpdate, changer);
    }


    public String getOperationName() {
        return "Model Update: Update Objects (strict mode)";
    }


    /**
     * Fails the whole operation if even one given object was missing when updatePreparation ran.
     */
    public void updateValidation() {
        super.updateValidation();
        if (!isValidModelUpdate()) {
            throw new InvalidModelUpdateException(getValidationErrorMessage());
        }
    }


    /**
     * When the update is invalid, the short audit text becomes the error message listing the
     * missing objects.
     */
    public String getShortAuditMessage() {
        if (isValidModelUpdate()) {
            return super.getShortAuditMessage();
        }
        return getValidationErrorMessage();
    }


    /**
     * Same rule as the short message: the detailed text of the base class is used only for a valid
     * update.
     */
    public String getDetailedAuditMessage() {
        if (isValidModelUpdate()) {
            return super.getDetailedAuditMessage();
        }
        return getValidationErrorMessage();
    }


    /**
     * Lists the collection of objects not found in the model. The rule "valid means none missing"
     * keeps this part of the message meaningful whenever it is shown.
     */
    protected String getValidationErrorMessage() {
        StringBuffer sb = new StringBuffer();
        sb.append("\nCouldn't update object/s (in strict mode) that don't exist in CMDB typology.").
                append("\nThe objects that don't exist are: \n").append(getNotExistingObjects());
        return sb.toString();
    }


    /**
     * Any missing object aborts the operation. This is reached both from adding to a bulk, for
     * objects removed earlier, and from bulk validation, for objects not added in the same bulk.
     */
    protected void onRemoveNotExistingObjectError(CmdbObject object) {
        throw new InvalidModelUpdateException("Couldn't update not existing object: " + object);
    }
}
