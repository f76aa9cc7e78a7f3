package com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.update;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.server.base.cfg.SettingsReader;
import com.melsaro.topaz.cmdb.server.dal.dao.CmdbDalDataModelDAO;
import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.model.manager.ModelUpdateManager;
import com.melsaro.topaz.cmdb.server.model.operation.query.topology.impl.ModelTopologyQueryCheckObjectsExistence;
import com.melsaro.topaz.cmdb.server.model.operation.update.cache.impl.ModelCacheUpdateUpdateObjects;
import com.melsaro.topaz.cmdb.shared.change.CmdbChange;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.model.change.impl.ModelChangesFactory;
import com.melsaro.topaz.cmdb.shared.model.changer.Changer;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.impl.CmdbObjectFactory;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.AbstractExternalModelUpdate;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.BulkInitialInfo;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.ModelUpdateBulk;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.info.CmdbModifiableModelUpdateBulkInfo;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.update.manager.ObjectsUpdateManager;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.EmptyIterator;

/**
 * <p>
 * A model update operation of type ModelUpdateObjects, the <u>external</u>
 * operation (subsystems handling).</p>
 */
public abstract class AbstractModelUpdateObjects extends AbstractExternalModelUpdate {
    /**
     * Shared by all instances; messages go to the debug level only.
     */
    private static Log _logger = LogFactory.getEasyLog(AbstractModelUpdateObjects.class);
    /**
     * Set once by the constructors and never null or empty afterwards; it holds every object the
     * caller asked to update, existing or not.
     */
    private CmdbObjects _givenObjectsForUpdate;
    /**
     * Null until updatePreparation runs; then it holds the given objects that were not found in
     * the model.
     */
    private CmdbObjects _notExistingObjects;
    /**
     * Null until updatePreparation runs; then it holds the given objects found in the model, and
     * it may be replaced or extended by later steps.
     */
    private CmdbObjects _objectsForUpdate;


    /**
     * @param objectsForUpdate a non null non empty collection of objects to
     * update in the CMDB TopologyModel.
     * @throws IllegalArgumentException if {@code objectsForUpdate == null ||
     * objectsForUpdate.isEmpty()}.
     */
    public AbstractModelUpdateObjects(CmdbObjects objectsForUpdate) {
        this(objectsForUpdate, Changer.EMPTY_CHANGER);
    }


    /**
     * @param objectForUpdate A non null object representing the object to
     * update in the CMDB TopologyModel.
     */
    public AbstractModelUpdateObjects(CmdbObject objectForUpdate) {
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
    public AbstractModelUpdateObjects(CmdbObjects objectsForUpdate, Changer changer) {
        super(changer);
        setGivenObjectsForUpdate(objectsForUpdate);
    }


    /**
     * @param objectForUpdate A non null object representing the object to
     * update in the CMDB TopologyModel.
     * @param changer A non null, the changer that is responsible for this model
     * update
     */
    public AbstractModelUpdateObjects(CmdbObject objectForUpdate, Changer changer) {
        super(changer);
        CmdbObjects objectsForUpdate = CmdbObjectFactory.createObjects();
        objectsForUpdate.add(objectForUpdate);
        setGivenObjectsForUpdate(objectsForUpdate);
    }


    /**
     * Analyzes the given objects for update. This step finds out what objects
     * are not exist in the TopologyModel and what objects may be updated
     * safely.
     * @param subsystemManager not null
     * @throws NullPointerException if {@code subsystemManager == null}.
     */
    public void updatePreparation(SubsystemManager subsystemManager) {
        // Splits the given objects into existing and not existing ones. Every later step that
        // checks hasObjectsForUpdate or hasNotExistingObjects depends on this having run first.
        ModelTopologyQueryCheckObjectsExistence analyzeObjects =
                new ModelTopologyQueryCheckObjectsExistence(getGivenObjectsForUpdate());
        subsystemManager.executeOperation(analyzeObjects);
        setObjectsForUpdate(analyzeObjects.getExistingObjects());
        setNotExistingObjects(analyzeObjects.getNotExistingObjects());
    }


    // This validation will be performed in the bulk validation stage
    public void updateValidation() {
    }


    public void updatePostValidationActions(ModelUpdateManager modelUpdateManager) {
        super.updatePostValidationActions(modelUpdateManager);
        // The super step runs first; after it, the existing objects are swapped for the prepared
        // collection that persistency, cache and change creation then use.
        CmdbObjects cmdbObjects = prepareObjectsForUpdate(getObjectsForUpdate(), modelUpdateManager);
        setObjectsForUpdate(cmdbObjects);
    }


    /**
     * Converts the given objects into the objects that are ready to be
     * updated in CMDB.
     * @param objectsForUpdate not null, the given objects that are going to be
     * updated.
     * @param modelUpdateManager not null, the model update manager that is
     * responsible for the model update operation for which the given objects
     * were passed.
     * @return an objects collection that is ready to update in CMDB.
     */
    public static CmdbObjects prepareObjectsForUpdate(CmdbObjects objectsForUpdate,
                                                      ModelUpdateManager modelUpdateManager) {
        ObjectsUpdateManager objectsUpdateManager = new ObjectsUpdateManager(modelUpdateManager, objectsForUpdate);
        return objectsUpdateManager.getObjectsForUpdate();
    }


    /**
     * This update operation persists the objects of valid given objects for
     * update.
     * @param dataModelDAO not null
     * @throws NullPointerException if {@code dataModelDAO == null}.
     */
    public void updatePersistency(CmdbDalDataModelDAO dataModelDAO) {
        if (hasObjectsForUpdate()) {
            dataModelDAO.updateObjects(getObjectsForUpdate());
        }
    }


    /**
     * Input counts come from all given objects, updated counts only from existing ones. For
     * example, 3 given objects of which 2 exist add 3 to the input count and 2 to the updated
     * count.
     */
    public void addModelUpdateInfo(CmdbModifiableModelUpdateBulkInfo modelUpdateBulkInfo) {
        // in case we have no input, no need to do anything
        if (getGivenObjectsForUpdate().size() == 0) {
            return;
        }

        // go through objects and store type of object to increase input objects number
        ReadOnlyIterator givenObjectsItr = getGivenObjectsForUpdate().getObjectsIterator();
        while (givenObjectsItr.hasNext()) {
            modelUpdateBulkInfo.increaseInputObjectsCount(((CmdbObject) givenObjectsItr.next()).getType(), 1);
        }

        // With nothing existing to update, only the input counts are recorded.
        if (!hasObjectsForUpdate()) {
            return;
        }

        // go through updated objects exists in model to increase updated objects number
        ReadOnlyIterator objItr = getObjectsForUpdate().getObjectsIterator();
        while (objItr.hasNext()) {
            modelUpdateBulkInfo.increaseUpdatedObjectsCount(((CmdbObject) objItr.next()).getType(), 1);
        }
    }


    public void updateTopology(SubsystemManager subsystemManager) {
    }


    /**
     * This step updates the last update time of objects.
     * @param dataModelDAO not null, a DAO for CMDB Data flow
     * @param settings not null
     * @param classModel not null
     */
    public void updateAgingTimes(CmdbDalDataModelDAO dataModelDAO,
                                 SettingsReader settings,
                                 CmdbClassModel classModel) {
        // in case we have no input, no need to do anything
        if (getGivenObjectsForUpdate().size() == 0) {
            return;
        }
        // Aging times are set for all given objects, including those not found in the model.
        createAndUpdateTimes(getGivenObjectsForUpdate(), dataModelDAO, settings, classModel);
    }


    /**
     * Updates the model cache with the objects to update
     * @param subsystemManager not null
     * @throws NullPointerException if {@code subsystemManager == null}.
     */
    public void updateCache(SubsystemManager subsystemManager) {
        if (hasObjectsForUpdate()) {
            subsystemManager.executeOperation(new ModelCacheUpdateUpdateObjects(getObjectsForUpdate()));
        }
    }


    /**
     * @see ModelChangesFactory#createUpdateObjectsChange(CmdbObjects)
     */
    public CmdbChange toCmdbChange() {
        // Returns null when no given object exists in the model, so callers must handle a null
        // change.
        if (hasObjectsForUpdate()) {
            return ModelChangesFactory.createUpdateObjectsChange(getObjectsForUpdate());
        }
        return null;
    }


    public String getDetailedAuditMessage() {
        StringBuffer sb = new StringBuffer(super.getDetailedAuditMessage());
        if (hasObjectsForUpdate()) {
            sb.append("\nThe CMDB objects that were updated: ").append(getObjectsForUpdate());
        }
        if (hasNotExistingObjects()) {
            sb.append("\nThe CMDB objects that weren't updated: ").append(getNotExistingObjects());
        }
        return sb.toString();
    }


    public void addModelUpdateOperation(ModelUpdateBulk bulk, BulkInitialInfo bulkInitialInfo) {
        // Walks all given objects, not only existing ones, so every input is counted in
        // bulkInitialInfo.
        ReadOnlyIterator iterator = getUpdatedObjectsIterator();
        while (iterator.hasNext()) {
            CmdbObject object = (CmdbObject) iterator.next();
            bulkInitialInfo.increaseInputInfo(object.getType());
            // An object already removed earlier in this bulk cannot be updated, so the subclass
            // callback decides whether to ignore it or fail.
            if (bulk.isObjectRemoved(object.getID())) {
                onRemoveNotExistingObjectError(object);
            } else {
                addObjectToBulk(bulk, object);
            }
        }
    }


    /**
     * Each object ID goes into a bulk at most once. A repeated update moves on to the next bulk
     * and creates it if needed; for example, the same object updated three times lands in bulks 1,
     * 2 and 3.
     */
    protected void addObjectToBulk(ModelUpdateBulk bulk, CmdbObject object) {
        if (bulk.isObjectUpdated(object.getID()) || bulk.isObjectAdded(object.getID())) {
            // object was already updated or added in this bulk, we must start new bulk in order to insure that no data is stored twice in one bulk
            if (!bulk.hasNextBulk()) {
                if (!isNewBulkAllowed(bulk)) {
                    _logger.debug("Error while trying to add operation of update object " +
                            object + " to bulk. The bulk operation contains more than " + MAX_BULKS_ALLOWED + " bulks");
                }

                bulk.addNextBulk();
            }

            // call recursively in next bulk
            addObjectToBulk(bulk.getNextBulk(), object);
        } else {
            // add the object to this bulk
            bulk.addUpdatedObject(object);
        }
    }


    /**
     * This callback method is called each time the object intended to be
     * updated does not exist in the model.
     * @param object the intended object for update, which actually does not
     * exist in the model
     */
    protected abstract void onRemoveNotExistingObjectError(CmdbObject object);


    /**
     * Valid only when every given object was found in the model.
     */
    public boolean isValidModelUpdate() {
        return !hasNotExistingObjects();
    }


    public void bulkUpdateValidation(ModelUpdateBulk modelUpdateBulk) {

        // if everything is valid there is nothing we need to check
        if (isValidModelUpdate()) {
            return;
        }

        if (hasNotExistingObjects()) {
            ReadOnlyIterator iterator = getNotExistingObjects().getObjectsIterator();
            while (iterator.hasNext()) {
                CmdbObject object = (CmdbObject) iterator.next();
                // An object missing from the model but added earlier in the same bulk is treated
                // as existing. It joins the update set instead of raising the callback.
                if (!modelUpdateBulk.isObjectAdded(object.getID())) {
                    onRemoveNotExistingObjectError(object);
                } else {
                    // update the object in case it was already added in this bulk.
                    getObjectsForUpdate().add(object);
                }
            }
        }
    }


    protected ReadOnlyIterator getUpdatedObjectsIterator() {
        return hasObjects(getGivenObjectsForUpdate()) ? getGivenObjectsForUpdate().getObjectsIterator() : EmptyIterator.getInstance();
    }


    protected boolean hasObjectsForUpdate() {
        return hasObjects(getObjectsForUpdate());
    }


    protected boolean hasNotExistingObjects() {
        return hasObjects(getNotExistingObjects());
    }


    private CmdbObjects getGivenObjectsForUpdate() {
        return _givenObjectsForUpdate;
    }


    /**
     * Enforces the constructor contract, so a given collection is always present and non-empty.
     */
    private void setGivenObjectsForUpdate(CmdbObjects givenObjectsForUpdate) {
        if ((givenObjectsForUpdate == null) ||
            (givenObjectsForUpdate.isEmpty())) {
            throw new IllegalArgumentException("Couldn't update null/empty objects=" + givenObjectsForUpdate);
        }
        this._givenObjectsForUpdate = givenObjectsForUpdate;
    }


    /**
     * @return the objects collection that contains the objects that
     * <i>don't exist</i> in the TopologyModel, but were requested to be
     * updated.
     */
    protected CmdbObjects getNotExistingObjects() {
        return _notExistingObjects;
    }


    private void setNotExistingObjects(CmdbObjects notExistingObjects) {
        this._notExistingObjects = notExistingObjects;
    }


    /**
     * @return the objects collection that contains the objects that
     * <i>exist</i> in the TopologyModel, and were requested to be updated.
     */
    protected CmdbObjects getObjectsForUpdate() {
        return _objectsForUpdate;
    }


    private void setObjectsForUpdate(CmdbObjects objectsForUpdate) {
        this._objectsForUpdate = objectsForUpdate;
    }
}
