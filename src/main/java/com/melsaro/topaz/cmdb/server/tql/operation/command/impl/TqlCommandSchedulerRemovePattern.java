/*
 * Looks up the machine without throwing and leaves its removal from the scheduler to
 * onPatternRemove; this command never calls removeStateMachine itself.
 */
package com.melsaro.topaz.cmdb.server.tql.operation.command.impl;

import com.melsaro.topaz.cmdb.server.tql.manager.TqlSchedulerManager;
import com.melsaro.topaz.cmdb.server.tql.scheduler.statemachine.StateMachine;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;

/**
 * Tells the state machine of a removed pattern that its pattern is gone; its state decides whether
 * it leaves the scheduler at once or when the calculation in progress ends. A pattern the scheduler
 * does not hold is ignored.
 */
public class TqlCommandSchedulerRemovePattern extends AbstractSchedulerCommand {

    private CmdbPatternID _patternID;

    public TqlCommandSchedulerRemovePattern(CmdbPatternID patternID) {
        setPatternID(patternID);
    }

    public String getOperationName() {
        return new StringBuffer().append("Tql Command: Scheduler Remove Pattern [").append(getPatternID().getPatternName()).append("]").toString();
    }

    protected void schedulerExecute(TqlSchedulerManager manager, CmdbResponse response) {
        // Unlike getStateMachine, this returns null for an unknown ID, so removing a pattern
        // twice, or one never scheduled, does nothing the second time.
        StateMachine stateMachine = manager.getStateMachineIfExists(getPatternID());
        if (stateMachine != null) {
            stateMachine.onPatternRemove();
        }
    }

    private CmdbPatternID getPatternID() {
        return _patternID;
    }

    private void setPatternID(CmdbPatternID patternID) {
        if (patternID == null) {
            throw new IllegalArgumentException("patternID was null.");
        }
        _patternID = patternID;
    }
}
