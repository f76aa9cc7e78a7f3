/*
 * Routes pattern calculations to one of two command types by looking at the pattern's data source.
 * When the data source ID equals the V0 constant, the pattern is over the model and model commands
 * are used. Otherwise the pattern is calculated over another pattern's stored result with
 * TqlCommandCalculatePattern. Each dispatch builds the command, executes it through the held
 * SubsystemManager and returns it so the caller can read its outcome. getModelQuery applies the
 * same test to decide whether a query reads the model directly or reads a graph built from the
 * parent pattern's stored result.
 */
package com.melsaro.topaz.cmdb.server.tql.operation.command.impl;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.model.datasource.ModelDataSourceQuery;
import com.melsaro.topaz.cmdb.server.model.datasource.ModelDataSourceTraverser;
import com.melsaro.topaz.cmdb.server.model.datasource.impl.ModelDataSourceQueryFactory;
import com.melsaro.topaz.cmdb.server.model.operation.command.topology.impl.ModelCommandCalculateImmidiatePattern;
import com.melsaro.topaz.cmdb.server.model.operation.command.topology.impl.ModelCommandCalculatePattern;
import com.melsaro.topaz.cmdb.server.tql.calculator.PreliminaryCalcData;
import com.melsaro.topaz.cmdb.server.tql.definition.PatternCompiler;
import com.melsaro.topaz.cmdb.server.tql.operation.command.TqlCalculationDispatcher;
import com.melsaro.topaz.cmdb.server.tql.operation.command.TqlCommandCalculate;
import com.melsaro.topaz.cmdb.server.tql.operation.query.impl.TqlQueryGetResultFromRepository;
import com.melsaro.topaz.cmdb.server.tql.result.impl.TqlResultServerFactory;
import com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification.TqlDataSourceNotificationDataList;
import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;

public class TqlCalculationDispatcherImpl implements TqlCalculationDispatcher
{
    private SubsystemManager _manager;

    /**
     * Package-private, so instances are created only from this package, and a null manager is
     * rejected at once.
     */
    TqlCalculationDispatcherImpl(SubsystemManager manager)
    {
        setManager(manager);
    }

    private SubsystemManager getManager()
    {
        return _manager;
    }

    private void setManager(SubsystemManager manager)
    {
        if (manager == null)
        {
            throw new IllegalArgumentException("Manager received was null");
        }
        _manager = manager;
    }

    @Override
    public TqlCommandCalculate dispatchCalculation(PatternCompiler patternCompiler, CmdbPatternID parentPatternID, TqlResult previousResult,
            boolean needToSendNotifications, TqlResult requiredElements, PreliminaryCalcData preliminaryCalcData)
    {
        TqlCommandCalculate calculate = null;
        // Both branches pass the same arguments in the same order; only the command class differs,
        // and it is chosen from the compiler's pattern.
        if (isOverModel(patternCompiler.getPattern()))
        {
            calculate = new ModelCommandCalculatePattern(patternCompiler, parentPatternID, previousResult,
                    needToSendNotifications, requiredElements, preliminaryCalcData);
            getManager().executeOperation(calculate);
        }
        else
        {
            calculate = new TqlCommandCalculatePattern(patternCompiler, parentPatternID, previousResult, needToSendNotifications,
                    requiredElements, preliminaryCalcData);
            getManager().executeOperation(calculate);
        }
        // The manager has already executed the command, so the caller reads results from it.
        return calculate;
    }

    @Override
    public TqlCommandCalculate dispatchIncrementalCalculation(Pattern pattern, Pattern parentPattern, TqlResult previousResult,
            TqlDataSourceNotificationDataList notFilteredChangesList, int calculationDegree)
    {
        TqlCommandCalculate calculate = null;
        // Incremental calculation is supported only for patterns over the model; any other data
        // source throws UnsupportedOperationException before a command is built.
        if (isOverModel(pattern))
        {
            calculate = new ModelCommandCalculateImmidiatePattern(pattern, parentPattern, previousResult, notFilteredChangesList, calculationDegree);
            getManager().executeOperation(calculate);
        }
        else
        {
            throw new UnsupportedOperationException("Immediate calc of pattern over pattern is not implemented.");
        }
        return calculate;
    }

    @Override
    public ModelDataSourceQuery getModelQuery(Pattern pattern)
    {
        ModelDataSourceQuery modelQuery;
        if (isOverModel(pattern))
        {
            modelQuery = ModelDataSourceQueryFactory.create(getManager());
        }
        else
        {
            // For a pattern over another pattern, the data source pattern's stored result is
            // turned into a graph, and the query traverses that graph instead of the model.
            TqlResult parentResult = getResultFromRepository(getDataSource(pattern));
            ModelDataSourceTraverser modelTraverser = TqlResultServerFactory.createGraph(parentResult);
            modelQuery = ModelDataSourceQueryFactory.create(getManager(), modelTraverser);
        }

        return modelQuery;
    }

    private TqlResult getResultFromRepository(CmdbPatternID patternID)
    {
        TqlQueryGetResultFromRepository getFromRepository = new TqlQueryGetResultFromRepository(patternID);
        getManager().executeOperation(getFromRepository);
        TqlResult tqlResult = getFromRepository.getTqlResult();
        return tqlResult;
    }

    private CmdbPatternID getDataSource(Pattern pattern)
    {
        // Requires a pattern whose getDataSource is non-null.
        return pattern.getDataSource().getPatternId();
    }

    private boolean isOverModel(Pattern pattern)
    {
        // Because equals is called on the constant, a null data source pattern ID counts as not
        // over the model and takes the pattern-over-pattern branch.
        return CmdbConstants.Tql.V0.ID.equals(getDataSource(pattern));
    }
}
