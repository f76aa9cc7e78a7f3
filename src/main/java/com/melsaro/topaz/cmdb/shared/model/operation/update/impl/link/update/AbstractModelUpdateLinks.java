/*
 * Updates existing CMDB links as one model-update step. updatePreparation must run first: an
 * existence query splits the given links into links to update and links not found, and those
 * fields stay unset until then. Later phases use only the links to update: they are reshaped by
 * LinksUpdateManager, then written through the DAO, pushed to the cache and turned into a change
 * record. In bulk mode each given link goes into the first bulk in a chain that neither updates
 * nor adds it. Subclasses decide what happens to a link that is missing or removed through
 * onUpdateRemovedLinkError.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.update.impl.link.update;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.server.base.cfg.SettingsReader;
import com.melsaro.topaz.cmdb.server.dal.dao.CmdbDalDataModelDAO;
import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.model.manager.ModelUpdateManager;
import com.melsaro.topaz.cmdb.server.model.operation.query.topology.impl.ModelTopologyQueryCheckLinksExistence;
import com.melsaro.topaz.cmdb.server.model.operation.update.cache.impl.ModelCacheUpdateUpdateLinks;
import com.melsaro.topaz.cmdb.shared.change.CmdbChange;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.model.change.impl.ModelChangesFactory;
import com.melsaro.topaz.cmdb.shared.model.changer.Changer;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.link.impl.CmdbLinkFactory;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.AbstractExternalModelUpdate;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.BulkInitialInfo;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.ModelUpdateBulk;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.info.CmdbModifiableModelUpdateBulkInfo;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.link.update.manager.LinksUpdateManager;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.EmptyIterator;

public abstract class AbstractModelUpdateLinks extends AbstractExternalModelUpdate {
    private static Log _logger = LogFactory.getEasyLog(AbstractModelUpdateLinks.class);
    /**
     * Links passed at construction; setGivenLinks guarantees this is never null or empty.
     */
    private CmdbLinks _givenLinks;
    /**
     * The given links the existence query found. The LinksUpdateManager result replaces it after
     * validation, and bulkUpdateValidation may add missing links that the same bulk creates.
     */
    private CmdbLinks _linksForUpdate;
    /**
     * The given links the existence query did not find in the model topology.
     */
    private CmdbLinks _notExistingLinks;

    public AbstractModelUpdateLinks(CmdbLinks links) {
        this(links, Changer.EMPTY_CHANGER);
    }

    public AbstractModelUpdateLinks(CmdbLink link) {
        this(link, Changer.EMPTY_CHANGER);
    }

    public AbstractModelUpdateLinks(CmdbLinks links, Changer changer) {
        super(changer);
        setGivenLinks(links);
    }

    public AbstractModelUpdateLinks(CmdbLink link, Changer changer) {
        super(changer);
        // Wraps the single link in a one-element collection, so the rest of the class works only
        // on collections.
        CmdbLinks links = CmdbLinkFactory.createLinks();
        links.add(link);
        setGivenLinks(links);
    }

    @Override
    public void updatePreparation(SubsystemManager subsystemManager) {
        // The query runs through the subsystem manager, and its two result sets fill the fields
        // that every later phase reads.
        ModelTopologyQueryCheckLinksExistence checkLinksExistence = new ModelTopologyQueryCheckLinksExistence(getGivenLinks());
        subsystemManager.executeOperation(checkLinksExistence);
        setLinksForUpdate(checkLinksExistence.getExistingLinks());
        setNotExistingLinks(checkLinksExistence.getNotExistingLinks());
    }

    /**
     * The links validation is implemented during update preparation
     */
    @Override
    public void updateValidation() {
    }

    @Override
    public void updatePostValidationActions(ModelUpdateManager modelUpdateManager) {
        super.updatePostValidationActions(modelUpdateManager);
        // The result replaces the existing-links set, so persistency, cache and change all see the
        // managed version.
        CmdbLinks cmdbLinks = prepareLinksForUpdate(getLinksForUpdate(), modelUpdateManager);
        setLinksForUpdate(cmdbLinks);
    }

    public static CmdbLinks prepareLinksForUpdate(CmdbLinks linksForUpdate, ModelUpdateManager modelUpdateManager) {
        LinksUpdateManager linksUpdateManager = new LinksUpdateManager(modelUpdateManager, linksForUpdate);
        return linksUpdateManager.getLinksForUpdate();
    }

    @Override
    public void updatePersistency(CmdbDalDataModelDAO dataModelDAO) {
        if (hasLinksToUpdate()) {
            dataModelDAO.updateLinks(getLinksForUpdate());
        }
    }

    @Override
    public void addModelUpdateInfo(CmdbModifiableModelUpdateBulkInfo modelUpdateBulkInfo) {
        // Defensive only, since the constructor already rejects empty input.
        if (getGivenLinks().size() == 0) {
            return;
        }

        // Every given link counts as input by type, while only links that passed the existence
        // check count as updated. For example, 3 given links of which 2 exist record input 3 and
        // updated 2.
        ReadOnlyIterator givenLinkItr = getGivenLinks().getLinksIterator();
        while (givenLinkItr.hasNext()) {
            modelUpdateBulkInfo.increaseInputLinksCount(((CmdbLink) givenLinkItr.next()).getType(), 1);
        }

        if (!hasLinksToUpdate()) {
            return;
        }

        ReadOnlyIterator cmdbLinkItr = getLinksForUpdate().getLinksIterator();
        while (cmdbLinkItr.hasNext()) {
            modelUpdateBulkInfo.increaseUpdatedLinksCount(((CmdbLink) cmdbLinkItr.next()).getType(), 1);
        }
    }

    @Override
    public void updateTopology(SubsystemManager subsystemManager) {
    }

    @Override
    public void updateAgingTimes(CmdbDalDataModelDAO dataModelDAO, SettingsReader settings, CmdbClassModel cmdbClassModel) {
        // Aging times are refreshed for all given links, including ones the existence query did
        // not find.
        if (getGivenLinks().size() == 0) {
            return;
        }

        createAndUpdateTimes(getGivenLinks(), dataModelDAO, settings, cmdbClassModel);
    }

    @Override
    public void updateCache(SubsystemManager subsystemManager) {
        if (hasLinksToUpdate()) {
            subsystemManager.executeOperation(new ModelCacheUpdateUpdateLinks(getLinksForUpdate()));
        }
    }

    @Override
    public CmdbChange toCmdbChange() {
        if (hasLinksToUpdate()) {
            return ModelChangesFactory.createUpdateLinksChange(getLinksForUpdate());
        }

        // With nothing to update, no change is produced and null is returned.
        return null;
    }

    public void addModelUpdateOperation(ModelUpdateBulk bulk, BulkInitialInfo bulkInitialInfo) {
        ReadOnlyIterator iterator = getUpdatedLinksIterator();
        while (iterator.hasNext()) {
            CmdbLink cmdbLink = (CmdbLink) iterator.next();
            // Every given link is counted as input, even one rejected as removed.
            bulkInitialInfo.increaseInputInfo(cmdbLink.getType());
            // A link this bulk removes is handed to the subclass hook and never queued for update.
            if (bulk.isLinkRemoved(cmdbLink)) {
                onUpdateRemovedLinkError(cmdbLink);
            } else {
                addLinkToBulk(bulk, cmdbLink);
            }
        }
    }

    /**
     * Walks the bulk chain recursively: if this bulk already updates or adds the same link, the
     * link moves to the next bulk, which is created when missing. For example, a link already
     * updated in bulks 1 and 2 lands in bulk 3.
     */
    protected void addLinkToBulk(ModelUpdateBulk bulk, CmdbLink link) {
        if (bulk.isLinkUpdated(link) || bulk.isLinkAdded(link)) {
            if (!bulk.hasNextBulk()) {
                // Going past MAX_BULKS_ALLOWED is only logged at debug level; the next bulk is
                // still added.
                if (!isNewBulkAllowed(bulk)) {
                    _logger.debug("Error while trying to add operation of update link " + link + " to bulk. " +
                            "The bulk operation contains more than " + MAX_BULKS_ALLOWED + " bulks");
                }
                bulk.addNextBulk();
            }
            addLinkToBulk(bulk.getNextBulk(), link);
        } else {
            bulk.addUpdatedLink(link);
        }
    }

    protected abstract void onUpdateRemovedLinkError(CmdbLink cmdbLink);

    /**
     * Valid only when the existence query found every given link.
     */
    public boolean isValidModelUpdate() {
        return !hasNotExistingLinks();
    }

    @Override
    public void bulkUpdateValidation(ModelUpdateBulk modelUpdateBulk) {
        if (isValidModelUpdate()) {
            return;
        }

        if (hasNotExistingLinks()) {
            ReadOnlyIterator i = getNotExistingLinks().getLinksIterator();
            while (i.hasNext()) {
                CmdbLink cmdbLink = (CmdbLink) i.next();
                // A missing link that the same bulk adds is treated as updatable; any other
                // missing link goes to the subclass hook.
                if (!modelUpdateBulk.isLinkAdded(cmdbLink)) {
                    onUpdateRemovedLinkError(cmdbLink);
                } else {
                    getLinksForUpdate().add(cmdbLink);
                }
            }
        }
    }

    /**
     * Lists both the updated links and the ones skipped as not found.
     */
    public String getDetailedAuditMessage() {
        StringBuffer sb = new StringBuffer(super.getDetailedAuditMessage());

        if (hasLinksToUpdate()) {
            sb.append("\nThe CMDB links that were updated: ").append(getLinksForUpdate());
        }

        if (hasNotExistingLinks()) {
            sb.append("\nThe CMDB links that weren't updated (not existing in model topology): ").append(getNotExistingLinks());
        }

        return sb.toString();
    }

    protected boolean hasLinksToUpdate() {
        return hasCmdbLinks(getLinksForUpdate());
    }

    protected boolean hasNotExistingLinks() {
        return hasCmdbLinks(getNotExistingLinks());
    }

    protected ReadOnlyIterator getUpdatedLinksIterator() {
        return hasCmdbLinks(getGivenLinks()) ? getGivenLinks().getLinksIterator() : EmptyIterator.getInstance();
    }

    protected CmdbLinks getGivenLinks() {
        return _givenLinks;
    }

    private void setGivenLinks(CmdbLinks givenLinks) {
        // Null or empty input fails at construction, so each instance holds at least one link.
        if (givenLinks == null || givenLinks.isEmpty()) {
            throw new IllegalArgumentException("Couldn't update null/empty links=" + givenLinks);
        }
        _givenLinks = givenLinks;
    }

    protected CmdbLinks getLinksForUpdate() {
        return _linksForUpdate;
    }

    private void setLinksForUpdate(CmdbLinks linksForUpdate) {
        _linksForUpdate = linksForUpdate;
    }

    protected CmdbLinks getNotExistingLinks() {
        return _notExistingLinks;
    }

    private void setNotExistingLinks(CmdbLinks notExistingLinks) {
        _notExistingLinks = notExistingLinks;
    }
}
