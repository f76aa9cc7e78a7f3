/*
 * Contract of the model update subsystem manager, which exposes the DAO that its updates write
 * through.
 */
package com.melsaro.topaz.cmdb.server.model.manager;

import com.melsaro.topaz.cmdb.server.dal.dao.CmdbDalDataModelDAO;
import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;

/**
 * Update side of the model subsystem: it runs the model updates, which persist through its data
 * model DAO.
 */
public interface ModelUpdateManager extends SubsystemManager
{
  public CmdbDalDataModelDAO getDataModelDAO();
}
