/*
 * Picks the query implementation by overload. The manager alone yields a query that runs through
 * the model. A manager plus a traverser yields a query bound to that traverser.
 */
package com.melsaro.topaz.cmdb.server.model.datasource.impl;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.model.datasource.ModelDataSourceQuery;
import com.melsaro.topaz.cmdb.server.model.datasource.ModelDataSourceTraverser;

/**
 * Creates data source queries: over the model, where each request runs as a model operation
 * through the manager, or over a given traverser, where topology requests are calculated directly
 * on it.
 */
public class ModelDataSourceQueryFactory
{
  public static ModelDataSourceQuery create(SubsystemManager manager)
  {
    return new RealModelDataSourceQueryImpl(manager);
  }

  /**
   * Used when the topology to be queried is a given traverser rather than the manager's own model.
   */
  public static ModelDataSourceQuery create(SubsystemManager manager, ModelDataSourceTraverser dataSourceTraverser)
  {
    return new TqlModelDataSourceQueryImpl(manager, dataSourceTraverser);
  }
}
