package com.melsaro.topaz.cmdb.shared.manage.monitor.operation.query;

import com.melsaro.topaz.cmdb.server.manage.monitor.ServerMonitorManager;
import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.operation.query.CmdbQuery;

/**
 * A server monitor query. Implementing classes have to extend the <code>AbstractServerMonitorQuery</code>.
 * @see AbstractServerMonitorQuery for details.
 */
public interface ServerMonitorQuery extends CmdbQuery {

  /**
   * Execute the query.
   *
   * @param serverMonitorManager - the manager.
   * @param cmdbResponse - the response to load up with info.
   * @throws com.melsaro.topaz.cmdb.shared.base.CmdbException - a CMDB exception.
   */
  public void serverMonitorQueryExecute(ServerMonitorManager serverMonitorManager, CmdbResponse cmdbResponse) throws CmdbException;
}
