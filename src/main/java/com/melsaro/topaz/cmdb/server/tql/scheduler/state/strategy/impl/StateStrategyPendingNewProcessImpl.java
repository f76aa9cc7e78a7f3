/*
 * Holds a pattern whose model changed during a running calculation, so that the calculation's end
 * can decide what runs next. A pattern update escalates to PendingFullCalc and a removal goes to
 * WaitForDelete; other events wait. At the end, the next step is a full calculation, then a
 * level-1 immediate calculation over the pending changes, then a return to Idle, taken in that
 * order of preference.
 */
package com.melsaro.topaz.cmdb.server.tql.scheduler.state.strategy.impl;

import com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification.TqlDataSourceNotificationDataList;
import com.melsaro.topaz.cmdb.server.tql.scheduler.state.PatternCalculationState;
import com.melsaro.topaz.cmdb.server.tql.scheduler.state.strategy.PatternStateStrategy;
import com.melsaro.topaz.cmdb.server.tql.scheduler.statemachine.StateMachine;

/**
 * A calculation is in progress and the model changed meanwhile. When it ends, the changes pending
 * are weighed as in Idle: a full or an immediate calculation starts at once if due.
 */
class StateStrategyPendingNewProcessImpl extends AbstractStateStrategy implements PatternStateStrategy
{

	public String getName() {
		return "PendingNewProcess";
	}

	protected void doModelChange(StateMachine stateMachine) {
		// The change is already stored by the base onModelChange.
	}

	protected void doDuration(StateMachine stateMachine) {
	}

	protected void doUpdateActivePattern(StateMachine stateMachine) {
		stateMachine.setCalculationState(PatternCalculationState.PENDING_FULL_CALC);
	}

	protected void doRemovePattern(StateMachine stateMachine) {
		stateMachine.setCalculationState(PatternCalculationState.WAIT_FOR_DELETE);
	}

	/**
	 * An IN_CALC recommendation (changes an immediate calculation could not resolve) calculates in
	 * full. Otherwise the calculation that ended counts as the last one, and the pending changes
	 * decide the next step.
	 */
	protected void stateStrategyDoCalculationEnd(StateMachine stateMachine
			,TqlDataSourceNotificationDataList filteredChangesList
			,PatternCalculationState stateRecommendation) {
		if (stateRecommendation.equals(PatternCalculationState.IN_CALC)) {
			runCalc(stateMachine);
			stateMachine.setCalculationState(PatternCalculationState.IN_CALC);
			// Returning here leaves the last calculation time untouched, so only an end without an
			// IN_CALC recommendation is stamped.
			return;
		}

		stateMachine.getRunTimeInfo().setLastCalculationTime(System.currentTimeMillis());
		// goNoGo is asked first, so when both a full and an immediate calculation would be due,
		// the full one wins.
		if (stateMachine.goNoGo()) {
			runCalc(stateMachine);
			stateMachine.setCalculationState(PatternCalculationState.IN_CALC);
		} else if (stateMachine.goNoGoImmidiate1()) {
			// The immediate calculation runs at level 1 over the pending notification list kept in
			// the run-time info.
			runImmediateCalc(stateMachine, 1, stateMachine.getRunTimeInfo().getPendingNotificationDataList());
			stateMachine.setCalculationState(PatternCalculationState.IN_IMMEDIATE_1);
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
