/*
 * Connection pool manager for the management database. It reads its explicit settings from the
 * dal.classmodel keys and, when no server key is set, always uses the management context instead
 * of checking for a per-customer CMDB database. The override of getTopazContext is the only change
 * to inherited behaviour; all connection handling comes from the superclass.
 */
package com.melsaro.topaz.cmdb.server.dal.connectionpool.impl;

import com.melsaro.infra.config.legacy.utils.TMCUtils;
import com.melsaro.infra.utils.db.pools.DbContext;
import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;

public class CmdbDalManagementConnectionsPoolManager extends CmdbDalConnectionsPoolManager
{
    /**
     * These keys use the dal.classmodel prefix, and the superclass reads all of them only when the
     * server key is non-empty.
     */
    private static final String MODEL_MNG_DB_TYPE = "dal.classmodel.db.type";
    private static final String MODEL_MNG_HOST_NAME = "dal.classmodel.host.name";
    private static final String MODEL_MNG_DB_NAME = "dal.classmodel.db.name";
    private static final String MODEL_MNG_USER_NAME = "dal.classmodel.user.name";
    private static final String MODEL_MNG_PASSWORD = "dal.classmodel.password";
    private static final String MODEL_MNG_SERVER = "dal.classmodel.server";
    private static final String MODEL_MNG_SID = "dal.classmodel.sid";
    private static final String MODEL_MNG_PORT = "dal.classmodel.port";

    /**
     * @param localEnvironment for this connection pool.
     */
    public CmdbDalManagementConnectionsPoolManager(LocalEnvironment localEnvironment)
    {
        super(localEnvironment);
    }

    public static CmdbDalManagementConnectionsPoolManager create(LocalEnvironment localEnvironment)
    {
        return new CmdbDalManagementConnectionsPoolManager(localEnvironment);
    }


    /**
     * Called from the superclass constructor when the server key is empty. Unlike the inherited
     * version, it reads no customer id and does not wrap exceptions in CmdbDalException.
     */
    protected DbContext getTopazContext()
    {
        // the management db context is used regardless of the customer
        DbContext dbContext = TMCUtils.getManagementContext();
        return dbContext;

    }

    protected String getDbTypeKey()
    {
        return MODEL_MNG_DB_TYPE;
    }

    protected String getHostNameKey()
    {
        return MODEL_MNG_HOST_NAME;
    }

    protected String getDbNameKey()
    {
        return MODEL_MNG_DB_NAME;
    }

    protected String getUserNameKey()
    {
        return MODEL_MNG_USER_NAME;
    }

    protected String getPasswordKey()
    {
        return MODEL_MNG_PASSWORD;
    }

    protected String getServerKey()
    {
        // Returning an empty value for this key is what sends the superclass to getTopazContext
        // above.
        return MODEL_MNG_SERVER;
    }

    protected String getSidKey()
    {
        return MODEL_MNG_SID;
    }

    protected String getPortKey()
    {
        return MODEL_MNG_PORT;
    }
}
