package com.melsaro.topaz.cmdb.server.model.graph.object;

/**
 * An additional wrapper to the ModelObjects collection type.
 * This collection is essential to interact with unloaded objects (as ModelObjects is).
 *
 */
public interface ModelObjectsSuperCollection
{
  /**
   * Checks if the given objects is located in one of the enclosed ModelObjects collection
   * @param modelObject
   * @return True if the ModelObjectsSuperCollection contains such objects
   */
  boolean contains(ModelObject modelObject);

  /**
   * Checks if the ModelObjectsSuperCollection is empty
   * @return
   */
  boolean isEmpty();

  /**
   * Add additional ModelObjects collection to the end of this collection
   * @param modelObjects
   */
  void add(ModelObjects modelObjects);

  /**
   * Clear all enclosed model objects collections and remove them
   */
  void clear();

  /**
   * Is this model objects collection essential
   * @return
   */
  boolean isEssential();
}
