/*
 * Drives a pattern from the moment it joins the scheduler until its first calculation. Only
 * onStart, a pattern update and an enforce request move it on. Model changes and duration ticks
 * are ignored, and a calculation end throws. At start, an active persistent pattern goes straight
 * to IN_CALC, an active non-persistent one goes to IDLE, and an inactive one goes to INACTIVE.
 */
package com.melsaro.topaz.cmdb.server.tql.scheduler.state.strategy.impl;

import com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification.TqlDataSourceNotificationData;
import com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification.TqlDataSourceNotificationDataList;
import com.melsaro.topaz.cmdb.server.tql.scheduler.state.PatternCalculationState;
import com.melsaro.topaz.cmdb.server.tql.scheduler.state.strategy.PatternStateStrategy;
import com.melsaro.topaz.cmdb.server.tql.scheduler.statemachine.StateMachine;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlException;

/**
 * The pattern was added to the scheduler and has no calculated result to keep up to date yet, so
 * model changes are ignored. Starting decides: an inactive pattern goes to InActive, a persistent
 * one is calculated at once, and any other is started by the first read of its result, which
 * calculates and stores it, so it goes to Idle.
 */
class StateStrategyNewImpl extends AbstractStateStrategy implements PatternStateStrategy
{

	public String getName() {
		return "New";
	}

	public void onStart(StateMachine stateMachine) {
		// Activity is tested first, so an inactive persistent pattern is never calculated here.
		if (!isActive(stateMachine)) {
			stateMachine.setCalculationState(PatternCalculationState.INACTIVE);
		} else if (isPersistent(stateMachine)) {
			runCalc(stateMachine);
			stateMachine.setCalculationState(PatternCalculationState.IN_CALC);
		} else {
			stateMachine.setCalculationState(PatternCalculationState.IDLE);
		}
	}

	/**
	 * Overrides the base method, so changes are neither stored nor timestamped before the start.
	 */
	public void onModelChange(StateMachine stateMachine, TqlDataSourceNotificationData notificationData) {
	}

	protected void doModelChange(StateMachine stateMachine) {
	}

	protected void doDuration(StateMachine stateMachine) {
	}

	/**
	 * A persistent pattern is calculated once it is active; any other waits for its start.
	 */
	protected void doUpdateActivePattern(StateMachine stateMachine) {
		// A non-persistent pattern stays in New here, even when active, until onStart or an
		// enforce request moves it.
		if (isPersistent(stateMachine)) {
			runCalc(stateMachine);
			stateMachine.setCalculationState(PatternCalculationState.IN_CALC);
		}
	}

	/**
	 * should never happen to get calculation end in this state
	 */
	protected void doCalculationEnd(StateMachine stateMachine
			,TqlDataSourceNotificationDataList filteredChangesList
			,PatternCalculationState stateRecommendation) {
		// Every path in this class that starts a calculation also leaves New for IN_CALC, so an
		// end arriving here is treated as an error that names the pattern.
		throw new TqlException("Calculation end shouldn't happen in new state."
				+" in pattern:"+stateMachine.getPattern().getName());
	}

	protected void doEnforceCalculation(StateMachine stateMachine) {
		// Unlike onStart, enforcing calculates an active pattern whether or not it is persistent;
		// an inactive one stays in New.
		if (isActive(stateMachine)) {
			runCalc(stateMachine);
			stateMachine.setCalculationState(PatternCalculationState.IN_CALC);
		}
	}
}
