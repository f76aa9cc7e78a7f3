package com.melsaro.topaz.cmdb.server.tql.manager;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementClassCondition;

/**
 * Counts of the model objects of the classes pattern elements ask for, kept and refreshed
 * periodically.
 */
public interface TqlConditionStatisticsManager extends SubsystemManager {

    /**
     * The number of model objects the class condition allows.
     */
    public int getTypeCount(ElementClassCondition classCondition);

    /**
     * Counts again every class counted so far.
     */
    public void updateTypeCounts();
}
