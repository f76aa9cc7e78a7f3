/*
 * Provides a single shared notification list that holds nothing and accepts nothing, obtained
 * through getInstance. Queries answer as if empty: zero counts, false has-checks, empty iterators
 * and an empty key set, while getInnerCompoundLinkToCalculate returns null. Every mutator throws.
 * The add-notification methods and clear throw UnsupportedOperationException, while setClassified
 * and the recalculation adders throw IllegalStateException.
 */
package com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification.impl;

import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification.TqlDataSourceNotificationData;
import com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification.TqlDataSourceNotificationDataList;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumbers;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.IteratorUtils;

public class EmptyTqlDataSourceNotificationDataList
  implements TqlDataSourceNotificationDataList
{
  /**
   * Created eagerly when the class loads; getInstance and cloneNotificationList both hand out this
   * one object.
   */
  private static final TqlDataSourceNotificationDataList _instance = new EmptyTqlDataSourceNotificationDataList();

  public static TqlDataSourceNotificationDataList getInstance()
  {
    return _instance;
  }

  EmptyTqlDataSourceNotificationDataList() {
  }

  public void addNotificationData(TqlDataSourceNotificationData notification) {
    throw new UnsupportedOperationException("This is an empty implementation.");
  }

  public void addNotificationDataList(TqlDataSourceNotificationDataList notificationList) {
    throw new UnsupportedOperationException("This is an empty implementation.");
  }

  public void clear() {
    throw new UnsupportedOperationException("This is an empty implementation.");
  }

  public int numberOfEvents() {
    return 0;
  }

  /**
   * Returns the shared empty iterator constant from Apache Commons Collections, so no iterator is
   * allocated per call.
   */
  public Iterator iterator() {
    return IteratorUtils.EMPTY_ITERATOR;
  }

  /**
   * Cloning yields the same singleton, not a copy; because every mutator throws, the shared object
   * cannot change through this interface.
   */
  public TqlDataSourceNotificationDataList cloneNotificationList() {
    return getInstance();
  }

  /**
   * Always classified; setClassified below throws instead of changing the flag.
   */
  public boolean isClassified() {
    return true;
  }

  public void setClassified(boolean classified) {
    throw new IllegalStateException("Trying to add data to an empty instance");
  }

  public void addSubGraphNodeNumbersToRecalculate(PatternElementNumbers nodeNumbers) {
    throw new IllegalStateException("Trying to add data to an empty instance");
  }

  public void addSubGraphNodeNumbersToRecalculate(Iterator elementNumberIter) {
    throw new IllegalStateException("Trying to add data to an empty instance");
  }

  public Iterator getIteratorOverSubGraphNodeNumbersToRecalculate() {
    return IteratorUtils.EMPTY_ITERATOR;
  }

  public boolean hasSubGraphToCalculate() {
    return false;
  }

  public int getNumberOfSubGraphsNeedToRecalc() {
    return 0;
  }

  public boolean containsSubGraphToCalculate(PatternElementNumber rootNodeNumber) {
    return false;
  }

  public boolean hasCompoundLinksToCalculate() {
    return false;
  }

  public int getNumberOfCompoundLinksNeedToRecalc() {
    return 0;
  }

  public boolean hasNotificationData() {
    return false;
  }

  public Set getInnerCompoundLinkToCalculateKeySet() {
    return Collections.EMPTY_SET;
  }

  public void addInnerCompoundLinkToCalculate(Map linkNumberToModelLinks) {
    throw new IllegalStateException("Trying to add data to an empty instance");
  }

  /**
   * Returns null rather than an empty ModelLinks for every number, so callers must null-check.
   */
  public ModelLinks getInnerCompoundLinkToCalculate(PatternElementNumber compoundLinkNumber) {
    return null;
  }

  public void addInnerCompoundLinkToCalculate(PatternElementNumber compoundLinkNumber, ModelLink link) {
    throw new IllegalStateException("Trying to add data to an empty instance");
  }
}
