// Replaces the maker's DB pools (com.melsaro.infra.utils.db.pools.ConnectionManager): a small pool of H2 connections
// per DbContext, opened in the compatibility mode of the context's DB type.
package com.melsaro.infra.utils.db.pools;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

/**
 * Pooled connections are lent out and come back through releaseConnection. A lent connection that
 * is not used (its timeout reset) for longer than the lease timeout is taken as abandoned: it is
 * closed and forgotten the next time the pool lends a connection. The timeout is the system
 * property "db.pool.lease.timeout.msec" (default ten minutes). Private connections are not
 * pooled and have no timeout; releasePrivateConnection closes them.
 */
public class ConnectionManager
{
    public static final String LEASE_TIMEOUT_PROPERTY = "db.pool.lease.timeout.msec";
    private static final long DEFAULT_LEASE_TIMEOUT = 10 * 60 * 1000L;
    private static final ConnectionManager _instance = new ConnectionManager();

    /** DbContext to LinkedList of idle connections */
    private Map _idleConnections = new HashMap();
    /** lent Connection to Lease */
    private Map _leases = new HashMap();

    private ConnectionManager()
    {
    }

    public static ConnectionManager getInstance()
    {
        return _instance;
    }

    public static Connection getConnection(DbContext dbContext) throws SQLException
    {
        return getInstance().lend(dbContext, true);
    }

    /**
     * The connection comes with auto commit off; releasing it rolls back what was not committed.
     */
    public static Connection getTransactionalConnection(DbContext dbContext) throws SQLException
    {
        return getInstance().lend(dbContext, false);
    }

    public static Connection getPrivateConnection(DbContext dbContext) throws SQLException
    {
        return open(dbContext);
    }

    public static void releaseConnection(DbContext dbContext, Connection connection)
    {
        getInstance().takeBack(dbContext, connection);
    }

    public static void releasePrivateConnection(Connection connection)
    {
        close(connection);
    }

    public synchronized void resetTimeout(DbContext dbContext, Connection connection)
    {
        Lease lease = (Lease) _leases.get(connection);
        if (lease != null)
        {
            lease.setLastUse(System.currentTimeMillis());
        }
    }

    private synchronized Connection lend(DbContext dbContext, boolean autoCommit) throws SQLException
    {
        reclaimAbandoned();
        Connection connection = null;
        LinkedList idle = getIdle(dbContext);
        while (connection == null && !idle.isEmpty())
        {
            Connection candidate = (Connection) idle.removeFirst();
            if (!candidate.isClosed())
            {
                connection = candidate;
            }
        }
        if (connection == null)
        {
            connection = open(dbContext);
        }
        connection.setAutoCommit(autoCommit);
        _leases.put(connection, new Lease(System.currentTimeMillis()));
        return connection;
    }

    private synchronized void takeBack(DbContext dbContext, Connection connection)
    {
        if (connection == null || _leases.remove(connection) == null)
        {
            return;
        }
        try
        {
            if (connection.isClosed())
            {
                return;
            }
            if (!connection.getAutoCommit())
            {
                connection.rollback();
                connection.setAutoCommit(true);
            }
            getIdle(dbContext).addLast(connection);
        }
        catch (SQLException e)
        {
            close(connection);
        }
    }

    private void reclaimAbandoned()
    {
        long now = System.currentTimeMillis();
        long timeout = Long.getLong(LEASE_TIMEOUT_PROPERTY, DEFAULT_LEASE_TIMEOUT).longValue();
        for (Iterator iter = _leases.entrySet().iterator(); iter.hasNext();)
        {
            Map.Entry entry = (Map.Entry) iter.next();
            if (now - ((Lease) entry.getValue()).getLastUse() > timeout)
            {
                close((Connection) entry.getKey());
                iter.remove();
            }
        }
    }

    private LinkedList getIdle(DbContext dbContext)
    {
        LinkedList idle = (LinkedList) _idleConnections.get(dbContext);
        if (idle == null)
        {
            idle = new LinkedList();
            _idleConnections.put(dbContext, idle);
        }
        return idle;
    }

    /**
     * The connection comes with what H2 lacks of the context's dialect (see H2Compatibility).
     */
    private static Connection open(DbContext dbContext) throws SQLException
    {
        Connection connection = DriverManager.getConnection(dbContext.getH2Url(), dbContext.getUserName(), dbContext.getPassword());
        return H2Compatibility.prepare(connection, dbContext.getDbTypeEnum());
    }

    private static void close(Connection connection)
    {
        try
        {
            connection.close();
        }
        catch (SQLException e)
        {
            // the connection is dropped either way
        }
    }

    private static class Lease
    {
        private long _lastUse;

        Lease(long lastUse)
        {
            _lastUse = lastUse;
        }

        long getLastUse()
        {
            return _lastUse;
        }

        void setLastUse(long lastUse)
        {
            _lastUse = lastUse;
        }
    }
}
