/*
 * Fetches the compiled form of one pattern from that pattern's scheduler state machine. On the
 * executing side, tqlQuery looks up the state machine by pattern ID and stores its compiler, or
 * null when there is none, in the response under KEY_PATTERN_COMPILER. updateQueryWithResponse
 * copies that entry into the query, and callers then read it with getPatternCompiler. An unknown
 * pattern is logged as an error and does not throw.
 */
package com.melsaro.topaz.cmdb.server.tql.operation.query.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.tql.definition.PatternCompiler;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlSchedulerManager;
import com.melsaro.topaz.cmdb.server.tql.scheduler.statemachine.StateMachine;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.tql.operation.query.impl.AbstractSchedulerQuery;

public class TqlQueryGetPatternCompiler extends AbstractSchedulerQuery {

    private static Log _logger = LogFactory.getEasyLog(TqlQueryGetPatternCompiler.class);
    private PatternCompiler _patternCompiler;
    private CmdbPatternID _patternID;

    /**
     * Public response key that both tqlQuery and updateQueryWithResponse use, so the two sides
     * agree on where the compiler is stored.
     */
    public static final String KEY_PATTERN_COMPILER = "KEY_PATTERN_COMPILER";

    public TqlQueryGetPatternCompiler(CmdbPatternID patternID) {
        setPatternID(patternID);
    }

    public String getOperationName() { return "Tql Query: Get Pattern Compiler"; }

    public void tqlQuery(SubsystemManager manager, CmdbResponse response) {
        // The manager must be a TqlSchedulerManager. getStateMachineIfExists lets an unknown
        // pattern produce null instead of failing the query.
        StateMachine stateMachine = ((TqlSchedulerManager)manager).getStateMachineIfExists(getPatternID());
        PatternCompiler patternCompiler = null;
        if (stateMachine == null) {
            _logger.error("TqlQueryGetPatternCompiler invoked for pattern:" + getPatternID().getPatternName() +", which was not found in the scheduler manager");
        } else {
            patternCompiler = ((TqlSchedulerManager)manager).getStateMachine(getPatternID()).getPatternCompiler();
        }
        // Added unconditionally, so for an unknown pattern the response carries null and
        // updateQueryWithResponse sets the compiler to null.
        response.addResult(KEY_PATTERN_COMPILER, patternCompiler);


    }

    public void updateQueryWithResponse(CmdbResponse response) {
        setPatternCompiler((PatternCompiler)response.getResult(TqlQueryGetPatternCompiler.KEY_PATTERN_COMPILER));
    }

    ///////////////////////////////////////
    // Public Methods
    ///////////////////////////////////////        

    public PatternCompiler getPatternCompiler() { return _patternCompiler; }

    private void setPatternCompiler(PatternCompiler newTqlResult) { _patternCompiler = newTqlResult; }

    private CmdbPatternID getPatternID() { return _patternID; }

    /**
     * Rejecting null keeps getPatternID usable in the lookups and in the error message.
     */
    private void setPatternID(CmdbPatternID patternID) {
        if (patternID == null) throw new IllegalArgumentException("received null");
        _patternID = patternID;
    }

}
