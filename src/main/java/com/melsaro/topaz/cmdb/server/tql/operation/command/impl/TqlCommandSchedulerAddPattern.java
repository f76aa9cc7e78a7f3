/*
 * Registers a new pattern with the scheduler. It compiles the pattern, builds a state machine
 * around the compiled pattern and the scheduler manager, and adds that machine to the manager. A
 * pattern whose id already has a state machine is rejected with TqlException before any
 * compilation.
 */
package com.melsaro.topaz.cmdb.server.tql.operation.command.impl;

import com.melsaro.topaz.cmdb.server.tql.definition.PatternCompiler;
import com.melsaro.topaz.cmdb.server.tql.definition.impl.PatternCompilerFactory;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlSchedulerManager;
import com.melsaro.topaz.cmdb.server.tql.scheduler.statemachine.StateMachine;
import com.melsaro.topaz.cmdb.server.tql.scheduler.statemachine.impl.StateMachineFactory;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbResponseException;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlException;

/**
 * Command to add a pattern to the scheduler pattern pool.
 *
 */
public class TqlCommandSchedulerAddPattern extends AbstractSchedulerCommand {

    private Pattern _pattern;

    public TqlCommandSchedulerAddPattern(Pattern pattern) {
        setPattern(pattern);
    }

    private Pattern getPattern() {
        return _pattern;
    }

    private void setPattern(Pattern pattern) {
        // There is no null check; the pattern is first dereferenced in schedulerExecute.
        _pattern = pattern;
    }

    public String getOperationName() {
        return "Tql Command: Scheduler Add Pattern";
    }

    /**
     * add the pattern to the scheduler pattern pool
     *
     * @param manager - the scheduler manager
     * @param response - the command response
     */
    protected void schedulerExecute(TqlSchedulerManager manager, CmdbResponse response) throws CmdbResponseException {
        TqlSchedulerManager schedulerManager = manager;
        // Duplicates are detected by pattern id, so re-adding the same id fails whatever its
        // definition.
        if (schedulerManager.hasStateMachine(getPattern().getID())) {
            throw new TqlException("State machine for the new pattern already exists.");
        }
        PatternCompiler patternCompiler = PatternCompilerFactory.createPatternCompiler(getPattern());
        // The state machine gets the scheduler manager as well as the compiled pattern.
        StateMachine stateMachine = StateMachineFactory.create(patternCompiler, schedulerManager);
        schedulerManager.addStateMachine(stateMachine);
    }
}
