/*
 * Bundles a traverser for walking model topology with a query over the same data.
 */
package com.melsaro.topaz.cmdb.server.model.datasource;

/**
 * A model data source: a traverser over its topology and a query over its data.
 */
public interface ModelDataSource
{
  ModelDataSourceTraverser getDataSourceTraverser();

  ModelDataSourceQuery getDataSourceQuery();
}
