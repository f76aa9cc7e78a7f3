/*
 * Adds a setter for the sub graph parameter, joining the read view of a sub graph node with a
 * modifiable node.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions;

import com.melsaro.topaz.cmdb.shared.tql.definition.graph.ModifiablePatternNode;

public interface ModifiablePatternNodeWithSubGraph extends PatternNodeWithSubGraph, ModifiablePatternNode
{
    public void setSubGraphParameter(PatternNodeSubGraphParameter parameter);
}
