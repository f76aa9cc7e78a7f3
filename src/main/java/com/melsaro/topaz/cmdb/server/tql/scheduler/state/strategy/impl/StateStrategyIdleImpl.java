/*
 * Handles a pattern with no calculation running. A model change may start an immediate degree-1
 * event calculation, while a duration event or an active pattern update starts a full calculation.
 * A wake-up tries the full calculation first and the immediate one second. A calculation end
 * should not arrive here and throws.
 */
package com.melsaro.topaz.cmdb.server.tql.scheduler.state.strategy.impl;

import com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification.TqlDataSourceNotificationDataList;
import com.melsaro.topaz.cmdb.server.tql.scheduler.state.PatternCalculationState;
import com.melsaro.topaz.cmdb.server.tql.scheduler.state.strategy.PatternStateStrategy;
import com.melsaro.topaz.cmdb.server.tql.scheduler.statemachine.StateMachine;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlException;

class StateStrategyIdleImpl extends AbstractStateStrategy implements PatternStateStrategy
{
	
	public String getName() {
		return "Idle";
	}
    
	@Override
	protected void doUpdateActivePattern(StateMachine stateMachine) {
		runCalc(stateMachine);
		stateMachine.setCalculationState(PatternCalculationState.IN_CALC);	
	}
	
	@Override
	protected void doModelChange(StateMachine stateMachine) {

		// onModelChange has already appended the notification to the pending list; if this check
		// fails, the event stays pending until a wake-up or enforced calculation picks it up.
		if (stateMachine.goNoGoImmidiate1()) {
        	runImmediateCalc(stateMachine,1,stateMachine.getRunTimeInfo().getPendingNotificationDataList());
        	stateMachine.setCalculationState(PatternCalculationState.IN_IMMEDIATE_1);
        }
		
	}
	
	@Override
	protected void doDuration(StateMachine stateMachine) {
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
		
		// By this point the base onCalculationEnd has already stored the filtered changes and
		// updated the statistics.
		throw new TqlException("Calculation end shouldn't happen in idle state."
					+" in pattern:"+stateMachine.getPattern().getName());
	}
	
	@Override
	protected void doWakeUp(StateMachine stateMachine) {
        
		 // The full calculation is checked first, so when both checks pass runCalc wins. runCalc
		 // sends only the pending filtered changes and leaves the raw notification list in place.
		 if (stateMachine.goNoGo()) {
        
			// calc the normal way
			runCalc(stateMachine);
        	stateMachine.setCalculationState(PatternCalculationState.IN_CALC);
        } else if (stateMachine.goNoGoImmidiate1()) {
        	runImmediateCalc(stateMachine,1,stateMachine.getRunTimeInfo().getPendingNotificationDataList());
        	stateMachine.setCalculationState(PatternCalculationState.IN_IMMEDIATE_1);
        }
	}
	
	@Override
	protected void doEnforceCalculation(StateMachine stateMachine) {
		// Both the filtered and raw pending lists count; with both empty, enforcement does nothing
		// and the machine stays idle.
		if(hasPendingChanges(stateMachine)) {
			runCalc(stateMachine);
			stateMachine.setCalculationState(PatternCalculationState.IN_CALC);
		}
	}

}
