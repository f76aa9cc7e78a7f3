/*
 * Contract for the subsystem manager that owns the in-memory topology. Reads go through its data
 * source, and the four update methods change that same topology in place.
 */
package com.melsaro.topaz.cmdb.server.model.manager;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.model.datasource.ModelDataSource;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;

/**
 * Holds the customer's model topology in memory. Topology queries traverse it through the data
 * source; topology updates change it.
 */
public interface ModelTopologyManager extends SubsystemManager
{
  /**
   * The data source over the model topology; its traverser is the topology itself.
   */
  public ModelDataSource getModelDataSource();

  /**
   * Objects must be added before any links that end at them, because addLinks requires both ends
   * to be present.
   */
  public void addObjects(CmdbObjects objects);

  /**
   * Removes the objects and any links still attached to them.
   */
  public void removeObjects(CmdbObjects objects);

  public void addLinks(CmdbLinks links);

  public void removeLinks(CmdbLinks links);
}
