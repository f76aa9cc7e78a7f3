/*
 * Gives every database DAO one way to run a CmdbDalCommand: a new session carries the environment,
 * both pool managers, the subclass's class model and data factory, and the connection. init must
 * run before any command, since both pool managers stay null until then and a command would fail
 * with NullPointerException. Subclasses supply only their pool through
 * createConnectionsPoolManager and may override the class model and data factory the commands see.
 */
package com.melsaro.topaz.cmdb.server.dal.dao.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.server.dal.command.CmdbDalCommand;
import com.melsaro.topaz.cmdb.server.dal.command.impl.CmdbDalCommandResult;
import com.melsaro.topaz.cmdb.server.dal.command.impl.CmdbDalCommandSession;
import com.melsaro.topaz.cmdb.server.dal.connectionpool.impl.CmdbDalConnection;
import com.melsaro.topaz.cmdb.server.dal.connectionpool.impl.CmdbDalConnectionsPoolManager;
import com.melsaro.topaz.cmdb.server.dal.connectionpool.impl.CmdbDalConnectionsPoolManagerFactory;
import com.melsaro.topaz.cmdb.server.dal.connectionpool.impl.CmdbDalManagementConnectionsPoolManager;
import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;

/**
 * Base of the DAOs over a database. Starting up creates the DAO's connection pool and the
 * management pool. A command runs in a session of its own: execute runs it on a transactional
 * connection and commits what it changed (or rolls back when it fails), executeQuery runs it on a
 * pooled connection. Either way the connections go back to their pools.
 */
public abstract class CmdbDalJdbcDAO extends CmdbDalAbstractDAO
{
    /**
     * One logger shared by every subclass, since the field is static.
     */
    private static Log _logger = LogFactory.getEasyLog(CmdbDalJdbcDAO.class);

    private CmdbDalConnectionsPoolManager _connectionsPoolManager = null;
    private CmdbDalManagementConnectionsPoolManager _managementConnectionsPoolManager = null;

    protected CmdbDalJdbcDAO(LocalEnvironment localEnvironment)
    {
        super(localEnvironment);
    }

    protected void init()
    {
        // The subclass's pool comes first, then the management pool, which is created the same way
        // for every subclass.
        createConnectionsPoolManager();
        setManagementConnectionsPoolManager(CmdbDalConnectionsPoolManagerFactory.createManagementConnectionPoolManager(getLocalEnvironment()));
    }

    /**
     * Creates the pool of the database the DAO works on and sets it.
     */
    protected abstract void createConnectionsPoolManager();

    /**
     * The class model the commands work with; null for commands that need none.
     */
    protected CmdbClassModel getCommandsClassModel()
    {
        return null;
    }

    /**
     * The data factory the commands work with; null for commands that need none.
     */
    protected DataFactory getCommandsDataFactory()
    {
        return null;
    }

    protected CmdbDalCommandSession createCommandSession(CmdbDalConnection connection)
    {
        // A new session is built for every command and released when the command ends.
        return new CmdbDalCommandSession(getLocalEnvironment(), getConnectionsPoolManager(), getManagementConnectionsPoolManager(),
                getCommandsClassModel(), getCommandsDataFactory(), connection);
    }

    protected CmdbDalCommandResult execute(CmdbDalCommand command)
    {
        // A transactional connection, so the command's updates stay uncommitted until the commits
        // below.
        CmdbDalCommandSession session = createCommandSession(getConnectionsPoolManager().getTransactionalConnection());
        try
        {
            command.setSession(session);
            CmdbDalCommandResult result = command.execute();
            // The data connection is committed before the management one; each commits only if the
            // command ran an update on it.
            commit(session.getConnection());
            commit(session.getManagementConnection());
            return result;
        }
        catch (RuntimeException e)
        {
            // Only RuntimeExceptions trigger the rollback; both connections are rolled back and
            // the same exception is rethrown unchanged.
            rollback(session.getConnection());
            rollback(session.getManagementConnection());
            throw e;
        }
        finally
        {
            // Release runs on success and failure alike, after the commit or rollback.
            release(session);
        }
    }

    protected CmdbDalCommandResult executeQuery(CmdbDalCommand command)
    {
        // A plain pooled connection: nothing is committed or rolled back here, so this suits
        // reads.
        CmdbDalCommandSession session = createCommandSession(getConnectionsPoolManager().getConnection());
        try
        {
            command.setSession(session);
            return command.execute();
        }
        finally
        {
            release(session);
        }
    }

    private void commit(CmdbDalConnection connection)
    {
        // The connection is null when the session never took one; a command that ran no update
        // commits nothing.
        if (connection != null && connection.isUpdateExecuted())
        {
            connection.commit();
        }
    }

    private void rollback(CmdbDalConnection connection)
    {
        // Failures are only logged, so a rollback error never hides the command's exception that
        // execute rethrows.
        try
        {
            if (connection != null)
            {
                connection.rollback();
            }
        }
        catch (Exception e)
        {
            _logger.error("Can't rollback connection due to exception: " + e);
        }
    }

    /**
     * Each release has its own try, so a failure releasing the data connection still releases the
     * management one; errors are logged, never thrown.
     */
    private void release(CmdbDalCommandSession session)
    {
        try
        {
            getConnectionsPoolManager().releaseConnection(session.getConnection());
        }
        catch (Exception e)
        {
            _logger.error("Error in releasing connection, due to exception: " + e, e);
        }
        try
        {
            getManagementConnectionsPoolManager().releaseConnection(session.getManagementConnection());
        }
        catch (Exception e)
        {
            _logger.error("Error in releasing management connection, due to exception: " + e, e);
        }
    }

    protected CmdbDalConnectionsPoolManager getConnectionsPoolManager()
    {
        return _connectionsPoolManager;
    }

    /**
     * Protected so a subclass's createConnectionsPoolManager can set its pool; the management pool
     * setter is private and only init calls it.
     */
    protected void setConnectionsPoolManager(CmdbDalConnectionsPoolManager connectionsPoolManager)
    {
        _connectionsPoolManager = connectionsPoolManager;
    }

    protected CmdbDalManagementConnectionsPoolManager getManagementConnectionsPoolManager()
    {
        return _managementConnectionsPoolManager;
    }

    private void setManagementConnectionsPoolManager(CmdbDalManagementConnectionsPoolManager managementConnectionsPoolManager)
    {
        _managementConnectionsPoolManager = managementConnectionsPoolManager;
    }
}
