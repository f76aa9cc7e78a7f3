/*
 * Builds the two per-pattern records a scheduler state machine keeps, its run-time info and its
 * calculation statistics, and returns each through its interface.
 */
package com.melsaro.topaz.cmdb.server.tql.scheduler.state.impl;

import com.melsaro.topaz.cmdb.server.tql.scheduler.state.PatternRunTimeInfo;
import com.melsaro.topaz.cmdb.server.tql.scheduler.state.PatternStatisticsInfo;

/**
 * Static factory for the run-time state a pattern's state machine keeps.
 */
public class SchedulerStateFactory
{
    public static PatternRunTimeInfo createRunTimeInfo()
    {
        return new PatternRunTimeInfoImpl();
    }

    /**
     * Statistics over the last numberOfCalculations calculations of each kind.
     */
    public static PatternStatisticsInfo createStatisticsInfo(int numberOfCalculations)
    {
        // numberOfCalculations is passed on unchanged; no range check is made here.
        return new PatternStatisticsInfoImpl(numberOfCalculations);
    }
}
