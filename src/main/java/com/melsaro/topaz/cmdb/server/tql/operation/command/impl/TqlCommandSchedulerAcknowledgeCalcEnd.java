/*
 * Tells the scheduler that a pattern's calculation has finished, and passes on the filtered
 * leftover events and the recommended next state. schedulerExecute first acknowledges the end and
 * wakes the manager, then looks up the pattern's state machine and hands it both values. The
 * acknowledgement and wakeup come before the lookup, so a missing state machine raises
 * TqlException only after they have already happened.
 */
package com.melsaro.topaz.cmdb.server.tql.operation.command.impl;

import com.melsaro.topaz.cmdb.server.tql.manager.TqlSchedulerManager;
import com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification.TqlDataSourceNotificationDataList;
import com.melsaro.topaz.cmdb.server.tql.scheduler.state.PatternCalculationState;
import com.melsaro.topaz.cmdb.server.tql.scheduler.statemachine.StateMachine;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlException;

public class TqlCommandSchedulerAcknowledgeCalcEnd extends AbstractSchedulerCommand {
    /**
     * Package-private and not null-checked, unlike the other two fields.
     */
    CmdbPatternID _patternID;
    private TqlDataSourceNotificationDataList _filteredChangesList;
    private PatternCalculationState _recommendedState;

    public TqlCommandSchedulerAcknowledgeCalcEnd(CmdbPatternID patternID, TqlDataSourceNotificationDataList filteredChangesList, PatternCalculationState recommendedState) {
        setPatternID(patternID);
        setFilteredChangesList(filteredChangesList);
        setRecommendedState(recommendedState);
    }

    public String getOperationName() {
        return new StringBuffer().append("Tql Command: Scheduler Acknowledge Calc End [").append(getPatternID().getPatternName()).append("]").toString();
    }

    protected void schedulerExecute(TqlSchedulerManager manager, CmdbResponse response) {
        // The manager is acknowledged and woken regardless of whether the pattern still has a
        // state machine.
        manager.acknowledgeCalculationEnd();
        manager.wakeup();
        // The lookup is guarded so that a missing state machine gives a TqlException naming the
        // pattern id.
        if (!manager.hasStateMachine(getPatternID())) {
            throw new TqlException(new StringBuffer().append("There was no state machine for pattern id = ").append(getPatternID()).toString());
        }
        StateMachine stateMachine = manager.getStateMachine(getPatternID());
        // The state machine receives the leftover events together with the recommendation, which
        // may be null because its setter does no check.
        stateMachine.onCalculationEndAcknowledge(getFilteredChangesList(), getRecommendedState());
    }

    private CmdbPatternID getPatternID() {
        return _patternID;
    }

    private void setPatternID(CmdbPatternID patternID) {
        _patternID = patternID;
    }

    private TqlDataSourceNotificationDataList getFilteredChangesList() {
        return _filteredChangesList;
    }

    private void setFilteredChangesList(TqlDataSourceNotificationDataList filteredChangesList) {
        // The list is passed straight to the state machine, so null is rejected at construction.
        if (filteredChangesList == null) {
            throw new IllegalArgumentException("filteredChangesList was null.");
        }
        _filteredChangesList = filteredChangesList;
    }

    private PatternCalculationState getRecommendedState() {
        return _recommendedState;
    }

    private void setRecommendedState(PatternCalculationState recommendedState) {
        _recommendedState = recommendedState;
    }

}
