/*
 * Combines CmdbFilter objects into one node filter for the DFS. addFilter appends to a list, and
 * filter(ModelObject) asks each filter in turn, so an object passes only if every filter accepts
 * it.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.impl;

import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.DfsNodeFilter;
import com.melsaro.topaz.cmdb.shared.util.iterator.CmdbFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the filters in the order they were added and stops at the first one that rejects, so the
 * cheap type and ID filters run before the topology filters that walk further.
 */
class DfsNodeFilterImpl implements DfsNodeFilter
{
  private List _filters;

  DfsNodeFilterImpl()
  {
    setFilters(new ArrayList());
  }

  public void addFilter(CmdbFilter filter)
  {
    // Null is refused here, so filter never has to test list entries for null.
    if (filter == null)
    {
      throw new IllegalArgumentException("Filter was null.");
    }
    getFilters().add(filter);
  }

  public boolean filter(ModelObject object)
  {
    // With no filters added the loop does not run, and every object passes.
    for (int i = 0, len = getFilters().size(); i < len; i++)
    {
      CmdbFilter filter = (CmdbFilter) getFilters().get(i);
      if (!filter.filter(object))
      {
        return false;
      }
    }
    return true;
  }

  private List getFilters()
  {
    return _filters;
  }

  private void setFilters(List filters)
  {
    _filters = filters;
  }
}
