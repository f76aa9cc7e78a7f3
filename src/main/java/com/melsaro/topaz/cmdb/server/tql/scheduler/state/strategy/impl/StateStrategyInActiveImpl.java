package com.melsaro.topaz.cmdb.server.tql.scheduler.state.strategy.impl;

import com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification.TqlDataSourceNotificationData;
import com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification.TqlDataSourceNotificationDataList;
import com.melsaro.topaz.cmdb.server.tql.scheduler.state.PatternCalculationState;
import com.melsaro.topaz.cmdb.server.tql.scheduler.state.strategy.PatternStateStrategy;
import com.melsaro.topaz.cmdb.server.tql.scheduler.statemachine.StateMachine;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlException;

/**
 * The pattern is inactive or its group is not calculated; no calculation is started from here
 * except through a pattern update.
 */
class StateStrategyInActiveImpl extends AbstractStateStrategy implements PatternStateStrategy
{
	
	public String getName() {
		return "InActive";
	}
	
	/**
	 * Overrides the base method, so changes are neither stored nor timestamped while inactive.
	 */
	public void onModelChange(StateMachine stateMachine,TqlDataSourceNotificationData notificationData) {
		// state is InActive so the pattern shouldn't be triggered ... the events are ignored
		
	}
	
	@Override
	protected void doModelChange(StateMachine stateMachine) {
		// state is InActive so the pattern shouldn't be triggered
		
	}
	
	protected void doDuration(StateMachine stateMachine) {
		// state is InActive .. you can't do anything
	}
	
	@Override
	protected void doUpdateActivePattern(StateMachine stateMachine) {
		// Reached only when the updated pattern is active again, so activation always starts a
		// calculation.
		runCalc(stateMachine);
		stateMachine.setCalculationState(PatternCalculationState.IN_CALC);	
	}
	
	/**
	 * should never happen to get calculation end in this state
	 */
	@Override
	protected void doCalculationEnd(StateMachine stateMachine
			,TqlDataSourceNotificationDataList filteredChangesList
			,PatternCalculationState stateRecommendation) {
		// do nothing
		// in case state is  inActive- shouldn't happen
	}
    
	
	@Override
	protected void doEnforceCalculation(StateMachine stateMachine) {
		String msgStr = new StringBuffer("[").append(stateMachine.getPattern().getID().getPatternName()).append("] pattern is inactive and")
			.append(" can't be enforce to calculate in this state. Please activate it and a calculation will run immediately.").toString();
		// Enforcing always fails here; only activating the pattern leads to a calculation.
		throw new TqlException(msgStr);
	}
}
