/*
 * Static factory that returns the DFS implementation classes behind their interfaces: selector
 * builders chosen by a string key, node filters, selectors, the traversal model and result stores.
 * createSelector gives each new selector a fresh node filter, which AbstractSelectorsBuilder later
 * fills.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.impl;

import com.melsaro.topaz.cmdb.server.model.datasource.ModelDataSourceTraverser;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjectsSuperCollection;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.DfsModel;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.DfsNodeFilter;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.DfsResult;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.DfsSelector;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.SelectorsBuilder;
import com.melsaro.topaz.cmdb.server.tql.result.TqlModifiableResult;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;

public class DfsFactory
{
  /**
   * Keys accepted by create. The match is exact and case-sensitive.
   */
  public static final String CYCLIC_SELECTORS_BUILDER = "cyclic";
  public static final String LINEAR_SELECTORS_BUILDER = "linear";


  public static SelectorsBuilder create(String type)
  {
    // With the constant on the left, a null type fails the comparison and reaches the
    // IllegalArgumentException instead of throwing a NullPointerException.
    if (CYCLIC_SELECTORS_BUILDER.equals(type))
    {
      return new SelectorsCyclicBuilderImpl();
    } else if (LINEAR_SELECTORS_BUILDER.equals(type))
    {
      return new SelectorsLinearBuilderImpl();
    }

    throw new IllegalArgumentException(
        "Selector builder type is not expected. Type = " + type);
  }

  public static DfsNodeFilter createNodeFilter()
  {
    return new DfsNodeFilterImpl();
  }

  public static DfsSelector createSelector(PatternElementNumber elementId, DfsResult accepted, DfsResult rejected, DfsResult queue, ModelObjectsSuperCollection preliminaryObjects)
  {
    // A new filter per selector, so filters added for one pattern node never appear on another.
    DfsNodeFilter nodeFilter = createNodeFilter();
    return new DfsSelectorImpl(elementId, accepted, rejected, queue,
        nodeFilter, preliminaryObjects);
  }

  public static DfsModel createTopologyCalcModel(ModelDataSourceTraverser model, DfsResult rejected, CmdbClassModel classModel, TqlResult requiredElements)
  {
    return new DfsModelImpl(model, rejected, classModel, requiredElements);
  }

  public static DfsResult createDfsResult()
  {
    return new DfsResultImpl();
  }

  /**
   * Wraps the given result in DfsResultNoClear instead of creating a fresh empty store.
   */
  public static DfsResult createDfsResult(TqlModifiableResult modifiableResult)
  {
    return new DfsResultNoClear(modifiableResult);
  }

}
