/*
 * Recalculates one attribute on the objects of a class. updatePostValidationActions obtains the
 * objects to change from a RecalculateAttributeObjectsUpdateManager and stores them. All later
 * steps work from that stored set: bulk counts, persistence, aging times, cache, change event and
 * audit text. Because the field is null until then, that method must run before any of the others.
 * Each later step is skipped when the set is empty.
 */
package com.melsaro.topaz.cmdb.server.model.operation.update;

import com.melsaro.topaz.cmdb.server.base.cfg.SettingsReader;
import com.melsaro.topaz.cmdb.server.dal.dao.CmdbDalDataModelDAO;
import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.model.manager.ModelUpdateManager;
import com.melsaro.topaz.cmdb.server.model.operation.update.cache.impl.ModelCacheUpdateUpdateObjects;
import com.melsaro.topaz.cmdb.shared.change.CmdbChange;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.model.change.impl.ModelChangesFactory;
import com.melsaro.topaz.cmdb.shared.model.changer.Changer;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.info.CmdbModifiableModelUpdateBulkInfo;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.update.manager.RecalculateAttributeObjectsUpdateManager;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

public class ModelUpdateObjectRecalculateAttribute extends AbstractModelUpdateRecalculateAttribute
{
    private CmdbObjects _cmdbObjects;

    public ModelUpdateObjectRecalculateAttribute(String className, String attributeName)
    {
        this(className, attributeName, Changer.EMPTY_CHANGER);
    }

    public ModelUpdateObjectRecalculateAttribute(String className, String attributeName, Changer changer)
    {
        super(className, attributeName, changer);
    }

    public void updatePostValidationActions(ModelUpdateManager modelUpdateManager)
    {
        // Built from the update manager plus the inherited class and attribute names; the returned
        // set replaces whatever was stored before.
        RecalculateAttributeObjectsUpdateManager recalculateAttributeObjectsUpdateManager = new RecalculateAttributeObjectsUpdateManager(modelUpdateManager, getClassName(), getAttributeName());
        CmdbObjects cmdbObjects = recalculateAttributeObjectsUpdateManager.getObjectsForUpdate();
        setCmdbObjects(cmdbObjects);
    }

    /**
     * Adds 1 per object, by type, to both the updated and input counters. For example, four
     * objects of type A add 4 to each of A's counts.
     */
    public void addModelUpdateInfo(CmdbModifiableModelUpdateBulkInfo modelUpdateBulkInfo)
    {
        if (getCmdbObjects().isEmpty())
            return;

        ReadOnlyIterator objItr = getCmdbObjects().getObjectsIterator();
        while (objItr.hasNext())
        {
            String objType = ((CmdbObject)objItr.next()).getType();
            modelUpdateBulkInfo.increaseUpdatedObjectsCount(objType, 1);
            modelUpdateBulkInfo.increaseInputObjectsCount(objType, 1);
        }
    }

    /**
     * The DAO is called only when there is something to write.
     */
    public void updatePersistency(CmdbDalDataModelDAO dataModelDAO)
    {
        if (!getCmdbObjects().isEmpty())
            dataModelDAO.updateObjects(getCmdbObjects());
    }

    /**
     * The size() == 0 test matches the isEmpty guards used by the other steps.
     */
    public void updateAgingTimes(CmdbDalDataModelDAO dataModelDAO, SettingsReader settings, CmdbClassModel classModel)
    {
        if (getCmdbObjects().size() == 0)
            return;

        createAndUpdateTimes(getCmdbObjects(), dataModelDAO, settings, classModel);
    }

    /**
     * The cache change is delegated as its own operation through the subsystem manager, and only
     * when objects changed.
     */
    public void updateCache(SubsystemManager subsystemManager)
    {
        if (!getCmdbObjects().isEmpty())
            subsystemManager.executeOperation(new ModelCacheUpdateUpdateObjects(getCmdbObjects()));
    }

    /**
     * Returns null when no object changed, so callers must handle a missing change.
     */
    public CmdbChange toCmdbChange()
    {
        if (!getCmdbObjects().isEmpty())
            return ModelChangesFactory.createUpdateObjectsChange(getCmdbObjects());

        return null;
    }

    public String getOperationName()
    {
        return "Model Update: Update object recalculate attribute";
    }

    /**
     * The base audit message is extended with the object set only when it is non-empty.
     */
    public String getDetailedAuditMessage()
    {
        StringBuffer sb = new StringBuffer(super.getDetailedAuditMessage());
        if (!getCmdbObjects().isEmpty())
            sb.append("\nThe CMDB objects that were updated: " ).append(getCmdbObjects());

        return sb.toString();
    }


    private CmdbObjects getCmdbObjects()
    {
        return _cmdbObjects;
    }

    private void setCmdbObjects(CmdbObjects cmdbObjects)
    {
        _cmdbObjects = cmdbObjects;
    }


}
