/*
 * Runs through AbstractSchedulerCommand, which hands it the TqlSchedulerManager. The pattern ID is
 * required at construction and is used both in the operation name and to look up the machine.
 */
package com.melsaro.topaz.cmdb.server.tql.operation.command.impl;

import com.melsaro.topaz.cmdb.server.tql.manager.TqlSchedulerManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;

/**
 * Asks the state machine of a scheduled pattern to calculate now; its state decides whether it
 * can (an inactive pattern can't). A pattern the scheduler doesn't hold fails.
 */
public class TqlCommandSchedulerEnforceCalculation extends AbstractSchedulerCommand {

    private CmdbPatternID _patternID;

    public TqlCommandSchedulerEnforceCalculation(CmdbPatternID patternID) {
        setPatternID(patternID);
    }

    public String getOperationName() {
        return new StringBuffer().append("Tql Command: Scheduler Enforce Calculation [").append(getPatternID().getPatternName()).append("]").toString();
    }

    protected void schedulerExecute(TqlSchedulerManager manager, CmdbResponse response) {
        // getStateMachine throws TqlException when the scheduler holds no machine for the ID, so
        // this command fails instead of ignoring the pattern as the remove command does.
        manager.getStateMachine(getPatternID()).enforceCalculation();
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
