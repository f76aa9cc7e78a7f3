package com.melsaro.topaz.cmdb.server.tql.scheduler.state.strategy.impl;

import com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification.TqlDataSourceNotificationDataList;
import com.melsaro.topaz.cmdb.server.tql.scheduler.state.PatternCalculationState;
import com.melsaro.topaz.cmdb.server.tql.scheduler.state.strategy.PatternStateStrategy;
import com.melsaro.topaz.cmdb.server.tql.scheduler.statemachine.StateMachine;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlException;

/**
 * A calculation is in progress; events are turned into pending states to handle once it ends.
 */
class StateStrategyInCalcImpl extends AbstractStateStrategy implements PatternStateStrategy
{
	
	public String getName() {
		return "InCalc";
	}

	@Override
	protected void doRemovePattern(StateMachine stateMachine) {
		// The machine is not removed mid-calculation; the base onRemovePattern has already removed
		// the duration timer.
		stateMachine.setCalculationState(PatternCalculationState.WAIT_FOR_DELETE);
		
	}
	
	@Override
	protected void doUpdateActivePattern(StateMachine stateMachine) {
		// The update is deferred; no calculation is queued while one is running.
		stateMachine.setCalculationState(PatternCalculationState.PENDING_FULL_CALC);	
	}
	
	
	@Override
	protected void doModelChange(StateMachine stateMachine) {

		// The change is already stored by the base onModelChange; only the state changes here.
		stateMachine.setCalculationState(PatternCalculationState.PENDING_NEW_PROCESS);
	}
	
	@Override
	protected void doDuration(StateMachine stateMachine) {
		// since current state is in calc theres not much you can do
	}
	


	/**
	 * records the calculation time; only an idle recommendation is expected in this state
	 */
	@Override
	protected void stateStrategyDoCalculationEnd(StateMachine stateMachine
				,TqlDataSourceNotificationDataList filteredChangesList						
				,PatternCalculationState stateRecommendation) {
    
		// The calculation time is recorded before the recommendation is checked, so it is kept
		// even when an exception follows.
		long now = System.currentTimeMillis();
		stateMachine.getRunTimeInfo().setLastCalculationTime(now);
		
		if (stateRecommendation.equals(PatternCalculationState.IDLE)) {
		    stateMachine.setCalculationState(PatternCalculationState.IDLE);
		} else {
		    // Only IDLE is accepted; FAIL is handled earlier in doCalculationEnd.
		    throw new TqlException("Unexpected state recommendation was received from the calculator. Current state = in calc."
		            + " Calculator recommendation = "+stateRecommendation);
		}
		
	}
	
	/**
	 * Enforcing does nothing because a calculation is already running.
	 */
	@Override
	protected void doEnforceCalculation(StateMachine stateMachine) {
		
	}
    
	@Override
	protected void doWakeUp(StateMachine stateMachine) {
		// since current state is in calc theres not much you can do ... anyway - its a 
		// calculating process ... no need to check or calc anything
	}
	
}
