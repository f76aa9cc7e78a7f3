/*
 * Builds one DFS selector for each node of a TQL pattern graph and then attaches node filters to
 * those selectors. build first creates every selector. Each selector shares the same accepted,
 * rejected and queue results and holds that node's preliminary objects. buildFilters then adds a
 * type filter to every node, an ID filter to nodes that have required objects, and finally the
 * topology filters, whose placement subclasses decide. setTopologyFilter joins one node's selector
 * to a neighbor's selector through a pattern link, with the direction taken from the link ends. A
 * missing selector or class condition raises a TqlException.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.impl;

import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjectsSuperCollection;
import com.melsaro.topaz.cmdb.server.tql.calculator.PreliminaryCalcData;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.DfsModel;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.DfsResult;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.DfsSelector;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.SelectorsBuilder;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.filter.impl.SelectorIDFilter;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.filter.impl.SelectorTopologyEnrichFilter;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.filter.impl.SelectorTypeFilter;
import com.melsaro.topaz.cmdb.server.tql.result.resultentry.ModelObjectResultEntry;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternLink;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementClassCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlException;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.HashMap;
import java.util.Map;

/**
 * Subclasses supply setTopologyFilters and createTopologyFilter. The order in which selectors and
 * filters are built is fixed here.
 */
abstract class AbstractSelectorsBuilder implements SelectorsBuilder
{
  /**
   * Final, so every builder keeps the same two phases: all selectors are in the map before any
   * filter is attached, because the filter setters look up neighbor selectors in it. The returned
   * map uses PatternElementNumber keys and DfsSelector values. startingNode is only passed on to
   * the topology step.
   */
  public final Map build(PatternGraph pattern, PatternElementNumber startingNode, TqlResult requiredObjects, DfsModel model, DfsResult accepted, DfsResult rejected, DfsResult queue, CmdbClassModel classModel, PreliminaryCalcData preliminaryCalcData)
  {
    // Sized to the node count, because exactly one entry is put for each node number.
    Map selectorsMap = new HashMap(pattern.getNodeAmount());

    ReadOnlyIterator iter = pattern.getNodeNumbersIterator();
    while (iter.hasNext())
    {
      PatternElementNumber nodeId = (PatternElementNumber) iter.next();

      ModelObjectsSuperCollection preliminaryObjects = preliminaryCalcData
          .getNodePreliminaryObjects(nodeId);

      // Every selector receives the same accepted, rejected and queue objects, so whatever one
      // selector records there is seen by all the others.
      selectorsMap.put(nodeId, DfsFactory.createSelector(nodeId, accepted,
          rejected, queue, preliminaryObjects));
    }

    buildFilters(selectorsMap, pattern, requiredObjects, model,
        startingNode, classModel);

    return selectorsMap;
  }

  protected void buildFilters(Map selectorsMap, PatternGraph patternGraph, TqlResult requiredObjects, DfsModel model, PatternElementNumber startingNode, CmdbClassModel classModel)
  {
    // Filters are appended to each selector's node filter in this order: type, IDs, topology.
    // setTypeFilters throws on a node without a selector or class name, so a bad pattern fails
    // before any topology filter is built.
    setTypeFilters(selectorsMap, patternGraph, classModel);
    setIdsFilters(selectorsMap, requiredObjects);

    setTopologyFilters(selectorsMap, patternGraph, model, startingNode);
  }

  protected abstract void setTopologyFilters(Map selectorsMap, PatternGraph patternGraph, DfsModel model, PatternElementNumber startingNode);

  /**
   * Only element numbers with a non-empty object collection get an ID filter. Element numbers with
   * no selector in the map are skipped silently, whereas setTypeFilters throws in that case.
   */
  protected void setIdsFilters(Map selectorsMap, TqlResult requiredObjects)
  {
    ReadOnlyIterator iter = requiredObjects.getObjectResultEntryIterator();
    while (iter.hasNext())
    {
      ModelObjectResultEntry resultEntry = (ModelObjectResultEntry) iter
          .next();
      PatternElementNumber nodeID = resultEntry.getElementNumber();
      ModelObjects objects = requiredObjects.getObjects(nodeID);

      // A null or empty collection means no ID restriction rather than matching nothing. No filter
      // is added, and the node then accepts any object that passes its other filters.
      if (objects == null || objects.size() == 0)
      {
        continue;
      }

      DfsSelector selector = (DfsSelector) selectorsMap.get(nodeID);
      if (selector == null)
      {
        // no selector exists for this element; skip it
        continue;
      }

      setIDFilter(selector, objects);
    }
  }

  protected void setIDFilter(DfsSelector selector, ModelObjects objects)
  {
    selector.getNodeFilter().addFilter(new SelectorIDFilter(objects));
  }

  /**
   * Iterates the pattern's own node numbers, so each of them must already have a selector from
   * build, otherwise a TqlException is thrown.
   */
  protected void setTypeFilters(Map selectorsMap, PatternGraph patternGraph,
      CmdbClassModel classModel)
  {
    ReadOnlyIterator iter = patternGraph.getNodeNumbersIterator();
    while (iter.hasNext())
    {
      PatternElementNumber nodeNumber = (PatternElementNumber) iter.next();
      PatternNode node = patternGraph.getNode(nodeNumber);

      DfsSelector selector = (DfsSelector) selectorsMap.get(nodeNumber);
      if (selector == null)
      {
        throw new TqlException("Selector for node = " + node
            + " was null.");
      }

      setTypeFilter(node, selector, classModel);
    }
  }

  /**
   * Requires a condition with a class condition that names a class. A node without one cannot be
   * calculated and throws before any filter is added. The class check itself is done by
   * SelectorTypeFilter against classModel.
   */
  protected void setTypeFilter(PatternNode node, DfsSelector selector, CmdbClassModel classModel)
  {
    if (node.getCondition() == null || node.getCondition().getClassCondition() == null
        || node.getCondition().getClassCondition().getClassName() == null) { throw new TqlException("Can't calculate pattern node with no condition."); }
    ElementClassCondition classCondition = node.getCondition()
        .getClassCondition();
    selector.getNodeFilter().addFilter(
        new SelectorTypeFilter(classCondition, classModel));
  }

  /**
   * Adds to node's selector a filter that checks candidates reached over connectedLink against the
   * neighbor's selector. minNeighbors is the effective minimum cardinality that node's links
   * condition gives this link. Both selectors must exist in the map or a TqlException is thrown.
   */
  protected void setTopologyFilter(Map selectorsMap, PatternNode node, PatternNode neighbor, PatternLink connectedLink, DfsModel model)
  {
    int minNeighbors = node.getLinksCondition().getEffectiveMinCardinality(
        connectedLink.getElementNumber());

    PatternElementNumber neighborNumber = neighbor.getElementNumber();

    DfsSelector selector = (DfsSelector) selectorsMap.get(node
        .getElementNumber());
    if (selector == null) { throw new TqlException("Selector for node = "
        + node + " was null."); }

    DfsSelector nextSelector = (DfsSelector) selectorsMap
        .get(neighborNumber);
    if (nextSelector == null) { throw new TqlException("Selector for node = "
        + neighborNumber + " was null."); }

    // Example: a link with end1 = 3 and end2 = 5, checked for node 5 and neighbor 3, gives 2. A
    // self link with both ends 4 gives 0 only when node and neighbor are both 4.
    int linkDirection = getLinkDirection(connectedLink, node, neighbor);

    SelectorTopologyEnrichFilter topologyFilter = createTopologyFilter(model, nextSelector, minNeighbors, connectedLink, neighbor, linkDirection);
    selector.getNodeFilter().addFilter(topologyFilter);
  }

  /**
   * Subclasses build the concrete filter from the neighbor's selector, the minimum cardinality and
   * the direction code.
   */
  protected abstract SelectorTopologyEnrichFilter createTopologyFilter(DfsModel model, DfsSelector nextSelector, int minNeighbors, PatternLink connectedLink, PatternNode neighbor, int linkDirection);

  // 0 = both link ends are the node, 1 = node is end1, 2 = node is end2
  private int getLinkDirection(PatternLink link, PatternNode node,
      PatternNode neighbor)
  {
    // For a link whose two ends are the same element, node and neighbor must both be that element,
    // and any other combination throws.
    if (link.getEnd1Number().equals(link.getEnd2Number()))
    {
      if (link.getEnd1Number().equals(node.getElementNumber())
          && node.getElementNumber().equals(
              neighbor.getElementNumber()))
      {
        return 0;
      }
      throw new TqlException(
          "Links ends are equal but not equal to the node number or node and neighbor numbers are not equal. Link ends = "
              + link.getEnd1Number() + ". Node number = "
              + node.getElementNumber() + ". Neighbor number = "
              + neighbor.getElementNumber());
    }

    // Only node is matched against the ends; neighbor is used just in the error message.
    if (link.getEnd1Number().equals(node.getElementNumber()))
      return 1;
    else if (link.getEnd2Number().equals(node.getElementNumber()))
      return 2;
    else
      throw new TqlException("Node number = " + node.getElementNumber()
          + " wasn't in any side of the link = " + link
          + " (Neighbor number = " + neighbor.getElementNumber() + ").");

  }
}
