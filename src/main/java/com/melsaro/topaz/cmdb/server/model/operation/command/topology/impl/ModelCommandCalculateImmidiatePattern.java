/*
 * Runs an immediate recalculation of one TQL pattern against a list of data-source change
 * notifications. The command first gathers the objects and links added by those notifications and
 * resolves them into model entities through a query operation. It gives those entities, the
 * previous result and the changes to an immediate calculator. It then stores the new result, the
 * added, updated and removed changes, the filtered events still to handle and a next-state
 * recommendation. The same values are written into the CmdbResponse under fixed keys, and
 * updateWithResponse reads them back from those keys.
 */
package com.melsaro.topaz.cmdb.server.model.operation.command.topology.impl;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.model.operation.query.topology.impl.ModelTopologyQueryToModelElements;
import com.melsaro.topaz.cmdb.server.tql.calculator.TqlImmidiateCalculator;
import com.melsaro.topaz.cmdb.server.tql.calculator.TqlResultChange;
import com.melsaro.topaz.cmdb.server.tql.calculator.impl.TqlCalculationFactory;
import com.melsaro.topaz.cmdb.server.tql.calculator.impl.TqlResultChangeFactory;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.impl.TopologyCalculatorFactory;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlCalculatorManager;
import com.melsaro.topaz.cmdb.server.tql.operation.command.TqlCommandCalculate;
import com.melsaro.topaz.cmdb.server.tql.operation.command.impl.AbstractTqlCommandCalculate;
import com.melsaro.topaz.cmdb.server.tql.result.impl.TqlResultServerFactory;
import com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification.TqlDataSourceNotificationData;
import com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification.TqlDataSourceNotificationDataList;
import com.melsaro.topaz.cmdb.server.tql.scheduler.state.PatternCalculationState;
import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlModifiableResultMap;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;
import com.melsaro.topaz.cmdb.shared.tql.result.impl.TqlResultFactory;

import java.util.Iterator;

public class ModelCommandCalculateImmidiatePattern extends AbstractTqlCommandCalculate
  implements TqlCommandCalculate
{
  /**
   * These values are the response keys. The literals used in tqlCalculateExecute and
   * updateWithResponse must stay equal to them; for instance, KEY_ADDED holds "KEY_CALC_ADDED" and
   * KEY_RECOMAND holds "KEY_RECOMMAND".
   */
  public static final String KEY_CALC_RESULTS = "KEY_CALC_RESULTS";
  public static final String KEY_ADDED = "KEY_CALC_ADDED";
  public static final String KEY_REMOVED = "KEY_CALC_REMOVED";
  public static final String KEY_UPDATED = "KEY_UPDATED";
  public static final String KEY_NEXTEVENTS = "KEY_NEXTEVENTS";
  public static final String KEY_RECOMAND = "KEY_RECOMMAND";
  protected Pattern _pattern;
  protected Pattern _srcPattern;
  protected TqlResult _prevResult;
  protected TqlResult _result;
  protected TqlResultChange _added;
  protected TqlResultChange _removed;
  protected TqlResultChange _updates;
  protected PatternCalculationState _calcRecommand;
  protected TqlDataSourceNotificationDataList _filteredEventsList;
  protected TqlDataSourceNotificationDataList _notFilteredChangesList;
  private int _calculationDegree;

  /**
   * The constructor throws IllegalArgumentException unless calculationDegree is 1.
   */
  public ModelCommandCalculateImmidiatePattern(Pattern pattern, Pattern srcPattern, TqlResult previousResult, TqlDataSourceNotificationDataList notFilteredChangesList, int calculationDegree)
  {
    setPattern(pattern);
    setSrcPattern(srcPattern);
    setPrevResult(previousResult);
    setNotFilteredChangesList(notFilteredChangesList);
    setCalculationDegree(calculationDegree);
  }

  public Pattern getPattern() {
    return this._pattern;
  }

  protected void setPattern(Pattern pattern) {
    this._pattern = pattern;
  }

  public Pattern getSrcPattern() {
    return this._srcPattern;
  }

  protected void setSrcPattern(Pattern srcPattern) {
    this._srcPattern = srcPattern;
  }

  public TqlResult getPrevResult() {
    return this._prevResult;
  }

  protected void setPrevResult(TqlResult prevResult) {
    this._prevResult = prevResult;
  }

  public String getOperationName() {
    return new StringBuffer().append("Model Calculate Immidiate Pattern: ").append(getPattern().getName()).toString();
  }

  /**
   * The class model is fetched once and shared by the DFS topology calculator and the immediate
   * calculator, so both work from the same model.
   */
  protected void tqlCalculateExecute(TqlCalculatorManager manager, CmdbResponse response)
  {
    CmdbClassModel classModel = manager.getSynchronizedClassModel();

    // Entities are resolved before the calculator is built because the calculator takes them as an
    // input.
    TqlResult modelEntities = resolveRelevantModelEntities(manager);

    TqlImmidiateCalculator calculator = TqlCalculationFactory.getImmidiateCalculator(getPattern(), getSrcPattern(), getPrevResult(), getNotFilteredChangesList(), modelEntities, TopologyCalculatorFactory.getDfsCalculator(classModel), classModel);

    TqlResult results = calculator.calculate();
    setResult(results);
    setAdded(TqlResultChangeFactory.create(calculator.getAdds()));
    setUpdates(TqlResultChangeFactory.create(calculator.getUpdates()));
    setRemoved(TqlResultChangeFactory.create(calculator.getRemovals()));
    // setFilteredEventsList throws IllegalArgumentException if the calculator returns null, which
    // aborts the command before anything is written to the response.
    setFilteredEventsList(calculator.getFilteredEventsList());

    // Filtered events that are still pending give the IN_CALC state; an empty list gives IDLE.
    if (hasUnsolvedEvents())
    {
      setCalcRecommand(PatternCalculationState.IN_CALC);
    }
    else {
      setCalcRecommand(PatternCalculationState.IDLE);
    }

    // Each key written here must match the one updateWithResponse reads, or that method will
    // restore a null or cast the wrong object.
    response.addResult("KEY_CALC_RESULTS", getResult());
    response.addResult("KEY_CALC_ADDED", getAdded());
    response.addResult("KEY_CALC_REMOVED", getRemoved());
    response.addResult("KEY_UPDATED", getUpdates());
    response.addResult("KEY_NEXTEVENTS", getFilteredEventsList());
    response.addResult("KEY_RECOMMAND", getCalcRecommand());
  }

  /**
   * Merges the added objects and links stored under the V0 object and link node numbers of every
   * notification into one result map. It runs ModelTopologyQueryToModelElements with that map
   * through the manager and returns the model map from it. If no notification has added data, it
   * returns an empty modifiable result and runs no query.
   */
  private TqlResult resolveRelevantModelEntities(SubsystemManager manager)
  {
    TqlResult modelEntities = null;
    TqlModifiableResultMap tqlResultMap = null;
    TqlDataSourceNotificationDataList changesList = getNotFilteredChangesList();
    Iterator iter = changesList.iterator();
    while (iter.hasNext()) {
      TqlDataSourceNotificationData changes = (TqlDataSourceNotificationData)iter.next();
      if (changes.hasAddedData()) {
        // The map is created lazily, so it stays null only when no notification has added data. A
        // notification whose added data holds neither node number still creates the map, and the
        // query then runs on an empty map.
        if (tqlResultMap == null) {
          tqlResultMap = TqlResultFactory.createModifiableResultMap();
        }
        if (changes.getAddedData().getChanges().containsElementNumber(CmdbConstants.Tql.V0.OBJECT_NODE_NUMBER)) {
          tqlResultMap.addObjects(CmdbConstants.Tql.V0.OBJECT_NODE_NUMBER, changes.getAddedData().getChanges().getObjects(CmdbConstants.Tql.V0.OBJECT_NODE_NUMBER));
        }

        if (changes.getAddedData().getChanges().containsElementNumber(CmdbConstants.Tql.V0.LINK_NODE_NUMBER)) {
          tqlResultMap.addLinks(CmdbConstants.Tql.V0.LINK_NODE_NUMBER, changes.getAddedData().getChanges().getLinks(CmdbConstants.Tql.V0.LINK_NODE_NUMBER));
        }
      }
    }

    if (tqlResultMap == null) {
      modelEntities = TqlResultServerFactory.createModifiableResult();
    } else {
      ModelTopologyQueryToModelElements getModelElements = new ModelTopologyQueryToModelElements(tqlResultMap);
      manager.executeOperation(getModelElements);
      modelEntities = getModelElements.getModelMap();
    }
    return modelEntities;
  }

  private boolean hasUnsolvedEvents()
  {
    // The field is null before tqlCalculateExecute or updateWithResponse has set it, so a null
    // list counts as having no unsolved events.
    if (getFilteredEventsList() == null) {
      return false;
    }
    if (getFilteredEventsList().hasNotificationData()) {
      return true;
    }
    return false;
  }

  /**
   * Restores this command's state from a response filled by tqlCalculateExecute. A missing
   * KEY_NEXTEVENTS entry makes setFilteredEventsList throw, and an entry of the wrong type throws
   * ClassCastException.
   */
  public void updateWithResponse(CmdbResponse response) {
    setResult((TqlResult)response.getResult("KEY_CALC_RESULTS"));
    setAdded((TqlResultChange)response.getResult("KEY_CALC_ADDED"));
    setRemoved((TqlResultChange)response.getResult("KEY_CALC_REMOVED"));
    setUpdates((TqlResultChange)response.getResult("KEY_UPDATED"));
    setFilteredEventsList((TqlDataSourceNotificationDataList)response.getResult("KEY_NEXTEVENTS"));
    setCalcRecommand((PatternCalculationState)response.getResult("KEY_RECOMMAND"));
  }

  public TqlResult getResult() {
    return this._result;
  }

  protected void setResult(TqlResult result) {
    this._result = result;
  }

  public TqlResultChange getAdded() {
    return this._added;
  }

  protected void setAdded(TqlResultChange added) {
    this._added = added;
  }

  public TqlResultChange getRemoved() {
    return this._removed;
  }

  /**
   * getUpdated returns the same object as getUpdates.
   */
  public TqlResultChange getUpdated()
  {
    return getUpdates();
  }

  protected void setRemoved(TqlResultChange removed) {
    this._removed = removed;
  }

  public TqlResultChange getUpdates() {
    return this._updates;
  }

  protected void setUpdates(TqlResultChange updates) {
    this._updates = updates;
  }

  public TqlDataSourceNotificationDataList getNotFilteredChangesList()
  {
    return this._notFilteredChangesList;
  }

  protected void setNotFilteredChangesList(TqlDataSourceNotificationDataList notFilteredChangesList) {
    this._notFilteredChangesList = notFilteredChangesList;
  }

  public TqlDataSourceNotificationDataList getFilteredEventsList() {
    return this._filteredEventsList;
  }

  protected void setFilteredEventsList(TqlDataSourceNotificationDataList filteredEventsList) {
    // A null list is rejected, which keeps the filtered list non-null once it has been set.
    if (filteredEventsList == null) {
      throw new IllegalArgumentException("nexteventsList was null.");
    }
    this._filteredEventsList = filteredEventsList;
  }

  public PatternCalculationState getCalcRecommand() {
    return this._calcRecommand;
  }

  protected void setCalcRecommand(PatternCalculationState calcRecommand) {
    this._calcRecommand = calcRecommand;
  }

  private int getCalculationDegree()
  {
    return this._calculationDegree;
  }

  private void setCalculationDegree(int calculationDegree) {
    // Only degree 1 is accepted; for example, a degree of 2 throws with the message "Calculation
    // degree is not implemented. Calculation degree was = 2".
    if (calculationDegree != 1) {
      throw new IllegalArgumentException(new StringBuffer().append("Calculation degree is not implemented. Calculation degree was = ").append(calculationDegree).toString());
    }
    this._calculationDegree = calculationDegree;
  }
}
