/*
 * Static factory that builds the package-private topology manager from the local environment and
 * the data model DAO.
 */
package com.melsaro.topaz.cmdb.server.model.manager.impl;

import com.melsaro.topaz.cmdb.server.dal.dao.CmdbDalDataModelDAO;
import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;
import com.melsaro.topaz.cmdb.server.model.manager.ModelTopologyManager;

public class ModelTopologyManagerFactory
{
  public static ModelTopologyManager create(LocalEnvironment localEnvironment, CmdbDalDataModelDAO dataModelDAO)
  {
    return new ModelTopologyManagerImpl(localEnvironment, dataModelDAO);
  }
}
