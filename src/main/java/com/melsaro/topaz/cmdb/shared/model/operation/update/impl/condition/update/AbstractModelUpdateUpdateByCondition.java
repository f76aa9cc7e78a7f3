/*
 * Base for condition-driven model updates that change the properties of matched objects and links.
 * Subclasses supply the input objects and links, and this class turns them into update lists and
 * applies them. updatePostValidationActions builds the objects-to-update and links-to-update lists
 * from the inputs through ObjectsUpdateManager and LinksUpdateManager. updatePersistency,
 * toCmdbChanges, addModelUpdateInfo and getDetailedAuditMessage then read those lists, so they
 * must run after it. The topology and cache steps do nothing here, while aging times are refreshed
 * from the full inputs.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.update.impl.condition.update;

import com.melsaro.topaz.cmdb.server.base.cfg.SettingsReader;
import com.melsaro.topaz.cmdb.server.dal.command.CmdbDalDataModelTransaction;
import com.melsaro.topaz.cmdb.server.dal.dao.CmdbDalDataModelDAO;
import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.model.manager.ModelUpdateManager;
import com.melsaro.topaz.cmdb.shared.change.CmdbChange;
import com.melsaro.topaz.cmdb.shared.change.CmdbChanges;
import com.melsaro.topaz.cmdb.shared.change.impl.CmdbChangeFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.model.change.impl.ModelChangesFactory;
import com.melsaro.topaz.cmdb.shared.model.changer.Changer;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.info.CmdbModifiableModelUpdateBulkInfo;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.condition.AbstractModelUpdateByCondition;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.link.update.manager.LinksUpdateManager;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.update.manager.ObjectsUpdateManager;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

abstract class AbstractModelUpdateUpdateByCondition extends AbstractModelUpdateByCondition {
    /**
     * Null only for instances built with the Changer-only constructor; otherwise
     * setPropertiesToUpdate guarantees it holds at least one property.
     */
    private CmdbProperties _propertiesToUpdate;
    /**
     * Set only by updatePostValidationActions, and only when there are input objects; every reader
     * goes through hasObjectsToUpdate before using it.
     */
    private CmdbObjects _objectsToUpdate;
    private CmdbLinks _linksToUpdate;

    AbstractModelUpdateUpdateByCondition(CmdbProperties propertiesToUpdate, Changer changer)
    {
        super(changer);
        setPropertiesToUpdate(propertiesToUpdate);
    }

    /**
     * Leaves _propertiesToUpdate null, so getPropertiesToUpdate returns null for instances built
     * this way.
     */
    AbstractModelUpdateUpdateByCondition(Changer changer) {
        super(changer);
    }

    public void updatePostValidationActions(ModelUpdateManager modelUpdateManager) {
        super.updatePostValidationActions(modelUpdateManager);

        if (hasInputObjects()) {
            // The manager decides which inputs make up the update list, and its result is what
            // later gets persisted, turned into changes and audited, not the raw input.
            ObjectsUpdateManager objectsUpdateManager = new ObjectsUpdateManager(modelUpdateManager, getInputObjects());
            CmdbObjects cmdbObjects = objectsUpdateManager.getObjectsForUpdate();
            setObjectsToUpdate(cmdbObjects);
        }

        if (hasInputLinks()) {
            LinksUpdateManager linksUpdateManager = new LinksUpdateManager(modelUpdateManager, getInputLinks());
            CmdbLinks cmdbLinks = linksUpdateManager.getLinksForUpdate();
            setLinksToUpdate(cmdbLinks);
        }
    }

    public void updatePersistency(CmdbDalDataModelDAO dataModelDAO) {
        // Object and link updates share one transaction and are applied together by execute; when
        // neither list has entries, an empty transaction is still started and executed.
        CmdbDalDataModelTransaction transaction = dataModelDAO.startTransaction();

        if (hasObjectsToUpdate()) {
            transaction.updateObjects(getObjectsToUpdate());
        }

        if (hasLinksToUpdate()) {
            transaction.updateLinks(getLinksToUpdate());
        }

        transaction.execute();
    }

    public void updateTopology(SubsystemManager subsystemManager) {
        //do nothing
    }

    /**
     * Aging times are refreshed for every input object and link, including any that the update
     * managers left out of the update lists.
     */
    public void updateAgingTimes(CmdbDalDataModelDAO dataModelDAO, SettingsReader settings, CmdbClassModel classModel) {
        if (hasInputObjects()) {
            createAndUpdateTimes(getInputObjects(), dataModelDAO, settings, classModel);
        }

        if (hasInputLinks()) {
            createAndUpdateTimes(getInputLinks(), dataModelDAO, settings, classModel);
        }
    }

    public void updateCache(SubsystemManager subsystemManager) {
        //do nothing
    }

    /**
     * Method toCmdbChange
     *
     * @return {@link com.melsaro.topaz.cmdb.shared.change.CmdbChange}
     */
    public CmdbChange toCmdbChange() {
        // Only the plural toCmdbChanges is supported; this form throws for every subclass that
        // does not override it.
        throw new UnsupportedOperationException(
                "mothod toCmdbChange isn't implemented for " + this.getClass().getName());
    }

    /**
     * Method toCmdbChanges
     *
     * @return {@link com.melsaro.topaz.cmdb.shared.change.CmdbChanges}
     */
    public CmdbChanges toCmdbChanges() {
        // The change collection carries the changer given at construction.
        CmdbChanges cmdbChanges = CmdbChangeFactory.createCmdbChanges(getChanger());

        if (hasObjectsToUpdate()) {
            cmdbChanges.add(ModelChangesFactory.createUpdateObjectsChange(getObjectsToUpdate()));
        }

        if (hasLinksToUpdate()) {
            cmdbChanges.add(ModelChangesFactory.createUpdateLinksChange(getLinksToUpdate()));
        }

        // Null is returned instead of an empty collection when neither list has entries, so
        // callers have to check for null.
        if (cmdbChanges.size() == 0) {
            return null;
        } else {
            return cmdbChanges;
        }

    }

    /**
     * @param modelUpdateBulkInfo CmdbModifiableModelUpdateBulkInfo object , during bulk operation the bulk info is being updated with information regarding the current operation
     */
    public void addModelUpdateInfo(CmdbModifiableModelUpdateBulkInfo modelUpdateBulkInfo) {
        // Counts are kept per type; for example, three input objects of type host and two host
        // objects in the update list add 3 to the input count and 2 to the updated count for host.
        if (hasInputObjects()) {
            ReadOnlyIterator inputObjectsIt = getInputObjects().getObjectsIterator();

            while (inputObjectsIt.hasNext()) {
                modelUpdateBulkInfo.increaseInputObjectsCount(((CmdbObject) inputObjectsIt.next()).getType(), 1);
            }

            // updated objects
            if (hasObjectsToUpdate()) {
                // Updated-object counts are taken only inside the input-objects branch, so they
                // are skipped when there are no input objects.
                ReadOnlyIterator objIt = getObjectsToUpdate().getObjectsIterator();

                while (objIt.hasNext()) {
                    modelUpdateBulkInfo.increaseUpdatedObjectsCount(((CmdbObject) objIt.next()).getType(), 1);
                }
            }
        }

        if (hasInputLinks()) {
            // Links are counted the same way as objects, using the link's type as the key.
            ReadOnlyIterator inputLinksIt = getInputLinks().getLinksIterator();

            while (inputLinksIt.hasNext()) {
                modelUpdateBulkInfo.increaseInputLinksCount(((CmdbLink) inputLinksIt.next()).getType(), 1);
            }

            // updated links
            if (hasLinksToUpdate()) {
                ReadOnlyIterator linksIt = getLinksToUpdate().getLinksIterator();

                while (linksIt.hasNext()) {
                    modelUpdateBulkInfo.increaseUpdatedLinksCount(((CmdbLink) linksIt.next()).getType(), 1);
                }
            }

        }
    }

    public String getDetailedAuditMessage() {
        // Starts from the superclass message and appends only the lists that have entries, each
        // rendered through its own toString.
        StringBuffer sb = new StringBuffer(super.getDetailedAuditMessage());

        if (hasObjectsToUpdate()) {
            sb.append("\nThe CMDB objects that were updated: ").append(getObjectsToUpdate());
        }

        if (hasLinksToUpdate()) {
            sb.append("\nThe CMDB links that were updated: ").append(getLinksToUpdate());
        }

        return sb.toString();
    }

    private boolean hasObjectsToUpdate() {
        return hasObjects(getObjectsToUpdate());
    }

    private boolean hasLinksToUpdate() {
        return hasCmdbLinks(getLinksToUpdate());
    }

    protected CmdbProperties getPropertiesToUpdate() {
        return _propertiesToUpdate;
    }

    private void setPropertiesToUpdate(CmdbProperties propertiesToUpdate) {
        // An empty property set is rejected as well as null.
        if ((propertiesToUpdate == null) || (propertiesToUpdate.size() == 0)) {
            throw new IllegalArgumentException("properties to update is null or empty");
        }

        _propertiesToUpdate = propertiesToUpdate;
    }

    private CmdbLinks getLinksToUpdate() {
        return _linksToUpdate;
    }

    private void setLinksToUpdate(CmdbLinks linksToUpdate) {
        // Null is rejected but an empty list is accepted; hasLinksToUpdate decides later whether
        // there is anything to apply.
        if (linksToUpdate == null) {
            throw new IllegalArgumentException("links to update is null");
        }

        _linksToUpdate = linksToUpdate;
    }

    private CmdbObjects getObjectsToUpdate() {
        return _objectsToUpdate;
    }

    private void setObjectsToUpdate(CmdbObjects objectsToUpdate) {
        // As with links, an empty object list passes here and is filtered later by
        // hasObjectsToUpdate.
        if (objectsToUpdate == null) {
            throw new IllegalArgumentException("objects to update is null");
        }

        _objectsToUpdate = objectsToUpdate;
    }
}
