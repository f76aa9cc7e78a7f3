/*
 * A mutable collection of model objects that is iterated read-only and can be converted to plain
 * CMDB objects.
 */
package com.melsaro.topaz.cmdb.server.model.graph.object;

import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * Collection of model objects. Lookups by ID find the object standing for that ID.
 */
public interface ModelObjects
{
  ReadOnlyIterator getObjectsIterator();

  void add(ModelObject object);

  /**
   * Adds every object of the other collection to this one.
   */
  void add(ModelObjects objects);

  void remove(CmdbObjectID objectID);

  void remove(ModelObject object);

  boolean contains(ModelObject object);

  boolean containsID(CmdbObjectID objectID);

  /**
   * The object with the given ID, or null if none.
   */
  ModelObject get(CmdbObjectID objectID);

  int size();

  /**
   * Builds a collection of CMDB objects, one for each model object held.
   */
  CmdbObjects toCmdbObjects();
}
