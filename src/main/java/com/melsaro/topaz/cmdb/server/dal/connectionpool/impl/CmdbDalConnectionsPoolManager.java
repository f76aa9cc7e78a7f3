/*
 * Builds and owns the database context for one group of DAL connections, then hands out and takes
 * back pooled JDBC connections wrapped as CmdbDalConnection objects. Construction reads the
 * context from settings under subclass-supplied keys, or from topaz when no server is configured,
 * then runs a test query. After that, every connection method and every DB-type check reads the
 * stored context through getDbContext. Table space names are looked up once, from settings or from
 * Oracle's user_tables, and cached. Connections taken with getConnection or
 * getTransactionalConnection go back through releaseConnection, and private connections go back
 * through releasePrivateConnection.
 */
package com.melsaro.topaz.cmdb.server.dal.connectionpool.impl;

import com.melsaro.infra.config.legacy.utils.TMCUtils;
import com.melsaro.infra.utils.db.pools.ConnectionManager;
import com.melsaro.infra.utils.db.pools.DBType;
import com.melsaro.infra.utils.db.pools.DbContext;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.server.base.cfg.SettingsReader;
import com.melsaro.topaz.cmdb.server.dal.connectionpool.CmdbDalPreparedStatement;
import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;
import com.melsaro.topaz.cmdb.shared.dal.exception.CmdbDalException;
import com.melsaro.topaz.tmc.bizprocess.databases.AppDbType;
import com.melsaro.topaz.tmc.datastore.util.CMDBDatabaseHelper;

import java.sql.Connection;
import java.sql.SQLException;

public abstract class CmdbDalConnectionsPoolManager
{
    private static Log _logger = LogFactory.getEasyLog(CmdbDalConnectionsPoolManager.class);
    private static final String DATA_MODEL_DATA_TABLE_SPACE_NAME = "dal.datamodel.data.tablespace.name";
    private static final String DATA_MODEL_INDEX_TABLE_SPACE_NAME = "dal.datamodel.index.tablespace.name";
    /**
     * Settings key for the dirty-read flag; isUseDirtyRead treats a missing value as true.
     */
    private static final String USE_DIRTY_READ = "dal.use.dirty.read";
    private LocalEnvironment _localEnvironment = null;
    /**
     * Set once by createDbContext during construction; getDbContext throws while it is still null.
     */
    private DbContext _dbContext = null;
    /**
     * Lazily filled caches for the two table space names; null means the lookup has not run yet.
     */
    private String _dataTableSpaceName = null;
    private String _indexTableSpaceName = null;

    /**
     * init runs inside this constructor, so subclass overrides such as the key getters and
     * getTopazContext run before the subclass's own instance fields are initialised. The
     * subclasses shown return static final constants, which is why this order works for them.
     */
    protected CmdbDalConnectionsPoolManager(LocalEnvironment localEnvironment)
    {
        setLocalEnvironment(localEnvironment);
        init();
    }

    /**
     * The context must be created first, because testConnection reaches it through getDbContext,
     * getConnection and isUsingOracleDB.
     */
    protected void init()
    {
        createDbContext();
        String initMsg = new StringBuffer().append("Initialize connection pool. DB context: ").append(getDbContext().toString()).toString();

        if (_logger.isInfoEnabled())
        {
            _logger.info(initMsg);
        }

        testConnection();
    }

    /**
     * Proves the context works by borrowing a connection and running a trivial select. Any
     * exception, including one from getConnection, is wrapped in CmdbDalException, so a bad
     * context makes construction fail.
     */
    private void testConnection()
    {

        DbContext dbContext = getDbContext();

        try
        {
            if (_logger.isDebugEnabled())
            {
                _logger.debug("Test connection to DB");
            }
            CmdbDalConnection connection = getConnection();

            String testQuery = "";
            // Oracle needs a FROM clause, hence DUAL, while SQL Server accepts a bare SELECT 1;
            // other DB types are left with no query text.
            if (isUsingOracleDB())
            {
                testQuery = "SELECT 1 FROM DUAL";
            }
            else if (isUsingMSSqlDB())
            {
                testQuery = "SELECT 1";
            }

            CmdbDalPreparedStatement preparedStatement = connection.prepareStatement4Select(testQuery);
            CmdbDalResultSet resultSet = preparedStatement.executeQuery();
            resultSet.close();
            preparedStatement.close();
            releaseConnection(connection);
        }
        catch (Exception e)
        {
            StringBuffer errMsg = new StringBuffer().append("Error testing connection to data base with DB context [").append(dbContext.toString()).append("], due to exception: ").append(e);
            throw new CmdbDalException(errMsg.toString(), e);
        }

    }


    /**
     * Only Oracle is queried, so other DB types get an empty string. Callers use this result when
     * no table space name is set in settings.
     */
    protected String getDefaultTableSpaceName()
    {
        String defaultTableSpaceName = "";

        if (isUsingOracleDB())
        {
            CmdbDalConnection connection = null;

            try
            {
                connection = getConnection();

                // Looks up which table space holds the reference table; only the first row's first
                // column is read.
                StringBuffer sqlString = new StringBuffer().append("SELECT TABLESPACE_NAME from user_tables WHERE TABLE_NAME = '").append(getDefaultTableNameForTableSpace()).append("'");

                CmdbDalPreparedStatement preparedStatement = connection.prepareStatement4Select(sqlString.toString());
                CmdbDalResultSet resultSet = preparedStatement.executeQuery();
                resultSet.next();
                defaultTableSpaceName = resultSet.getString(1);

                resultSet.close();
                preparedStatement.close();
            }
            catch (Exception e)
            {
                StringBuffer errMsg = new StringBuffer().append("Error getting default table space name, due to exception: ").append(e);
                throw new CmdbDalException(errMsg.toString(), e);
            }
            finally
            {
                // Runs on success and on failure; releaseConnection ignores null, which covers a
                // failed getConnection.
                releaseConnection(connection);
            }

        }

        return defaultTableSpaceName;
    }

    /**
     * Protected so a subclass can point the table space lookup at another table.
     */
    protected String getDefaultTableNameForTableSpace()
    {
        return "CCM_CLASSES";
    }

    protected LocalEnvironment getLocalEnvironment()
    {
        return _localEnvironment;
    }

    private void setLocalEnvironment(LocalEnvironment localEnvironment)
    {
        _localEnvironment = localEnvironment;
    }

    /**
     * Get a new DAL connection from the pool
     *
     * @return CmdbDalConnection
     * @throws CmdbDalException
     */
    public CmdbDalConnection getConnection() throws CmdbDalException
    {
        DbContext dbContext = getDbContext();
        try
        {
            Connection connection = ConnectionManager.getConnection(dbContext);
            // Wraps the pooled JDBC connection together with its context and this manager. A
            // failure in either step is logged and rethrown as CmdbDalException.
            return CmdbDalConnectionFactory.create(connection, dbContext, this);
        }
        catch (Exception e)
        {
            StringBuffer errMsg = new StringBuffer().append("Error getting connection from pool, due to exception: ").append(e);
            _logger.error(errMsg.toString());
            throw new CmdbDalException(errMsg.toString(), e);
        }
    }

    /**
     * Get a new DAL connection from the pool which does not constraint it's timeout.
     * If you use this kind of connection - you should handle it timeout outside this
     * method (in order to prevent it from TIMEOUT exception).
     *
     * @return CmdbDalConnection
     */
    public CmdbDalConnection getPrivateConnection()
    {
        DbContext dbContext = getDbContext();
        try
        {
            // Connections taken here should be returned with releasePrivateConnection rather than
            // releaseConnection.
            Connection connection = ConnectionManager.getPrivateConnection(dbContext);
            return CmdbDalConnectionFactory.create(connection, dbContext,this);
        }
        catch (Exception e)
        {
            StringBuffer errMsg = new StringBuffer().append("Error getting private connection from pool, due to exception: ").append(e);
            _logger.error(errMsg.toString());
            throw new CmdbDalException(errMsg.toString(), e);
        }
    }

    /**
     * Reset timeout event for the connection within the pool.
     *
     * @param cmdbDalConnection The connection to reset event timeout upon.
     */
    public void resetTimeout(CmdbDalConnection cmdbDalConnection)
    {
        // Uses the context and raw JDBC connection stored in the wrapper, not this manager's
        // current context.
        ConnectionManager.getInstance().resetTimeout(cmdbDalConnection.getDbContext(), cmdbDalConnection.getConnection());
        if (_logger.isDebugEnabled())
        {
            _logger.debug(new StringBuffer().append("Reset timeout for connection: [").append(cmdbDalConnection).append("]").toString());
        }
    }


    /**
     * @return true if the DB is Oracle DB
     */
    public boolean isUsingOracleDB()
    {
        return DBType.isOracle(getDbContext().getDbTypeEnum());
    }

    /**
     * @return true if the DB is SQL Server
     */
    public boolean isUsingMSSqlDB()
    {
        return DBType.isMsSql(getDbContext().getDbTypeEnum());
    }

    /**
     * @return true if the DB is Oracle DB, and version is 10g
     */
    public boolean isUsingOracle10gDB() throws SQLException
    {
    	// Returns early so the Oracle-only v$version view is never queried on SQL Server.
    	if (!isUsingOracleDB()) return false;
    	
    	CmdbDalPreparedStatement preparedStatement = null;
		CmdbDalResultSet resultSet = null;
		CmdbDalConnection connection = null;
		try {
			// The query returns a row for each banner line that contains "10g", so the result only
			// shows whether at least one such line exists.
			final String sql = "select 1 from v$version where banner like '%10g%'";			
			connection = getConnection();
			preparedStatement = connection.prepareStatement4Select(sql);
			resultSet = preparedStatement.executeQuery();			
			return resultSet.next();
		} finally {
			if (resultSet != null) resultSet.close();
			if (preparedStatement != null) preparedStatement.close();
			releaseConnection(connection);
		}
    }
    
    /**
     * @return true if the DB is Oracle DB, and version is 10g Release 1 (10.1.0)
     */
    public boolean isUsingOracle10gDBRelease1() throws SQLException
    {
    	// Checks 10g first, which costs one extra connection and query. The second pattern is
    	// case-insensitive; for example, a banner like "CORE 10.1.0.5.0 Production" matches, while
    	// "CORE 10.2.0.1.0 Production" does not.
    	if (!isUsingOracle10gDB()) return false;
    	
    	CmdbDalPreparedStatement preparedStatement = null;
		CmdbDalResultSet resultSet = null;
		CmdbDalConnection connection = null;
		try {
			final String sql = "select 1 from v$version where upper(banner) like '%CORE%10.1.0%'";
			connection = getConnection();
			preparedStatement = connection.prepareStatement4Select(sql);
			resultSet = preparedStatement.executeQuery();			
			return resultSet.next();
		} finally {
			if (resultSet != null) resultSet.close();
			if (preparedStatement != null) preparedStatement.close();
			releaseConnection(connection);
		}
    }

    /**
     * @return The DB type of the pool's db context
     */
    public DBType getDBType()
    {
        return getDbContext().getDbTypeEnum();
    }

    /**
     * Get a new DAL connection from the pool which has a transaction.
     *
     * @return CmdbDalConnection
     * @throws CmdbDalException
     */
    public CmdbDalConnection getTransactionalConnection()
    {
        DbContext dbContext = getDbContext();
        try
        {
            // Same wrapping and error handling as getConnection, but the raw connection comes from
            // the transactional pool call.
            Connection connection = ConnectionManager.getTransactionalConnection(dbContext);
            return CmdbDalConnectionFactory.create(connection, dbContext, this);
        }
        catch (Exception e)
        {
            StringBuffer errMsg = new StringBuffer().append("Error getting connection from pool, due to exception: ").append(e);
            _logger.error(errMsg.toString());
            throw new CmdbDalException(errMsg.toString(), e);
        }
    }

    /**
     * Accepts null, so finally blocks can call it even when the connection was never obtained.
     */
    public void releaseConnection(CmdbDalConnection cmdbDalConnection)
    {
        if (cmdbDalConnection != null)
        {
            // Reset the transaction isolation to the default before the connection release
            cmdbDalConnection.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
            // Order matters: the isolation is reset and the wrapper closed while it is still held,
            // and only then is the raw connection handed back to ConnectionManager together with
            // its context.
            cmdbDalConnection.close();
            ConnectionManager.releaseConnection(cmdbDalConnection.getDbContext(), cmdbDalConnection.getConnection());
        }
    }

    /**
     * Release a private connection to the pool.
     * The private connection has no timeout reset operation when used, so if you used
     * this connection yourself - make sure to reset the timeout.
     *
     * @param cmdbDalConnection The private connection to release
     */
    public void releasePrivateConnection(CmdbDalConnection cmdbDalConnection)
    {
        if (cmdbDalConnection != null)
        {
            cmdbDalConnection.close();
            // Unlike releaseConnection, this does not reset the isolation level and passes only
            // the raw connection, without the context.
            ConnectionManager.releasePrivateConnection(cmdbDalConnection.getConnection());
        }
    }

    private void createDbContext()
    {
        DbContext dbContext = null;

        SettingsReader settingsReader = getLocalEnvironment().getSettingsReader();

        // An empty or missing server key decides the source of the whole context, not just the
        // host.
        String server = settingsReader.getString(getServerKey(),"");

        _logger.info(new StringBuffer().append("Creating db context for cmdb connpool [").append(getClass()).append("], customer [").append(getLocalEnvironment().getCustomerID()).append("]").toString());
        // no server configured: take the context from topaz
        if (server.length() == 0)
        {
            _logger.info("Taking db context values from topaz");
            dbContext = getTopazContext();
        }
        else
        {
            _logger.info("Taking db context values from settings reader");
            // Each value defaults to an empty string when absent, and the type name is turned into
            // a DBType before the context is built.
            String dbTypeAsString= settingsReader.getString(getDbTypeKey(), "");
            DBType dbType = DBType.getDbTypeByName(dbTypeAsString);
            String hostName = settingsReader.getString(getHostNameKey(), "");

            String dbName = settingsReader.getString(getDbNameKey(), "");
            String userName = settingsReader.getString(getUserNameKey(), "");
            String password = settingsReader.getString(getPasswordKey(), "");
            String sid = settingsReader.getString(getSidKey(), "");
            String port = settingsReader.getString(getPortKey(), "");

            // The server value that chose this branch is also passed into the context.
            dbContext = new DbContext(dbType, hostName, dbName, userName, password, server, sid, port);
        }

        setDbContext(dbContext);
    }

    protected DbContext getTopazContext()
    {
        int customerId = getLocalEnvironment().getCustomerID().getID();
        try
        {
            DbContext dbContext;
            // When the customer has its own CMDB database association, that per-customer context
            // is used; otherwise the shared management context is used.
            if (CMDBDatabaseHelper.isCustomerAssociatedWithCMDBDatabase(customerId, AppDbType.CMDB_DB))
            {
                _logger.info("Taking db context values from topaz customer settings");
                dbContext = (DbContext) CMDBDatabaseHelper.getAppDbContextForCustomer(customerId, AppDbType.CMDB_DB);
            }
            else
            {
                _logger.info("Taking db context values to be same as topaz management db context values");
                dbContext = TMCUtils.getManagementContext();
            }
            return dbContext;
        }
        catch (Exception e)
        {
            // Any failure, including one from the helper lookups, is wrapped with the customer id
            // for diagnosis.
            throw new CmdbDalException(new StringBuffer().append("Error getting topaz context for customer [").append(customerId).append("], due to exception: ").append(e).toString(), e);
        }
    }

    /**
     * @return context for the db connections
     */
    public DbContext getDbContext()
    {
        // A null here means createDbContext has not finished, for example when a subclass override
        // runs from inside the constructor before the context is set.
        if (_dbContext == null)
        {
            throw new CmdbDalException("Can't return db context. Connection pool wasn't initialized properly !!!");
        }
        return _dbContext;
    }

    private void setDbContext(DbContext dbContext)
    {
        this._dbContext = dbContext;
    }

    /**
     * @return The name of table space we are using for the data tables
     */
    public String getDataTableSpaceName()
    {
        // The value is computed once and then cached. For example, a non-Oracle database with no
        // setting caches an empty string, so later calls neither reread settings nor query again.
        String dataTableSpaceName = _dataTableSpaceName;

        if (dataTableSpaceName == null)
        {
            dataTableSpaceName = getSettingsDataTableSpaceName();
            setDataTableSpaceName(dataTableSpaceName);
        }
        return dataTableSpaceName;
    }

    /**
     * @return table space name from the settings, or the default one if not set
     */
    private String getSettingsDataTableSpaceName()
    {
        String tableSpaceName = null;
        SettingsReader settingsReader = getLocalEnvironment().getSettingsReader();
        tableSpaceName = settingsReader.getString(getDataTableSpaceKey(), "");
        // An empty setting falls back to getDefaultTableSpaceName, which opens a connection on
        // Oracle.
        if (tableSpaceName.length() == 0)
        {
            //search for default table space name
            tableSpaceName = getDefaultTableSpaceName();
        }

        return tableSpaceName;
    }

    /**
     * @return table space name from the settings, or the default one if not set
     */
    private String getSettingsIndexTableSpaceName()
    {
        String tableSpaceName = null;
        SettingsReader settingsReader = getLocalEnvironment().getSettingsReader();
        tableSpaceName = settingsReader.getString(getIndexTableSpaceKey(), "");
        if (tableSpaceName.length() == 0)
        {
            //search for default table space name
            tableSpaceName = getDefaultTableSpaceName();
        }

        return tableSpaceName;
    }


    /**
     * @param dataTableSpaceName The name of the data table space we are using for the tables
     */
    protected void setDataTableSpaceName(String dataTableSpaceName)
    {
        _dataTableSpaceName = dataTableSpaceName;
    }

    /**
     * Return whether connections in the pool should use dirty reads
     */
    boolean isUseDirtyRead()
    {

        SettingsReader settingsReader = getLocalEnvironment().getSettingsReader();
        // Read from settings on every call and never cached, so a settings change takes effect on
        // the next call.
        return settingsReader.getBoolean(USE_DIRTY_READ, true);
    }

    /**
     * @return The name of table space we are using for the index tables
     */
    public String getIndexTableSpaceName()
    {
        // Same lazy caching as getDataTableSpaceName, but it reads the index key. Both can end up
        // with the same default name when neither key is set.
        String indexTableSpaceName = _indexTableSpaceName;

        if (indexTableSpaceName == null)
        {
            indexTableSpaceName = getSettingsIndexTableSpaceName();
            setIndexTableSpaceName(indexTableSpaceName);
        }
        return indexTableSpaceName;
    }

    /**
     * @param indexTableSpaceName The name of the index table space we are using for the tables
     */
    protected void setIndexTableSpaceName(String indexTableSpaceName)
    {
        this._indexTableSpaceName = indexTableSpaceName;
    }

    /**
     * Table space keys are overridable, but by default all subclasses share the dal.datamodel
     * keys.
     */
    protected String getDataTableSpaceKey()
    {
        return DATA_MODEL_DATA_TABLE_SPACE_NAME;
    }

    protected String getIndexTableSpaceKey()
    {
        return DATA_MODEL_INDEX_TABLE_SPACE_NAME;
    }

    /**
     * Each subclass names the settings keys that createDbContext reads. These run during
     * superclass construction, so they must not depend on subclass instance fields.
     */
    protected abstract String getDbTypeKey();

    protected abstract String getHostNameKey();

    protected abstract String getDbNameKey();

    protected abstract String getUserNameKey();

    protected abstract String getPasswordKey();

    protected abstract String getServerKey();

    protected abstract String getSidKey();

    protected abstract String getPortKey();


}
