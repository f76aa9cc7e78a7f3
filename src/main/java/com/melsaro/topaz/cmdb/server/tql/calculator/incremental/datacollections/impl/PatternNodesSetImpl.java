/*
 * A raw HashSet of PatternNode values. Its typed contains, remove and add overload the inherited
 * Object versions and delegate to them, so membership follows PatternNode's equals and hashCode.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator.incremental.datacollections.impl;

import com.melsaro.topaz.cmdb.server.tql.calculator.incremental.datacollections.PatternNodes;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;

import java.util.HashSet;

public class PatternNodesSetImpl extends HashSet implements PatternNodes
{
    PatternNodesSetImpl()
    {
    }

    public boolean contains(PatternNode node)
    {
        return super.contains(node);
    }

    public boolean remove(PatternNode node)
    {
        return super.remove(node);
    }

    public boolean add(PatternNode node)
    {
        return super.add(node);
    }
}
