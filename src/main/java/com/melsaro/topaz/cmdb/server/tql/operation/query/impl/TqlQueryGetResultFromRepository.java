/*
 * Reads a pattern's stored result from the result repository, along with the pattern the result
 * was calculated from. tqlQuery fetches both in one call and then validates them. A missing result
 * for a pattern unknown to the pattern repository throws TqlException. A missing result for a
 * known pattern is treated as still in calculation and replaced by the manager's empty result.
 * Both values travel through the response under two keys and are restored by
 * updateQueryWithResponse.
 */
package com.melsaro.topaz.cmdb.server.tql.operation.query.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlResultRepositoryManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlException;
import com.melsaro.topaz.cmdb.shared.tql.operation.query.impl.AbstractTqlQuery;
import com.melsaro.topaz.cmdb.shared.tql.operation.query.impl.TqlQueryGetPattern;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;

public class TqlQueryGetResultFromRepository extends AbstractTqlQuery {

    private CmdbPatternID _patternID;
    /**
     * Holds the pattern repository's definition, filled lazily by getPattern(manager) and only
     * needed when the stored result is missing.
     */
    private Pattern _pattern;
    private TqlResult _tqlResult;
    /**
     * The pattern that came back with the stored result from getResultWithPattern, not the one
     * fetched from the pattern repository.
     */
    private Pattern _resultCalculatedPattern;
    private static Log _logger = LogFactory.getEasyLog(TqlQueryGetResultFromRepository.class);

    private static final String KEY_TQLRESULT = "TqlResult_Key";
    private static final String KEY_PATTERN = "Pattern_Key";

    public TqlQueryGetResultFromRepository(CmdbPatternID patternID) {
        setPatternID(patternID);
    }

    public String getOperationName() {
        return "Tql Query: Get Result From Repository. Pattern [" + getPatternID().getPatternName() + "]";
    }

    public String getExecutionTaskQueueName() {
        return "Tql Result Repository Task";
    }

    protected void tqlQuery(SubsystemManager manager, CmdbResponse response) {
        TqlResultRepositoryManager repositoryManager = (TqlResultRepositoryManager) manager;

        // Result and pattern come from a single repository lookup rather than two separate reads.
        TqlResultRepositoryManager.ResultWithPattern resultWithPattern = repositoryManager.getResultWithPattern(getPatternID());

        // Validation runs before emptyIfNull, so a null result can still be told apart from an
        // empty one when deciding whether to throw.
        validateResult(resultWithPattern.getTqlResult(), manager);

        // After validation a null result means the pattern exists, so callers receive the
        // manager's empty result instead of null.
        TqlResult result = emptyIfNull(resultWithPattern.getTqlResult(), repositoryManager);
        setTqlResult(result);

        setResultCalculatedPattern(resultWithPattern.getPattern());

        response.addResult(KEY_TQLRESULT, result);
        // Sends the pattern returned with the result, not the _pattern fetched during validation.
        response.addResult(KEY_PATTERN, resultWithPattern.getPattern());
    }

    private TqlResult emptyIfNull(TqlResult result, TqlResultRepositoryManager manager) {
        if (result == null) return manager.getEmptyResult();
        return result;
    }

    /**
     * Only a null result is checked; a non-null result never causes a pattern repository lookup.
     * When the pattern is known, the missing result is only logged.
     */
    private void validateResult(TqlResult result, SubsystemManager manager) {
        if (result == null) {
            if (!isPatternExists(manager)) {
                throw new TqlException("Attempt to read result for pattern that doesn't exist in the pattern repository. Pattern = " + getPatternID().getPatternName());
            } else {
                if (_logger.isDebugEnabled())  _logger.error("Attempt to retrieve result which is probably in calculation. Pattern = " + getPatternID().getPatternName());
            }
        }
    }

    public void updateQueryWithResponse(CmdbResponse response) {
        setTqlResult((TqlResult)response.getResult(KEY_TQLRESULT));
        setResultCalculatedPattern((Pattern)response.getResult(KEY_PATTERN));
    }

    ///////////////////////////////////////
    // Private Methods
    ///////////////////////////////////////

    private boolean isPatternExists(SubsystemManager manager) {
        return getPattern(manager) != null;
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

    /**
     * Looks the pattern up at most once per query instance: the first call runs TqlQueryGetPattern
     * through the same manager and caches the answer in _pattern. A null answer is not cached, so
     * a later call would run the lookup again.
     */
    private Pattern getPattern(SubsystemManager manager) {
        if (_pattern == null) {
            TqlQueryGetPattern getPattern = new TqlQueryGetPattern(getPatternID(), true);
            manager.executeOperation(getPattern);
            Pattern pattern = getPattern.getPattern();
            setPattern(pattern);
        }
        return _pattern;
    }

    private void setPattern(Pattern pattern) { _pattern = pattern; }

    public Pattern getResultCalculatedPattern() { return _resultCalculatedPattern; }
    private void setResultCalculatedPattern(Pattern resultCalculatedPattern) { _resultCalculatedPattern = resultCalculatedPattern; }
}
