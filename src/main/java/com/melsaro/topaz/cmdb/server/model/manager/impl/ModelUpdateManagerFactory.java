/*
 * Static factory that builds the package-private update manager from the local environment and the
 * data model DAO.
 */
package com.melsaro.topaz.cmdb.server.model.manager.impl;

import com.melsaro.topaz.cmdb.server.dal.dao.CmdbDalDataModelDAO;
import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;
import com.melsaro.topaz.cmdb.server.model.manager.ModelUpdateManager;

public class ModelUpdateManagerFactory
{
  public static ModelUpdateManager create(LocalEnvironment localEnvironment, CmdbDalDataModelDAO dataModelDAO)
  {
    return new ModelUpdateManagerImpl(localEnvironment, dataModelDAO);
  }
}
