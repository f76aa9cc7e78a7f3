/*
 * Builds a connection pool manager for the history database by overriding the key getters of the
 * shared CMDB pool manager. Each key getter returns a fixed property name under the dal.history
 * prefix; for example, getPortKey returns dal.history.port. This keeps the history pool's settings
 * apart from the key names the base class uses. The management context comes from TMCUtils, and
 * the default table for tablespace lookup is the history changes table. Instances are made through
 * the static create method, which this package's factory calls.
 */
package com.melsaro.topaz.cmdb.history.server.dal.connectionpool;

import com.melsaro.infra.config.legacy.utils.TMCUtils;
import com.melsaro.infra.utils.db.pools.DbContext;
import com.melsaro.topaz.cmdb.history.shared.base.HistoryConstants;
import com.melsaro.topaz.cmdb.server.dal.connectionpool.impl.CmdbDalConnectionsPoolManager;
import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;

/**
 * Package-private, so code outside this package cannot name this class; the public factory here
 * returns it typed as the base manager.
 */
class CmdbDalHistoryConnectionsPoolManager extends CmdbDalConnectionsPoolManager
{
    private static final String HISTORY_DB_TYPE = "dal.history.db.type";
    private static final String HISTORY_HOST_NAME = "dal.history.host.name";
    private static final String HISTORY_DB_NAME = "dal.history.db.name";
    private static final String HISTORY_USER_NAME = "dal.history.user.name";
    private static final String HISTORY_PASSWORD = "dal.history.password";
    private static final String HISTORY_SERVER = "dal.history.server";
    private static final String HISTORY_SID = "dal.history.sid";
    private static final String HISTORY_PORT = "dal.history.port";
    private static final String HISTORY_DATA_TABLE_SPACE_NAME = "dal.history.data.tablespace.name";
    private static final String HISTORY_INDEX_TABLE_SPACE_NAME = "dal.history.index.tablespace.name";

    public CmdbDalHistoryConnectionsPoolManager(LocalEnvironment localEnvironment)
    {
	super(localEnvironment);
    }

    /**
     * should be accessed only by the CmdbDalHistoryConnectionsPoolManagerFactory class
     */
    public static CmdbDalConnectionsPoolManager create(LocalEnvironment localEnvironment)
    {
	CmdbDalConnectionsPoolManager instance = null;
	instance = new CmdbDalHistoryConnectionsPoolManager(localEnvironment);
	return instance;
    }

    /**
     * Asks TMCUtils on each call rather than keeping a reference in this class.
     */
    protected DbContext getTopazContext()
    {
	DbContext dbContext = TMCUtils.getManagementContext();
	return dbContext;
    }

    protected String getDefaultTableNameForTableSpace()
    {
	return HistoryConstants.DAL.HISTORY_CHANGES_TABLE_NAME;
    }

    protected String getDbNameKey()
    {
	return HISTORY_DB_NAME;
    }

    protected String getDbTypeKey()
    {
	return HISTORY_DB_TYPE;
    }

    protected String getHostNameKey()
    {
	return HISTORY_HOST_NAME;
    }

    protected String getPasswordKey()
    {
	return HISTORY_PASSWORD;
    }

    protected String getPortKey()
    {
	return HISTORY_PORT;
    }

    protected String getServerKey()
    {
	return HISTORY_SERVER;
    }

    protected String getSidKey()
    {
	return HISTORY_SID;
    }

    protected String getUserNameKey()
    {
	return HISTORY_USER_NAME;
    }

    protected String getDataTableSpaceKey()
    {
	return HISTORY_DATA_TABLE_SPACE_NAME;
    }

    protected String getIndexTableSpaceKey()
    {
	return HISTORY_INDEX_TABLE_SPACE_NAME;
    }
}
