package com.melsaro.topaz.cmdb.server.model.graph.object.impl;

import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjectsSuperCollection;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

/**
 * Factory to create model Objects.<br>
 * The following methods are available in this factory:<br><ul>
 * <li> creating a model object
 * <li> creating a model object with a list of links
 * <li> creating an empty objects collection.
 */
public class ModelObjectFactory
{
  /**
   * The type must be non-null and non-empty, or IllegalArgumentException is thrown; the ID must be
   * an AbstractCMDBDigest or the cast in the constructor fails.
   */
  public static ModelObject create(CmdbObjectID id, String type)
  {
    return new ModelObjectImpl(id, type);
  }

  public static ModelObject create(CmdbObjectID id, String type, ModelLink[] links)
  {
    return new ModelObjectImpl(id, type, links);
  }

  /**
   * Builds the ID directly from the two digest halves, with no separate ID object.
   */
  public static ModelObject create(long mostSign, long leastSign, String type)
  {
    return new ModelObjectImpl(mostSign, leastSign, type);
  }

  /**
   * Creates an empty objects list.
   *
   * @return A new object list.
   */
  public static ModelObjects create()
  {
    // Returns ModelObjectsImpl; createObjectsList returns the ArrayList-backed variant, which
    // keeps insertion order and allows duplicates.
    return new ModelObjectsImpl();
  }

  public static ModelObjects createObjectsList()
  {
    return new ModelObjectsListImpl();
  }

  public static ModelObjects createObjectsList(int initialCapacity)
  {
    return new ModelObjectsListImpl(initialCapacity);
  }

  /**
   * The essential flag is fixed here for the collection's life; the collection starts empty.
   */
  public static ModelObjectsSuperCollection createModelObjectsSuperCollection(boolean essential)
  {
    return new ModelObjectsSuperCollectionImpl(essential);
  }
}
