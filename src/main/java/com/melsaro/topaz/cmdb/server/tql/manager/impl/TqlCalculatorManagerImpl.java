/*
 * Subsystem manager for the TQL calculator. It owns a condition statistics manager and a data
 * source query over the model, both created in the constructor, and passes its own startUp and
 * shutdown on to the statistics manager. The getters return those same two objects for the
 * manager's lifetime.
 */
package com.melsaro.topaz.cmdb.server.tql.manager.impl;

import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;
import com.melsaro.topaz.cmdb.server.manage.subsystem.AbstractSubsystemManager;
import com.melsaro.topaz.cmdb.server.model.datasource.ModelDataSourceQuery;
import com.melsaro.topaz.cmdb.server.model.datasource.impl.ModelDataSourceQueryFactory;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlCalculatorManager;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlConditionStatisticsManager;
import com.melsaro.topaz.cmdb.shared.base.log.CmdbLogFactory;

/**
 * Holds the condition statistics and the data source query over the model that the calculations
 * use. Both exist from construction, so calculations sent before startUp can run; startUp starts
 * the periodic refresh of the statistics.
 */
class TqlCalculatorManagerImpl extends AbstractSubsystemManager implements TqlCalculatorManager
{
    /**
     * Created in the constructor and never replaced; this manager drives its startUp and shutdown.
     */
    private TqlConditionStatisticsManager _conditionStatisticsManager;
    private ModelDataSourceQuery _overModelDataSourceQuery;

    TqlCalculatorManagerImpl(LocalEnvironment localEnvironment)
    {
        super(localEnvironment);
        setConditionStatisticsManager(new TqlConditionStatisticsManagerImpl(localEnvironment));
        // Built after the statistics manager, from this manager itself.
        setOverModelDataSourceQuery(ModelDataSourceQueryFactory.create(this));
    }

    public void startUp()
    {
        // The statistics manager starts first, so the info line is logged only once its startUp
        // returns without throwing.
        getConditionStatisticsManager().startUp();
        CmdbLogFactory.getCMDBInfoLog().info("Tql Calculator Manager started up properly !!!");
    }

    public void shutdown()
    {
        // Shutdown reaches only the statistics manager; the data source query gets no shutdown
        // call here.
        getConditionStatisticsManager().shutdown();
    }

    public TqlConditionStatisticsManager getConditionStatisticsManager()
    {
        return _conditionStatisticsManager;
    }

    private void setConditionStatisticsManager(TqlConditionStatisticsManager conditionStatisticsManager)
    {
        _conditionStatisticsManager = conditionStatisticsManager;
    }

    public ModelDataSourceQuery getOverModelDataSourceQuery()
    {
        return _overModelDataSourceQuery;
    }

    private void setOverModelDataSourceQuery(ModelDataSourceQuery overModelDataSourceQuery)
    {
        _overModelDataSourceQuery = overModelDataSourceQuery;
    }
}
