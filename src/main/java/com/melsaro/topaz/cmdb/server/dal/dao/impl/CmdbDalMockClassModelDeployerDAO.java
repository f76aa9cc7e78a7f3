/*
 * Stands in for the class model deployer when the data model is a mock: deployClassModel ignores
 * the model it is given and at most writes one debug line.
 */
package com.melsaro.topaz.cmdb.server.dal.dao.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.server.dal.dao.CmdbDalClassModelDeployerDAO;
import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;

/**
 * Mock deployer for a mock data model: there is no store to deploy to, so it only logs.
 */
class CmdbDalMockClassModelDeployerDAO extends CmdbDalAbstractMockDAO implements CmdbDalClassModelDeployerDAO
{
	private static Log _logger = LogFactory.getEasyLog(CmdbDalMockClassModelDeployerDAO.class);

	CmdbDalMockClassModelDeployerDAO(LocalEnvironment localEnvironment)
	{
		super(localEnvironment);
	}

	public void deployClassModel(CmdbClassModel classModel)
	{
		// This level check skips the debug call when debug logging is off.
		if (_logger.isDebugEnabled())
		{
			_logger.debug("mock class model deployer: deployClassModel");
		}
	}
}
