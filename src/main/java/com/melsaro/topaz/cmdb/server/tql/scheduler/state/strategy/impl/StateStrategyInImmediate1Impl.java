/*
 * Handles a pattern's events while a level-1 immediate calculation runs. A model change moves it
 * to PendingNewProcess, a pattern update to PendingFullCalc and a removal to WaitForDelete, so
 * each is dealt with once the calculation ends. Duration ticks and enforce requests are ignored.
 * The calculation's end leads either to a full calculation or back to Idle.
 */
package com.melsaro.topaz.cmdb.server.tql.scheduler.state.strategy.impl;

import com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification.TqlDataSourceNotificationDataList;
import com.melsaro.topaz.cmdb.server.tql.scheduler.state.PatternCalculationState;
import com.melsaro.topaz.cmdb.server.tql.scheduler.state.strategy.PatternStateStrategy;
import com.melsaro.topaz.cmdb.server.tql.scheduler.statemachine.StateMachine;

/**
 * An immediate calculation of the pending changes is in progress. Changes arriving meanwhile wait
 * for its end; a change it could not resolve makes a full calculation follow.
 */
class StateStrategyInImmediate1Impl extends AbstractStateStrategy implements PatternStateStrategy
{

	public String getName() {
		return "InImmediate1";
	}

	protected void doModelChange(StateMachine stateMachine) {
		// The change is already stored by the base onModelChange.
		stateMachine.setCalculationState(PatternCalculationState.PENDING_NEW_PROCESS);
	}

	/**
	 * Timer ticks are ignored, since no new calculation can start until this one ends.
	 */
	protected void doDuration(StateMachine stateMachine) {
	}

	protected void doUpdateActivePattern(StateMachine stateMachine) {
		stateMachine.setCalculationState(PatternCalculationState.PENDING_FULL_CALC);
	}

	/**
	 * The pattern cannot be dropped mid-calculation; WaitForDelete removes the state machine when
	 * this calculation ends.
	 */
	protected void doRemovePattern(StateMachine stateMachine) {
		stateMachine.setCalculationState(PatternCalculationState.WAIT_FOR_DELETE);
	}

	/**
	 * The filtered changes the calculation left are already pending; an IN_CALC recommendation
	 * calculates them in full, any other returns to Idle.
	 */
	protected void stateStrategyDoCalculationEnd(StateMachine stateMachine
			,TqlDataSourceNotificationDataList filteredChangesList
			,PatternCalculationState stateRecommendation) {
		// The recommendation must not be null, since equals is called on it.
		if (stateRecommendation.equals(PatternCalculationState.IN_CALC)) {
			runCalc(stateMachine);
			stateMachine.setCalculationState(PatternCalculationState.IN_CALC);
		} else {
			stateMachine.setCalculationState(PatternCalculationState.IDLE);
		}
	}

	/**
	 * Enforcing does nothing because a calculation is already running.
	 */
	protected void doEnforceCalculation(StateMachine stateMachine) {
	}
}
