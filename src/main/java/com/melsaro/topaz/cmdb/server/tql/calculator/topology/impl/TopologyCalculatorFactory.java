/*
 * Hands out the DFS topology calculators behind the TopologyCalculator interface, so callers never
 * name DfsCalculatorImpl or DfsLinearCalculator.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator.topology.impl;

import com.melsaro.topaz.cmdb.server.tql.calculator.topology.TopologyCalculator;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.specialresult.TqlInstancesResult;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;

/**
 * Static factory for the topology calculators. Each call builds a new calculator.
 */
public class TopologyCalculatorFactory
{
    /**
     * Builds a plain DFS calculator over the class model, with no instances result.
     */
    public static TopologyCalculator getDfsCalculator(CmdbClassModel classModel)
    {
        return new DfsCalculatorImpl(classModel);
    }

    /**
     * The calculator adds what it accepts to the given instances result, which builds the pattern
     * instances from it.
     */
    public static TopologyCalculator getDfsLinearCalculator(CmdbClassModel classModel, TqlInstancesResult instancesResult)
    {
        return new DfsLinearCalculator(classModel, instancesResult);
    }
}
