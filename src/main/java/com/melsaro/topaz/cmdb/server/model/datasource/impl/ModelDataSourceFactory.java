/*
 * Single entry point for building a model data source from a traverser and a query; it returns the
 * package-private implementation.
 */
package com.melsaro.topaz.cmdb.server.model.datasource.impl;

import com.melsaro.topaz.cmdb.server.model.datasource.ModelDataSource;
import com.melsaro.topaz.cmdb.server.model.datasource.ModelDataSourceQuery;
import com.melsaro.topaz.cmdb.server.model.datasource.ModelDataSourceTraverser;

/**
 * Creates model data sources.
 */
public class ModelDataSourceFactory
{
  /**
   * Both arguments are required; a null one makes the constructor throw IllegalArgumentException.
   */
  public static ModelDataSource create(ModelDataSourceTraverser dataSourceTraverser, ModelDataSourceQuery dataSourceQuery)
  {
    return new ModelDataSourceImpl(dataSourceTraverser, dataSourceQuery);
  }
}
