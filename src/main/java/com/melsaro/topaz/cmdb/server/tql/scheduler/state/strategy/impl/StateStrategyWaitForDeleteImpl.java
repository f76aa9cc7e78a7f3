/*
 * Final state of a pattern removed mid-calculation: it only waits for that calculation's end and
 * then removes the state machine. onModelChange and onUpdatePattern are overridden along with the
 * do-hooks, so none of their base behaviour runs here.
 */
package com.melsaro.topaz.cmdb.server.tql.scheduler.state.strategy.impl;

import com.melsaro.topaz.cmdb.server.tql.definition.PatternCompiler;
import com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification.TqlDataSourceNotificationData;
import com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification.TqlDataSourceNotificationDataList;
import com.melsaro.topaz.cmdb.server.tql.scheduler.state.PatternCalculationState;
import com.melsaro.topaz.cmdb.server.tql.scheduler.state.strategy.PatternStateStrategy;
import com.melsaro.topaz.cmdb.server.tql.scheduler.statemachine.StateMachine;

/**
 * The pattern was removed while a calculation ran. Everything but the calculation's end is
 * ignored, and the end, failed or not, removes the state machine.
 */
class StateStrategyWaitForDeleteImpl extends AbstractStateStrategy implements PatternStateStrategy
{

	public String getName() {
		return "WaitForDelete";
	}

	/**
	 * Overridden so incoming changes are not stored for a pattern that is about to be removed.
	 */
	public void onModelChange(StateMachine stateMachine, TqlDataSourceNotificationData notificationData) {
	}

	protected void doModelChange(StateMachine stateMachine) {
	}

	protected void doDuration(StateMachine stateMachine) {
	}

	/**
	 * Pattern updates are dropped entirely rather than passed to the base handling.
	 */
	public void onUpdatePattern(StateMachine stateMachine, PatternCompiler patternCompiler) {
	}

	protected void doUpdateActivePattern(StateMachine stateMachine) {
	}

	protected void doRemovePattern(StateMachine stateMachine) {
		// already waiting for the calculation to end
	}

	protected void doCalculationEnd(StateMachine stateMachine
			,TqlDataSourceNotificationDataList filteredChangesList
			,PatternCalculationState stateRecommendation) {
		// Neither the filtered changes nor the recommendation matter; every end removes the
		// machine.
		removeStateMachine(stateMachine);
	}

	protected void doEnforceCalculation(StateMachine stateMachine) {
	}
}
