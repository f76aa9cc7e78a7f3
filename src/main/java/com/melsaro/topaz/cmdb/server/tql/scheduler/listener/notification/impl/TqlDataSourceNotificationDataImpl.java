/*
 * Holds one notification as three optional parts, added, removed and updated, each a
 * TqlNotificationModifiableData that may be null but not all at once. The has-checks are plain
 * null tests, and size, append, hashCode, equals and the class-type summary all visit only the
 * parts present. The class-type summary set starts empty and is filled only when
 * constructClassTypeSummerySet walks every object and link in each part and collects their types.
 * The object-ID-to-class-name map and the classified flag are stored as given and play no part in
 * equality.
 */
package com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification.impl;

import com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification.TqlDataSourceNotificationData;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.tql.change.TqlNotificationModifiableData;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.CmdbLinkResultEntry;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.CmdbObjectResultEntry;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

class TqlDataSourceNotificationDataImpl
  implements TqlDataSourceNotificationData
{
  private TqlNotificationModifiableData _addedData;
  private TqlNotificationModifiableData _removedData;
  private TqlNotificationModifiableData _updatedData;
  private Map _objectIDToClassNameMap;
  private Set _classTypeSummerySet;
  /**
   * False unless the five-argument constructor is given true or setClassified is called later.
   */
  private boolean _classified;

  TqlDataSourceNotificationDataImpl(TqlNotificationModifiableData added, TqlNotificationModifiableData removed, TqlNotificationModifiableData updated, Map objectIDToClassNameMap)
  {
    this(added, removed, updated, objectIDToClassNameMap, false);
  }

  TqlDataSourceNotificationDataImpl(TqlNotificationModifiableData added, TqlNotificationModifiableData removed, TqlNotificationModifiableData updated, Map objectIDToClassNameMap, boolean classified)
  {
    // At least one part must be non-null; the others may stay null, which is what the has-checks
    // report.
    if ((added == null) && (removed == null) && (updated == null)) {
      throw new IllegalArgumentException("All the TqlNotificationData were null.");
    }

    setClassified(classified);
    setAddedData(added);
    setRemovedData(removed);
    setUpdatedData(updated);

    // A new set per instance, empty until constructClassTypeSummerySet runs.
    setClassTypeSummerySet(new HashSet());
    setObjectIDToClassNameMap(objectIDToClassNameMap);
  }

  public boolean hasAddedData() {
    return getAddedData() != null;
  }

  public TqlNotificationModifiableData getAddedData() {
    return this._addedData;
  }

  public boolean hasRemovedData() {
    return getRemovedData() != null;
  }

  public TqlNotificationModifiableData getRemovedData() {
    return this._removedData;
  }

  public boolean hasUpdatedData() {
    return getUpdatedData() != null;
  }

  public TqlNotificationModifiableData getUpdatedData() {
    return this._updatedData;
  }

  /**
   * Each call adds into the existing set instead of clearing it first; a HashSet keeps each type
   * once, so calling twice leaves the same contents unless the parts changed in between.
   */
  public void constructClassTypeSummerySet()
  {
    if (hasAddedData()) {
      updateClassTypeSet(getAddedData());
    }
    if (hasRemovedData()) {
      updateClassTypeSet(getRemovedData());
    }
    if (hasUpdatedData())
      updateClassTypeSet(getUpdatedData());
  }

  /**
   * Collects getType of every CmdbObject in every object result entry, then of every CmdbLink in
   * every link result entry, into the summary set.
   */
  private void updateClassTypeSet(TqlNotificationModifiableData notification)
  {
    ReadOnlyIterator objectEntriesIter = notification.getChanges().getObjectResultEntryIterator();
    while (objectEntriesIter.hasNext()) {
      CmdbObjectResultEntry objectsEntry = (CmdbObjectResultEntry)objectEntriesIter.next();
      ReadOnlyIterator objectIter = objectsEntry.getObjects().getObjectsIterator();
      while (objectIter.hasNext()) {
        CmdbObject object = (CmdbObject)objectIter.next();
        getClassTypeSummerySet().add(object.getType());
      }
    }

    ReadOnlyIterator linkEntriesIter = notification.getChanges().getLinkResultEntryIterator();
    while (linkEntriesIter.hasNext()) {
      CmdbLinkResultEntry linksEntry = (CmdbLinkResultEntry)linkEntriesIter.next();
      ReadOnlyIterator linkIter = linksEntry.getLinks().getLinksIterator();
      while (linkIter.hasNext()) {
        CmdbLink link = (CmdbLink)linkIter.next();
        getClassTypeSummerySet().add(link.getType());
      }
    }
  }

  /**
   * Merges part by part into this object's own parts. Whenever the other notification has a part,
   * this one must have the matching part too, since append is called on it directly. Parts absent
   * from the other side are left untouched.
   */
  public void append(TqlDataSourceNotificationData notificationData) {
    if (notificationData.hasAddedData()) {
      getAddedData().append(notificationData.getAddedData());
    }
    if (notificationData.hasRemovedData()) {
      getRemovedData().append(notificationData.getRemovedData());
    }
    if (notificationData.hasUpdatedData())
      getUpdatedData().append(notificationData.getUpdatedData());
  }

  /**
   * Sums the sizes of the present parts; for example, added 3, removed absent and updated 2 give
   * 5.
   */
  public int size()
  {
    int size = 0;

    if (hasAddedData()) {
      size += getAddedData().size();
    }
    if (hasRemovedData()) {
      size += getRemovedData().size();
    }
    if (hasUpdatedData()) {
      size += getUpdatedData().size();
    }
    return size;
  }

  /**
   * Adds 29 times each present part's hash, so parts hashing to 4 and 7 give 29*4 + 29*7 = 319.
   * Absent parts add nothing, and the classified flag, map and summary set are left out, just as
   * in equals.
   */
  public int hashCode()
  {
    int hashCode = 0;
    if (hasAddedData()) {
      hashCode += 29 * getAddedData().hashCode();
    }

    if (hasRemovedData()) {
      hashCode += 29 * getRemovedData().hashCode();
    }

    if (hasUpdatedData()) {
      hashCode += 29 * getUpdatedData().hashCode();
    }
    return hashCode;
  }

  public boolean equals(Object obj)
  {
    if (obj == null) {
      return false;
    }
    // Accepts any TqlDataSourceNotificationData implementation, not only this class, and compares
    // only the three parts.
    if (!(obj instanceof TqlDataSourceNotificationData))
    {
      return false;
    }
    TqlDataSourceNotificationData other = (TqlDataSourceNotificationData)obj;
    // Presence must match first, so the equals calls below never compare a present part with an
    // absent one.
    if (hasAddedData() != other.hasAddedData()) {
      return false;
    }
    if (hasRemovedData() != other.hasRemovedData()) {
      return false;
    }
    if (hasUpdatedData() != other.hasUpdatedData())
    {
      return false;
    }
    if ((hasAddedData()) && 
      (!getAddedData().equals(other.getAddedData()))) return false;
    if ((hasRemovedData()) && 
      (!getRemovedData().equals(other.getRemovedData()))) return false;
    if ((hasUpdatedData()) && 
      (!getUpdatedData().equals(other.getUpdatedData()))) return false;
    return true;
  }

  public Set getClassTypeSummerySet()
  {
    return this._classTypeSummerySet;
  }

  private void setClassTypeSummerySet(Set classTypeSummerySet) {
    this._classTypeSummerySet = classTypeSummerySet;
  }

  private void setAddedData(TqlNotificationModifiableData addedData) {
    this._addedData = addedData;
  }

  private void setRemovedData(TqlNotificationModifiableData removedData) {
    this._removedData = removedData;
  }

  private void setUpdatedData(TqlNotificationModifiableData updatedData) {
    this._updatedData = updatedData;
  }

  public Map getObjectIDToClassNameMap() {
    return this._objectIDToClassNameMap;
  }

  private void setObjectIDToClassNameMap(Map objectIDToClassNameMap) {
    this._objectIDToClassNameMap = objectIDToClassNameMap;
  }

  public boolean isClassified() {
    return this._classified;
  }

  public void setClassified(boolean classified) {
    this._classified = classified;
  }
}
