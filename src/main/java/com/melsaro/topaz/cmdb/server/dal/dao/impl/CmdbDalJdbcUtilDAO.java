/*
 * Gives access to the data model's database through a JDBC DAO. It can optimize storage, expose
 * the database context, and read or write a version string for each upgradable name. Each
 * operation builds a command object from a factory and hands it to the inherited execute or
 * executeQuery; those commands run against the data model connection pool chosen below.
 */
package com.melsaro.topaz.cmdb.server.dal.dao.impl;

import com.melsaro.infra.utils.db.pools.DbContext;
import com.melsaro.topaz.cmdb.server.dal.command.impl.CmdbDalCommandFactory;
import com.melsaro.topaz.cmdb.server.dal.command.impl.CmdbDalCommandResult;
import com.melsaro.topaz.cmdb.server.dal.command.util.impl.CmdbDalUtilCommandFactory;
import com.melsaro.topaz.cmdb.server.dal.connectionpool.impl.CmdbDalConnectionsPoolManager;
import com.melsaro.topaz.cmdb.server.dal.connectionpool.impl.CmdbDalConnectionsPoolManagerFactory;
import com.melsaro.topaz.cmdb.server.dal.dao.CmdbDalUtilDAO;
import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;

public class CmdbDalJdbcUtilDAO extends CmdbDalJdbcDAO implements CmdbDalUtilDAO
{
	protected CmdbDalJdbcUtilDAO(LocalEnvironment localEnvironment)
	{
		super(localEnvironment);
	}

	/**
	 * Builds a new instance on every call, so callers do not share one DAO through this method.
	 */
	public static CmdbDalJdbcUtilDAO create(LocalEnvironment localEnvironment)
	{
		CmdbDalJdbcUtilDAO newInstance = new CmdbDalJdbcUtilDAO(localEnvironment);

		return newInstance;
	}

	/**
	 * Binds this DAO to the data model pool manager, which getDataModelDbContext later reads its
	 * context from.
	 */
	protected void createConnectionsPoolManager()
	{
		CmdbDalConnectionsPoolManager connectionsPoolManager = null;

    	connectionsPoolManager = CmdbDalConnectionsPoolManagerFactory.createDataModelConnectionPoolManager(getLocalEnvironment());

		setConnectionsPoolManager(connectionsPoolManager);
	}

	public void optimizeStorage()
	{
		// The statistics command is built with a null argument, the same way the version commands
		// below pass null as their last argument.
		execute(CmdbDalCommandFactory.createRunStatisticsComplexCommand(null));
	}

	public DbContext getDataModelDbContext()
	{
		DbContext dbContext = getConnectionsPoolManager().getDbContext();

		return dbContext;
	}

	public String getCmdbVersion(String upgradableName)
	{
		// The query result is cast to String, so a result of any other type throws
		// ClassCastException here.
		CmdbDalCommandResult result = executeQuery(CmdbDalUtilCommandFactory.createGetCmdbVersionComplexCommand(upgradableName,null));

		return (String)result.getResult();
	}

	public void setCmdbVersion(String upgradableName, String cmdbVersion)
	{
		// The factory takes the version before the name, the reverse of this method's parameter
		// order, so keep that order when editing the call.
		execute(CmdbDalUtilCommandFactory.createUpdateCmdbVersionComplexCommand(cmdbVersion, upgradableName,null));
	}

}
