package com.melsaro.topaz.cmdb.server.tql.scheduler.state.strategy.impl;

import com.melsaro.topaz.cmdb.server.tql.definition.PatternCompiler;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlSchedulerManager;
import com.melsaro.topaz.cmdb.server.tql.operation.command.impl.TqlCommandProcessCalculate;
import com.melsaro.topaz.cmdb.server.tql.operation.command.impl.TqlCommandProcessHandleEvents;
import com.melsaro.topaz.cmdb.server.tql.operation.command.impl.TqlCommandProcessPatternChangeCalculate;
import com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification.TqlDataSourceNotificationData;
import com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification.TqlDataSourceNotificationDataList;
import com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification.impl.TqlDataSourceNotificationDataFactory;
import com.melsaro.topaz.cmdb.server.tql.scheduler.state.PatternCalculationState;
import com.melsaro.topaz.cmdb.server.tql.scheduler.state.strategy.PatternStateStrategy;
import com.melsaro.topaz.cmdb.server.tql.scheduler.statemachine.StateMachine;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.PatternState;
import com.melsaro.topaz.cmdb.shared.tql.definition.group.PatternGroup;
import com.melsaro.topaz.cmdb.shared.tql.definition.group.PatternGroupId;
import com.melsaro.topaz.cmdb.shared.tql.definition.group.impl.PatternGroupFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.util.PatternDiff;
import com.melsaro.topaz.cmdb.shared.tql.definition.util.impl.PatternDiffFactory;

/**
 * AbstractStateStrategy - implements the initial state strategy interface and adds some generic functionality
 */
abstract class AbstractStateStrategy implements PatternStateStrategy
{
	
	/**
	 * Prefix for the duration timer key, followed by the pattern ID.
	 */
	private static final String KEY_DURATION_FOR_PATTERN = "DurationFor:";
    
	
    public void onStart(StateMachine stateMachine) {
    }
    

    /**
     * On model change. Registers the change
     * 
     * Calls the doModelChange (special for each state strategy)
     */
    public void onModelChange(
            StateMachine stateMachine
            ,TqlDataSourceNotificationData notificationData) {
    	
        // The change is stored and timestamped before doModelChange runs, so the state strategy
        // sees it in the pending list. Fail and InActive override this method, so they record
        // nothing.
        stateMachine.getRunTimeInfo().getPendingNotificationDataList().addNotificationData(notificationData);
        stateMachine.getRunTimeInfo().setLastEventArrivalTime(System.currentTimeMillis());
        
        doModelChange(stateMachine);
    }
    
    public final void onDuration(StateMachine stateMachine) {
    	doDuration( stateMachine );
    }
    
    
    /**
     * Increases the number of calculations in the state machine
     */
    public final void onCalculationStart(StateMachine stateMachine) {
        stateMachine.getRunTimeInfo().getStatisticsInfo().onCalcProcessExcecute();
    }
    
    
    /**
     * On calculation end. 
     * 
     * Registers the changes + increases the number of calculations
     * 
     * If failed - calls the handle fail, otherwise performs the calculation end
     * 
     */
	public final void onCalculationEnd(
			StateMachine stateMachine
			,TqlDataSourceNotificationDataList filteredChangesList
			,PatternCalculationState stateRecommendation) {
		
		
		// Filtered changes are appended before doCalculationEnd runs. A retry after a fail then
		// queues them again, because runCalc clones this pending list.
		stateMachine.getRunTimeInfo().getPendingFilteredChangesList().addNotificationDataList(filteredChangesList);
		stateMachine.getRunTimeInfo().getStatisticsInfo().onCalculationEnded();
        doCalculationEnd(stateMachine, filteredChangesList, stateRecommendation);
    }
	
	
    /**
     * Handles the case of a fail in the calculator -
     * 
     * increases and tests the no of fails in the stateMachine's run time info, if exceeded goes into fail state until
     * it recovers, otherwise runs the calculation again
     */
	private void handleFailRecommendation(StateMachine stateMachine
										,TqlDataSourceNotificationDataList filteredChangesList
										, PatternCalculationState stateRecommendation) {
		
		// Logged at error level on every fail recommendation, including those that lead to a
		// retry.
		stateMachine.getPatternLogger().error(new StringBuffer().append(stateMachine.getPattern().getID().getPatternName())
						.append(" [").append(stateMachine.getCalculationState()).append("]").append("\t")
						.append("Handle Recommendation\t").append(PatternCalculationState.FAIL).toString());
		
		// The counter is reset only by a non-FAIL recommendation in doCalculationEnd.
		stateMachine.getRunTimeInfo().increaseConsecutiveFailsNumber();
		if(isFailsRetriesNumberExceeded(stateMachine)) {
			// This timestamp is what StateStrategyFailImpl measures its recovery time from.
			stateMachine.getRunTimeInfo().setHoldFailStatusSince(System.currentTimeMillis());
			stateMachine.setCalculationState(PatternCalculationState.FAIL);
		} else {
			// The retry is queued while the state is still the current one; IN_CALC is set right
			// after.
			runCalc(stateMachine);
			stateMachine.setCalculationState(PatternCalculationState.IN_CALC);
		}
	}

	private boolean isFailsRetriesNumberExceeded(StateMachine stateMachine) {
		// The comparison is strict. With the default of 3, fails one to three rerun the
		// calculation and the fourth consecutive fail enters FAIL.
		int maxAllowedFailsRetries = stateMachine.getScheduler().getLocalSettings().getInt("tql.statemachine.fail.retries",3);
		return (stateMachine.getRunTimeInfo().getConsecutiveFailsNumber() > maxAllowedFailsRetries);
	}

	

	/**
	 * On update pattern - right now only updates the patternCompiler, the state machine object
	 * 
	 * and calls the doUpdatePattern which takes into account the special state the object is in 
	 */
    public void onUpdatePattern(StateMachine stateMachine, PatternCompiler patternCompiler) {
        // The compiler is replaced before doUpdatePattern, so any calculation it starts uses the
        // new compiler.
        stateMachine.setPatternCompiler(patternCompiler);
        doUpdatePattern(stateMachine);
    }
	

	/**
	 * Active means the pattern state is active and its group is calculated; otherwise the machine
	 * drops to INACTIVE without calculating.
	 */
	protected void doUpdatePattern(StateMachine stateMachine) {
		// in case the pattern is active ... reset all timers and wait what it will bring,
		// in case its not active or not a calculated group, go back to inactive state
		if(isActive(stateMachine)) {
			// The timer methods currently have empty bodies, so this remove/set pair has no effect
			// yet.
			removeDurationTimer(stateMachine);
			setDurationTimer(stateMachine);
			doUpdateActivePattern(stateMachine);
		} else {
			removeDurationTimer(stateMachine);
			stateMachine.setCalculationState(PatternCalculationState.INACTIVE);
		}
	}

	
	/**
	 * On remove pattern - removes the duration timer and lets the specific state handle the removal
	 */
	public final void onRemovePattern(StateMachine stateMachine) {
		// Runs before the state-specific removal, whatever that state decides.
		removeDurationTimer(stateMachine);
		doRemovePattern(stateMachine);
		
	}

	
	public final void onWakeUp(StateMachine stateMachine) {
		doWakeUp( stateMachine );
	}
	
	
	/**
	 * Asks the special state the object is in to enforce a calculation
	 * 
     * the specific state decides if the enforce can be done or not
	 */
	public void enforceCalculation(StateMachine stateMachine) {
		doEnforceCalculation(stateMachine);
		
	}

	
	/*
	 * =======================================================================
	 * 
	 * ================================== below are the "special" methods that are general enough 
	 * ================================== to handle all cases, but change a bit in case we speak
	 * ================================== about specific state
	 * 
	 * Do / Exit / Clear / Update / Remove / WakeUp / enforceCalc
	 */


	protected abstract void doModelChange(StateMachine stateMachine);
    
	protected abstract void doDuration(StateMachine stateMachine);
	
	/**
	 * Do Calc End - handles a fail recommendation, otherwise resets the fails counter and
	 * lets the specific state handle the calculation end
	 */
	protected void doCalculationEnd(StateMachine stateMachine
			,TqlDataSourceNotificationDataList filteredChangesList
			,PatternCalculationState stateRecommendation) {
		
        // FAIL is checked first, so subclasses that override only stateStrategyDoCalculationEnd
        // never see a FAIL recommendation.
        if ( stateRecommendation.equals( PatternCalculationState.FAIL ) ) {
        	handleFailRecommendation( stateMachine, filteredChangesList, stateRecommendation );
        } else {
        	// Any successful end resets the consecutive fails count, so the retry limit applies
        	// only to back-to-back fails.
        	stateMachine.getRunTimeInfo().clearConsecutiveFailsNumber();
        	stateStrategyDoCalculationEnd( stateMachine, filteredChangesList, stateRecommendation );
        }
    }
	
	/**
	 * override for making any logic in an other state rather than "fail"
	 */
	protected void stateStrategyDoCalculationEnd(StateMachine stateMachine
			,TqlDataSourceNotificationDataList filteredChangesList
			,PatternCalculationState stateRecommendation) {
	}

	
	protected abstract void doUpdateActivePattern(StateMachine stateMachine);
	
	
	/**
	 * States that must not drop the machine at once, such as InCalc, override this method.
	 */
	protected void doRemovePattern(StateMachine stateMachine) {
		// by default the state machine is removed
		removeStateMachine(stateMachine);
	}
	
	
	protected void doWakeUp(StateMachine stateMachine) {
		// by default do nothing ... if there is a place to recover from fail or other state,
		// the class will override this method
	}
	
	
	protected abstract void doEnforceCalculation(StateMachine stateMachine);
	

	/*
	 * ======================================================================================
	 */
	

	
	
	/**
	 * Checks if the pattern is active or not
	 */
	protected boolean isActive(StateMachine stateMachine) {
		
		// Both conditions must hold; an active pattern in a non-calculated group counts as
		// inactive.
		PatternState state = stateMachine.getPattern().getState();
		PatternGroupId groupId = stateMachine.getPattern().getGroupId();
		PatternGroup group = PatternGroupFactory.getPatternGroup(groupId);
		return state.isActive() && group.isCalculated();
	}

	
	/**
	 * Checks if the pattern is marked as a persistent pattern
	 */
	protected boolean isPersistent(StateMachine stateMachine) {
		PatternState state = stateMachine.getPattern().getState();
		return state.isPresist();
	}
	

	/**
	 * Removes the current state machine from the lookup
	 */
	protected void removeStateMachine(StateMachine stateMachine) {
		stateMachine.getScheduler().removeStateMachine(stateMachine);
	}

	
	/**
	 * Runs a regular calculation - sends it to the scheduler
	 * 
	 * In case the pattern has changed since the last calculation - runs a pattern change calculation instead
	 */
	protected void runCalc(StateMachine stateMachine) {
		
		TqlSchedulerManager scheduler = stateMachine.getScheduler();
		Pattern pattern = stateMachine.getPattern();
		Pattern lastCalculatedPattern = stateMachine.getRunTimeInfo().getPreviousCalculatedPattern();
		
		// With no previously calculated pattern, this is false and a regular calculation runs.
		boolean isPatternChanged = isPatternChanged(pattern, lastCalculatedPattern);
		
		if(isPatternChanged) {
			runPatternChangeCalc(stateMachine);
		} else {
	        stateMachine.getRunTimeInfo().getStatisticsInfo().onFullCalcPutInQueue();
	        // The list is cloned before the queue put and cleared after it, so the queued command
	        // keeps its own copy of the events.
	        TqlDataSourceNotificationDataList filteredClonedEvents = stateMachine.getRunTimeInfo().getPendingFilteredChangesList().cloneNotificationList();
	        scheduler.putCalculation(new TqlCommandProcessCalculate(stateMachine.getPatternCompiler(), filteredClonedEvents));
	        // Recorded after queueing, so the next diff compares against the pattern just sent.
	        stateMachine.getRunTimeInfo().setPreviousCalculatedPattern(pattern);
	        clearFilteredChangesList(stateMachine);
		}
		
		
    }

	/**
	 * Checks if the pattern has been changed or not ... 
	 * takes the last state the pattern ran in and the current state
	 * 
	 * @param newPattern the current pattern
	 * @param oldPattern the last calculated pattern, may be null
	 * @return true if there is a previous pattern and it differs from the current one
	 */
	private boolean isPatternChanged(Pattern newPattern, Pattern oldPattern) {
		
		// No previous calculation means there is nothing to diff against, so this counts as
		// unchanged.
		if(oldPattern == null) {
			return false;
		}
		
		PatternDiff patternDiff = PatternDiffFactory.createPatternDiff(oldPattern, newPattern);
		return patternDiff.changed();
	}


	/**
	 * Run pattern change calc - sends a request to the scheduler for pattern change - handled in a 
	 * different manner
	 * 
	 * if the pattern change requires a recalculation - clears the changes
	 * 
	 * 
	 * @param stateMachine - the instance that holds the state machine
	 */
	private void runPatternChangeCalc(StateMachine stateMachine) {
		
		TqlSchedulerManager scheduler = stateMachine.getScheduler();
		Pattern oldPattern = stateMachine.getRunTimeInfo().getPreviousCalculatedPattern();
		Pattern pattern = stateMachine.getPattern();
		
		PatternDiff patternDiff = PatternDiffFactory.createPatternDiff(oldPattern, pattern); 
		// Pending filtered changes are discarded only when the diff needs a full recalculation;
		// otherwise they stay for a later calculation.
		if(patternDiff.needRecalc()) {
			clearFilteredChangesList(stateMachine);
		}
		
        stateMachine.getRunTimeInfo().getStatisticsInfo().onFullCalcPutInQueue();
        // The previous pattern is passed to the command, and the stored previous pattern is
        // replaced only afterwards.
        scheduler.putCalculation(new TqlCommandProcessPatternChangeCalculate(oldPattern,stateMachine.getPatternCompiler()));
        stateMachine.getRunTimeInfo().setPreviousCalculatedPattern(pattern);
	}

	
	/**
	 * Runs immediate calculation - sends the pattern and the events that occurred
	 * 
	 * cloning the pending changes first and then clearing it
	 * 
	 * 
	 */
    protected void runImmediateCalc(StateMachine stateMachine
    							   ,int degree
    							   ,TqlDataSourceNotificationDataList notificationDataList) {
    	
    	TqlSchedulerManager scheduler = stateMachine.getScheduler();
        stateMachine.getPattern();
        // The command always receives a clone of the pending raw changes; the notificationDataList
        // argument is used only in the debug message.
        TqlDataSourceNotificationDataList notificationDataListClone = stateMachine.getRunTimeInfo().getPendingNotificationDataList().cloneNotificationList(); 
        stateMachine.getRunTimeInfo().getStatisticsInfo().onImmediatePutInQueue();
        
         if ( stateMachine.getPatternLogger().isDebugEnabled() ) {
        	 
             stateMachine.getPatternLogger().debug(new StringBuffer().append(stateMachine.getPattern().getID().getPatternName()).append(" [")
            		 .append(stateMachine.getCalculationState()).append("]").append("\t").append("Run immediate\t")
            		 .append("Degree:").append(degree).append("\tNew Changes:").append(notificationDataList.numberOfEvents()).toString());
            
        }
        
         scheduler.putCalculation(new TqlCommandProcessHandleEvents(stateMachine.getPatternCompiler(), notificationDataListClone, degree));
         // Clearing after the queue put leaves the queued clone intact.
         clearRawChanges(stateMachine);
    }

    // not used
    private TqlDataSourceNotificationData cloneChanges(TqlDataSourceNotificationData notificationData) {
        TqlDataSourceNotificationData cloneNotificationData = TqlDataSourceNotificationDataFactory.create();
        if ( notificationData.hasAddedData() ) {
            cloneNotificationData.getAddedData().append( notificationData.getAddedData() );
        }
        if ( notificationData.hasRemovedData() ) {
            cloneNotificationData.getRemovedData().append( notificationData.getRemovedData() );
        }
        if ( notificationData.hasUpdatedData() ) {
            cloneNotificationData.getUpdatedData().append( notificationData.getUpdatedData() );
        }
        return cloneNotificationData;
    }
    
	
    /**
     * Clears the events data of pending raw changes
     * 
     */
    private  void clearRawChanges(StateMachine stateMachine) {
        stateMachine.getRunTimeInfo().clearPendingNotificationDataList();
    }
	
    /**
     * Clear the events data of pending filtered changes. Will be set in calculation end.
     */
	private void clearFilteredChangesList(StateMachine stateMachine) {
		stateMachine.getRunTimeInfo().clearPendingFilteredChangesList();
	}
 
    
    
    /**
     * Sets a duration timer for the pattern
     * 
     * Right now it does nothing
     */
	protected void setDurationTimer(StateMachine stateMachine) {
    }
    
    
	private void removeDurationTimer(StateMachine stateMachine) {
        // cancelling the duration timer - right now it does nothing
    }


    private String getDurationTimerKey( Pattern pattern ) {
        return new StringBuffer(KEY_DURATION_FOR_PATTERN).append(pattern.getID()).toString();
    }
	
	
	/**
	 * Checks in the state machine object (can be also done in the scheduler) if there are any pending events
	 */
	 protected boolean hasPendingChanges(StateMachine stateMachine) {
        
        // Either list counts as pending: filtered changes left by a calculation or raw changes not
        // yet processed.
        if (stateMachine.getRunTimeInfo().getPendingFilteredChangesList().numberOfEvents() > 0) {
        	return true;
        }
        
        if (stateMachine.getRunTimeInfo().getPendingNotificationDataList().numberOfEvents() > 0) {
        	return true;
        }

        return false;
    }

}
