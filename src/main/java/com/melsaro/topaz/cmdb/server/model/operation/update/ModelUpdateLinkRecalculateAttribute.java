/*
 * Recalculates one attribute on the links of a class. updatePostValidationActions asks a
 * RecalculateAttributeLinksUpdateManager for the links to change and stores them. Every later step
 * reads that stored set: bulk counts, persistence, aging times, cache, change event and audit
 * text. The field is null until that method runs, so it must be called first. Each later step does
 * nothing when the set is empty.
 */
package com.melsaro.topaz.cmdb.server.model.operation.update;

import com.melsaro.topaz.cmdb.server.base.cfg.SettingsReader;
import com.melsaro.topaz.cmdb.server.dal.dao.CmdbDalDataModelDAO;
import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.model.manager.ModelUpdateManager;
import com.melsaro.topaz.cmdb.server.model.operation.update.cache.impl.ModelCacheUpdateUpdateLinks;
import com.melsaro.topaz.cmdb.shared.change.CmdbChange;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.model.change.impl.ModelChangesFactory;
import com.melsaro.topaz.cmdb.shared.model.changer.Changer;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.info.CmdbModifiableModelUpdateBulkInfo;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.link.update.manager.RecalculateAttributeLinksUpdateManager;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

public class ModelUpdateLinkRecalculateAttribute extends AbstractModelUpdateRecalculateAttribute
{
    private CmdbLinks _cmdbLinks;

    public ModelUpdateLinkRecalculateAttribute(String className, String attributeName)
    {
        this(className, attributeName, Changer.EMPTY_CHANGER);
    }

    public ModelUpdateLinkRecalculateAttribute(String className, String attributeName, Changer changer)
    {
        super(className, attributeName, changer);
    }

    public void updatePostValidationActions(ModelUpdateManager modelUpdateManager)
    {
        // The manager is built from the update manager and the inherited class and attribute
        // names; its result replaces any earlier stored set.
        RecalculateAttributeLinksUpdateManager recalculateAttributeLinksUpdateManager = new RecalculateAttributeLinksUpdateManager(modelUpdateManager, getClassName(), getAttributeName());
        CmdbLinks cmdbLinks = recalculateAttributeLinksUpdateManager.getLinksForUpdate();
        setCmdbLinks(cmdbLinks);
    }

    /**
     * Each link is counted once as input and once as updated, under its own type. For example, two
     * links of type X and one of type Y add 2 and 1 to both counters.
     */
    public void addModelUpdateInfo(CmdbModifiableModelUpdateBulkInfo modelUpdateBulkInfo)
    {
        if (getCmdbLinks().isEmpty())
            return;

        ReadOnlyIterator linkItr = getCmdbLinks().getLinksIterator();
        while (linkItr.hasNext())
        {
            String linkType = ((CmdbLink)linkItr.next()).getType();
            modelUpdateBulkInfo.increaseUpdatedLinksCount(linkType, 1);
            modelUpdateBulkInfo.increaseInputLinksCount(linkType, 1);
        }
    }

    public void updatePersistency(CmdbDalDataModelDAO dataModelDAO)
    {
        // Only a non-empty set is written, so an empty recalculation issues no DAO call.
        if (!getCmdbLinks().isEmpty())
            dataModelDAO.updateLinks(getCmdbLinks());
    }

    public void updateAgingTimes(CmdbDalDataModelDAO dataModelDAO, SettingsReader settings, CmdbClassModel classModel) 
    {
        // Checking size() == 0 is the same test as the isEmpty checks used by the other steps.
        if (getCmdbLinks().size() == 0)
            return;

        createAndUpdateTimes(getCmdbLinks(), dataModelDAO, settings, classModel);
    }

    public void updateCache(SubsystemManager subsystemManager)
    {
        // The cache is refreshed through a separate operation that the subsystem manager executes.
        if (!getCmdbLinks().isEmpty())
            subsystemManager.executeOperation(new ModelCacheUpdateUpdateLinks(getCmdbLinks()));

    }

    /**
     * Returns null when no link changed, so callers must handle a missing change.
     */
    public CmdbChange toCmdbChange()
    {
        if (!getCmdbLinks().isEmpty())
            return ModelChangesFactory.createUpdateLinksChange(getCmdbLinks());

        return null;
    }

    public String getOperationName()
    {
        return "Model Update: Update Link recalculate attribute";
    }

    public String getDetailedAuditMessage()
    {
        StringBuffer sb = new StringBuffer(super.getDetailedAuditMessage());
        // The link set is appended only when it is non-empty, so the audit text otherwise matches
        // the base message.
        if (!getCmdbLinks().isEmpty())
            sb.append("\nThe CMDB links that were updated: " ).append(getCmdbLinks());

        return sb.toString();
    }



    private CmdbLinks getCmdbLinks()
    {
        return _cmdbLinks;
    }

    private void setCmdbLinks(CmdbLinks cmdbLinks)
    {
        _cmdbLinks = cmdbLinks;
    }


}
