package com.melsaro.topaz.cmdb.server.tql.manager;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.model.datasource.ModelDataSourceQuery;

/**
 * The manager the calculation commands run on.
 */
public interface TqlCalculatorManager extends SubsystemManager {

    /**
     * The class counts the calculator uses to choose where a calculation starts.
     */
    public TqlConditionStatisticsManager getConditionStatisticsManager();

    /**
     * A data source query over the model, whose requests run as model operations.
     */
    public ModelDataSourceQuery getOverModelDataSourceQuery();
}
