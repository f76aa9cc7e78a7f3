/*
 * Runs the scheduling state machine for one TQL pattern by handing every incoming event to the
 * strategy of its current PatternCalculationState, passing itself so the strategy works on this
 * machine. The pattern compiler, scheduler manager, current state and run-time info are the shared
 * state that strategies and the decision methods read. goNoGo and goNoGoImmidiate1 turn pending
 * event counts and elapsed times from the run-time info into a recalculate-or-wait answer, using
 * thresholds from the scheduler's priority data for the pattern's current priority. Decision
 * traces go to the scheduler's decision logger, and state changes and events go to a per-pattern
 * logger.
 */
package com.melsaro.topaz.cmdb.server.tql.scheduler.statemachine.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.server.tql.definition.PatternCompiler;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlSchedulerManager;
import com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification.TqlDataSourceNotificationData;
import com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification.TqlDataSourceNotificationDataList;
import com.melsaro.topaz.cmdb.server.tql.scheduler.state.PatternCalculationState;
import com.melsaro.topaz.cmdb.server.tql.scheduler.state.PatternRunTimeInfo;
import com.melsaro.topaz.cmdb.server.tql.scheduler.state.impl.SchedulerStateFactory;
import com.melsaro.topaz.cmdb.server.tql.scheduler.statemachine.StateMachine;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.Priority.PatternPriority;
import com.melsaro.topaz.cmdb.shared.tql.definition.Priority.PatternPriorityType;

class StateMachineImpl
  implements StateMachine
{
  private PatternCompiler _patternCompiler;
  private TqlSchedulerManager _manager;
  /**
   * Current state; its strategy handles every event. It is never null once the constructor has
   * run, because the setter rejects null.
   */
  private PatternCalculationState _calculationState;
  /**
   * Holds the pending raw and filtered change lists and the last calculation and last
   * event-arrival times that the decision methods read.
   */
  private PatternRunTimeInfo _runTimeInfo;
  /**
   * Per-pattern logger named "cmdb.pattern." plus the pattern name, so a pattern called "hosts"
   * logs to "cmdb.pattern.hosts".
   */
  private Log _logger;

  /**
   * The order matters: the compiler must be set before the logger, because the logger name comes
   * from the pattern, and the logger must exist before setCalculationState, which logs through it.
   */
  StateMachineImpl(PatternCompiler patternCompiler, TqlSchedulerManager manager)
  {
    setPatternCompiler(patternCompiler);
    _logger = LogFactory.getEasyLog(new StringBuffer().append("cmdb.pattern.").append(getPatternCompiler().getPattern().getID().getPatternName()).toString());
    setManager(manager);

    // Starts in NEW. The debug line for this change shows the previous state as null, and
    // isFailState is false because FAIL does not equal null.
    setCalculationState(PatternCalculationState.NEW);
	manager.getLocalSettings().getInt("tql.scheduler.statistics.maxcalculation", 50);
    // Run-time info is set last, so nothing earlier in the constructor may read it.
    setRunTimeInfo(SchedulerStateFactory.createRunTimeInfo());
  }

  public void start()
  {
    getCalculationState().getStrategy().onStart(this);
  }

  /**
   * newChanges is only dereferenced here when debug is enabled; otherwise it is passed to the
   * strategy as given.
   */
  public void onModelChange(TqlDataSourceNotificationData newChanges)
  {
    if (_logger.isDebugEnabled())
    {
      _logger.debug(new StringBuffer().append(getPatternName()).append(" [").append(getCalculationState()).append("]").append("\t")
        .append("Model Change\t").append("Recieved ").append(newChanges.size()).append(" model changes.")
        .toString());
    }
    getCalculationState().getStrategy().onModelChange(this, newChanges);
  }

  /**
   * Does not replace the stored compiler itself; the new compiler is handed to the current
   * strategy. The debug line reports the new compiler's priority name.
   */
  public void onPatternChange(PatternCompiler updatedPatternCompiler)
  {
    if (_logger.isDebugEnabled())
    {
      _logger.debug(new StringBuffer().append(getPatternName()).append(" [").append(getCalculationState()).append("]").append("\t")
        .append("Pattern Change\t").append("New priority ")
        .append(updatedPatternCompiler.getPattern().getState().getPriority().getName())
        .toString());
    }
    getCalculationState().getStrategy().onUpdatePattern(this, updatedPatternCompiler);
  }

  public void onPatternRemove()
  {
    getCalculationState().getStrategy().onRemovePattern(this);
  }

  public void onDurationPassed()
  {
    getCalculationState().getStrategy().onDuration(this);
  }

  /**
   * The debug line shows the newly filtered counts next to the raw and previously filtered pending
   * counts, so the run-time info must already be set.
   */
  public void onCalculationEndAcknowledge(TqlDataSourceNotificationDataList filteredChangesList, PatternCalculationState stateRecommendation)
  {
    if (_logger.isDebugEnabled())
    {
      _logger.debug(new StringBuffer().append(getPatternName()).append(" [").append(getCalculationState()).append("]").append("\t")
        .append("Acknowledge\t")
        .append("Filtered events: ").append(filteredChangesList.numberOfEvents())
        .append("(Sub Graphs:").append(filteredChangesList.getNumberOfSubGraphsNeedToRecalc()).append(", Compound Links:").append(filteredChangesList.getNumberOfCompoundLinksNeedToRecalc())
        .append(")")
        .append("\t")
        .append("Raw events: ").append(getRunTimeInfo().getPendingNotificationDataList().numberOfEvents())
        .append("\t")
        .append("Previously filtered events: ").append(getRunTimeInfo().getPendingFilteredChangesList().numberOfEvents())
        .append("(Sub Graphs:").append(getRunTimeInfo().getPendingFilteredChangesList().getNumberOfSubGraphsNeedToRecalc())
        .append(", Compound Links:").append(getRunTimeInfo().getPendingFilteredChangesList().getNumberOfCompoundLinksNeedToRecalc())
        .append(")")
        .append("\t")
        .append("Recommendation: ")
        .append(stateRecommendation)
        .toString());
    }
    getCalculationState().getStrategy().onCalculationEnd(this, filteredChangesList, stateRecommendation);
  }

  public void onCalculationStart()
  {
    getCalculationState().getStrategy().onCalculationStart(this);
  }

  public void enforceCalculation()
  {
    if (_logger.isDebugEnabled())
      _logger.debug(new StringBuffer().append(getPatternName()).append(" [").append(getCalculationState()).append("]").append("\t")
        .append("EnforceCalc")
        .toString());
    getCalculationState().getStrategy().enforceCalculation(this);
  }

  public void wakeUp()
  {
    getCalculationState().getStrategy().onWakeUp(this);
  }

  /**
   * Decides a regular recalculation. Two gates return false first: raw events are pending, or
   * nothing weighted is pending. After that, any single max threshold exceeded means go. Otherwise
   * go only if all three minimums are met.
   */
  public boolean goNoGo()
  {
    long now = System.currentTimeMillis();
    long intervalFromLastCalculate = now - getRunTimeInfo().getLastCalculationTime();
    long intervalFromLastEventArrival = now - getRunTimeInfo().getLastEventArrivalTime();
    int filteredAmount = getRunTimeInfo().getPendingFilteredChangesList().numberOfEvents();
    int numberOfSubGraphsToRecalculate = getRunTimeInfo().getPendingFilteredChangesList().getNumberOfSubGraphsNeedToRecalc();
    int numberOfCompoundLinksToRecalculate = getRunTimeInfo().getPendingFilteredChangesList().getNumberOfCompoundLinksNeedToRecalc();

    int notFilteredAmount = getRunTimeInfo().getPendingNotificationDataList().numberOfEvents();
    // Each sub graph or compound link to recalculate counts as ten events. For example, 5 filtered
    // events, 2 sub graphs and 1 compound link give 5 + 10 * 3 = 35.
    int pendingEventsAmount = filteredAmount + 10 * (numberOfSubGraphsToRecalculate + numberOfCompoundLinksToRecalculate);//filteredAmount + sub grpahs and compound links are more significant than single event.
    
    if (notFilteredAmount > 0)//There are raw events we have to filter them before we can recalculate.
      return false;
    
    if (pendingEventsAmount == 0)//Currently there are no events to process.
      return false;

    // Max checks use a strict greater-than, while the minimum checks below use greater-or-equal.
    if (intervalFromLastCalculate > getPriority().getMaxCalculationTimeInterval())//There was a time that was passed which the calculation had not been made.
    {
      if (getLogger().isDebugEnabled())
      {
        getLogger().debug(new StringBuffer().append(getPatternName()).append("\tDecision Go:\n\tintervalFromLastCalculate=").append(intervalFromLastCalculate).append(">")
          .append("MaxCalculationTimeInterval=").append(getPriority().getMaxCalculationTimeInterval()).append("\n\t")
          .append(printFactors(intervalFromLastCalculate, intervalFromLastEventArrival, pendingEventsAmount, getPriority()))
          .toString());
      }
      return true;
    }

    // Catches a quiet period: events are pending but none has arrived for longer than the priority
    // allows.
    if (intervalFromLastEventArrival > getPriority().getMaxEventsTimeInterval())//We didn't get new events and since the last time of new iten enterd the queue  until know ther was to much time.
    {
      if (getLogger().isDebugEnabled())
      {
        getLogger().debug(new StringBuffer().append(getPatternName()).append("\tDecision Go:\n\tintervalFromLastEventArrival=").append(intervalFromLastEventArrival).append(">")
          .append("MaxEventsTimeInterval=").append(getPriority().getMaxEventsTimeInterval()).append("\n\t")
          .append(printFactors(intervalFromLastCalculate, intervalFromLastEventArrival, pendingEventsAmount, getPriority()))
          .toString());
      }
      return true;
    }

    // Compared on the weighted amount, so 2 sub graphs alone (weight 20) exceed a max of 15 even
    // with no filtered events.
    if (pendingEventsAmount > getPriority().getMaxNumberOfEvents())//There are to many pending events.
    {
      if (getLogger().isDebugEnabled())
      {
        getLogger().debug(new StringBuffer().append(getPatternName()).append("\tDecision Go:\n\tpendingEventsAmount=").append(pendingEventsAmount)
          .append("(Events:").append(filteredAmount).append(", Sub Graphs:").append(numberOfSubGraphsToRecalculate).append(", Compound Links:").append(numberOfCompoundLinksToRecalculate)
          .append(")")
          .append(" >")
          .append("MaxNumberOfEvents=").append(getPriority().getMaxNumberOfEvents()).append("\n\t")
          .append(printFactors(intervalFromLastCalculate, intervalFromLastEventArrival, pendingEventsAmount, getPriority()))
          .toString());
      }
      return true;
    }

    // Counts how many of the three minimum conditions hold: time since the last calculation, time
    // since the last event, and the weighted pending amount.
    int minimumReachAmount = 0;

    if (intervalFromLastCalculate >= getPriority().getMinCalculationTimeInterval())
      minimumReachAmount++;

    if (intervalFromLastEventArrival >= getPriority().getMinEventsTimeInterval())
      minimumReachAmount++;

    if (pendingEventsAmount >= getPriority().getMinNumberOfEvents())
      minimumReachAmount++;

    // All three minimums must hold; two out of three is still no go.
    if (minimumReachAmount == 3)
    {
      if (getLogger().isDebugEnabled())
      {
        getLogger().debug(new StringBuffer().append(getPatternName()).append("\tDecision Go:\n\tAll min values were reached.").append("\n\t")
          .append(printFactors(intervalFromLastCalculate, intervalFromLastEventArrival, pendingEventsAmount, getPriority()))
          .toString());
      }
      return true;
    }

    if (getLogger().isDebugEnabled())
    {
      getLogger().debug(new StringBuffer().append(getPatternName()).append("\tDecision No Go:\n\tNot all min values were reached and not one max value.").append("\n\t")
        .append(printFactors(intervalFromLastCalculate, intervalFromLastEventArrival, pendingEventsAmount, getPriority()))
        .toString());
    }
    return false;
  }

  /**
   * Unlike goNoGo, this counts raw pending notifications rather than filtered ones, has no
   * raw-events gate, and says go only on exceeding one of the two immediate max thresholds.
   */
  public boolean goNoGoImmidiate1()
  {
    long now = System.currentTimeMillis();
    long intervalFromLastEventArrival = now - getRunTimeInfo().getLastEventArrivalTime();
    int eventsAmount = getRunTimeInfo().getPendingNotificationDataList().numberOfEvents();
    int numberOfSubGraphsToRecalculate = getRunTimeInfo().getPendingFilteredChangesList().getNumberOfSubGraphsNeedToRecalc();
    int numberOfCompoundLinksToRecalculate = getRunTimeInfo().getPendingFilteredChangesList().getNumberOfCompoundLinksNeedToRecalc();
    // Same weighting as goNoGo: 3 raw events plus 1 sub graph give 3 + 10 * 1 = 13.
    int pendingEventsAmount = eventsAmount + 10 * (numberOfSubGraphsToRecalculate + numberOfCompoundLinksToRecalculate);

    if (pendingEventsAmount == 0)
      return false;

    if (intervalFromLastEventArrival > getPriority().getMaxEventsTimeIntervalForImmediate())
    {
      if (getLogger().isDebugEnabled())
      {
        getLogger().debug(new StringBuffer().append(getPatternName()).append("\tDecision Immediate Go:\n\tintervalFromLastEventArrival=").append(intervalFromLastEventArrival).append(">")
          .append("MaxEventsTimeInterval=").append(getPriority().getMaxEventsTimeIntervalForImmediate()).append("\n\t")
          .append(printFactors(intervalFromLastEventArrival, pendingEventsAmount, getPriority()))
          .toString());
      }
      return true;
    }

    if (pendingEventsAmount > getPriority().getMaxNumberOfEventsForImmediate())
    {
      if (getLogger().isDebugEnabled())
      {
        getLogger().debug(new StringBuffer().append(getPatternName()).append("\tDecision Immediate Go:\n\tpendingEventsAmount=").append(pendingEventsAmount)
          .append("(Events:").append(eventsAmount).append(", Sub Graphs:").append(numberOfSubGraphsToRecalculate).append(", Compound Links:").append(numberOfCompoundLinksToRecalculate)
          .append(")")
          .append(" >")
          .append("MaxNumberOfEvents=").append(getPriority().getMaxNumberOfEventsForImmediate()).append("\n\t")
          .append(printFactors(intervalFromLastEventArrival, pendingEventsAmount, getPriority()))
          .toString());
      }
      return true;
    }

    return false;
  }

  /**
   * Decision traces go to the scheduler's shared decision logger, not to the per-pattern logger.
   */
  private Log getLogger()
  {
    return getScheduler().getDecisionMakingLogger();
  }

  /**
   * Formats the observed values, then the priority's max triplet and min triplet, each on
   * tab-indented lines for the debug traces.
   */
  private String printFactors(long intervalFromLastCalculate, long intervalFromLastEventArrival, long pendingEventsAmount, PatternPriority patternPriority)
  {
    return new StringBuffer().append(printFactors(intervalFromLastCalculate, intervalFromLastEventArrival, pendingEventsAmount)).append("\n\t")
      .append("Max values:").append("\n\t")
      .append(printFactors(patternPriority.getMaxCalculationTimeInterval(), patternPriority.getMaxEventsTimeInterval(), patternPriority.getMaxNumberOfEvents())).append("\n\t")
      .append("Min values:").append("\n\t")
      .append(printFactors(patternPriority.getMinCalculationTimeInterval(), patternPriority.getMinEventsTimeInterval(), patternPriority.getMinNumberOfEvents()))
      .toString();
  }

  /**
   * Same layout as the four-argument overload, with only the event interval and amount in the
   * observed block.
   */
  private String printFactors(long intervalFromLastEventArrival, long pendingEventsAmount, PatternPriority patternPriority)
  {
    return new StringBuffer().append(printFactors(intervalFromLastEventArrival, pendingEventsAmount)).append("\n\t")
      .append("Max values:").append("\n\t")
      .append(printFactors(patternPriority.getMaxCalculationTimeInterval(), patternPriority.getMaxEventsTimeInterval(), patternPriority.getMaxNumberOfEvents())).append("\n\t")
      .append("Min values:").append("\n\t")
      .append(printFactors(patternPriority.getMinCalculationTimeInterval(), patternPriority.getMinEventsTimeInterval(), patternPriority.getMinNumberOfEvents()))
      .toString();
  }

  private String printFactors(long intervalFromLastCalculate, long intervalFromLastEventArrival, long pendingEventsAmount)
  {
    return new StringBuffer().append("intervalFromLastCalculate=").append(intervalFromLastCalculate).append("\n\t")
      .append("intervalFromLastEventArrival=").append(intervalFromLastEventArrival).append("\n\t")
      .append("pendingEventsAmount=").append(pendingEventsAmount)
      .toString();
  }

  private String printFactors(long intervalFromLastEventArrival, long pendingEventsAmount)
  {
    return new StringBuffer().append("intervalFromLastEventArrival=").append(intervalFromLastEventArrival).append("\n\t")
      .append("pendingEventsAmount=").append(pendingEventsAmount)
      .toString();
  }

  public Log getPatternLogger()
  {
    return _logger;
  }

  /**
   * Resolved on every call from the pattern's current priority type through the scheduler, not
   * cached, so the decision methods use whatever priority the pattern holds at that moment.
   */
  public PatternPriority getPriority()
  {
    PatternPriorityType priorityType = getPattern().getState().getPriority();
    return getScheduler().getPriorityData(priorityType);
  }

  public Pattern getPattern()
  {
    return getPatternCompiler().getPattern();
  }

  public TqlSchedulerManager getScheduler()
  {
    return this._manager;
  }

  /**
   * Rejects null; the scheduler is later used for priority data and the decision logger.
   */
  private void setManager(TqlSchedulerManager manager)
  {
    if (manager == null)
      throw new IllegalArgumentException("Manager was null.");
    _manager = manager;
  }

  public PatternCalculationState getCalculationState()
  {
    return this._calculationState;
  }

  /**
   * Rejects null. A transition into or out of FAIL is logged at error level, and any other
   * transition only at debug. The bracketed state in the message is the old one, because the field
   * is assigned last.
   */
  public void setCalculationState(PatternCalculationState calculationState)
  {
    if (calculationState == null)
      throw new IllegalArgumentException("State was null.");

    if (isFailState(calculationState))
      _logger.error(new StringBuffer().append(getPatternName()).append(" [").append(getCalculationState()).append("]").append("\t")
        .append("State change\t")
        .append(this._calculationState).append("\t").append("-->").append("\t")
        .append(calculationState)
        .toString());
    else if (_logger.isDebugEnabled())
      _logger.debug(new StringBuffer().append(getPatternName()).append(" [").append(getCalculationState()).append("]").append("\t")
        .append("State change\t")
        .append(this._calculationState).append("\t").append("-->").append("\t")
        .append(calculationState)
        .toString());
    this._calculationState = calculationState;
  }

  /**
   * True if either the new state or the current state is FAIL. For example, FAIL to NEW and NEW to
   * FAIL both match, while NEW to any non-FAIL state does not.
   */
  private boolean isFailState(PatternCalculationState calculationState)
  {
    return (PatternCalculationState.FAIL.equals(calculationState)) || (PatternCalculationState.FAIL.equals(this._calculationState));
  }

  public PatternRunTimeInfo getRunTimeInfo()
  {
    return this._runTimeInfo;
  }

  private void setRunTimeInfo(PatternRunTimeInfo runTimeInfo)
  {
    this._runTimeInfo = runTimeInfo;
  }

  /**
   * Read through the current compiler, so after setPatternCompiler the log prefix follows the new
   * pattern.
   */
  private String getPatternName()
  {
    return getPattern().getID().getPatternName();
  }

  public PatternCompiler getPatternCompiler()
  {
    return this._patternCompiler;
  }

  /**
   * Rejects null. getPattern, getPriority and the pattern name in log messages all read through
   * the compiler stored here.
   */
  public void setPatternCompiler(PatternCompiler patternCompiler)
  {
    if (patternCompiler == null)
      throw new IllegalArgumentException("Received patternCompiler null");
    this._patternCompiler = patternCompiler;
  }
}
