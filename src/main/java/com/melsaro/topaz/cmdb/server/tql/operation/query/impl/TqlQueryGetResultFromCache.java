/*
 * Reads a pattern's current result and its pattern definition from the result cache manager,
 * without any recalculation. tqlQuery stores both values in its own fields and in the response
 * under two private keys. updateQueryWithResponse copies them back from a response, so
 * getTqlResult and getPattern work whether the query ran in place or its response was applied
 * afterwards. Either value can be null when the cache holds nothing for the ID.
 */
package com.melsaro.topaz.cmdb.server.tql.operation.query.impl;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlResultRepositoryCacheManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.tql.operation.query.impl.AbstractTqlQuery;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;

public class TqlQueryGetResultFromCache extends AbstractTqlQuery {

    private CmdbPatternID _patternID;
    private TqlResult _tqlResult;
    private Pattern _pattern;
    
    /**
     * The key strings are the same as in TqlQueryGetResultFromRepository, but each class reads
     * back only its own response.
     */
    private static final String KEY_TQLRESULT = "TqlResult_Key";
    private static final String KEY_TQLPATTERN = "Pattern_Key";

    public TqlQueryGetResultFromCache(CmdbPatternID patternID) {
        setPatternID(patternID);
    }

    /**
     * Includes the pattern name, which relies on the constructor having rejected a null pattern
     * ID.
     */
    public String getOperationName() {
        return "Tql Query: Get Result From Cache. Pattern [" + getPatternID().getPatternName() + "]";
    }

    /**
     * Shares its queue name with TqlWriteStatisticsToLog, the other operation here that reads the
     * result cache.
     */
    public String getExecutionTaskQueueName() {
        return "Tql Result Repository Map Task";
    }


    protected void tqlQuery(SubsystemManager manager, CmdbResponse response) {
        TqlResultRepositoryCacheManager repositoryManager = (TqlResultRepositoryCacheManager) manager;

        // Result and pattern are looked up separately by the same ID, so either can be null on its
        // own.
        TqlResult result = repositoryManager.get(getPatternID());
        Pattern pattern = repositoryManager.getPattern(getPatternID());

        // Stored on the query as well as in the response, so the getters hold the values even when
        // updateQueryWithResponse is never called.
        setTqlResult(result);
        setPattern(pattern);
        
        response.addResult(KEY_TQLRESULT, result);
        response.addResult(KEY_TQLPATTERN, pattern);
    }

    public void updateQueryWithResponse(CmdbResponse response) {
        setTqlResult((TqlResult)response.getResult(KEY_TQLRESULT));
        setPattern((Pattern)response.getResult(KEY_TQLPATTERN));
    }

    ///////////////////////////////////////
    // Public Methods
    ///////////////////////////////////////

    public TqlResult getTqlResult() { return _tqlResult; }

    private void setTqlResult(TqlResult newTqlResult) { _tqlResult = newTqlResult; }

    private CmdbPatternID getPatternID() { return _patternID; }

    private void setPatternID(CmdbPatternID patternID) {
        if (patternID == null) throw new IllegalArgumentException("PatternID was null.");
        _patternID = patternID;
    }

    public Pattern getPattern() { return _pattern; }
    private void setPattern(Pattern pattern) { _pattern = pattern; }
}
