/*
 * Answers topology calculations and object lookups in-process against a ModelDataSourceTraverser
 * supplied at construction. Topology requests go to a DFS topology calculator, and subgraph and
 * compound-link requests to a subgraph calculator, each created per call from the manager's
 * synchronized class model and handed the traverser. Object lookups ask the traverser directly,
 * either by IDs followed by filtering through the inherited qualifier or type helpers, or by class
 * name. The traverser is the only field, set once by the constructor and rejected if null.
 */
package com.melsaro.topaz.cmdb.server.model.datasource.impl;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.model.datasource.ModelDataSourceTraverser;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.model.graph.object.impl.ModelObjectFactory;
import com.melsaro.topaz.cmdb.server.tql.calculator.PreliminaryCalcData;
import com.melsaro.topaz.cmdb.server.tql.calculator.impl.EmptyPreliminaryCalcData;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.TopologyCalculator;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.impl.TopologyCalculatorFactory;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.subgraph.SubGraphCalculator;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.subgraph.impl.SubGraphCalculationFactory;
import com.melsaro.topaz.cmdb.server.tql.result.TqlModifiableResult;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementClassCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternLinkCompound;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternNodeWithSubGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.List;

class TqlModelDataSourceQueryImpl extends AbstractModelDataSourceQueryFacade
{
  /**
   * Source of objects for every calculation and lookup here; non-null after construction.
   */
  private ModelDataSourceTraverser _dataSourceTraverser;

  public TqlModelDataSourceQueryImpl(SubsystemManager manager, ModelDataSourceTraverser dataSourceTraverser)
  {
    super(manager);
    // Going through the setter enforces the null check, so later methods use the traverser without
    // testing it.
    setDataSourceTraverser(dataSourceTraverser);
  }

  public TqlResult calculateTopology(PatternGraph patternGraph, PatternElementNumber startNodeNumber, TqlModifiableResult requiredObjects)
  {
    // A new calculator is obtained on every call, built against the class model current at that
    // moment.
    TopologyCalculator topologyCalculator = TopologyCalculatorFactory.getDfsCalculator(getManager().getSynchronizedClassModel());
    // With no start objects given, the calculator is called with EmptyPreliminaryCalcData.
    TqlResult tqlResult = topologyCalculator.calculate(patternGraph, getDataSourceTraverser(), startNodeNumber, requiredObjects, EmptyPreliminaryCalcData.getInstance());
    return tqlResult;
  }

  public TqlResult calculateTopology(PatternGraph patternGraph, PatternElementNumber startNodeNumber, ModelObjects startObjects, TqlModifiableResult requiredObjects, PreliminaryCalcData preliminaryCalcData)
  {
    TopologyCalculator topologyCalculator = TopologyCalculatorFactory.getDfsCalculator(getManager().getSynchronizedClassModel());
    // The calculator takes requiredObjects before startObjects, the reverse of this method's
    // parameter order.
    TqlResult tqlResult = topologyCalculator.calculate(patternGraph, getDataSourceTraverser(), startNodeNumber, requiredObjects, startObjects, preliminaryCalcData);
    return tqlResult;
  }

  public TqlResult calculateTopology(PatternGraph patternGraph, PatternElementNumber startNodeNumber, ModelObjects startObjects, TqlModifiableResult requiredObjects)
  {
    // Routes callers without preliminary data into the five-argument overload with the shared
    // empty instance.
    return calculateTopology(patternGraph, startNodeNumber, startObjects, requiredObjects, EmptyPreliminaryCalcData.getInstance());
  }

  public TqlResult calculateSubGraphTopology(PatternNodeWithSubGraph subGraphNode, ModelObjects rootObjects, int format)
  {
    SubGraphCalculator subGraphCalculator = SubGraphCalculationFactory.createCalculator(getManager().getSynchronizedClassModel());
    TqlResult tqlResult = subGraphCalculator.calculate(subGraphNode, getDataSourceTraverser(), rootObjects, format);
    return tqlResult;
  }

  public TqlResult calculateSubGraphTopology(PatternNodeWithSubGraph subGraphNode, ModelObjects rootObjects, int format, TqlResult allowedObjects)
  {
    SubGraphCalculator subGraphCalculator = SubGraphCalculationFactory.createCalculator(getManager().getSynchronizedClassModel());
    // Here allowedObjects precedes format, unlike this method's parameters.
    TqlResult tqlResult = subGraphCalculator.calculate(subGraphNode, getDataSourceTraverser(), rootObjects, allowedObjects, format);
    return tqlResult;
  }

  public TqlResult calculateCompoundLink(PatternNode sourceNode, PatternLinkCompound compoundLink, PatternNode targetNode, ModelObjects sourceObjects, ModelObjects targetObjects)
  {
    // Compound links reuse the subgraph calculator, passing both end nodes, the traverser and both
    // object sets.
    SubGraphCalculator subGraphCalculator = SubGraphCalculationFactory.createCalculator(getManager().getSynchronizedClassModel());
    TqlResult tqlResult = subGraphCalculator.calculateCompoundLink(sourceNode, compoundLink, targetNode, getDataSourceTraverser(), sourceObjects, targetObjects);
    return tqlResult;
  }

  protected ModelObjects getObjectsFromTopology(ElementCondition condition)
  {
    // The class condition is read once and used by both branches.
    ElementClassCondition classCondition = condition.getClassCondition();

    if (hasIDsCondition(condition))
    {
      ModelObjects modelObjects = getObjectsByIDsAndType(condition.getIdsCondition().getIds(), classCondition, getDataSourceTraverser());
      return modelObjects;
    }
    else
    {
      ModelObjects modelObjects = getObjectsByType(classCondition, getDataSourceTraverser());
      return modelObjects;
    }
  }

  protected ModelObjects toModelObjects(CmdbObjectIds objectIds)
  {
    return getModelObjectsByIDs(objectIds, getDataSourceTraverser());
  }

  private ModelObjects getObjectsByType(ElementClassCondition classCondition, ModelDataSourceTraverser dataSource)
  {
    ModelObjects modelObjects;

    // Without qualifiers or qualifier limitations, one traverser query by the single class name
    // suffices, with isDerived deciding whether subclasses are included.
    if (!classCondition.hasQulifier() && !classCondition.hasQualifiersLimitations())
    {
      modelObjects = getModelObjectsByType(dataSource, classCondition.getClassName(), classCondition.isDerived());
    }
    else
    {
      // Otherwise every class name resolved from the class model is queried separately with
      // subclasses excluded, and the results are added into one container; for example, a
      // condition resolving to two class names makes two traverser calls, each with false.
      modelObjects = ModelObjectFactory.create();
      ReadOnlyIterator classesIter = classCondition.getClassNames(getManager().getSynchronizedClassModel());
      while (classesIter.hasNext())
      {
        // The iterator is untyped, so each element is cast to String.
        String className = (String)classesIter.next();
        modelObjects.add(getModelObjectsByType(dataSource, className, false));
      }
    }
    return modelObjects;
  }

  private ModelObjects getModelObjectsByType(ModelDataSourceTraverser dataSource, String type, boolean shouldReturnSubClasses)
  {
    // The traverser returns a raw List, which the inherited helper converts into a ModelObjects
    // container.
    List resultModelObjects = dataSource.getObjects(type, shouldReturnSubClasses, getManager().getSynchronizedClassModel());
    return modelObjectsListToModelObjects(resultModelObjects);
  }

  /**
   * Fetches the objects for the given IDs, then passes them through the qualifier filter if the
   * condition has a qualifier and the type filter otherwise, with a new container as the
   * destination that is returned.
   */
  private ModelObjects getObjectsByIDsAndType(CmdbObjectIds objectIds, ElementClassCondition classCondition, ModelDataSourceTraverser dataSource)
  {
    ModelObjects modelObjects = ModelObjectFactory.create();
    CmdbClassModel classModel = getManager().getSynchronizedClassModel();

    ModelObjects notFilteredModelObjects = getModelObjectsByIDs(objectIds, dataSource);
    if (classCondition.hasQulifier())
    {
      filterModelObjectsByQualifier(classModel, classCondition, notFilteredModelObjects, modelObjects);
    }
    else
    {
      filterModelObjectsByType(notFilteredModelObjects, classCondition, classModel, modelObjects);
    }

    return modelObjects;
  }

  private ModelObjects getModelObjectsByIDs(CmdbObjectIds objectIds, ModelDataSourceTraverser dataSource)
  {
    // Null or zero-size IDs return a new empty container without calling the traverser;
    // toModelObjects relies on this guard too.
    if (objectIds == null || objectIds.size() == 0)
    {
      return ModelObjectFactory.create();
    }

    ModelObjects resultModelObjects = dataSource.toModelObjects(objectIds);
    return resultModelObjects;
  }

  private ModelDataSourceTraverser getDataSourceTraverser()
  {
    return _dataSourceTraverser;
  }

  private void setDataSourceTraverser(ModelDataSourceTraverser dataSourceTraverser)
  {
    // A null traverser fails at construction with IllegalArgumentException rather than later
    // during a calculation.
    if (dataSourceTraverser == null)
    {
      throw new IllegalArgumentException("dataSourceTraverser was null.");
    }
    _dataSourceTraverser = dataSourceTraverser;
  }
}
