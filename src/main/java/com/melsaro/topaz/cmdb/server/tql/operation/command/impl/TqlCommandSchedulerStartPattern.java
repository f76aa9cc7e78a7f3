/*
 * Looks up the pattern's machine, builds and registers one when it is missing, then starts it. The
 * pattern comes from the inherited getPattern. A null there means the pattern doesn't exist, and
 * the command fails with TqlException before any machine is added.
 */
package com.melsaro.topaz.cmdb.server.tql.operation.command.impl;

import com.melsaro.topaz.cmdb.server.tql.definition.impl.PatternCompilerFactory;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlSchedulerManager;
import com.melsaro.topaz.cmdb.server.tql.scheduler.statemachine.StateMachine;
import com.melsaro.topaz.cmdb.server.tql.scheduler.statemachine.impl.StateMachineFactory;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlException;

/**
 * Starts the scheduling of a pattern. A pattern the scheduler does not hold yet is added first,
 * from the pattern repository. Starting a machine already started changes nothing.
 */
public class TqlCommandSchedulerStartPattern extends AbstractSchedulerCommand {

    private CmdbPatternID _patternID;

    public TqlCommandSchedulerStartPattern(CmdbPatternID patternID) {
        setPatternID(patternID);
    }

    public String getOperationName() {
        return new StringBuffer().append("Tql Command: Scheduler Start Pattern [").append(getPatternID().getPatternName()).append("]").toString();
    }

    protected void schedulerExecute(TqlSchedulerManager manager, CmdbResponse response) {
        StateMachine stateMachine = manager.getStateMachineIfExists(getPatternID());
        // A machine that loadPatterns made for a non-persistent pattern already exists but isn't
        // started; for it this branch is skipped and only start runs.
        if (stateMachine == null) {
            Pattern pattern = getPattern(manager, getPatternID());
            if (pattern == null) {
                throw new TqlException("Pattern [" + getPatternID().getPatternName() + "] can't be started since it doesn't exist.");
            }
            // Created the same way loadPatterns creates machines, with the scheduler passed as the
            // machine's manager.
            stateMachine = StateMachineFactory.create(PatternCompilerFactory.createPatternCompiler(pattern), manager);
            // Added before start, so the machine is already in the map when start runs.
            manager.addStateMachine(stateMachine);
        }
        stateMachine.start();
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
