/*
 * Deploys a class model through the JDBC command machinery of CmdbDalJdbcDAO, on the class model
 * connection pool instead of the data model one.
 */
package com.melsaro.topaz.cmdb.server.dal.dao.impl;

import com.melsaro.topaz.cmdb.server.dal.command.datamodel.impl.CmdbDalDataModelCommandFactory;
import com.melsaro.topaz.cmdb.server.dal.connectionpool.impl.CmdbDalConnectionsPoolManagerFactory;
import com.melsaro.topaz.cmdb.server.dal.dao.CmdbDalClassModelDeployerDAO;
import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;

/**
 * Deploys the class model as tables of the customer's database (one table per class).
 */
class CmdbDalJdbcClassModelDeployerDAO extends CmdbDalJdbcDAO implements CmdbDalClassModelDeployerDAO
{
	CmdbDalJdbcClassModelDeployerDAO(LocalEnvironment localEnvironment)
	{
		super(localEnvironment);
	}

	/**
	 * Called by init before the management pool is created.
	 */
	protected void createConnectionsPoolManager()
	{
		setConnectionsPoolManager(CmdbDalConnectionsPoolManagerFactory.createClassModelConnectionPoolManager(getLocalEnvironment()));
	}

	public void deployClassModel(CmdbClassModel classModel)
	{
		// Runs through execute, so the table creation is committed when it succeeds and rolled
		// back on a runtime exception.
		execute(CmdbDalDataModelCommandFactory.createCreateClassTablesComplexCommand(classModel, null));
	}
}
