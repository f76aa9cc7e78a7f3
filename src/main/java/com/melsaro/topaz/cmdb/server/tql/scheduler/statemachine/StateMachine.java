/*
 * Declares the contract for a per-pattern scheduling state machine. Event entry points (start,
 * model change, pattern update or removal, elapsed duration, calculation start and end, wake-up,
 * forced calculation) let the scheduler drive the machine. Two go/no-go queries decide whether the
 * pattern should be recalculated now. Accessors expose the pattern, its compiler, the owning
 * scheduler, the current calculation state, run-time info and a per-pattern logger.
 */
package com.melsaro.topaz.cmdb.server.tql.scheduler.statemachine;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.topaz.cmdb.server.tql.definition.PatternCompiler;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlSchedulerManager;
import com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification.TqlDataSourceNotificationData;
import com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification.TqlDataSourceNotificationDataList;
import com.melsaro.topaz.cmdb.server.tql.scheduler.state.PatternCalculationState;
import com.melsaro.topaz.cmdb.server.tql.scheduler.state.PatternRunTimeInfo;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.Priority.PatternPriority;

public abstract interface StateMachine
{
  public static final int CALCULATION_DEGREE_1 = 1;
  public static final int CALCULATION_DEGREE_2 = 2;

  /**
   * True when the pending changes and elapsed times justify a regular recalculation now; the
   * implementation never says go while raw, unfiltered events are still pending.
   */
  public abstract boolean goNoGo();

  /**
   * A looser check against the priority's immediate thresholds, with no minimum conditions.
   */
  public abstract boolean goNoGoImmidiate1();

  public abstract void start();

  public abstract void onModelChange(TqlDataSourceNotificationData newChanges);

  public abstract void onPatternChange(PatternCompiler updatedPatternCompiler);

  public abstract void onPatternRemove();

  public abstract void onDurationPassed();

  /**
   * Receives the changes a finished calculation filtered, plus the state the calculation
   * recommends moving to.
   */
  public abstract void onCalculationEndAcknowledge(TqlDataSourceNotificationDataList filteredChangesList, PatternCalculationState stateRecommendation);

  public abstract void onCalculationStart();

  public abstract void enforceCalculation();

  public abstract void wakeUp();

  public abstract PatternPriority getPriority();

  public abstract Pattern getPattern();

  public abstract PatternCompiler getPatternCompiler();

  public abstract void setPatternCompiler(PatternCompiler patternCompiler);

  public abstract TqlSchedulerManager getScheduler();

  public abstract PatternCalculationState getCalculationState();

  public abstract void setCalculationState(PatternCalculationState calculationState);

  public abstract PatternRunTimeInfo getRunTimeInfo();

  public abstract Log getPatternLogger();
}
