/*
 * Incrementally recalculates one pattern from a list of data-source notification events, then
 * records what the scheduler should do next. processExecute loads the pattern's stored result and
 * dispatches an incremental calculation with the event list and the calculation degree. It writes
 * the new result back only when some change set is non-empty. It then records the remaining
 * filtered events and a next-state recommendation through setters inherited from the base process.
 * Only a ModelCommandCalculateImmidiatePattern calculation supplies these two values; any other
 * calculation yields an empty event list and IDLE.
 */
package com.melsaro.topaz.cmdb.server.tql.operation.command.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.server.model.operation.command.topology.impl.ModelCommandCalculateImmidiatePattern;
import com.melsaro.topaz.cmdb.server.tql.definition.PatternCompiler;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlPatternCalcProcessManager;
import com.melsaro.topaz.cmdb.server.tql.operation.command.TqlCommandCalculate;
import com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification.TqlDataSourceNotificationDataList;
import com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification.impl.EmptyTqlDataSourceNotificationDataList;
import com.melsaro.topaz.cmdb.server.tql.scheduler.state.PatternCalculationState;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;

public class TqlCommandProcessHandleEvents extends AbstractPatternCalculateProcess implements TqlCommandProcess {

    /**
     * Never null, because the setter rejects null.
     */
    private TqlDataSourceNotificationDataList _notificationDataList;
    /**
     * Limited to 1 or 2 by the setter.
     */
    private int _calculationDegree;
    private static Log _logger = LogFactory.getEasyLog(TqlCommandProcessHandleEvents.class);

    public TqlCommandProcessHandleEvents(PatternCompiler patternCompiler, TqlDataSourceNotificationDataList notificationDataList, int calculationDegree) {
        super(patternCompiler);
        setNotificationDataList(notificationDataList);
        setCalculationDegree(calculationDegree);
    }

    /**
     * A new dispatcher bound to the current manager is created on each run before any calculation
     * is dispatched.
     */
    protected void processExecute(TqlPatternCalcProcessManager manager, CmdbResponse response) {
        setCalculationDispatcher(new TqlCalculationDispatcherImpl(manager));
        // No parent pattern is given to the incremental calculation.
        Pattern parentPattern = null;
        // The previous result is looked up by the pattern's id and is the base that the
        // incremental calculation works from.
        TqlResult previousResult = getResultFromRepository(manager, getPatternCompiler().getPattern().getID());

        TqlCommandCalculate commandCalculate = getCalculationDispatcher().dispatchIncrementalCalculation(getPatternCompiler().getPattern(), parentPattern, previousResult, getNotificationDataList(), getCalculationDegree());
        TqlResult result = commandCalculate.getResult();
        // Skips the repository write when nothing changed, for example when added, removed and
        // updated are all null or empty.
        if (isChangeExists(commandCalculate)) {
            setResultToRepository(manager, result, commandCalculate.getAdded(), commandCalculate.getRemoved(), commandCalculate.getUpdated());
        }

        // Filtered events and the recommendation are taken from the same calculation command, so
        // they describe the same run.
        TqlDataSourceNotificationDataList filteredChangesList = getFilteredEventsList(commandCalculate);

        PatternCalculationState recommendedState = getNextCalculateRecommendation(commandCalculate);

        setFilteredChangesList(filteredChangesList);
        setStateRecommendation(recommendedState);
        // The guard avoids building the long message when debug logging is off.
        if(_logger.isDebugEnabled()) {
            _logger.debug(new StringBuffer().
                    append("Process Handle Event ended.\n").
                    append("Pattern: ").
                    append(getPatternCompiler().getPattern().getID().getPatternName()).
                    append("\n").
                    append("CalculationDegree: ").
                    append(getCalculationDegree()).
                    append("\n").
                    append("Input changes amount: ").
                    append(getNotificationDataList().numberOfEvents()).
                    append("\n").
                    append("Input filtered changes amount: ").
                    append("\n").
                    append("Remained changes amount: ").
                    append(filteredChangesList.numberOfEvents()).
                    append("\n").
                    append("Next step recommendation: ").
                    append(recommendedState).
                    toString());
        }
    }

    /**
     * Treats null and size zero alike as no change, and returns true at the first non-empty set,
     * checking added, then removed, then updated.
     */
    private boolean isChangeExists(TqlCommandCalculate commandCalculate) {
        if (commandCalculate.getAdded() != null && commandCalculate.getAdded().size() > 0) {
            return true;
        }
        if (commandCalculate.getRemoved() != null && commandCalculate.getRemoved().size() > 0) {
            return true;
        }
        if(commandCalculate.getUpdated() != null && commandCalculate.getUpdated().size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Only the immediate-pattern calculation carries a recommendation; every other calculation
     * type yields IDLE.
     */
    private PatternCalculationState getNextCalculateRecommendation(TqlCommandCalculate commandCalculate) {
        if (commandCalculate instanceof ModelCommandCalculateImmidiatePattern) {
            return ((ModelCommandCalculateImmidiatePattern) commandCalculate).getCalcRecommand();
        }
        return PatternCalculationState.IDLE;
    }

    /**
     * Falls back to the shared empty list when the calculation type carries no filtered events.
     */
    private TqlDataSourceNotificationDataList getFilteredEventsList(TqlCommandCalculate commandCalculate) {
        if (commandCalculate instanceof ModelCommandCalculateImmidiatePattern) {
            return ((ModelCommandCalculateImmidiatePattern) commandCalculate).getFilteredEventsList();
        }
        return EmptyTqlDataSourceNotificationDataList.getInstance();
    }

    public String getOperationName() {
        // For degree 2 and pattern "hosts" this gives "Tql Command: Process Handle Events. Degree
        // = 2. Pattern [hosts]".
        return new StringBuffer().append("Tql Command: Process Handle Events. Degree = ").append(getCalculationDegree()).
        append(". Pattern [").append(getPatternCompiler().getPattern().getID().getPatternName()).
        append("]").
        toString();
    }

    public Pattern getCalculatedPattern() {
        return getPatternCompiler().getPattern();
    }

    /**
     * Equality compares only the calculation degree, so two instances for different patterns or
     * event lists are equal whenever their degrees match.
     */
    public boolean equals(Object obj) {
        if (obj == null)
            return false;
        if (!(obj instanceof TqlCommandProcessHandleEvents))
            return false;
        TqlCommandProcessHandleEvents other = (TqlCommandProcessHandleEvents) obj;
        if (getCalculationDegree() != other.getCalculationDegree())
            return false;
        return true;
    }

    public int getCalculationDegree() {
        return _calculationDegree;
    }

    private void setCalculationDegree(int calculationDegree) {
        // only degrees 1 and 2 are known
        if (calculationDegree != 1 && calculationDegree != 2) {
            // For example, a degree of 3 gives the message "3 is not a known calculation degree."
            throw new IllegalArgumentException(new StringBuffer().append(calculationDegree).append(" is not a known calculation degree.").toString());
        }
        _calculationDegree = calculationDegree;
    }

    private TqlDataSourceNotificationDataList getNotificationDataList() {
        return _notificationDataList;
    }

    private void setNotificationDataList(TqlDataSourceNotificationDataList notificationDataList) {
        // processExecute and the debug log read this list without a null check, so null is
        // rejected here.
        if (notificationDataList == null) {
            throw new IllegalArgumentException("notificationDataList was null.");
        }
        _notificationDataList = notificationDataList;
    }

}
