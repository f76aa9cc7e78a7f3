/*
 * A raw HashSet of PatternLink values. Its typed contains, remove and add overload the inherited
 * Object versions and delegate to them, so membership follows PatternLink's equals and hashCode.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator.incremental.datacollections.impl;

import com.melsaro.topaz.cmdb.server.tql.calculator.incremental.datacollections.PatternLinks;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternLink;

import java.util.HashSet;

public class PatternLinksSetImpl extends HashSet implements PatternLinks
{
    PatternLinksSetImpl()
    {
    }

    public boolean contains(PatternLink link)
    {
        return super.contains(link);
    }

    public boolean remove(PatternLink link)
    {
        return super.remove(link);
    }

    public boolean add(PatternLink link)
    {
        return super.add(link);
    }
}
