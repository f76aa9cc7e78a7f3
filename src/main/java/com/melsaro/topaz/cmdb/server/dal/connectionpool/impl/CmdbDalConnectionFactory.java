/*
 * Turns a pooled raw connection into a CmdbDalConnection and applies the pool's dirty-read setting
 * once, at wrap time.
 */
package com.melsaro.topaz.cmdb.server.dal.connectionpool.impl;

import com.melsaro.infra.utils.db.pools.DbContext;

import java.sql.Connection;

/**
 * Wraps the raw connections the pools lend out. When the pool uses dirty reads, the connection
 * reads uncommitted data until it is released (the release resets the isolation).
 */
public class CmdbDalConnectionFactory
{
    public static CmdbDalConnection create(Connection connection, DbContext dbContext, CmdbDalConnectionsPoolManager connectionsPoolManager)
    {
        CmdbDalConnection dalConnection = new CmdbDalConnection(connection, dbContext, connectionsPoolManager);
        if (connectionsPoolManager.isUseDirtyRead())
        {
            // The isolation is set on the raw connection, so it holds for every statement the
            // wrapper runs.
            dalConnection.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
        }
        return dalConnection;
    }
}
