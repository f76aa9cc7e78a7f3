package com.melsaro.topaz.cmdb.shared.tql.definition.graph.query;

import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.result.path.Paths;

/**
 * Path queries over the nodes and links of a pattern graph.
 */
public interface PatternGraphQuery
{
    /**
     * @return the paths from the source node to the target node that are at most depth links long
     */
    public Paths getPaths(PatternElementNumber sourceNodeNumber, PatternElementNumber targetNodeNumber, int depth);
}
