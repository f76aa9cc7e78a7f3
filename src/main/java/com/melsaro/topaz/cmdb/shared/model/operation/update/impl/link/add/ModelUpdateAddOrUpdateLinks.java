/*
 * Adds new links and updates links that already exist, in an optimistic mode that still rejects
 * links with missing ends or with no class-model match. During preparation, the links for update
 * become copies without their default-valued properties; after validation they are rebuilt by
 * AbstractModelUpdateLinks.prepareLinksForUpdate. In persistence, cache, audit counts and change
 * events, the superclass handles the added links and this class adds the update part whenever
 * hasExistingLink is true. An existing link found while filling a bulk is moved into the next
 * bulk.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.update.impl.link.add;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.server.dal.command.CmdbDalDataModelTransaction;
import com.melsaro.topaz.cmdb.server.dal.dao.CmdbDalDataModelDAO;
import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.model.manager.ModelUpdateManager;
import com.melsaro.topaz.cmdb.server.model.operation.update.cache.impl.ModelCacheUpdateUpdateLinks;
import com.melsaro.topaz.cmdb.shared.change.CmdbChange;
import com.melsaro.topaz.cmdb.shared.change.CmdbChanges;
import com.melsaro.topaz.cmdb.shared.change.impl.CmdbChangeFactory;
import com.melsaro.topaz.cmdb.shared.model.change.impl.ModelChangesFactory;
import com.melsaro.topaz.cmdb.shared.model.changer.Changer;
import com.melsaro.topaz.cmdb.shared.model.exception.InvalidModelUpdateException;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.link.impl.CmdbLinkFactory;
import com.melsaro.topaz.cmdb.shared.model.operation.update.OptimisticModelUpdate;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.ModelUpdateBulk;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.ModelUpdateOptimisticBulk;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.info.CmdbModifiableModelUpdateBulkInfo;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.link.update.AbstractModelUpdateLinks;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

public class ModelUpdateAddOrUpdateLinks
        extends AbstractModelUpdateAddLinks
        implements OptimisticModelUpdate
{
    /**
     * Used only for debug messages about links that are dropped or deferred.
     */
    private static Log _logger = LogFactory.getEasyLog(ModelUpdateAddOrUpdateLinks.class);

    public ModelUpdateAddOrUpdateLinks(CmdbLinks links)
    {
        this(links, Changer.EMPTY_CHANGER);
    }

    public ModelUpdateAddOrUpdateLinks(CmdbLink link)
    {
        this(link, Changer.EMPTY_CHANGER);
    }

    public ModelUpdateAddOrUpdateLinks(CmdbLinks links, Changer changer)
    {
        super(links, changer);
    }

    public ModelUpdateAddOrUpdateLinks(CmdbLink link, Changer changer)
    {
        super(link, changer);
    }

    public String getOperationName()
    {
        return "Model Update: Add Or Update Links";
    }

    protected void onAppendingExistingLink(CmdbLink link, ModelUpdateBulk bulk)
    {
        // The cast requires an optimistic bulk. The lookup is by link ID, so an equal link already
        // recorded in this bulk makes this call a duplicate, and it is discarded.
        CmdbLink existingLink = ((ModelUpdateOptimisticBulk) bulk).getAddedOrUpdatedLink(link.getID());
        if (existingLink != null && existingLink.equals(link))
        {
            _logger.debug("throwing away add or update operation of link: " + link + " because the operation already exists in bulk");
            return;
        }

        // The existing link goes into the following bulk, which is created here if it does not
        // exist yet, instead of into the current one.
        if (!bulk.hasNextBulk())
        {
            if (!isNewBulkAllowed(bulk))
            {
                _logger.debug("Error while trying to add operation of add or update link " + link + " to bulk. The bulk operation contains more than " + MAX_BULKS_ALLOWED + " bulks");
            }

            bulk.addNextBulk();
        }

        addAddedLinkToBulk(bulk.getNextBulk(), link);
    }

    /**
     * Records the link in the optimistic bulk as added-or-updated rather than as a plain add.
     */
    protected void appendAddedLinkToBulk(ModelUpdateBulk bulk, CmdbLink link)
    {
        ((ModelUpdateOptimisticBulk) bulk).addAddedOrUpdatedLink(link);
    }

    public void updatePreparation(SubsystemManager subsystemManager)
    {
        super.updatePreparation(subsystemManager);

        // Runs after the superclass preparation and replaces the links for update with copies that
        // lack default-valued properties.
        setLinksForUpdate(removeDefaultProperties(getLinksForUpdate()));
    }

    protected void concreteValidation(ModelUpdateBulk modelUpdateBulk)
    {
        // Same checks and order as strict mode, without the existing-link check.
        if (hasInvalidLinks())
        {
            throw new InvalidModelUpdateException("Couldn't append link that one (or more) of its ends doesn't exist in model topology: \n" +
                                                  "The missing end: " + getInvalidLinks());
        }

        if (hasInvalidClassModelLinks())
        {
            throw new InvalidModelUpdateException("Couldn't append link that there is no valid link in the class model that matches: \n links that don't have a valid link in the class model: " + getInvalidClassModelLinks());
        }

    }

    public void updatePostValidationActions(ModelUpdateManager modelUpdateManager)
    {
        super.updatePostValidationActions(modelUpdateManager);
        // Works on the links already stripped during preparation and stores the result back as the
        // links for update.
        CmdbLinks objectsForUpdate = AbstractModelUpdateLinks.prepareLinksForUpdate(getLinksForUpdate(), modelUpdateManager);
        setLinksForUpdate(objectsForUpdate);
    }

    /**
     * For each link:
     * Create a copy of the link from which any properties that have the same name and
     * value as the default property value of this link are filtered out.
     *
     * @param existingLinks the links to copy; may be null
     * @return a collection of link copies of the given links.
     */
    private CmdbLinks removeDefaultProperties(CmdbLinks existingLinks)
    {
        // The result is never null; a null or empty input gives an empty collection.
        CmdbLinks linksWithoutDefaultValueProps = CmdbLinkFactory.createLinks();
        if (existingLinks != null)
        {
            ReadOnlyIterator itr = existingLinks.getLinksIterator();
            while (itr.hasNext())
            {
                linksWithoutDefaultValueProps.add(CmdbLinkFactory.createLinkWithPropertyDefaultValuesFilter((CmdbLink) itr.next()));
            }
        }
        return linksWithoutDefaultValueProps;
    }

    public void updatePersistency(CmdbDalDataModelDAO dataModelDAO)
    {

        // One transaction holds both adds and updates and is started only when needed. The adds
        // are queued before the updates, and if there is nothing to do no transaction is started
        // or executed.
        CmdbDalDataModelTransaction transaction = null;
        if (hasLinksToAdd())
        {
            transaction = dataModelDAO.startTransaction();
            transaction.addLinks(getLinksForAdd());
        }

        if (hasExistingLink())
        {
            if (transaction == null)
            {
                transaction = dataModelDAO.startTransaction();
            }
            transaction.updateLinks(getLinksForUpdate());
        }

        if (transaction != null)
            transaction.execute();
    }

    public void addModelUpdateInfo(CmdbModifiableModelUpdateBulkInfo modelUpdateBulkInfo)
    {
        super.addModelUpdateInfo(modelUpdateBulkInfo);

        // The update count grows by one per link, by link type; for example, three updated links
        // of type T add 3 to T.
        if (!hasExistingLink())
        {
            return;
        }
        ReadOnlyIterator linkItr = getLinksForUpdate().getLinksIterator();
        while (linkItr.hasNext())
        {
            modelUpdateBulkInfo.increaseUpdatedLinksCount(((CmdbLink) linkItr.next()).getType(), 1);
        }
    }

    public void updateCache(SubsystemManager subsystemManager)
    {
        super.updateCache(subsystemManager);
        // The cache update for existing links runs only after the superclass cache work has
        // finished.
        if (hasExistingLink())
        {
            subsystemManager.executeOperation(new ModelCacheUpdateUpdateLinks(getLinksForUpdate()));
        }
    }

    public CmdbChanges toCmdbChanges()
    {
        // Either part may be null, so the result may hold only the changer with no changes.
        CmdbChange addLinksChange = super.toCmdbChange();
        CmdbChange updateLinksChange = hasExistingLink() ? ModelChangesFactory.createUpdateLinksChange(getLinksForUpdate()) : null;

        CmdbChanges cmdbChanges = CmdbChangeFactory.createCmdbChanges(getChanger());
        if (addLinksChange != null)
            cmdbChanges.add(addLinksChange);
        if (updateLinksChange != null)
            cmdbChanges.add(updateLinksChange);

        return cmdbChanges;
    }
}
