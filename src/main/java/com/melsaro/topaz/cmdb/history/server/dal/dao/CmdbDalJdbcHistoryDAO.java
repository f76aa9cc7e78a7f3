/*
 * Turns each history DAO call into one command, built from the caller's changer, date and set, and
 * runs it through the inherited execute; all the SQL lives in the commands. The connections pool
 * manager comes from the history factory rather than the base DAO. init runs the base
 * initialization first, then table creation, then database initialization.
 */
package com.melsaro.topaz.cmdb.history.server.dal.dao;

import com.melsaro.topaz.cmdb.history.server.dal.command.update.HistoryDalCleanTablesCommand;
import com.melsaro.topaz.cmdb.history.server.dal.command.update.HistoryDalCreateHistoryTablesCommand;
import com.melsaro.topaz.cmdb.history.server.dal.command.update.HistoryDalInitHistoryDBCommand;
import com.melsaro.topaz.cmdb.history.server.dal.command.update.link.HistoryDalAddLinksChangeCommand;
import com.melsaro.topaz.cmdb.history.server.dal.command.update.link.HistoryDalRemoveLinksChangeCommand;
import com.melsaro.topaz.cmdb.history.server.dal.command.update.link.HistoryDalUpdateLinksChangeCommand;
import com.melsaro.topaz.cmdb.history.server.dal.command.update.object.HistoryDalAddObjectsChangeCommand;
import com.melsaro.topaz.cmdb.history.server.dal.command.update.object.HistoryDalRemoveObjectsChangeCommand;
import com.melsaro.topaz.cmdb.history.server.dal.command.update.object.HistoryDalUpdateObjectsChangeCommand;
import com.melsaro.topaz.cmdb.history.server.dal.connectionpool.CmdbDalHistoryConnectionsPoolManagerFactory;
import com.melsaro.topaz.cmdb.server.dal.dao.impl.CmdbDalJdbcDAO;
import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;
import com.melsaro.topaz.cmdb.shared.model.changer.Changer;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;

import java.util.Date;

/**
 * The history DAO over the history database (the dal.history.* settings, by default the
 * management database). Each change is recorded in a transaction of its own.
 */
public class CmdbDalJdbcHistoryDAO extends CmdbDalJdbcDAO implements CmdbDalHistoryDAO
{
    public CmdbDalJdbcHistoryDAO(LocalEnvironment localEnvironment)
    {
        super(localEnvironment);
    }

    protected void createConnectionsPoolManager()
    {
        // The pool manager comes from the history factory, built from the local environment, so
        // this DAO can use a database of its own.
        setConnectionsPoolManager(CmdbDalHistoryConnectionsPoolManagerFactory.createHistoryConnectionPoolManager(getLocalEnvironment()));
    }

    /**
     * Creates the history tables when missing, then initializes the history database (the Oracle
     * temporary tables and the 6.1 to 6.2 upgrade).
     */
    protected void init()
    {
        // Base initialization runs first, then creation before initialization, so the table and
        // sequence exist before the init command runs.
        super.init();
        execute(new HistoryDalCreateHistoryTablesCommand(null));
        execute(new HistoryDalInitHistoryDBCommand(null));
    }

    public void addObjects(Changer changer, Date changeDate, CmdbObjects objects)
    {
        // Every property that each added object carries becomes a value row of its own.
        execute(new HistoryDalAddObjectsChangeCommand(null, changer, changeDate, objects));
    }

    public void updateObjects(Changer changer, Date changeDate, CmdbObjects objects)
    {
        // Every property in the passed objects closes its previous value and gets a new value row,
        // so only the properties that changed should be passed in.
        execute(new HistoryDalUpdateObjectsChangeCommand(null, changer, changeDate, objects));
    }

    public void removeObjects(Changer changer, Date changeDate, CmdbObjects objects)
    {
        execute(new HistoryDalRemoveObjectsChangeCommand(null, changer, changeDate, objects));
    }

    public void addLinks(Changer changer, Date changeDate, CmdbLinks links)
    {
        execute(new HistoryDalAddLinksChangeCommand(null, changer, changeDate, links));
    }

    public void updateLinks(Changer changer, Date changeDate, CmdbLinks links)
    {
        // Same rule as for objects: each property carried by a link starts a new value row.
        execute(new HistoryDalUpdateLinksChangeCommand(null, changer, changeDate, links));
    }

    public void removeLinks(Changer changer, Date changeDate, CmdbLinks links)
    {
        execute(new HistoryDalRemoveLinksChangeCommand(null, changer, changeDate, links));
    }

    public void cleanTables()
    {
        execute(new HistoryDalCleanTablesCommand(null));
    }
}
