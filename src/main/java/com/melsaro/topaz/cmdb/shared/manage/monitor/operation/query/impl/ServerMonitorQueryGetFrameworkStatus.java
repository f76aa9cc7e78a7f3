/*
 * Gathers the server's task monitor info and carries it from server to client. On the server,
 * serverMonitorQueryExecute, reached through the superclass doExecute, asks the manager for the
 * customer task infos, wraps them as one ServerMonitorInfo and stores it in the response under a
 * fixed key. On the client, updateQueryWithResponse reads that key back and keeps the object for
 * getServerMonitorInfo.
 */
package com.melsaro.topaz.cmdb.shared.manage.monitor.operation.query.impl;

import com.melsaro.topaz.cmdb.server.manage.monitor.ServerMonitorManager;
import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.monitor.info.ServerMonitorInfo;
import com.melsaro.topaz.cmdb.shared.manage.monitor.info.impl.ServerMonitorInfoFactory;

import java.util.List;

/**
 * The query for getting a ServerMonitorInfo object.
 */
public class ServerMonitorQueryGetFrameworkStatus extends AbstractServerMonitorQuery {

  /**
   * Key shared by the server-side addResult and the client-side getResult.
   */
  private static String SERVER_MONITOR_INFO = "SERVER_MONITOR_INFO";
  private ServerMonitorInfo _serverMonitorInfo;

  public String getOperationName() {
    return "server monitor query: get framework status";
  }

  public String getExecutionTaskQueueName() {
    return "Server Monitor Task";
  }

  public void serverMonitorQueryExecute(ServerMonitorManager serverMonitorManager, CmdbResponse cmdbResponse) throws CmdbException {
    final List customerTasksMonitorInfo = serverMonitorManager.getCustomerTasksMonitorInfo();
    // The wrapper holds an unmodifiable view of this list.
    final ServerMonitorInfo serverMonitorInfo = ServerMonitorInfoFactory.createServerMonitorInfo(customerTasksMonitorInfo);
    cmdbResponse.addResult(SERVER_MONITOR_INFO, serverMonitorInfo);
  }

  /**
   * Update the client side response.
   * @param cmdbResponse the response to load up.
   * @see CmdbOperation for more details on updating responses.
   */
  public void updateQueryWithResponse(CmdbResponse cmdbResponse) {
    // update the client side objects
    ServerMonitorInfo serverMonitorInfo = (ServerMonitorInfo) cmdbResponse.getResult(SERVER_MONITOR_INFO);
    // Until this runs, getServerMonitorInfo returns null.
    setServerMonitorInfo(serverMonitorInfo);
  }

  public ServerMonitorInfo getServerMonitorInfo() {
    return _serverMonitorInfo;
  }

  private void setServerMonitorInfo(ServerMonitorInfo serverMonitorInfo) {
    this._serverMonitorInfo = serverMonitorInfo;
  }
}
