/*
 * Handles a pattern that has failed more consecutive calculations than the allowed retries. Model
 * changes are dropped, while duration and calculation-end events throw. The machine leaves FAIL
 * for IN_CALC only on enforcement, on a pattern update whose diff needs recalculation, or on a
 * wake-up after the configured recover time has passed since holdFailStatusSince.
 */
package com.melsaro.topaz.cmdb.server.tql.scheduler.state.strategy.impl;

import com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification.TqlDataSourceNotificationData;
import com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification.TqlDataSourceNotificationDataList;
import com.melsaro.topaz.cmdb.server.tql.scheduler.state.PatternCalculationState;
import com.melsaro.topaz.cmdb.server.tql.scheduler.state.strategy.PatternStateStrategy;
import com.melsaro.topaz.cmdb.server.tql.scheduler.statemachine.StateMachine;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.util.PatternDiff;
import com.melsaro.topaz.cmdb.shared.tql.definition.util.impl.PatternDiffFactory;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlException;

class StateStrategyFailImpl extends AbstractStateStrategy implements PatternStateStrategy
{
    
	public String getName() {
		return "Fail";
	}

	/**
	 * Overrides the base onModelChange as a whole, so in this state the notification is not added
	 * to the pending list and the last event arrival time is not updated.
	 */
	public void onModelChange(StateMachine stateMachine,TqlDataSourceNotificationData notificationData) {
		// ignore the state it is in fail
	}
	
	@Override
	protected void doModelChange(StateMachine stateMachine) {
		// ignore the state it is in fail
	}
    
	/**
	 * This should not happen in fail state
	 */
	protected void doDuration(StateMachine stateMachine) {
		// this event should not have happened , the state is fail ...
		throw new TqlException("Duration passed event shouldn't happen in fail state. "
				+" in pattern:" + stateMachine.getPattern().getName());

	}
    
	
	/**
	 * recalculates only if the pattern change requires it
	 */
	protected void doUpdateActivePattern(StateMachine stateMachine) {
		
		Pattern lastCalculatedPattern = stateMachine.getRunTimeInfo().getPreviousCalculatedPattern();
		Pattern newPattern = stateMachine.getPattern();
		
		PatternDiff patternDiff = PatternDiffFactory.createPatternDiff(lastCalculatedPattern,newPattern);
		// The base doUpdatePattern calls this only for active, calculated patterns; if the diff
		// needs no recalculation, the machine stays in FAIL.
		if(patternDiff.needRecalc()) {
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
		
		// The base onCalculationEnd has already added the filtered changes and counted the ended
		// calculation before this throws, and the fail counter is not cleared here.
		throw new TqlException("Calculation end shouldn't happen in fail state."
								+" in pattern:"+stateMachine.getPattern().getName());
	}

	/**
	 * enforce runs a calculation
	 */
	protected void doEnforceCalculation(StateMachine stateMachine) {
		runCalc(stateMachine);
		stateMachine.setCalculationState(PatternCalculationState.IN_CALC);
	}
	
	protected void doWakeUp(StateMachine stateMachine) {
		// wake up calc that brings back to life the fail calc
		
		if(isNeedToRecoverFail(stateMachine)) {
			stateMachine.getPatternLogger().error(
                    new StringBuffer().append(stateMachine.getPattern().getID().getPatternName()).append(" [")
                    .append(stateMachine.getCalculationState()).append("]").append("\t").append("Recover from fail")
                    .toString());
			
			stateMachine.setCalculationState(PatternCalculationState.IN_CALC);
			runCalc(stateMachine);
		}
		
		
	}

	private boolean isNeedToRecoverFail(StateMachine stateMachine) {
		
		long holdFailStatusSince = stateMachine.getRunTimeInfo().getHoldFailStatusSince();
		long currentTimeMill = System.currentTimeMillis();
		long elapseTimeInFailState = currentTimeMill - holdFailStatusSince;
		
		// The setting is in seconds, with a default of 300, which gives 300 * 1000 = 300000 ms.
		int recoverTimeFromFailStateInSeconds = stateMachine.getScheduler().getLocalSettings().getInt("tql.statemachine.fail.recover.time",300);
		long recoverTimeFromFailStateInMillis = recoverTimeFromFailStateInSeconds * 1000;
		
		// The check is strictly greater than, so with the default, recovery needs more than 300000
		// ms elapsed since the fail state was entered.
		if(elapseTimeInFailState > recoverTimeFromFailStateInMillis) {
			return true;
		}
		
		return false;
	}
    
    
}
