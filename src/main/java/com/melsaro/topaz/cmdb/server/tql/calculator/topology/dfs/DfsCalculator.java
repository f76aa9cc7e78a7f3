package com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs;

import com.melsaro.topaz.cmdb.server.tql.calculator.topology.TopologyCalculator;

/**
 * A topology calculator that matches a pattern graph by depth first search from the objects of a
 * starting node.
 */
public interface DfsCalculator extends TopologyCalculator {
}
