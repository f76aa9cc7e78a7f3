/*
 * Handles an edit to a pattern definition. It diffs the previous pattern against the current one,
 * applies that diff to the stored result through TqlCommandCalculatePatternChange, stores the
 * outcome, and sends a result-change notification with the non-visible-elements flag set. When the
 * diff calls for it, the pattern is then fully recalculated from the result that was stored before
 * the edit, and that result is stored again. Every run ends with an empty filtered event list and
 * an IDLE recommendation.
 */
package com.melsaro.topaz.cmdb.server.tql.operation.command.impl;

import com.melsaro.topaz.cmdb.server.tql.calculator.TqlResultChange;
import com.melsaro.topaz.cmdb.server.tql.calculator.impl.EmptyPreliminaryCalcData;
import com.melsaro.topaz.cmdb.server.tql.calculator.impl.TqlResultChangeFactory;
import com.melsaro.topaz.cmdb.server.tql.definition.PatternCompiler;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlPatternCalcProcessManager;
import com.melsaro.topaz.cmdb.server.tql.operation.command.TqlCommandCalculate;
import com.melsaro.topaz.cmdb.server.tql.result.impl.EmptyTqlServerResult;
import com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification.impl.EmptyTqlDataSourceNotificationDataList;
import com.melsaro.topaz.cmdb.server.tql.scheduler.state.PatternCalculationState;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.util.PatternDiff;
import com.melsaro.topaz.cmdb.shared.tql.definition.util.impl.PatternDiffFactory;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;

public class TqlCommandProcessPatternChangeCalculate extends AbstractPatternCalculateProcess implements TqlCommandProcess {

    private Pattern _previousPattern;

    public TqlCommandProcessPatternChangeCalculate(Pattern previousPattern, PatternCompiler currentPatternCompiler) {
        super(currentPatternCompiler);
        setPreviousPattern(previousPattern);
    }

    protected void processExecute(TqlPatternCalcProcessManager manager, CmdbResponse response) {
        PatternDiff patternDiff = PatternDiffFactory.createPatternDiff(getPreviousPattern(), getPatternCompiler().getPattern());
        TqlResult previousResult = getResultFromRepository(manager, getPatternCompiler().getPattern().getID());
        // newResult starts as the same stored result object and is what the pattern-change step
        // receives and what is stored after it.
        TqlResult newResult = previousResult;

        TqlResultChange updated;
        TqlResultChange added;
        TqlResultChange removed;

        // The updated set is empty throughout, in the first store, in the notification and in the
        // recalculation store.
        updated = TqlResultChangeFactory.create(EmptyTqlServerResult.getInstance());

        TqlCommandCalculate calculatePatternChange = new TqlCommandCalculatePatternChange(patternDiff, newResult);
        // Running the command through the manager fills in its added and removed sets, which are
        // read right after.
        manager.executeOperation(calculatePatternChange);
        added = calculatePatternChange.getAdded();
        removed = calculatePatternChange.getRemoved();

        //store the changes
        setResultToRepository(manager, newResult, added, removed, updated, false);

        // The result is read again after storing so that the notification carries the version of
        // the result just written.
        TqlResult currentResult = getResultFromRepository(manager, getPatternCompiler().getPattern().getID());
        // The true flag asks for notification of changes on non-visible elements as well.
        TqlCommandNotifyResultChange notify = new TqlCommandNotifyResultChange(getPatternCompiler().getPattern(), added, removed, updated, currentResult.getCmdbVersion(), true);
        manager.executeOperation(notify);

        // The recalculation starts from previousResult, captured before the pattern-change step,
        // and replaces added and removed with its own sets; this method sends no second
        // notification.
        if (patternDiff.needRecalc()) {
            setCalculationDispatcher(new TqlCalculationDispatcherImpl(manager));
            TqlCommandCalculate commandCalculate = getCalculationDispatcher().dispatchCalculation(getPatternCompiler(), null, previousResult, true, EmptyTqlServerResult.getInstance(), EmptyPreliminaryCalcData.getInstance());
            newResult = commandCalculate.getResult();
            added = commandCalculate.getAdded();
            removed = commandCalculate.getRemoved();
            setResultToRepository(manager, newResult, added, removed, updated);
        }
        // The filtered list is always empty and the recommendation always IDLE, whether or not a
        // recalculation ran.
        setFilteredChangesList(EmptyTqlDataSourceNotificationDataList.getInstance());
        setStateRecommendation(PatternCalculationState.IDLE);
    }

    public String getOperationName() {
        return new StringBuffer().append("Tql Command: Process Pattern Change Calculate [").append(getPatternCompiler().getPattern().getID().getPatternName()).append("]")
                .toString();
    }

    public Pattern getCalculatedPattern() {
        return getPatternCompiler().getPattern();
    }

    /**
     * Two instances are equal when both their previous and current patterns are equal.
     */
    public boolean equals(Object obj) {
        if (obj == null)
            return false;
        if (!(obj instanceof TqlCommandProcessPatternChangeCalculate))
            return false;
        TqlCommandProcessPatternChangeCalculate other = (TqlCommandProcessPatternChangeCalculate) obj;
        // getPreviousPattern is never null because the setter rejects null.
        if (!getPreviousPattern().equals(other.getPreviousPattern()))
            return false;
        return getPatternCompiler().getPattern().equals(other.getPatternCompiler().getPattern());
    }

    private Pattern getPreviousPattern() {
        return _previousPattern;
    }

    private void setPreviousPattern(Pattern previousPattern) {
        if (previousPattern == null) {
            throw new IllegalArgumentException("previousPattern was null.");
        }
        _previousPattern = previousPattern;
    }

}
