/*
 * Base for TQL queries that read a pattern's stored result through the results-utils manager.
 * tqlQuery casts the subsystem manager to TqlResultUtilsManager and hands off to
 * tqlResultUtilsExecute. Subclasses use getResult, getPattern and getLayout, each of which issues
 * sub-operations on the manager and caches what it fetches. A repository lookup keeps the result
 * together with the pattern it was calculated from in _resultWithPattern, and finishExecute clears
 * that cache. When no calculated result exists for an active, non-persistent pattern, getResult
 * calculates one ad hoc, stores it and starts scheduled calculation.
 */
package com.melsaro.topaz.cmdb.shared.tql.operation.query.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.tql.calculator.TqlResultChange;
import com.melsaro.topaz.cmdb.server.tql.calculator.impl.TqlResultChangeFactory;
import com.melsaro.topaz.cmdb.server.tql.definition.PatternCompiler;
import com.melsaro.topaz.cmdb.server.tql.definition.impl.PatternCompilerFactory;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlResultRepositoryManager;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlResultUtilsManager;
import com.melsaro.topaz.cmdb.server.tql.operation.command.impl.TqlCommandProcessAdHocCalculate;
import com.melsaro.topaz.cmdb.server.tql.operation.command.impl.TqlCommandSchedulerStartPattern;
import com.melsaro.topaz.cmdb.server.tql.operation.query.impl.TqlQueryGetResultFromRepository;
import com.melsaro.topaz.cmdb.server.tql.operation.update.impl.TqlUpdateSetResultToRepository;
import com.melsaro.topaz.cmdb.server.tql.result.impl.EmptyTqlServerResult;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbResponseException;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.PatternLayout;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlException;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;

abstract class AbstractResultUtilsQuery extends AbstractTqlQuery {
    private static Log _logger = LogFactory.getEasyLog(AbstractResultUtilsQuery.class);

    private CmdbPatternID _patternID;
    private PatternLayout _layout;
    /**
     * Pattern cached by getPattern; finishExecute does not clear it.
     */
    private Pattern _retrievedPattern;
    /**
     * Result and its calculated pattern from the latest repository lookup; null before the first
     * lookup and after finishExecute.
     */
    private TqlResultRepositoryManager.ResultWithPattern _resultWithPattern;

    AbstractResultUtilsQuery(CmdbPatternID patternID) {
        // With no layout yet, getLayout later loads the pattern's default layout.
        this(patternID, null);
    }

    AbstractResultUtilsQuery(CmdbPatternID patternID, PatternLayout layout) {
        this.setPatternID(patternID);
        // Unlike the id, the layout may be null; getLayout fills it in on first use.
        this.setLayout(layout);
    }

    public final String getExecutionTaskQueueName() {
        return "Tql Results Utils Task";
    }

    protected void tqlQuery(SubsystemManager manager, CmdbResponse response) {
        // The cast requires a TqlResultUtilsManager; any other manager type throws
        // ClassCastException.
        TqlResultUtilsManager resultUtilsManager = (TqlResultUtilsManager) manager;
        this.tqlResultUtilsExecute(resultUtilsManager, response);
    }

    protected
    void finishExecute(SubsystemManager manager, CmdbResponse response) {
        // Drops the cached repository lookup, so the next getResultCalculatedPattern queries the
        // repository again.
        this.setResultWithPattern(null);
    }

    protected abstract void tqlResultUtilsExecute(TqlResultUtilsManager manager, CmdbResponse response);

    /**
     * Looks first at the pattern stored alongside the result, then at the pattern repository. A
     * null outcome is cached too, but because the check is for null, the next call looks it up
     * again.
     */
    protected Pattern getPattern(SubsystemManager manager) {
        if (null == this.getRetrievedPattern()) {
            Pattern pattern = this.getResultCalculatedPattern(manager);
            if (null == pattern) {
                if (_logger.isDebugEnabled()) {
                    _logger.debug("Didn't get result calculated pattern for pattern [" + this.getPatternID().getPatternName()
                                  + "]" + " operation [" + this.getClass() + "]");
                }

                pattern = this.getPatternFromPatternRepository(manager);
            }

            this.setRetrievedPattern(pattern);
        }

        return this.getRetrievedPattern();
    }

    private Pattern getPatternFromPatternRepository(SubsystemManager manager) {
        // Runs a get-pattern query by id and returns its pattern; callers handle a null pattern
        // themselves.
        TqlQueryGetPattern getPattern = new TqlQueryGetPattern(this.getPatternID(), true);
        manager.executeOperation(getPattern);
        Pattern pattern = getPattern.getPattern();

        return pattern;
    }


    protected TqlResult runAdHocCalculation(SubsystemManager manager, Pattern pattern)
                throws CmdbResponseException {
        // Validates the pattern before compiling it, whereas calculateAdHoc compiles directly.
        this.validatePattern(manager, pattern);
        PatternCompiler patternCompiler = PatternCompilerFactory.createPatternCompiler(pattern, true);

        TqlCommandProcessAdHocCalculate adHocCalc = new TqlCommandProcessAdHocCalculate(patternCompiler);
        manager.executeOperation(adHocCalc);
        TqlResult tqlResult = adHocCalc.getTqlResult();

        return tqlResult;
    }

    /**
     * Example: if the stored result's version equals NOT_CALCULATED_PATTERN_RESULT_VERSION and the
     * pattern is active and not persistent, the result is calculated ad hoc, saved, read back from
     * the repository and the scheduler is started for the pattern id. In every other case the
     * result is returned as first read.
     */
    protected TqlResult getResult(SubsystemManager manager) {
        Pattern pattern;
        TqlResult tqlResult = this.getResultFromRepository(manager);
        if (!this.isAlreadyCalculated(tqlResult)) {
            pattern = this.getPattern(manager);
            if (pattern.getState().isActive() && !pattern.getState().isPresist()) {
                tqlResult = this.calculateAdHoc(manager, pattern);
                this.saveResultToRepository(manager, tqlResult, pattern);
                // Reading back also refreshes _resultWithPattern with the pattern now stored
                // beside the result.
                tqlResult = this.getResultFromRepository(manager);
                // Scheduled calculation is started only after a first result has been saved.
                this.activatePatternCalculation(manager);
            }
        }

        return tqlResult;
    }

    protected TqlResult getResultFromRepository(SubsystemManager manager) {
        // Every call runs a new query and replaces the cached result-with-pattern, even when one
        // is already cached.
        TqlQueryGetResultFromRepository getResult
                    = new TqlQueryGetResultFromRepository(this.getPatternID());
        manager.executeOperation(getResult);

        TqlResultRepositoryManager.ResultWithPattern resultWithPattern
                    = new TqlResultRepositoryManager.ResultWithPattern(getResult.getResultCalculatedPattern(), getResult.getTqlResult());
        this.setResultWithPattern(resultWithPattern);

        TqlResult tqlResult = this.getResultWithPattern().getTqlResult();

        return tqlResult;
    }

    private void activatePatternCalculation(SubsystemManager manager) {
        TqlCommandSchedulerStartPattern startPattern
                    = new TqlCommandSchedulerStartPattern(this.getPatternID());
        manager.executeOperation(startPattern);
    }

    private void saveResultToRepository(SubsystemManager manager,
                                        TqlResult tqlResult, Pattern pattern) {
        // A single change object, built from the empty server result, fills all three change
        // arguments of the update.
        TqlResultChange tqlResultChange = TqlResultChangeFactory.create(EmptyTqlServerResult.getInstance());
        TqlUpdateSetResultToRepository setResult
                = new TqlUpdateSetResultToRepository(pattern, tqlResult,
                                                     tqlResultChange, tqlResultChange, tqlResultChange);
        manager.executeOperation(setResult);
    }

    /**
     * Compiles and calculates without calling validatePattern; the only caller passes a pattern
     * obtained through getPattern.
     */
    private TqlResult calculateAdHoc(SubsystemManager manager, Pattern pattern) {
        PatternCompiler patternCompiler = PatternCompilerFactory.createPatternCompiler(pattern, true);

        TqlCommandProcessAdHocCalculate adHocCalculate = new TqlCommandProcessAdHocCalculate(patternCompiler);
        manager.executeOperation(adHocCalculate);
        return adHocCalculate.getTqlResult();
    }

    /**
     * Only a result whose version equals NOT_CALCULATED_PATTERN_RESULT_VERSION counts as not
     * calculated. A result with no CMDB version counts as calculated, so getResult returns it
     * unchanged.
     */
    private boolean isAlreadyCalculated(TqlResult tqlResult) {
        if (null == tqlResult.getCmdbVersion()) {
            return true;
        }
        if (TqlResultUtilsManager.NOT_CALCULATED_PATTERN_RESULT_VERSION.equals(tqlResult.getCmdbVersion().getResultVersion())) {
            return false;
        }

        return true;
    }

    /**
     * Uses the reverse order of getPattern: the pattern repository first, then the pattern stored
     * with the result, and throws TqlException if neither has it. The found pattern's layout is
     * cached in _layout, so later calls skip the lookup unless that layout was null.
     */
    protected PatternLayout getLayout(SubsystemManager manager) {
        if (null == _layout) {
            Pattern pattern = this.getPatternFromPatternRepository(manager);
            if (null == pattern) {
                pattern = this.getResultCalculatedPattern(manager);
            }
            if (null == pattern) {
                throw new TqlException("Pattern [" + this.getPatternID().getPatternName()
                                       + "] doesn't exist so the default layout can't be retrieved.");
            }

            PatternLayout patternLayout = pattern.getLayout();
            this.setLayout(patternLayout);

            return patternLayout;
        }
        else {
            return _layout;
        }
    }

    private void setLayout(PatternLayout layout) {
        _layout = layout;
    }

    protected CmdbPatternID getPatternID() {
        return _patternID;
    }

    private void setPatternID(CmdbPatternID patternID) {
        if (null == patternID) {
            throw new IllegalArgumentException("Pattern id was null.");
        }
        _patternID = patternID;
    }

    protected Pattern getRetrievedPattern() {
        return _retrievedPattern;
    }

    private void setRetrievedPattern(Pattern retrievedPattern) {
        _retrievedPattern = retrievedPattern;
    }

    /**
     * Queries the result repository only when nothing is cached, so after getResultFromRepository
     * this reads the cached pattern without another query.
     */
    protected Pattern getResultCalculatedPattern(SubsystemManager manager) {
        if (null == this.getResultWithPattern()) {
            this.getResultFromRepository(manager);
        }

        return this.getResultWithPattern().getPattern();
    }

    private TqlResultRepositoryManager.ResultWithPattern getResultWithPattern() {
        return _resultWithPattern;
    }

    private void setResultWithPattern(TqlResultRepositoryManager.ResultWithPattern resultWithPattern) {
        _resultWithPattern = resultWithPattern;
    }
}
