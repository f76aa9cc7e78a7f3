/*
 * Defines the callbacks through which a pattern's state machine passes events to the strategy for
 * its current calculation state. Each callback receives the StateMachine it acts on. In the
 * implementations shown, a callback may queue a calculation with the scheduler and then move the
 * machine to another state through setCalculationState.
 */
package com.melsaro.topaz.cmdb.server.tql.scheduler.state.strategy;

import com.melsaro.topaz.cmdb.server.tql.definition.PatternCompiler;
import com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification.TqlDataSourceNotificationData;
import com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification.TqlDataSourceNotificationDataList;
import com.melsaro.topaz.cmdb.server.tql.scheduler.state.PatternCalculationState;
import com.melsaro.topaz.cmdb.server.tql.scheduler.statemachine.StateMachine;

/**
 * PatternStateStrategy - interface to define the required methods that each
 * strategy needs to implement
 */
public interface PatternStateStrategy
{
	
	/**
	 * Name of the state strategy object
	 * 
     */
    public String getName();
	
    public void onStart(StateMachine stateMachine);
    
    public void onModelChange(StateMachine stateMachine,TqlDataSourceNotificationData notificationData);
    
    public void onDuration(StateMachine stateMachine);
    
    public void onCalculationStart(StateMachine stateMachine);
    
    /**
     * The list holds the changes filtered by the finished calculation, and stateRecommendation is
     * the calculator's proposed next state; a FAIL recommendation counts toward the retry limit in
     * the abstract base.
     */
    public void onCalculationEnd(StateMachine stateMachine
    		                    ,TqlDataSourceNotificationDataList filteredChangesList
                          		,PatternCalculationState stateRecommendation);
    
    public void onUpdatePattern(StateMachine stateMachine,PatternCompiler patternCompiler);
    
    public void onRemovePattern(StateMachine stateMachine);
    
    /**
     * In the shown implementations this is where the fail state retries once its recover time has
     * passed, and where the idle state starts a deferred calculation.
     */
    public void onWakeUp(StateMachine stateMachine);
    
    /**
     * Whether enforcement runs depends on the current state: idle needs pending changes, fail
     * always recalculates, and inactive throws.
     */
    public void enforceCalculation(StateMachine stateMachine);
    

}
