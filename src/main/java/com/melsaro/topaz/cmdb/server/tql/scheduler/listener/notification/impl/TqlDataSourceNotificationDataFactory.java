/*
 * Static factory that builds notification lists and single notification data objects, so callers
 * outside the package never name TqlDataSourceNotificationDataImpl, which is package-private. The
 * single-entry overloads differ in their input. Ready modifiable parts are passed straight
 * through, while read-only TqlNotificationData parts are wrapped into modifiable ones, with a
 * fresh part substituted for each null argument. Overloads without a map leave the
 * object-ID-to-class-name map null, and overloads without a flag start unclassified.
 */
package com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification.impl;

import com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification.TqlDataSourceNotificationData;
import com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification.TqlDataSourceNotificationDataList;
import com.melsaro.topaz.cmdb.shared.tql.change.TqlNotificationData;
import com.melsaro.topaz.cmdb.shared.tql.change.TqlNotificationModifiableData;
import com.melsaro.topaz.cmdb.shared.tql.change.impl.TqlNotificationDataFactory;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlModifiableResultMap;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResultMap;
import com.melsaro.topaz.cmdb.shared.tql.result.impl.TqlResultFactory;

import java.util.Map;

public class TqlDataSourceNotificationDataFactory
{
  public static TqlDataSourceNotificationDataList createNotificationsList()
  {
    return new TqlDataSourceNotificationDataListImpl();
  }

  /**
   * Passes the parts through unchanged; the implementation throws IllegalArgumentException if all
   * three are null.
   */
  public static TqlDataSourceNotificationData create(TqlNotificationModifiableData added, TqlNotificationModifiableData removed, TqlNotificationModifiableData updated, boolean classified)
  {
    return new TqlDataSourceNotificationDataImpl(added, removed, updated, null, classified);
  }

  public static TqlDataSourceNotificationData create(TqlNotificationModifiableData added, TqlNotificationModifiableData removed, TqlNotificationModifiableData updated)
  {
    return new TqlDataSourceNotificationDataImpl(added, removed, updated, null);
  }

  /**
   * Each argument is handled independently. A null one becomes a new part from the no-argument
   * factory method; otherwise its change map is wrapped as a modifiable result map.
   */
  public static TqlDataSourceNotificationData create(TqlNotificationData added, TqlNotificationData removed, TqlNotificationData updated, Map objectIDToClassName)
  {
    TqlNotificationModifiableData modifiableAdded = null;
    TqlNotificationModifiableData modifiableRemoved = null;
    TqlNotificationModifiableData modifiableUpdated = null;
    if (added == null) {
      modifiableAdded = TqlNotificationDataFactory.create();
    }
    else {
      modifiableAdded = TqlNotificationDataFactory.create(toModifiableResult(added.getChanges()));
    }

    if (removed == null) {
      modifiableRemoved = TqlNotificationDataFactory.create();
    }
    else {
      modifiableRemoved = TqlNotificationDataFactory.create(toModifiableResult(removed.getChanges()));
    }

    if (updated == null) {
      modifiableUpdated = TqlNotificationDataFactory.create();
    }
    else {
      modifiableUpdated = TqlNotificationDataFactory.create(toModifiableResult(updated.getChanges()));
    }

    return new TqlDataSourceNotificationDataImpl(modifiableAdded, modifiableRemoved, modifiableUpdated, objectIDToClassName);
  }

  /**
   * Builds three fresh parts and delegates to the three-argument create, so the result is
   * unclassified with a null class-name map.
   */
  public static TqlDataSourceNotificationData create()
  {
    TqlNotificationModifiableData added = TqlNotificationDataFactory.create();
    TqlNotificationModifiableData removed = TqlNotificationDataFactory.create();
    TqlNotificationModifiableData updated = TqlNotificationDataFactory.create();
    return create(added, removed, updated);
  }

  /**
   * Converts a read-only result map into the modifiable form that
   * TqlNotificationDataFactory.create accepts.
   */
  private static TqlModifiableResultMap toModifiableResult(TqlResultMap resultMap) {
    TqlModifiableResultMap modifiableResultMap = TqlResultFactory.createModifiableResultMap(resultMap);
    return modifiableResultMap;
  }
}
