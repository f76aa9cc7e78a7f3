/*
 * Declares a serializable container of notification data entries that also carries recalculation
 * work: pattern element numbers of subgraphs to recalculate, and compound links to recalculate
 * keyed by pattern element number. Entries are added one at a time or by merging a whole list,
 * read back with iterator and counted with numberOfEvents. Like single entries, the list has a
 * classified flag.
 */
package com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification;

import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumbers;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public abstract interface TqlDataSourceNotificationDataList extends Serializable
{
  public abstract void addNotificationData(TqlDataSourceNotificationData notificationData);

  public abstract void addNotificationDataList(TqlDataSourceNotificationDataList notificationDataList);

  public abstract void clear();

  public abstract int numberOfEvents();

  public abstract Iterator iterator();

  public abstract TqlDataSourceNotificationDataList cloneNotificationList();

  public abstract boolean isClassified();

  public abstract void setClassified(boolean classified);

  public abstract void addSubGraphNodeNumbersToRecalculate(PatternElementNumbers nodeNumbers);

  /**
   * Same purpose as the PatternElementNumbers overload, but the element numbers are fed one by one
   * from an iterator.
   */
  public abstract void addSubGraphNodeNumbersToRecalculate(Iterator elementNumberIter);

  public abstract Iterator getIteratorOverSubGraphNodeNumbersToRecalculate();

  public abstract boolean hasSubGraphToCalculate();

  public abstract int getNumberOfSubGraphsNeedToRecalc();

  public abstract boolean containsSubGraphToCalculate(PatternElementNumber rootNodeNumber);

  public abstract boolean hasCompoundLinksToCalculate();

  public abstract void addInnerCompoundLinkToCalculate(PatternElementNumber compoundLinkNumber, ModelLink link);

  /**
   * Bulk form of the two-argument overload, taking a whole map of compound link numbers to links.
   */
  public abstract void addInnerCompoundLinkToCalculate(Map linkNumberToModelLinks);

  public abstract ModelLinks getInnerCompoundLinkToCalculate(PatternElementNumber compoundLinkNumber);

  public abstract Set getInnerCompoundLinkToCalculateKeySet();

  public abstract int getNumberOfCompoundLinksNeedToRecalc();

  public abstract boolean hasNotificationData();
}
