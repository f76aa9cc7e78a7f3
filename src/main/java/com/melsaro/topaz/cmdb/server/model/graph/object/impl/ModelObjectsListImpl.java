/*
 * Implements the ModelObjects operations on top of an ArrayList of raw elements, casting each back
 * to ModelObject when it is read. Lookups by ID in remove, containsID and get are linear scans
 * that compare each element's getID() with the given ID. containsID, get and toCmdbObjects all
 * walk the elements through getObjectsIterator.
 */
package com.melsaro.topaz.cmdb.server.model.graph.object.impl;

import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.object.impl.CmdbObjectFactory;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.EmptyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.ReadOnlyIteratorImpl;

import java.util.ArrayList;

/**
 * A concrete naive implementation of the ModelObjects interface.<br>
 * this class implements ModelObjects based on a simple ArrayList basis.
 */
class ModelObjectsListImpl extends ArrayList implements ModelObjects
{
  ModelObjectsListImpl()
  {
  }

  ModelObjectsListImpl(int initialCapacity)
  {
    super(initialCapacity);
  }

  public ReadOnlyIterator getObjectsIterator()
  {
    // An empty list hands back the shared empty iterator instead of wrapping a new one.
    if (isEmpty())
    {
      return EmptyIterator.getInstance();
    }
    return new ReadOnlyIteratorImpl(iterator());
  }

  public void add(ModelObject object)
  {
    super.add(object);
  }

  public void add(ModelObjects objects)
  {
    // Copies the other collection's elements in its iteration order; duplicates are kept because
    // ArrayList allows them.
    ReadOnlyIterator iter = objects.getObjectsIterator();
    while (iter.hasNext())
    {
      super.add(iter.next());
    }
  }

  public void remove(CmdbObjectID objectID)
  {
    // The index is declared outside the loop so that it equals size() when nothing matched; for
    // example, with 3 elements and no match it ends at 3 and the check below skips removal.
    int index;
    for (index = 0; index < super.size(); index++)
    {
      ModelObject modelObject = (ModelObject) get(index);
      if (modelObject.getID().equals((objectID)))
      {
        // Only the first element with a matching ID is removed.
        break;
      }
    }

    if (index < super.size())
    {
      super.remove(index);
    }
  }

  public void remove(ModelObject object)
  {
    // Delegates to ArrayList.remove(Object), which removes the first element equal to the
    // argument.
    super.remove(object);
  }

  public boolean contains(ModelObject object)
  {
    return super.contains(object);
  }

  public boolean containsID(CmdbObjectID objectID)
  {
    ReadOnlyIterator iter = getObjectsIterator();
    while (iter.hasNext())
    {
      ModelObject modelObject = (ModelObject) iter.next();
      if (modelObject.getID().equals(objectID))
      {
        return true;
      }
    }
    return false;
  }

  public ModelObject get(CmdbObjectID objectID)
  {
    ReadOnlyIterator iter = getObjectsIterator();
    while (iter.hasNext())
    {
      ModelObject modelObject = (ModelObject) iter.next();
      if (modelObject.getID().equals(objectID))
      {
        return modelObject;
      }
    }
    return null;
  }

  public CmdbObjects toCmdbObjects()
  {
    CmdbObjects results = CmdbObjectFactory.createObjects();
    ReadOnlyIterator itr = getObjectsIterator();
    while (itr.hasNext())
    {
      ModelObject object = (ModelObject) itr.next();
      // Each element is converted separately, so the result holds one CmdbObject per stored
      // element, in list order.
      results.add(object.toCmdbObject());
    }

    return results;
  }

}
