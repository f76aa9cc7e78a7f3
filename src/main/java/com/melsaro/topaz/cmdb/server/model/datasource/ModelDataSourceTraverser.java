/*
 * Gives read access to a model topology. Objects are fetched by ID or by class, and each object's
 * links are read by position: a caller counts them with getNeighborsAmount and then fetches each
 * one by index.
 */
package com.melsaro.topaz.cmdb.server.model.datasource;

import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;

import java.util.List;

/**
 * The traversal side of a data source: objects by ID or type, and the links of each object, which
 * topology calculations walk one neighbor at a time.
 */
public interface ModelDataSourceTraverser
{
  /**
   * The model object with the given ID, or null when it is not in the data source.
   */
  ModelObject getObject(CmdbObjectID objectID);

  ModelObject toModelObject(CmdbObjectID objectID);

  /**
   * The collection counterpart of toModelObject, for a whole set of IDs.
   */
  ModelObjects toModelObjects(CmdbObjectIds objectIDs);

  /**
   * The objects of the given type, and of its subtypes when includeSubGraphs is set.
   */
  List getObjects(String className, boolean includeSubGraphs, CmdbClassModel classModel);

  /**
   * Takes the same arguments as getObjects but returns a count instead of the list.
   */
  int getInstancesAmount(String className, boolean includeSubGraphs, CmdbClassModel classModel);

  /**
   * The number of links of the given object.
   */
  int getNeighborsAmount(ModelObject source);

  /**
   * The link at the given index among the links of the given object.
   */
  ModelLink getNeighborAt(ModelObject source, int index);
}
