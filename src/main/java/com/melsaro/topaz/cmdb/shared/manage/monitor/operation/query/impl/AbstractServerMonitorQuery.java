package com.melsaro.topaz.cmdb.shared.manage.monitor.operation.query.impl;

import com.melsaro.topaz.cmdb.server.manage.monitor.ServerMonitorManager;
import com.melsaro.topaz.cmdb.server.manage.subsystem.GlobalSubsystemManager;
import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.monitor.operation.impl.AbstractServerMonitorOperation;
import com.melsaro.topaz.cmdb.shared.manage.monitor.operation.query.ServerMonitorQuery;

/**
 * Server monitor query base class.
 */
abstract class AbstractServerMonitorQuery extends AbstractServerMonitorOperation implements ServerMonitorQuery {

  /**
   * The execute method.
   * This method is used to active <code>serverMonitorQueryExecute</code>, so it can assume
   * it is getting the correct context (ServerMonitorManager).
   * 
   * @param manager - the manager context.
   * @param response - the response.
   * @throws CmdbException - a cmdb exception.
   * @see ServerMonitorQuery#serverMonitorQueryExecute
   */
  protected void doExecute(GlobalSubsystemManager manager, CmdbResponse response) throws CmdbException {
    // Assumes the global subsystem manager passed in is a ServerMonitorManager; any other manager
    // throws ClassCastException before the subclass query runs. Subclasses implement only
    // serverMonitorQueryExecute.
    serverMonitorQueryExecute((ServerMonitorManager)manager, response);
  }
}
