/*
 * Declares the read-only queries on the model: objects and links by condition, join links,
 * topology calculation for pattern graphs, sub-graphs and compound links, layouts, class instance
 * counts and sorting. Many queries come in overloads whose longer form also takes a caller-given
 * set of objects or links. AbstractModelDataSourceQueryFacade implements the non-topology queries
 * by running operations through a SubsystemManager, and leaves the topology calculations to
 * subclasses.
 */
package com.melsaro.topaz.cmdb.server.model.datasource;

import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.tql.calculator.PreliminaryCalcData;
import com.melsaro.topaz.cmdb.server.tql.definition.layout.handler.function.LayoutFunctionWrappers;
import com.melsaro.topaz.cmdb.server.tql.result.TqlModifiableResult;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.LinkCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternLinkCompound;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternLinkJoinfParameter;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternNodeWithSubGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementSimpleLayout;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.sort.CmdbSortCommand;
import com.melsaro.topaz.cmdb.shared.tql.result.CmdbClassCount;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;

/**
 * Interface declaring the data source query feature (the read-only feature)
 */
public interface ModelDataSourceQuery
{
  /**
   * Applies the layout to the given model objects and returns them as CmdbObjects; getLinksLayout
   * below does the same for links.
   */
  CmdbObjects getObjectsLayout(ModelObjects pModelObjects, ElementSimpleLayout pLayout);

  CmdbLinks getLinksLayout(ModelLinks pModelLinks, ElementSimpleLayout pLayout);

  ModelObjects getObjects(ElementCondition pCondition);

  /**
   * In the facade, a properties condition filters pModelObjects through a query operation;
   * otherwise they are filtered in memory by ids and class alone.
   */
  ModelObjects getObjects(ElementCondition pCondition, ModelObjects pModelObjects);

  ModelLinks getLinks(LinkCondition pLinkCondition);

  ModelLinks getLinks(LinkCondition pLinkCondition ,ModelLinks pModelLinks);

  ModelLinks getJoinLinks(ElementCondition pSrcCondition, ElementCondition pDstCondition, PatternLinkJoinfParameter pJoinfLinkParameter,LinkCondition pLinkCondition);

  /**
   * Like the four-argument form, plus source and destination object sets for the join.
   */
  ModelLinks getJoinLinks(ElementCondition pSrcCondition, ElementCondition pDstCondition, ModelObjects pSrcModelObjests, ModelObjects ModelObjects, PatternLinkJoinfParameter pJoinfLinkParameter, LinkCondition pLinkCondition);

  /**
   * The calculateTopology overloads add, in turn, a starting set of model objects and preliminary
   * calculation data to the pattern graph, start element and modifiable previous result.
   */
  TqlResult calculateTopology(PatternGraph pPatternGraph, PatternElementNumber pStartFromId, TqlModifiableResult pPreviousResults);

  TqlResult calculateTopology(PatternGraph pPatternGraph, PatternElementNumber pStartFromId, ModelObjects pModelObjects, TqlModifiableResult pPreviousResults);

  TqlResult calculateTopology(PatternGraph pPatternGraph, PatternElementNumber pStartFromId, ModelObjects pModelObjects, TqlModifiableResult pPreviousResults, PreliminaryCalcData pPreliminaryCalcData);

  TqlResult calculateSubGraphTopology(PatternNodeWithSubGraph pFromNode, ModelObjects pModelObjects, int pLevel);

  TqlResult calculateSubGraphTopology(PatternNodeWithSubGraph pFromNode, ModelObjects pModelObjects, int pLevel, TqlResult pPreviousResults);

  /**
   * Takes the compound link together with its end nodes and the normalized object sets for each
   * end.
   */
  TqlResult calculateCompoundLink(PatternNode pSrcNode, PatternLinkCompound pLinkCompound, PatternNode pDstNode, ModelObjects pNormalizedSrcObjects, ModelObjects pNormalizedDstObjects);

  /**
   * Counts the instances of the given class type, optionally including derived classes.
   */
  int countClassInstances(String pClassName, boolean pIncludeChildren);

  CmdbClassCount countClassesInstances();

  CmdbObjects getFunctionsLayout(ModelObjects pGroupByObjects, ModelLinks pGroupByLinks, ModelObjects pAggregateBy, LayoutFunctionWrappers pLayoutFunctionWrappers);

  /**
   * Both sortObjects forms return ids rather than objects; one starts from a given object set, the
   * other from a condition.
   */
  CmdbObjectIds sortObjects(ModelObjects pModelObjects, CmdbSortCommand pSortCommand);

  CmdbObjectIds sortObjects(ElementCondition pCondition, CmdbSortCommand pSortCommand);
}
