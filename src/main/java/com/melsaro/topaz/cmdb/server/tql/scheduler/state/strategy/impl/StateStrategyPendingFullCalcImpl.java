/*
 * Holds a pattern whose definition changed during a running calculation until that calculation
 * ends, then starts a new calculation at once. Model changes, pattern updates, duration ticks and
 * enforce requests change nothing, since the coming calculation covers them. Only a removal
 * leaves, for WaitForDelete.
 */
package com.melsaro.topaz.cmdb.server.tql.scheduler.state.strategy.impl;

import com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification.TqlDataSourceNotificationDataList;
import com.melsaro.topaz.cmdb.server.tql.scheduler.state.PatternCalculationState;
import com.melsaro.topaz.cmdb.server.tql.scheduler.state.strategy.PatternStateStrategy;
import com.melsaro.topaz.cmdb.server.tql.scheduler.statemachine.StateMachine;

/**
 * A calculation is in progress and the pattern changed meanwhile. When it ends, the pattern is
 * calculated again, as a pattern change calculation if its definition differs from the one last
 * calculated.
 */
class StateStrategyPendingFullCalcImpl extends AbstractStateStrategy implements PatternStateStrategy
{

	public String getName() {
		return "PendingFullCalc";
	}

	protected void doModelChange(StateMachine stateMachine) {
		// The change is already stored by the base onModelChange; the coming calculation covers it.
	}

	protected void doDuration(StateMachine stateMachine) {
	}

	protected void doUpdateActivePattern(StateMachine stateMachine) {
		// already waiting for a full calculation
	}

	protected void doRemovePattern(StateMachine stateMachine) {
		stateMachine.setCalculationState(PatternCalculationState.WAIT_FOR_DELETE);
	}

	protected void stateStrategyDoCalculationEnd(StateMachine stateMachine
			,TqlDataSourceNotificationDataList filteredChangesList
			,PatternCalculationState stateRecommendation) {
		// The ended calculation counts as the last one and is stamped with the current time;
		// neither the filtered changes nor the recommendation are looked at.
		stateMachine.getRunTimeInfo().setLastCalculationTime(System.currentTimeMillis());
		runCalc(stateMachine);
		// The state always ends as IN_CALC, whatever the recommendation was.
		stateMachine.setCalculationState(PatternCalculationState.IN_CALC);
	}

	/**
	 * Enforcing does nothing because a calculation is already running.
	 */
	protected void doEnforceCalculation(StateMachine stateMachine) {
	}
}
