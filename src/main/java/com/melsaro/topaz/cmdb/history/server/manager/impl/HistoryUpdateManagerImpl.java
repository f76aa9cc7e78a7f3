package com.melsaro.topaz.cmdb.history.server.manager.impl;

import com.melsaro.topaz.cmdb.history.server.dal.dao.CmdbDalHistoryDAO;
import com.melsaro.topaz.cmdb.history.server.dal.dao.CmdbDalHistoryDAOFactory;
import com.melsaro.topaz.cmdb.history.server.manager.HistoryUpdateManager;
import com.melsaro.topaz.cmdb.history.server.periodic.PurgingPeriodicTask;
import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;
import com.melsaro.topaz.cmdb.server.manage.subsystem.AbstractSubsystemManager;
import com.melsaro.topaz.cmdb.shared.base.log.CmdbLogFactory;
import com.melsaro.topaz.cmdb.shared.change.CmdbChangeListenerCorseGrained;
import com.melsaro.topaz.cmdb.shared.change.CmdbChanges;
import com.melsaro.topaz.cmdb.shared.change.id.ChangeListenerID;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.cmdb.shared.model.change.manage.AbstractModelChangeListenerFineGrained;
import com.melsaro.topaz.cmdb.shared.model.changer.Changer;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.notification.operation.command.impl.DeploymentCommandRegisterCorseGrainedListener;
import com.melsaro.topaz.cmdb.shared.notification.operation.command.impl.DeploymentCommandUnregisterListener;
import com.melsaro.topaz.cmdb.shared.notification.service.util.ChangesPublisher;

import java.util.Date;

/**
 * While the history DB is enabled, a listener to the customer's model changes records every
 * change (add, update and remove of objects and links, with its changer and date) in the history
 * tables. The history is enabled at start up when history.enabled is set; when
 * history.purging.enabled is set, the history tables are purged every
 * history.purging.interval.in.hours (default 24).
 */
class HistoryUpdateManagerImpl extends AbstractSubsystemManager implements HistoryUpdateManager
{
    private static final String PURGING_TASK_NAME = "History Purging Task";

    private CmdbDalHistoryDAO _historyDAO;
    private ChangeListenerID _historyListenerID;
    private PurgingPeriodicTask _purgingTask;

    HistoryUpdateManagerImpl(LocalEnvironment localEnvironment)
    {
        super(localEnvironment);
        setHistoryDAO(CmdbDalHistoryDAOFactory.create(localEnvironment));
    }

    public void startUp()
    {
        getHistoryDAO().startUp();
        if (getLocalSettings().getBoolean("history.enabled", false)) {
            enableHistoryDB();
        }
        if (getLocalSettings().getBoolean("history.purging.enabled", false)) {
            long interval = getLocalSettings().getLong("history.purging.interval.in.hours", 24L) * 60L * 60L * 1000L;
            setPurgingTask(new PurgingPeriodicTask(PURGING_TASK_NAME, interval, getContext()));
            getLocalEnvironment().getScheduler().addPeriodicTask(getPurgingTask(), interval);
        }
        CmdbLogFactory.getCMDBInfoLog().info("HistoryUpdateManager is started up properly !!!");
    }

    public void shutdown()
    {
        if (getPurgingTask() != null) {
            getLocalEnvironment().getScheduler().removePeriodicTask(getPurgingTask());
        }
        disableHistoryDB();
        getHistoryDAO().shutdown();
        CmdbLogFactory.getCMDBInfoLog().info("HistoryUpdateManager is shutdown properly !!!");
    }

    public synchronized void enableHistoryDB()
    {
        if (isHistoryDBEnabled()) {
            return;
        }
        HistoryModelChangesListener listener = new HistoryModelChangesListener(getCustomerID(), getHistoryDAO());
        executeOperation(new DeploymentCommandRegisterCorseGrainedListener(listener));
        setHistoryListenerID(listener.getID());
        CmdbLogFactory.getCMDBInfoLog().info("History DB is enabled for customer " + getCustomerID());
    }

    public synchronized void disableHistoryDB()
    {
        if (!isHistoryDBEnabled()) {
            return;
        }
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
     * Gets each deployment of model changes as a whole, for its changer and date, and records its
     * changes one by one through the model callbacks.
     */
    private static class HistoryModelChangesListener extends AbstractModelChangeListenerFineGrained implements CmdbChangeListenerCorseGrained
    {
        private CmdbDalHistoryDAO _historyDAO;
        private Changer _changer;
        private Date _changesDate;

        HistoryModelChangesListener(CmdbCustomerID customerID, CmdbDalHistoryDAO historyDAO)
        {
            super(customerID);
            _historyDAO = historyDAO;
        }

        public synchronized void onChanges(CmdbChanges changes)
        {
            _changer = changes.getChanger();
            _changesDate = changes.getChangesDate();
            ChangesPublisher.publish(this, changes);
        }

        public void onStartDeployment()
        {
        }

        public void onFinishDeployment()
        {
        }

        public void onAddObjects(CmdbObjects addedObjects)
        {
            _historyDAO.addObjects(_changer, _changesDate, addedObjects);
        }

        public void onRemoveObjects(CmdbObjects removedObjects)
        {
            _historyDAO.removeObjects(_changer, _changesDate, removedObjects);
        }

        public void onUpdateObjects(CmdbObjects updatedObjects)
        {
            _historyDAO.updateObjects(_changer, _changesDate, updatedObjects);
        }

        public void onAddLinks(CmdbLinks addedLinks)
        {
            _historyDAO.addLinks(_changer, _changesDate, addedLinks);
        }

        public void onRemoveLinks(CmdbLinks removedLinks)
        {
            _historyDAO.removeLinks(_changer, _changesDate, removedLinks);
        }

        public void onUpdateLinks(CmdbLinks updatedLinks)
        {
            _historyDAO.updateLinks(_changer, _changesDate, updatedLinks);
        }
    }
}
