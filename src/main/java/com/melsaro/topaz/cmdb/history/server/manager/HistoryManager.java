/*
 * Declares the history subsystem manager: a subsystem manager that also hands out the DAO for
 * history data.
 */
package com.melsaro.topaz.cmdb.history.server.manager;

import com.melsaro.topaz.cmdb.history.server.dal.dao.CmdbDalHistoryDAO;
import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;

/**
 * This is the history subsystem manager. 
 *
 */
public interface HistoryManager extends SubsystemManager 
{
    CmdbDalHistoryDAO getHistoryDAO();
}
