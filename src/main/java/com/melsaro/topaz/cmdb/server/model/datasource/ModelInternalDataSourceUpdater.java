package com.melsaro.topaz.cmdb.server.model.datasource;

import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;

/**
 * The one write operation here. ModelDataSourceQuery is the read-only side.
 */
public interface ModelInternalDataSourceUpdater
{
  /**
   * Adds the specified object to the model
   * @param pObject
   */
  void addObject(ModelObject pObject);
}
