/*
 * Declares a chain of object filters for a selector that are combined as a logical AND.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs;

import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.shared.util.iterator.CmdbFilter;

/**
 * The filters a selector applies to an object, in the order they were added. An object passes only
 * if every filter passes it.
 */
public interface DfsNodeFilter {

    public void addFilter(CmdbFilter filter);

    public boolean filter(ModelObject object);
}
