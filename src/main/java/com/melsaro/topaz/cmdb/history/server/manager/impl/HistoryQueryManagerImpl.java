/*
 * Builds a subsystem manager that owns one history DAO, which it creates from the local
 * environment in the constructor. startUp and shutdown pass straight on to the DAO and then log.
 * getHistoryDAO hands the same DAO to every caller.
 */
package com.melsaro.topaz.cmdb.history.server.manager.impl;

import com.melsaro.topaz.cmdb.history.server.dal.dao.CmdbDalHistoryDAO;
import com.melsaro.topaz.cmdb.history.server.dal.dao.CmdbDalHistoryDAOFactory;
import com.melsaro.topaz.cmdb.history.server.manager.HistoryQueryManager;
import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;
import com.melsaro.topaz.cmdb.server.manage.subsystem.AbstractSubsystemManager;
import com.melsaro.topaz.cmdb.shared.base.log.CmdbLogFactory;

/**
 * Starts its history DAO with it and stops it with it.
 */
class HistoryQueryManagerImpl extends AbstractSubsystemManager implements HistoryQueryManager
{
    /**
     * Set only from the constructor through setHistoryDAO, so it never changes afterwards.
     */
    private CmdbDalHistoryDAO _historyDAO;

    HistoryQueryManagerImpl(LocalEnvironment localEnvironment)
    {
        super(localEnvironment);
        setHistoryDAO(CmdbDalHistoryDAOFactory.create(localEnvironment));
    }

    public void startUp()
    {
        getHistoryDAO().startUp();
        CmdbLogFactory.getCMDBInfoLog().info("HistoryQueryManager is started up properly !!!");
    }

    public void shutdown()
    {
        getHistoryDAO().shutdown();
        CmdbLogFactory.getCMDBInfoLog().info("HistoryQueryManager is shutdown properly !!!");
    }

    public CmdbDalHistoryDAO getHistoryDAO()
    {
        return _historyDAO;
    }

    private void setHistoryDAO(CmdbDalHistoryDAO historyDAO)
    {
        _historyDAO = historyDAO;
    }
}
