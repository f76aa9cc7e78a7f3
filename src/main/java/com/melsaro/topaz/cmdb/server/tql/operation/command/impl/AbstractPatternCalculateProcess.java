/*
 * Base for commands that run one pattern calculation step and must always report its end to the
 * scheduler. tqlExecute casts the manager to TqlPatternCalcProcessManager, runs the subclass's
 * processExecute, and then, in a finally block, sends TqlCommandSchedulerAcknowledgeCalcEnd with
 * the filtered changes and the recommended state. A subclass records those two values through
 * their setters while it works. If it never does, or fails before doing so, the acknowledgement
 * falls back to an empty change list and the FAIL state. Helpers read and write the pattern's
 * stored result through repository operations.
 */
package com.melsaro.topaz.cmdb.server.tql.operation.command.impl;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.tql.calculator.TqlResultChange;
import com.melsaro.topaz.cmdb.server.tql.definition.PatternCompiler;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlPatternCalcProcessManager;
import com.melsaro.topaz.cmdb.server.tql.operation.query.impl.TqlQueryGetResultFromRepository;
import com.melsaro.topaz.cmdb.server.tql.operation.update.impl.TqlUpdateSetResultToRepository;
import com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification.TqlDataSourceNotificationDataList;
import com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification.impl.EmptyTqlDataSourceNotificationDataList;
import com.melsaro.topaz.cmdb.server.tql.scheduler.state.PatternCalculationState;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbResponseException;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;

abstract class AbstractPatternCalculateProcess extends AbstractPatternCalcDispatcher
{
    /**
     * Left null until a subclass sets it, and the getter then substitutes the shared empty list.
     */
    private TqlDataSourceNotificationDataList _filteredChangesList;

    /**
     * Null means no recommendation was made, and getStateRecommendation reports that as FAIL.
     */
    private PatternCalculationState _stateRecommendation;

    AbstractPatternCalculateProcess(PatternCompiler patternCompiler)
    {
        super(patternCompiler);
    }

    protected void setResultToRepository(SubsystemManager manager, TqlResult result,
            TqlResultChange added,
            TqlResultChange removed,
            TqlResultChange updated)
    {
        // Defaults to allowing notifications; pass false to the six-argument overload to store
        // without them.
        setResultToRepository(manager, result, added, removed, updated, true);
    }

    protected void setResultToRepository(SubsystemManager manager, TqlResult result,
            TqlResultChange added,
            TqlResultChange removed,
            TqlResultChange updated,
            boolean sendNotificationIfNecessary)
    {
        // The stored result is keyed by the compiler's pattern, not by a pattern ID argument.
        TqlUpdateSetResultToRepository setResult = new TqlUpdateSetResultToRepository(getPatternCompiler().getPattern(), result, added, removed, updated, sendNotificationIfNecessary);
        manager.executeOperation(setResult);
    }

    public final String getExecutionTaskQueueName()
    {
        return "Tql Pattern Calc Process Task";
    }

    /**
     * Nothing is copied back from a response.
     */
    public void updateWithResponse(CmdbResponse response)
    {
    }

    private void acknowledgeScheduler(SubsystemManager manager, TqlDataSourceNotificationDataList filteredChangesList, PatternCalculationState recommendedState)
    {
        TqlCommandSchedulerAcknowledgeCalcEnd acknowledge = new TqlCommandSchedulerAcknowledgeCalcEnd(
                getPatternCompiler().getPattern().getID(), filteredChangesList, recommendedState);
        manager.executeOperation(acknowledge);
    }

    protected TqlResult getResultFromRepository(SubsystemManager manager, CmdbPatternID patternID)
    {
        TqlQueryGetResultFromRepository getResult = new TqlQueryGetResultFromRepository(patternID);
        manager.executeOperation(getResult);
        TqlResult result = getResult.getTqlResult();
        return result;
    }

    public final void tqlExecute(SubsystemManager manager, CmdbResponse response) throws CmdbResponseException
    {
        // The cast sits outside the try, so a manager of another type throws ClassCastException
        // without any acknowledgement being sent.
        TqlPatternCalcProcessManager processManager = (TqlPatternCalcProcessManager) manager;
        try
        {
            processExecute(processManager, response);
        }
        finally
        {
            // Runs even when processExecute throws, so the scheduler always hears that this
            // calculation ended, with FAIL as the state if none was recommended.
            acknowledgeScheduler(processManager, getFilteredChangesList(), getStateRecommendation());
        }
    }

    protected abstract void processExecute(TqlPatternCalcProcessManager processManager, CmdbResponse response);

    protected TqlDataSourceNotificationDataList getFilteredChangesList()
    {
        if (_filteredChangesList == null)
        {
            return EmptyTqlDataSourceNotificationDataList.getInstance();
        }
        return _filteredChangesList;
    }

    protected void setFilteredChangesList(TqlDataSourceNotificationDataList filteredChangesList)
    {
        if (filteredChangesList == null)
        {
            throw new IllegalArgumentException("filteredChangesList was null.");
        }
        _filteredChangesList = filteredChangesList;
    }

    private PatternCalculationState getStateRecommendation()
    {
        if (_stateRecommendation == null)
        {
            // An exception in processExecute before setStateRecommendation therefore reaches the
            // scheduler as FAIL.
            return PatternCalculationState.FAIL;
        }
        return _stateRecommendation;
    }

    protected void setStateRecommendation(PatternCalculationState stateRecommendation)
    {
        if (stateRecommendation == null)
        {
            throw new IllegalArgumentException("stateRecommendation was null.");
        }
        _stateRecommendation = stateRecommendation;
    }
}
