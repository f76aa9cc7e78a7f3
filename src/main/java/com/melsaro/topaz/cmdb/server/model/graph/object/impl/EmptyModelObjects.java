package com.melsaro.topaz.cmdb.server.model.graph.object.impl;

import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.object.impl.EmptyCmdbObjects;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.EmptyIterator;

/**
 * Empty implementation of the ModelObjects interface.
 * This class is a singleton.
 */
public class EmptyModelObjects implements ModelObjects
{
  /**
   * the one and only instance of this class.
   */
  private static ModelObjects _theInstance = new EmptyModelObjects();

  /**
   * Private class constructor prevents multiple instances.
   */
  private EmptyModelObjects() {
  }

  /**
   * Return the one and only instance of this class.
   *
   * @return The one and only instance of this class.
   */
  public static ModelObjects getInstance()
  {
    // Every caller shares this one instance, which is why it has to stay empty.
    return _theInstance;
  }

  /**
   * Returns a iterator over the objects.
   *
   * @return A iterator over the objects.
   */
  public ReadOnlyIterator getObjectsIterator()
  {
    // Returns the shared empty iterator rather than a new one.
    return EmptyIterator.getInstance();
  }

  /**
   * Adds a concrete object to the collection.
   *
   * @param object The object to add.
   */
  public void add(ModelObject object) {
    // Adding would change the instance every caller shares, so both add methods throw
    // UnsupportedOperationException. The remove methods do nothing because there is nothing to
    // remove.
    throw new UnsupportedOperationException("This is an empty implementation.");
  }

  /**
   * Adds all objects from another collection to this collection.
   *
   * @param objects A collection of ModelObjects.
   */
  public void add(ModelObjects objects) {
    throw new UnsupportedOperationException("This is an empty implementation.");
  }

  /**
   * Removes an object based on its ID.
   *
   * @param objectID An ID of the entity to remove.
   */
  public void remove(CmdbObjectID objectID)
  {
  }

  /**
   * Removes a concrete entity from the collection.
   *
   * @param object A ModelObject to remove.
   */
  public void remove(ModelObject object)
  {
  }

  /**
   * Check if a concrete object exists in the collection.
   *
   * @param object The object to check.
   * @return A boolean flag. If true - the collection contains the
   * object, otherwise - it doesn't.
   */
  public boolean contains(ModelObject object)
  {
    // Lookups always miss: contains and containsID return false, get returns null and size is
    // zero.
    return false;
  }

  /**
   * Check if an object exists in the collection, by its ID.
   *
   * @param objectID The ID of an object to check.
   * @return A boolean flag. if true, the object exists in this collection.
   */
  public boolean containsID(CmdbObjectID objectID)
  {
    return false;
  }

  /**
   * Retrieves an object from the collection, given its ID.
   *
   * @param objectID The ID of the object to retrieve.
   * @return A ModelObject, or null if non exists with that ID.
   */
  public ModelObject get(CmdbObjectID objectID)
  {
    return null;
  }

  /**
   * Gets the number of objects in the collection.
   *
   * @return The number of objects in the collection.
   */
  public int size()
  {
    return 0;
  }

  /**
   * Return a CmdbObjects collection of all the ModelObjects in this collection.
   *
   * @return A collection of CmdbObjects.
   */
  public CmdbObjects toCmdbObjects()
  {
    // Returns the shared empty CmdbObjects instance, not a new collection.
    return EmptyCmdbObjects.getInstance();
  }

}
