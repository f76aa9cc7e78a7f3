/*
 * Answers DFS neighbor queries over a model data source. For a source object it scans every
 * adjacent model link and keeps the links that match a pattern link and the pattern node at their
 * other end. getNeighbors keeps links in either direction, getParents keeps only links whose end2
 * is the source, and getChildren keeps only links whose end1 is the source. A link is kept when
 * all of these hold: it is among the pattern link's required links, if any are listed; it
 * satisfies the allowed link type for its end IDs; its own type and the other end's type fall
 * within the pattern classes; and, when a next selector number is given, the other end is not
 * already rejected for that selector.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.impl;

import com.melsaro.topaz.cmdb.server.model.datasource.ModelDataSourceTraverser;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.server.model.graph.link.impl.ModelLinkFactory;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.DfsModel;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.DfsResult;
import com.melsaro.topaz.cmdb.server.tql.result.utils.impl.TqlResultServerUtils;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternElement;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternLink;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;

class DfsModelImpl implements DfsModel
{
  private ModelDataSourceTraverser _model;
  private DfsResult _rejected;
  private CmdbClassModel _classModel;
  /**
   * Required links per pattern element. Only pattern links that have an entry here are restricted.
   */
  private TqlResult _requiredElements;


  DfsModelImpl(ModelDataSourceTraverser model, DfsResult rejected,
      CmdbClassModel classModel, TqlResult requiredElements)
  {
    setModel(model);
    setRejected(rejected);
    setClassModel(classModel);
    setRequiredElements(requiredElements);
  }

  /**
   * The overloads without a selector number pass null, which turns off the rejected check.
   */
  public ModelLinks getNeighbors(ModelObject source, PatternLink link,
      PatternNode neighborNode)
  {
    return getNeighbors(source, link, neighborNode, null);
  }

  public ModelLinks getNeighbors(ModelObject source, PatternLink patternLink,
      PatternNode neighborNode, PatternElementNumber nextSelectorId)
  {
    // Capacity is the source's full neighbor count, and the returned list may hold fewer links
    // after filtering.
    ModelLinks neighborsLinks = ModelLinkFactory
        .createLinksList(getModel().getNeighborsAmount(source));

    int neighborsAmount = getModel().getNeighborsAmount(source);
    for (int i = 0; i < neighborsAmount; i++)
    {
      ModelLink modelLlink = getModel().getNeighborAt(source, i);

      if (filter(modelLlink, source, patternLink, neighborNode))
      {
        ModelObject neighbor = modelLlink.getOtherEnd(source);
        if (filterRejected(nextSelectorId, neighbor))
        {
          neighborsLinks.add(modelLlink);
        }
      }
    }

    return neighborsLinks;
  }

  public ModelLinks getParents(ModelObject source, PatternLink link,
      PatternNode neighborNode)
  {
    return getParents(source, link, neighborNode, null);
  }

  public ModelLinks getParents(ModelObject source, PatternLink patternLink,
      PatternNode neighborNode, PatternElementNumber nextSelectorNumber)
  {
    ModelLinks parentsLinks = ModelLinkFactory
        .createLinksList(getModel().getNeighborsAmount(source));

    int neighborsAmount = getModel().getNeighborsAmount(source);
    for (int i = 0; i < neighborsAmount; i++)
    {
      ModelLink modelLink = getModel().getNeighborAt(source, i);
      // Parents are links where the source is end2. Example: for a link A to B with source B, end2
      // equals B, so the link is kept and A is the parent. getChildren with source B skips the
      // same link.
      if ((modelLink.getEnd2().equals(source))
          && filter(modelLink, source, patternLink, neighborNode))
      {
        ModelObject neighbor = modelLink.getOtherEnd(source);
        if (filterRejected(nextSelectorNumber, neighbor))
        {
          parentsLinks.add(modelLink);
        }
      }
    }

    return parentsLinks;
  }

  public ModelLinks getChildren(ModelObject source, PatternLink link,
      PatternNode neighborNode)
  {
    return getChildren(source, link, neighborNode, null);
  }

  public ModelLinks getChildren(ModelObject source, PatternLink patternLink,
      PatternNode neighborNode, PatternElementNumber nextSelectorNumber)
  {
    ModelLinks childrenLinks = ModelLinkFactory
        .createLinksList(getModel().getNeighborsAmount(source));

    int neighborsAmount = getModel().getNeighborsAmount(source);
    for (int i = 0; i < neighborsAmount; i++)
    {
      ModelLink modelLink = getModel().getNeighborAt(source, i);
      if ((modelLink.getEnd1().equals(source))
          && filter(modelLink, source, patternLink, neighborNode))
      {
        ModelObject neighbor = modelLink.getOtherEnd(source);
        if (filterRejected(nextSelectorNumber, neighbor))
        {
          childrenLinks.add(modelLink);
        }
      }
    }

    return childrenLinks;
  }

  /**
   * Returns true to keep. A null id keeps every neighbor; otherwise a neighbor already in the
   * rejected result under that selector number is dropped.
   */
  private boolean filterRejected(PatternElementNumber nextSelectorId,
      ModelObject neighbor)
  {
    if (nextSelectorId == null)
    {
      return true;
    }

    return !(getRejected().contains(nextSelectorId, neighbor.getID()));
  }

  private boolean filter(ModelLink modelLink, ModelObject source,
      PatternLink patternLink, PatternNode neighborNode)
  {
    // Short-circuit: the other end's class is checked only after the link itself passes.
    if (!(filterLink(modelLink, patternLink) && filterObject(modelLink, source,
        neighborNode)))
      return false;

    return true;
  }

  private boolean filterObject(ModelLink modelLink, ModelObject source,
      PatternNode neighborNode)
  {
    ModelObject modelNeighbor = modelLink.getOtherEnd(source);
    String testedClass = modelNeighbor.getType();

    return filterClass(neighborNode, testedClass);
  }

  private boolean filterLink(ModelLink modelLink, PatternLink patternLink)
  {
    // Membership is enforced only when the required elements contain this pattern link. A pattern
    // link with no entry accepts any model link.
    if (getRequiredElements().containsElementNumber(
        patternLink.getElementNumber()))
    {
      if (!getRequiredElements().getLinks(patternLink.getElementNumber())
          .contains(modelLink))
        return false;
    }

    // The allowed-type check is made on the IDs of the link's two ends.
    if (!TqlResultServerUtils.isLinkSatisfiesPatternLinkAllowedType(patternLink
        .getLinkCondition().getAllowedLinksType(),
        modelLink.getEnd1().getID(),
        modelLink.getEnd2().getID()))
      return false;

    String testedClass = modelLink.getType();
    if (!filterClass(patternLink, testedClass))
    {
      return false;
    }

    if (patternLink.getCondition().getIdsCondition() == null)
    {
      return true;
    }

    return true;
  }

  /**
   * Used for both links and nodes. It expects the element to have a condition with a class
   * condition and does not check for null here.
   */
  private boolean filterClass(PatternElement patternElement, String testedClass)
  {
    return patternElement.getCondition().getClassCondition().isIn(testedClass,
        getClassModel());
  }

  private ModelDataSourceTraverser getModel()
  {
    return _model;
  }

  private void setModel(ModelDataSourceTraverser model)
  {
    // Each setter rejects null, so after construction every getter returns a non-null value.
    if (model == null) { throw new IllegalArgumentException("Model was null."); }

    _model = model;
  }

  private DfsResult getRejected()
  {
    return _rejected;
  }

  private void setRejected(DfsResult rejected)
  {
    if (rejected == null) { throw new IllegalArgumentException(
        "Rejected was null."); }

    _rejected = rejected;
  }

  private CmdbClassModel getClassModel()
  {
    return _classModel;
  }

  private void setClassModel(CmdbClassModel classModel)
  {
    if (classModel == null) { throw new IllegalArgumentException(
        "Class model was null."); }

    _classModel = classModel;
  }

  private TqlResult getRequiredElements()
  {
    return _requiredElements;
  }

  private void setRequiredElements(TqlResult requiredElements)
  {
    if (requiredElements == null) { throw new IllegalArgumentException(
        "RequiredElements was null."); }

    _requiredElements = requiredElements;
  }
}
