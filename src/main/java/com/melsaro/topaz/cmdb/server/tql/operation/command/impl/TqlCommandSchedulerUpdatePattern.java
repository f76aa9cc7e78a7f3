/*
 * Forwards a changed pattern definition to the scheduler state machine that already handles that
 * pattern. The constructor compiles the pattern once through the factory and keeps the compiler.
 * When the command runs against the scheduler manager, it looks up the state machine by the
 * pattern's ID and passes it the compiler through onPatternChange. A pattern with no registered
 * state machine makes the command fail with a TqlException; no state machine is created here.
 */
package com.melsaro.topaz.cmdb.server.tql.operation.command.impl;

import com.melsaro.topaz.cmdb.server.tql.definition.PatternCompiler;
import com.melsaro.topaz.cmdb.server.tql.definition.impl.PatternCompilerFactory;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlSchedulerManager;
import com.melsaro.topaz.cmdb.server.tql.scheduler.statemachine.StateMachine;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbResponseException;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlException;

public class TqlCommandSchedulerUpdatePattern extends AbstractSchedulerCommand {

    /**
     * Set once in the constructor and never null afterwards, because the setter rejects null.
     */
    private PatternCompiler _patternCompiler;
    public TqlCommandSchedulerUpdatePattern(Pattern pattern) {
        // Compilation happens at construction, so a pattern the factory cannot compile fails when
        // the command is built, not when the scheduler executes it.
        PatternCompiler patternCompiler = PatternCompilerFactory.createPatternCompiler(pattern);
        setPatternCompiler(patternCompiler);
    }

    public String getOperationName() { return "Tql Command: Scheduler Update Pattern"; }

    ///////////////////////////////////////
    // implement AbstractSchedulerCommand
    ///////////////////////////////////////      

    protected void schedulerExecute(TqlSchedulerManager manager, CmdbResponse response)
        throws CmdbResponseException {

        // Checked first so that an unknown pattern ID raises a TqlException naming the pattern,
        // rather than handing whatever getStateMachine returns for that ID to the next step.
        if (!manager.hasStateMachine(getPatternCompiler().getPattern().getID())) {
            throw new TqlException("There was no state machine for pattern id = " + getPatternCompiler().getPattern());
        }
        StateMachine stateMachine =  manager.getStateMachine(getPatternCompiler().getPattern().getID());
        stateMachine.onPatternChange(getPatternCompiler());
    }

    ///////////////////////////////////////
    // Private Methods
    ///////////////////////////////////////

    private PatternCompiler getPatternCompiler() { return _patternCompiler; }

    /**
     * Keeps the invariant that _patternCompiler is never null for the lifetime of the command.
     */
    private void setPatternCompiler(PatternCompiler patternCompiler) {
        if (patternCompiler == null) throw new IllegalArgumentException("Received null");
        _patternCompiler = patternCompiler;
    }
}
