/*
 * Declares one data-source change notification split into added, removed and updated parts, each
 * with a has-check to call before its getter. It also offers append for merging another
 * notification, a size count, an object-ID-to-class-name map, a class-type summary set with a
 * separate construct step, and a classified flag.
 */
package com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification;

import com.melsaro.topaz.cmdb.shared.tql.change.TqlNotificationModifiableData;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;

public abstract interface TqlDataSourceNotificationData extends Serializable
{
  public abstract boolean hasAddedData();

  public abstract TqlNotificationModifiableData getAddedData();

  public abstract boolean hasRemovedData();

  public abstract TqlNotificationModifiableData getRemovedData();

  public abstract boolean hasUpdatedData();

  public abstract TqlNotificationModifiableData getUpdatedData();

  public abstract void append(TqlDataSourceNotificationData notificationData);

  public abstract int size();

  public abstract Map getObjectIDToClassNameMap();

  public abstract Set getClassTypeSummerySet();

  public abstract void constructClassTypeSummerySet();

  public abstract boolean isClassified();

  public abstract void setClassified(boolean classified);
}
