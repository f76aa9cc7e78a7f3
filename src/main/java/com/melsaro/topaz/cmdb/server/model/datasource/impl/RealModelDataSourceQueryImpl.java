/*
 * Answers topology calculations and object lookups by wrapping each request in a model command or
 * topology query object, passing it to the subsystem manager's executeOperation, and then reading
 * the result back from that same object, so each request is built, executed and read in that
 * order. Each calculation method builds one of three command classes from its arguments. Object
 * lookups either fetch by IDs and then filter through the inherited qualifier or type helpers, or
 * fetch by class names in a single query.
 */
package com.melsaro.topaz.cmdb.server.model.datasource.impl;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.model.graph.object.impl.ModelObjectFactory;
import com.melsaro.topaz.cmdb.server.model.operation.command.topology.impl.ModelCommandCalculateCompoundLink;
import com.melsaro.topaz.cmdb.server.model.operation.command.topology.impl.ModelCommandCalculateSubGraphTopology;
import com.melsaro.topaz.cmdb.server.model.operation.command.topology.impl.ModelCommandCalculateTopology;
import com.melsaro.topaz.cmdb.server.model.operation.query.topology.impl.ModelTopologyQueryGetObjectsByIDs;
import com.melsaro.topaz.cmdb.server.model.operation.query.topology.impl.ModelTopologyQueryGetObjectsByType;
import com.melsaro.topaz.cmdb.server.tql.calculator.PreliminaryCalcData;
import com.melsaro.topaz.cmdb.server.tql.calculator.impl.EmptyPreliminaryCalcData;
import com.melsaro.topaz.cmdb.server.tql.result.TqlModifiableResult;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementClassCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementIdsCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternLinkCompound;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternNodeWithSubGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;

class RealModelDataSourceQueryImpl extends AbstractModelDataSourceQueryFacade
{
  public RealModelDataSourceQueryImpl(SubsystemManager manager)
  {
    super(manager);
  }

  public TqlResult calculateTopology(PatternGraph patternGraph, PatternElementNumber startNodeNumber, TqlModifiableResult requiredObjects)
  {
    // The command carries its inputs; executeOperation runs it through the manager, and only
    // afterwards is getCalcualtionResult read from the same instance.
    ModelCommandCalculateTopology calculateTopology = new ModelCommandCalculateTopology(patternGraph, startNodeNumber, requiredObjects);
    getManager().executeOperation(calculateTopology);
    return calculateTopology.getCalcualtionResult();
  }

  public TqlResult calculateTopology(PatternGraph patternGraph, PatternElementNumber startNodeNumber, ModelObjects startObjects, TqlModifiableResult requiredObjects, PreliminaryCalcData preliminaryCalcData)
  {
    ModelCommandCalculateTopology calculateTopology = new ModelCommandCalculateTopology(patternGraph, startNodeNumber, startObjects, requiredObjects, preliminaryCalcData);
    getManager().executeOperation(calculateTopology);
    return calculateTopology.getCalcualtionResult();
  }

  /**
   * Callers with no preliminary data are routed through the five-argument overload with the shared
   * EmptyPreliminaryCalcData instance, so only one path builds the command with start objects.
   */
  public TqlResult calculateTopology(PatternGraph patternGraph, PatternElementNumber startNodeNumber, ModelObjects startObjects, TqlModifiableResult requiredObjects)
  {
    return calculateTopology(patternGraph, startNodeNumber, startObjects, requiredObjects, EmptyPreliminaryCalcData.getInstance());
  }

  public TqlResult calculateSubGraphTopology(PatternNodeWithSubGraph subGraphNode, ModelObjects rootObjects, int format)
  {
    ModelCommandCalculateSubGraphTopology calculateTopology = new ModelCommandCalculateSubGraphTopology(subGraphNode, rootObjects, format);
    getManager().executeOperation(calculateTopology);
    return calculateTopology.getCalcualtionResult();
  }

  /**
   * Same as the three-argument form, with allowedObjects also handed to the command.
   */
  public TqlResult calculateSubGraphTopology(PatternNodeWithSubGraph subGraphNode, ModelObjects rootObjects, int format, TqlResult allowedObjects)
  {
    ModelCommandCalculateSubGraphTopology calculateTopology = new ModelCommandCalculateSubGraphTopology(subGraphNode, rootObjects, format, allowedObjects);
    getManager().executeOperation(calculateTopology);
    return calculateTopology.getCalcualtionResult();
  }

  public TqlResult calculateCompoundLink(PatternNode sourceNode, PatternLinkCompound compoundLink, PatternNode targetNode, ModelObjects sourceObjects, ModelObjects targetObjects)
  {
    // Builds a compound-link command from both end nodes and both object sets, then follows the
    // same build, execute, read sequence.
    ModelCommandCalculateCompoundLink calculateTopology = new ModelCommandCalculateCompoundLink(sourceNode, compoundLink, targetNode, sourceObjects, targetObjects);
    getManager().executeOperation(calculateTopology);
    return calculateTopology.getCalcualtionResult();
  }

  /**
   * Resolves the objects matching one element condition: when an IDs condition is present the
   * objects are fetched by ID and then filtered by the class condition, otherwise they are fetched
   * by class directly.
   */
  protected ModelObjects getObjectsFromTopology(ElementCondition condition)
  {
    if (hasIDsCondition(condition))
    {
      ElementIdsCondition idsCondition = condition.getIdsCondition();
      ElementClassCondition classCondition = condition.getClassCondition();
      // The synchronized class model is read once here and reused by whichever filter runs below.
      CmdbClassModel classModel = getManager().getSynchronizedClassModel();
      ModelTopologyQueryGetObjectsByIDs getByIDs = new ModelTopologyQueryGetObjectsByIDs(idsCondition.getIds());
      getManager().executeOperation(getByIDs);
      ModelObjects notFilteredModelObjects = getByIDs.getResultObjects();
      // A fresh empty container is passed as the last argument to the filter helpers, which get
      // the fetched set as input and this container as the destination that is returned.
      ModelObjects modelObjects = ModelObjectFactory.create();
      // A qualifier on the class condition selects qualifier filtering; without one the objects
      // are filtered by type instead.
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
    else
    {
      CmdbClassModel classModel = getManager().getSynchronizedClassModel();
      ElementClassCondition classCondition = condition.getClassCondition();
      // The ternary binds after the ||, so subclasses are never requested when a qualifier or
      // qualifier limitations exist, and otherwise follow isDerived; for example, no qualifier, no
      // limitations and isDerived true give true, while any qualifier gives false regardless of
      // isDerived.
      boolean shouldReturnSubClasses = classCondition.hasQulifier() || classCondition.hasQualifiersLimitations() ? false : classCondition.isDerived();
      // All class names resolved from the class model go into one query, together with the
      // subclass flag.
      ModelTopologyQueryGetObjectsByType getByType = new ModelTopologyQueryGetObjectsByType(classCondition.getClassNames(classModel), shouldReturnSubClasses);
      getManager().executeOperation(getByType);
      // The query yields a list, converted into a ModelObjects container by the inherited helper.
      ModelObjects resultObjects = modelObjectsListToModelObjects(getByType.getResultObjects());
      return resultObjects;
    }
  }

  protected ModelObjects toModelObjects(CmdbObjectIds objectIds)
  {
    // Null or empty IDs return a new empty container without executing any query.
    if (objectIds == null || objectIds.isEmpty())
    {
      return ModelObjectFactory.create();
    }

    ModelTopologyQueryGetObjectsByIDs getObjectsByIDs = new ModelTopologyQueryGetObjectsByIDs(objectIds);
    getManager().executeOperation(getObjectsByIDs);
    return getObjectsByIDs.getResultObjects();
  }
}
