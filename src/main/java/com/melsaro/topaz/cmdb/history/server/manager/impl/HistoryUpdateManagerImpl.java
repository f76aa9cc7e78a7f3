/*
 * Records the customer's model changes in the history tables, republishes them as history changes,
 * and can schedule purging of the tables. startUp starts the DAO, then registers a listener
 * through enableHistoryDB and schedules the purging task when each is configured; shutdown undoes
 * these in reverse order. Whether history is enabled is shown only by the stored listener ID,
 * which the synchronized methods guard. For each deployment, the nested listener's onChanges sets
 * the changer, date and a fresh change set. The model callbacks then write to the DAO and append
 * one history change per object or link, and the set is published when it is not empty.
 */
package com.melsaro.topaz.cmdb.history.server.manager.impl;

import com.melsaro.topaz.cmdb.history.client.change.base.ChangeConstants;
import com.melsaro.topaz.cmdb.history.client.change.info.impl.HistoryChangeInfoFactory;
import com.melsaro.topaz.cmdb.history.server.dal.dao.CmdbDalHistoryDAO;
import com.melsaro.topaz.cmdb.history.server.dal.dao.CmdbDalHistoryDAOFactory;
import com.melsaro.topaz.cmdb.history.server.manager.HistoryUpdateManager;
import com.melsaro.topaz.cmdb.history.server.periodic.PurgingPeriodicTask;
import com.melsaro.topaz.cmdb.history.shared.base.HistoryConstants;
import com.melsaro.topaz.cmdb.history.shared.change.impl.HistoryChangesFactory;
import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;
import com.melsaro.topaz.cmdb.server.manage.subsystem.AbstractSubsystemManager;
import com.melsaro.topaz.cmdb.server.model.operation.query.impl.ModelQueryGetLinksLayout;
import com.melsaro.topaz.cmdb.server.model.operation.query.impl.ModelQueryGetObjectsLayout;
import com.melsaro.topaz.cmdb.server.model.operation.query.topology.impl.ModelTopologyQueryGetModelLinksByCmdbLinks;
import com.melsaro.topaz.cmdb.server.model.operation.query.topology.impl.ModelTopologyQueryGetObjectsByIDs;
import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.base.log.CmdbLogFactory;
import com.melsaro.topaz.cmdb.shared.change.CmdbChangeListenerCorseGrained;
import com.melsaro.topaz.cmdb.shared.change.CmdbChanges;
import com.melsaro.topaz.cmdb.shared.change.id.ChangeListenerID;
import com.melsaro.topaz.cmdb.shared.change.impl.CmdbChangeFactory;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.cmdb.shared.model.change.manage.AbstractModelChangeListenerFineGrained;
import com.melsaro.topaz.cmdb.shared.model.changer.Changer;
import com.melsaro.topaz.cmdb.shared.model.data.CmdbData;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.model.object.id.impl.CmdbObjectIdsFactory;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyFactory;
import com.melsaro.topaz.cmdb.shared.notification.operation.command.impl.DeploymentCommandPublishChanges;
import com.melsaro.topaz.cmdb.shared.notification.operation.command.impl.DeploymentCommandRegisterCorseGrainedListener;
import com.melsaro.topaz.cmdb.shared.notification.operation.command.impl.DeploymentCommandUnregisterListener;
import com.melsaro.topaz.cmdb.shared.notification.service.util.ChangesPublisher;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementSimpleLayout;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.impl.PatternLayoutFactory;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.Date;

/**
 * While the history DB is enabled, a listener to the customer's model changes records every
 * change (add, update and remove of objects and links, with its changer and date) in the history
 * tables, then publishes the recorded changes, one change for each changed object or link, to the
 * listeners of the HISTORY subsystem (an update with the layout properties of the data, such as its display
 * label, read from the model). The history is enabled at start up when history.enabled is set; when
 * history.purging.enabled is set, the history tables are purged every
 * history.purging.interval.in.hours (default 24).
 */
class HistoryUpdateManagerImpl extends AbstractSubsystemManager implements HistoryUpdateManager
{
    private static final String PURGING_TASK_NAME = "History Purging Task";

    /**
     * Shared with the nested listener, which writes every change through it. It is created in the
     * constructor, started in startUp and stopped last in shutdown.
     */
    private CmdbDalHistoryDAO _historyDAO;
    /**
     * Null while the history DB is disabled; its being non-null is the only enabled flag.
     */
    private ChangeListenerID _historyListenerID;
    /**
     * Null unless history.purging.enabled was set at startUp, which is why shutdown tests it
     * before unscheduling.
     */
    private PurgingPeriodicTask _purgingTask;

    HistoryUpdateManagerImpl(LocalEnvironment localEnvironment)
    {
        super(localEnvironment);
        setHistoryDAO(CmdbDalHistoryDAOFactory.create(localEnvironment));
    }

    public void startUp()
    {
        // The DAO is started before the listener is registered, so the first recorded change finds
        // it running.
        getHistoryDAO().startUp();
        if (getLocalSettings().getBoolean("history.enabled", false)) {
            enableHistoryDB();
        }
        if (getLocalSettings().getBoolean("history.purging.enabled", false)) {
            // Converts hours to milliseconds: the default 24 gives 24 * 60 * 60 * 1000 =
            // 86,400,000 ms. The same value is used by the task and as the scheduler period.
            long interval = getLocalSettings().getLong("history.purging.interval.in.hours", 24L) * 60L * 60L * 1000L;
            setPurgingTask(new PurgingPeriodicTask(PURGING_TASK_NAME, interval, getContext()));
            getLocalEnvironment().getScheduler().addPeriodicTask(getPurgingTask(), interval);
        }
        CmdbLogFactory.getCMDBInfoLog().info("HistoryUpdateManager is started up properly !!!");
    }

    public void shutdown()
    {
        // The task is unscheduled first, so it is not fired again once the DAO is stopped.
        if (getPurgingTask() != null) {
            getLocalEnvironment().getScheduler().removePeriodicTask(getPurgingTask());
        }
        // The listener is unregistered before the DAO shuts down, because its callbacks write
        // through that DAO. disableHistoryDB returns at once if history was never enabled.
        disableHistoryDB();
        getHistoryDAO().shutdown();
        CmdbLogFactory.getCMDBInfoLog().info("HistoryUpdateManager is shutdown properly !!!");
    }

    public synchronized void enableHistoryDB()
    {
        // Enabling twice registers only one listener, because a stored ID means one is already
        // registered.
        if (isHistoryDBEnabled()) {
            return;
        }
        HistoryModelChangesListener listener = new HistoryModelChangesListener(getCustomerID(), getHistoryDAO());
        // The ID is stored only after the register command returns. If the command throws, the ID
        // stays null and history stays disabled.
        executeOperation(new DeploymentCommandRegisterCorseGrainedListener(listener));
        setHistoryListenerID(listener.getID());
        CmdbLogFactory.getCMDBInfoLog().info("History DB is enabled for customer " + getCustomerID());
    }

    public synchronized void disableHistoryDB()
    {
        if (!isHistoryDBEnabled()) {
            return;
        }
        // Unregisters by the ID kept at enable time. Clearing the ID afterwards marks history as
        // disabled, so a second call does nothing.
        executeOperation(new DeploymentCommandUnregisterListener(getHistoryListenerID()));
        setHistoryListenerID(null);
        CmdbLogFactory.getCMDBInfoLog().info("History DB is disabled for customer " + getCustomerID());
    }

    public synchronized boolean isHistoryDBEnabled()
    {
        return getHistoryListenerID() != null;
    }

    public CmdbDalHistoryDAO getHistoryDAO()
    {
        return _historyDAO;
    }

    private void setHistoryDAO(CmdbDalHistoryDAO historyDAO)
    {
        _historyDAO = historyDAO;
    }

    private ChangeListenerID getHistoryListenerID()
    {
        return _historyListenerID;
    }

    private void setHistoryListenerID(ChangeListenerID historyListenerID)
    {
        _historyListenerID = historyListenerID;
    }

    private PurgingPeriodicTask getPurgingTask()
    {
        return _purgingTask;
    }

    private void setPurgingTask(PurgingPeriodicTask purgingTask)
    {
        _purgingTask = purgingTask;
    }

    /**
     * Gets each deployment of model changes as a whole, for its changer and date, records its
     * changes one by one through the model callbacks, and publishes what it recorded as history
     * changes.
     */
    private static class HistoryModelChangesListener extends AbstractModelChangeListenerFineGrained implements CmdbChangeListenerCorseGrained
    {
        private CmdbDalHistoryDAO _historyDAO;
        /**
         * _changer, _changesDate and _historyChanges describe the deployment being handled.
         * onChanges sets them before the model callbacks, which read them, run.
         */
        private Changer _changer;
        private Date _changesDate;
        /**
         * A new set is made for each deployment, so no change is published twice; every callback
         * appends to it.
         */
        private CmdbChanges _historyChanges;

        HistoryModelChangesListener(CmdbCustomerID customerID, CmdbDalHistoryDAO historyDAO)
        {
            super(customerID);
            _historyDAO = historyDAO;
        }

        /**
         * Synchronized so that a second deployment cannot replace these fields while the callbacks
         * of the first are still reading them.
         */
        public synchronized void onChanges(CmdbChanges changes)
        {
            _changer = changes.getChanger();
            _changesDate = changes.getChangesDate();
            // The history change set carries the same changer as the model changes.
            _historyChanges = CmdbChangeFactory.createCmdbChanges(_changer);
            // Dispatches the model changes to the matching on... callbacks below, which depend on
            // the fields set just above.
            ChangesPublisher.publish(this, changes);
            // published asynchronously, as the model update publishes its changes
            if (!_historyChanges.isEmpty()) {
                executeAsynchronousOperation(new DeploymentCommandPublishChanges(CmdbConstants.Subsystem.HISTORY, _historyChanges));
            }
        }

        /**
         * Nothing is needed at the deployment boundaries, because onChanges already prepares and
         * publishes around the whole deployment.
         */
        public void onStartDeployment()
        {
        }

        public void onFinishDeployment()
        {
        }

        public void onAddObjects(CmdbObjects addedObjects)
        {
            // The DAO record is written before the history change is built, so a failing write
            // throws before anything is added for publishing.
            _historyDAO.addObjects(_changer, _changesDate, addedObjects);
            // Added and removed objects read no layout, so their changes carry empty layout
            // properties.
            addObjectChanges(ChangeConstants.CHANGE_TYPES.ADD_OBJECT, addedObjects, null);
        }

        public void onRemoveObjects(CmdbObjects removedObjects)
        {
            _historyDAO.removeObjects(_changer, _changesDate, removedObjects);
            addObjectChanges(ChangeConstants.CHANGE_TYPES.REMOVE_OBJECT, removedObjects, null);
        }

        public void onUpdateObjects(CmdbObjects updatedObjects)
        {
            _historyDAO.updateObjects(_changer, _changesDate, updatedObjects);
            // Only updates query the model for the display label, which costs two model operations
            // per batch.
            addObjectChanges(ChangeConstants.CHANGE_TYPES.UPDATE_OBJECT, updatedObjects, readObjectsLayout(updatedObjects));
        }

        public void onAddLinks(CmdbLinks addedLinks)
        {
            _historyDAO.addLinks(_changer, _changesDate, addedLinks);
            addLinkChanges(ChangeConstants.CHANGE_TYPES.ADD_LINK, addedLinks, null);
        }

        public void onRemoveLinks(CmdbLinks removedLinks)
        {
            _historyDAO.removeLinks(_changer, _changesDate, removedLinks);
            addLinkChanges(ChangeConstants.CHANGE_TYPES.REMOVE_LINK, removedLinks, null);
        }

        public void onUpdateLinks(CmdbLinks updatedLinks)
        {
            _historyDAO.updateLinks(_changer, _changesDate, updatedLinks);
            // As with objects, updated links are the only link changes that read the layout.
            addLinkChanges(ChangeConstants.CHANGE_TYPES.UPDATE_LINK, updatedLinks, readLinksLayout(updatedLinks));
        }

        /**
         * @param layoutObjects the objects with their layout properties, null for none
         */
        private void addObjectChanges(String changeType, CmdbObjects objects, CmdbObjects layoutObjects)
        {
            for (ReadOnlyIterator iter = objects.getObjectsIterator(); iter.hasNext();) {
                CmdbObject object = (CmdbObject) iter.next();
                // The layout result is looked up by ID; an object missing from it, or a null
                // layout set, gives empty properties. For example, with 3 updated objects and 2 of
                // them in the layout result, the third change has no display label.
                CmdbData layoutObject = layoutObjects == null ? null : layoutObjects.get(object.getID());
                _historyChanges.add(HistoryChangesFactory.createObjectChange(changeType,
                        HistoryChangeInfoFactory.createObjectChangeInfo(object, getLayoutProperties(layoutObject))));
            }
        }

        /**
         * @param layoutLinks the links with their layout properties, null for none
         */
        private void addLinkChanges(String changeType, CmdbLinks links, CmdbLinks layoutLinks)
        {
            for (ReadOnlyIterator iter = links.getLinksIterator(); iter.hasNext();) {
                CmdbLink link = (CmdbLink) iter.next();
                // Uses the same lookup by ID as for objects; a link missing from the layout gets
                // empty properties.
                CmdbData layoutLink = layoutLinks == null ? null : layoutLinks.get(link.getID());
                _historyChanges.add(HistoryChangesFactory.createLinkChange(changeType,
                        HistoryChangeInfoFactory.createLinkChangeInfo(link, getLayoutProperties(layoutLink))));
            }
        }

        private static CmdbProperties getLayoutProperties(CmdbData layoutData)
        {
            // Always returns a new collection, never null, so the change info always has
            // properties to read.
            CmdbProperties properties = CmdbPropertyFactory.createProperties();
            if (layoutData != null) {
                for (ReadOnlyIterator iter = layoutData.getPropertiesIterator(); iter.hasNext();) {
                    // Copies every property the layout data carries.
                    properties.add((CmdbProperty) iter.next());
                }
            }
            return properties;
        }

        /**
         * The updated objects as the model holds them now, with the properties of the history
         * layout.
         */
        private CmdbObjects readObjectsLayout(CmdbObjects objects)
        {
            // Only the IDs are sent, so the query returns the objects as the model holds them now
            // rather than as the change carried them.
            CmdbObjectIds objectIds = CmdbObjectIdsFactory.create();
            for (ReadOnlyIterator iter = objects.getObjectsIterator(); iter.hasNext();) {
                objectIds.add(((CmdbObject) iter.next()).getID());
            }
            ModelTopologyQueryGetObjectsByIDs getObjects = new ModelTopologyQueryGetObjectsByIDs(objectIds);
            executeOperation(getObjects);
            // Applies the display-label layout to the fetched objects; addObjectChanges looks the
            // result up by object ID.
            ModelQueryGetObjectsLayout getLayout = new ModelQueryGetObjectsLayout(createLayout(), getObjects.getResultObjects());
            executeOperation(getLayout);
            return getLayout.getOutgoingObjects();
        }

        private CmdbLinks readLinksLayout(CmdbLinks links)
        {
            // The changed links are first matched to their model links, and the layout of those is
            // then read the same way as for objects.
            ModelTopologyQueryGetModelLinksByCmdbLinks getLinks = new ModelTopologyQueryGetModelLinksByCmdbLinks(links);
            executeOperation(getLinks);
            ModelQueryGetLinksLayout getLayout = new ModelQueryGetLinksLayout(createLayout(), getLinks.getResultModelLinks());
            executeOperation(getLayout);
            return getLayout.getResultLinks();
        }

        private static ElementSimpleLayout createLayout()
        {
            // A new layout is built on every call, with the display label as its only key.
            ElementSimpleLayout layout = PatternLayoutFactory.createElementSimpleLayout();
            layout.addKey(HistoryConstants.ATTRIBUTES.DISPLAY_LABEL);
            return layout;
        }
    }
}
