/*
 * Wraps one raw JDBC connection together with its DbContext and pool manager. Every statement
 * path, prepared or ad hoc, first calls the manager's resetTimeout with this wrapper. JDBC
 * SQLExceptions come out as unchecked CmdbDalException carrying the SQL text. The update flag is
 * raised when an update statement is prepared or ad hoc SQL runs, and lowered by commit, rollback
 * and close.
 */
package com.melsaro.topaz.cmdb.server.dal.connectionpool.impl;

import com.melsaro.infra.utils.db.pools.DbContext;
import com.melsaro.topaz.cmdb.server.dal.connectionpool.CmdbDalPreparedStatement;
import com.melsaro.topaz.cmdb.shared.dal.exception.CmdbDalException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * A pooled JDBC connection of one of the DAL pools. It records whether an update ran on it, so a
 * transaction commits only connections that changed something. Close resets the wrapper; the raw
 * connection goes back to the pool through the pool manager.
 */
public class CmdbDalConnection
{
    private Connection _connection;
    private DbContext _dbContext;
    private CmdbDalConnectionsPoolManager _connectionsPoolManager;
    /**
     * The flag starts false; true means a statement that may change data was prepared or run since
     * the last commit, rollback or close.
     */
    private boolean _updateExecuted = false;

    /**
     * The constructor is package-private; CmdbDalConnectionFactory.create builds the wrapper and
     * applies the dirty-read isolation.
     */
    CmdbDalConnection(Connection connection, DbContext dbContext, CmdbDalConnectionsPoolManager connectionsPoolManager)
    {
        setConnection(connection);
        setDbContext(dbContext);
        setConnectionsPoolManager(connectionsPoolManager);
    }

    /**
     * On SQL Server string bindings are cast to varchar by the select decorator.
     */
    public CmdbDalPreparedStatement prepareStatement4Select(String sql)
    {
        // The choice follows the pool manager given at construction, e.g. a SQL Server pool gets
        // the decorator and an Oracle one gets the plain statement.
        if (getConnectionsPoolManager().isUsingMSSqlDB())
        {
            return new CmdbDalPrepareStatementSqlDecorator(sql, this);
        }
        return prepareStatement4SelectNoDecoration(sql);
    }

    /**
     * This is for selects whose bindings must not be cast, such as the bind-free sequence query in
     * CmdbDalComplexCommand.
     */
    public CmdbDalPreparedStatement prepareStatement4SelectNoDecoration(String sql)
    {
        return prepareStatement(sql);
    }

    public CmdbDalPreparedStatement prepareStatement4Update(String sql)
    {
        CmdbDalPreparedStatement preparedStatement = prepareStatement(sql);
        // The flag is raised at prepare time, before any execution, so a statement that is never
        // run still counts as an update.
        setUpdateExecuted(true);
        return preparedStatement;
    }

    private CmdbDalPreparedStatement prepareStatement(String sql)
    {
        try
        {
            getConnectionsPoolManager().resetTimeout(this);
            // The raw PreparedStatement is owned by the returned wrapper, whose close closes it.
            PreparedStatement preparedStatement = getConnection().prepareStatement(sql);
            return new CmdbDalPreparedStatementImpl(preparedStatement, sql);
        }
        catch (SQLException e)
        {
            throw new CmdbDalException("Error preparing statement [" + sql + "], due to exception: " + e, e);
        }
    }

    /**
     * Runs a statement that takes no bindings (DDL).
     */
    public void executeAdhocSql(String sql)
    {
        Statement statement = null;
        try
        {
            getConnectionsPoolManager().resetTimeout(this);
            // The flag is raised before execution, so a failing statement still leaves the
            // connection marked as changed.
            setUpdateExecuted(true);
            statement = getConnection().createStatement();
            statement.execute(sql);
        }
        catch (SQLException e)
        {
            throw new CmdbDalException("Error executing sql [" + sql + "], due to exception: " + e, e);
        }
        finally
        {
            if (statement != null)
            {
                try
                {
                    statement.close();
                }
                catch (SQLException e)
                {
                    // the statement is dropped either way
                }
            }
        }
    }

    /**
     * A connection in auto commit mode has nothing left to commit.
     */
    public void commit()
    {
        try
        {
            // getAutoCommit can itself throw, and that also ends up as a CmdbDalException.
            if (!getConnection().getAutoCommit())
            {
                getConnection().commit();
            }
            // The flag is lowered even in auto commit mode, where nothing was sent.
            setUpdateExecuted(false);
        }
        catch (SQLException e)
        {
            throw new CmdbDalException("Error committing connection, due to exception: " + e, e);
        }
    }

    public void rollback()
    {
        try
        {
            if (!getConnection().getAutoCommit())
            {
                getConnection().rollback();
            }
            setUpdateExecuted(false);
        }
        catch (SQLException e)
        {
            throw new CmdbDalException("Error rolling back connection, due to exception: " + e, e);
        }
    }

    public void setTransactionIsolation(int level)
    {
        try
        {
            // The setting stays on the raw connection until it is set again;
            // CmdbDalConnectionFactory uses this method for dirty reads.
            getConnection().setTransactionIsolation(level);
        }
        catch (SQLException e)
        {
            throw new CmdbDalException("Error setting transaction isolation [" + level + "], due to exception: " + e, e);
        }
    }

    /**
     * Resets the wrapper before its raw connection is returned to the pool.
     */
    public void close()
    {
        // The raw connection is neither closed nor rolled back here; only the update flag is
        // reset.
        setUpdateExecuted(false);
    }

    public boolean isUpdateExecuted()
    {
        return _updateExecuted;
    }

    private void setUpdateExecuted(boolean updateExecuted)
    {
        _updateExecuted = updateExecuted;
    }

    public Connection getConnection()
    {
        return _connection;
    }

    private void setConnection(Connection connection)
    {
        _connection = connection;
    }

    public DbContext getDbContext()
    {
        return _dbContext;
    }

    private void setDbContext(DbContext dbContext)
    {
        _dbContext = dbContext;
    }

    private CmdbDalConnectionsPoolManager getConnectionsPoolManager()
    {
        return _connectionsPoolManager;
    }

    private void setConnectionsPoolManager(CmdbDalConnectionsPoolManager connectionsPoolManager)
    {
        _connectionsPoolManager = connectionsPoolManager;
    }

    public String toString()
    {
        // Shows the DbContext's string form, so logs tell which database the connection belongs
        // to.
        return "CmdbDalConnection[" + getDbContext() + "]";
    }
}
