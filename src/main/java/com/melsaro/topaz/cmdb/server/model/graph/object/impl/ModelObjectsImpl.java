/*
 * Stores model objects in a hash set and exposes them through the ModelObjects interface. Every
 * add path ends in add(Object), where null is refused, and every lookup or removal is a plain set
 * operation on the object or its ID. toCmdbObjects builds its result from the read-only iterator
 * each time it is called.
 */
package com.melsaro.topaz.cmdb.server.model.graph.object.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.object.impl.CmdbObjectFactory;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.EmptyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.ReadOnlyIteratorImpl;
import com.melsaro.topaz.cmdb.shared.util.set.impl.CmdbFlyweightHashSet;

/**
 * Object collection backed by a hash set. It holds each object once, and since an object equals
 * its ID, lookups and removals by ID go straight to the set. Null objects are never stored.
 */
class ModelObjectsImpl extends CmdbFlyweightHashSet implements ModelObjects
{
  /**
   * Shared by all instances; it is used only to report refused null adds.
   */
  private static Log _logger = LogFactory.getEasyLog(ModelObjectsImpl.class);

  ModelObjectsImpl()
  {
  }

  public ReadOnlyIterator getObjectsIterator()
  {
    // An empty collection hands out the shared empty iterator instead of wrapping a new one.
    if (size() == 0)
    {
      return EmptyIterator.getInstance();
    }
    return new ReadOnlyIteratorImpl(iterator());
  }

  /**
   * The cast selects the add(Object) overload, so the null check there also covers this path.
   */
  public void add(ModelObject object)
  {
    add((Object) object);
  }

  /**
   * Overrides the set's add: it returns false for null and otherwise returns the set's own result.
   */
  public boolean add(Object object)
  {
    // A null object is logged and refused instead of throwing.
    if (object == null)
    {
      _logger.info("Attempt to append null object to model objects");
      return false;
    }
    return super.add(object);
  }

  public void add(ModelObjects objects)
  {
    ReadOnlyIterator iter = objects.getObjectsIterator();
    while (iter.hasNext())
    {
      // Every element passes through the same null check as a single add.
      add(iter.next());
    }
  }

  public void remove(CmdbObjectID objectID)
  {
    // The ID is handed to the set as it is; no model object is looked up first.
    super.remove(objectID);
  }

  public void remove(ModelObject object)
  {
    super.remove(object);
  }

  public boolean contains(ModelObject object)
  {
    return super.contains(object);
  }

  public boolean containsID(CmdbObjectID objectID)
  {
    return super.contains(objectID);
  }

  public ModelObject get(CmdbObjectID objectID)
  {
    // The cast assumes that only model objects are stored; any other object added through the
    // public add(Object) would fail it.
    return (ModelObject) super.get(objectID);
  }

  public CmdbObjects toCmdbObjects()
  {
    CmdbObjects results = CmdbObjectFactory.createObjects();
    // An empty set yields an empty result, because the shared empty iterator has no elements.
    ReadOnlyIterator itr = getObjectsIterator();
    while (itr.hasNext())
    {
      ModelObject object = (ModelObject) itr.next();
      results.add(object.toCmdbObject());
    }
    return results;
  }
}
