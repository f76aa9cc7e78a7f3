/*
 * Provides a shared, stateless notification with no added, removed or updated part, reached only
 * through getInstance because the constructor is private. Its three has-checks all return false,
 * so callers that test them before calling the matching getter never reach the
 * UnsupportedOperationException those getters throw. append and constructClassTypeSummerySet throw
 * the same exception.
 */
package com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification.impl;

import com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification.TqlDataSourceNotificationData;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.tql.change.TqlNotificationModifiableData;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class EmptyTqlDataSourceNotificationData
  implements TqlDataSourceNotificationData
{
  private static final TqlDataSourceNotificationData _instance = new EmptyTqlDataSourceNotificationData();
  /**
   * One set shared by every caller of getClassTypeSummerySet; it is created empty and nothing in
   * this class adds to it.
   */
  private static final Set _setInstance = new HashSet();

  public static TqlDataSourceNotificationData getInstance()
  {
    return _instance;
  }

  private EmptyTqlDataSourceNotificationData()
  {
  }

  public boolean hasAddedData()
  {
    return false;
  }

  public TqlNotificationModifiableData getAddedData() {
    throw new UnsupportedOperationException("This is an empty implementation.");
  }

  public boolean hasRemovedData() {
    return false;
  }

  public TqlNotificationModifiableData getRemovedData() {
    throw new UnsupportedOperationException("This is an empty implementation.");
  }

  public boolean hasUpdatedData() {
    return false;
  }

  public TqlNotificationModifiableData getUpdatedData() {
    throw new UnsupportedOperationException("This is an empty implementation.");
  }

  public void append(TqlDataSourceNotificationData notificationData) {
    throw new UnsupportedOperationException("This is an empty implementation.");
  }

  public int size() {
    return 0;
  }

  /**
   * Returns null rather than an empty map, so callers must null-check the result.
   */
  public Map getObjectIDToClassNameMap() {
    return null;
  }

  public boolean isRelevant(PatternGraph patternGraph, CmdbClassModel classModel) {
    return false;
  }

  public Set getClassTypeSummerySet() {
    return _setInstance;
  }

  public void constructClassTypeSummerySet() {
    throw new UnsupportedOperationException("This is an empty implementation.");
  }

  /**
   * Reports itself as already classified, and setClassified below ignores its argument, so the
   * flag stays true.
   */
  public boolean isClassified() {
    return true;
  }

  public void setClassified(boolean classified)
  {
  }
}
