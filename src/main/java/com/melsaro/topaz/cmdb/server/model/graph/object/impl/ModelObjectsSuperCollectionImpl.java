/*
 * Keeps an ordered list of ModelObjects collections and answers contains by asking each enclosed
 * collection in turn. The list is created on the first add and dropped by clear, so a null list is
 * the only sign of emptiness. The essential flag is fixed at construction and never changes
 * afterwards.
 */
package com.melsaro.topaz.cmdb.server.model.graph.object.impl;

import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjectsSuperCollection;

import java.util.ArrayList;
import java.util.List;

/**
 * An additional wrapper to the ModelObjects collection type.
 * This collection is essential to interact with unloaded objects (as ModelObjects is).
 *
 */
class ModelObjectsSuperCollectionImpl implements ModelObjectsSuperCollection
{
  private List _modelObjectsList;
  private boolean _essential;

  ModelObjectsSuperCollectionImpl(boolean essential)
  {
    setEssential(essential);
    // Starting with no list makes isEmpty true until the first add.
    setModelObjectsList(null);
  }

  public boolean contains(ModelObject modelObject)
  {
    boolean objectFound = false;

    if (getModelObjectsList() != null)
    {
      // The loop stops at the first enclosed collection that holds the object.
      for (int i = 0; i < getModelObjectsList().size() && !objectFound; i++)
      {
        ModelObjects modelObjects = (ModelObjects) getModelObjectsList().get(i);
        if (modelObjects.contains(modelObject))
        {
          objectFound = true;
        }
      }
    }

    return objectFound;
  }

  public boolean isEmpty()
  {
    // Emptiness reflects only whether any collection was added, so adding an empty ModelObjects
    // makes this return false.
    return getModelObjectsList() == null;
  }

  public void add(ModelObjects modelObjects)
  {
    if (isEmpty())
    {
      setModelObjectsList(new ArrayList(5));
    }
    getModelObjectsList().add(modelObjects);
  }

  public void clear()
  {
    // Dropping the list rather than emptying it means the next add builds a new one.
    setModelObjectsList(null);
  }

  private List getModelObjectsList()
  {
    return _modelObjectsList;
  }

  private void setModelObjectsList(List modelObjectsList)
  {
    _modelObjectsList = modelObjectsList;
  }

  public boolean isEssential()
  {
    return _essential;
  }

  private void setEssential(boolean essential)
  {
    _essential = essential;
  }
}
