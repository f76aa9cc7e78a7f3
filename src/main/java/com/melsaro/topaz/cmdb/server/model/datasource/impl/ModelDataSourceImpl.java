/*
 * Holds a traverser and a query that never change after construction; each is checked for null
 * once, in the constructor.
 */
package com.melsaro.topaz.cmdb.server.model.datasource.impl;

import com.melsaro.topaz.cmdb.server.model.datasource.ModelDataSource;
import com.melsaro.topaz.cmdb.server.model.datasource.ModelDataSourceQuery;
import com.melsaro.topaz.cmdb.server.model.datasource.ModelDataSourceTraverser;

/**
 * Pairs a traverser with a query over the same data.
 */
class ModelDataSourceImpl implements ModelDataSource
{
  /**
   * Never null once the object exists, because the only setters are private, are called only from
   * the constructor, and reject null.
   */
  private ModelDataSourceTraverser _dataSourceTraverser;
  private ModelDataSourceQuery _dataSourceQuery;

  ModelDataSourceImpl(ModelDataSourceTraverser dataSourceTraverser, ModelDataSourceQuery dataSourceQuery)
  {
    setDataSourceTraverser(dataSourceTraverser);
    setDataSourceQuery(dataSourceQuery);
  }

  public ModelDataSourceTraverser getDataSourceTraverser()
  {
    return _dataSourceTraverser;
  }

  /**
   * Throwing on null means a half-built data source is never returned to the factory.
   */
  private void setDataSourceTraverser(ModelDataSourceTraverser dataSourceTraverser)
  {
    if (dataSourceTraverser == null)
    {
      throw new IllegalArgumentException("dataSourceTraverser was null.");
    }
    _dataSourceTraverser = dataSourceTraverser;
  }

  public ModelDataSourceQuery getDataSourceQuery()
  {
    return _dataSourceQuery;
  }

  /**
   * Follows the same null rule as the traverser setter.
   */
  private void setDataSourceQuery(ModelDataSourceQuery dataSourceQuery)
  {
    if (dataSourceQuery == null)
    {
      throw new IllegalArgumentException("dataSourceQuery was null.");
    }
    _dataSourceQuery = dataSourceQuery;
  }
}
