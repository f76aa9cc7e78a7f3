package com.melsaro.topaz.cmdb.server.model.graph.object.impl;

import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjectsSuperCollection;

/**
 * A shared empty super collection: contains is false, isEmpty is true, clear does nothing and it
 * reports itself as not essential.
 */
public class EmptyModelObjectsSuperCollection implements ModelObjectsSuperCollection
{
  /**
   * the one and only instance of this class.
   */
  private static ModelObjectsSuperCollection _theInstance = new EmptyModelObjectsSuperCollection();

  /**
   * Private class constructor prevents multiple instances.
   */
  private EmptyModelObjectsSuperCollection()
  {
  }

  /**
   * Return the one and only instance of this class.
   *
   * @return The one and only instance of this class.
   */
  public static ModelObjectsSuperCollection getInstance()
  {
    return _theInstance;
  }

  /**
   * Checks if the given objects is located in one of the enclosed ModelObjects collection
   *
   * @param modelObject
   * @return True if the ModelObjectsSuperCollection contains such objects
   */
  public boolean contains(ModelObject modelObject)
  {
    return false;
  }

  /**
   * Checks if the ModelObjectsSuperCollection is empty
   *
   * @return
   */
  public boolean isEmpty()
  {
    return true;
  }

  /**
   * Add additional ModelObjects collection to the end of this collection
   *
   * @param modelObjects
   */
  public void add(ModelObjects modelObjects)
  {
    // Adding would alter the shared instance, so it throws instead.
    throw new UnsupportedOperationException("ModelObjectsSuperCollection empty implementation");
  }

  /**
   * Clear all enclosed model objects collections and remove them
   */
  public void clear()
  {
  }

  /**
   * Is this model objects collection essential
   *
   * @return
   */
  public boolean isEssential()
  {
    return false;
  }
}
