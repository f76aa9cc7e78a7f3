/*
 * Connection pool manager for the data-model database, configured from the dal.datamodel settings
 * keys. It adds no behaviour beyond supplying those keys, so when dal.datamodel.server is empty
 * the inherited getTopazContext chooses between the customer's CMDB database and the management
 * context. Construction goes straight to the superclass constructor, which builds and tests the
 * context at once.
 */
package com.melsaro.topaz.cmdb.server.dal.connectionpool.impl;

import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;

public class CmdbDalDataModelConnectionsPoolManager extends CmdbDalConnectionsPoolManager
{

    private static final String DATA_MODEL_DB_TYPE = "dal.datamodel.db.type";
    private static final String DATA_MODEL_HOST_NAME = "dal.datamodel.host.name";
    private static final String DATA_MODEL_DB_NAME = "dal.datamodel.db.name";
    private static final String DATA_MODEL_USER_NAME = "dal.datamodel.user.name";
    private static final String DATA_MODEL_PASSWORD = "dal.datamodel.password";
    private static final String DATA_MODEL_SERVER = "dal.datamodel.server";
    private static final String DATA_MODEL_SID = "dal.datamodel.sid";
    private static final String DATA_MODEL_PORT = "dal.datamodel.port";

    /**
     * @param localEnvironment for this connection pool.
     */
    public CmdbDalDataModelConnectionsPoolManager(LocalEnvironment localEnvironment)
    {
        // Builds the context and runs the test query before returning, so a bad configuration
        // fails here with CmdbDalException.
        super(localEnvironment);
    }

    public static CmdbDalConnectionsPoolManager create(LocalEnvironment localEnvironment)
    {
        return new CmdbDalDataModelConnectionsPoolManager(localEnvironment);
    }

    protected String getDbTypeKey()
    {
        return DATA_MODEL_DB_TYPE;
    }

    protected String getHostNameKey()
    {
        return DATA_MODEL_HOST_NAME;
    }

    protected String getDbNameKey()
    {
        return DATA_MODEL_DB_NAME;
    }

    protected String getUserNameKey()
    {
        return DATA_MODEL_USER_NAME;
    }

    protected String getPasswordKey()
    {
        return DATA_MODEL_PASSWORD;
    }

    protected String getServerKey()
    {
        // An empty value for this key makes the superclass ignore all the other keys and take the
        // context from topaz.
        return DATA_MODEL_SERVER;
    }

    protected String getSidKey()
    {
        return DATA_MODEL_SID;
    }

    protected String getPortKey()
    {
        return DATA_MODEL_PORT;
    }
}
