/*
 * Implements the read-only model queries as a facade over a SubsystemManager. Most public query
 * methods wrap their arguments in a model query operation and hand it to executeOperation, then
 * read the result back from that same operation object, so each read must come after the
 * execution. Object lookups by condition take two routes: a properties condition goes through a
 * query operation, while ids-and-class-only conditions are resolved in memory against a given
 * object set or, when there is none, by the subclass's getObjectsFromTopology. Subclasses also
 * supply toModelObjects and the topology calculations the interface declares.
 */
package com.melsaro.topaz.cmdb.server.model.datasource.impl;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.model.datasource.ModelDataSourceQuery;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.model.graph.object.impl.ModelObjectFactory;
import com.melsaro.topaz.cmdb.server.model.operation.query.impl.ModelQueryGetClassesInstancesCount;
import com.melsaro.topaz.cmdb.server.model.operation.query.impl.ModelQueryGetFunctionsLayout;
import com.melsaro.topaz.cmdb.server.model.operation.query.impl.ModelQueryGetInstancesCount;
import com.melsaro.topaz.cmdb.server.model.operation.query.impl.ModelQueryGetJoinLinks;
import com.melsaro.topaz.cmdb.server.model.operation.query.impl.ModelQueryGetJoinLinksOfObjects;
import com.melsaro.topaz.cmdb.server.model.operation.query.impl.ModelQueryGetLinksByCondition;
import com.melsaro.topaz.cmdb.server.model.operation.query.impl.ModelQueryGetLinksByConditionNoLinks;
import com.melsaro.topaz.cmdb.server.model.operation.query.impl.ModelQueryGetLinksLayout;
import com.melsaro.topaz.cmdb.server.model.operation.query.impl.ModelQueryGetObjectsByCondition;
import com.melsaro.topaz.cmdb.server.model.operation.query.impl.ModelQueryGetObjectsByConditionNoObjects;
import com.melsaro.topaz.cmdb.server.model.operation.query.impl.ModelQueryGetObjectsLayout;
import com.melsaro.topaz.cmdb.server.model.operation.query.impl.ModelQuerySortObjects;
import com.melsaro.topaz.cmdb.server.model.operation.query.topology.impl.ModelTopologyQueryGetModelLinksByCmdbLinks;
import com.melsaro.topaz.cmdb.server.tql.definition.layout.handler.function.LayoutFunctionWrappers;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClasses;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementClassCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementIdsCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementPropertiesCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.LinkCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternLinkJoinfParameter;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementSimpleLayout;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.sort.CmdbSortCommand;
import com.melsaro.topaz.cmdb.shared.tql.result.CmdbClassCount;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.Iterator;
import java.util.List;

/**
 * Holds one SubsystemManager for its lifetime; the constructor rejects null, so getManager never
 * returns null to subclasses.
 */
abstract class AbstractModelDataSourceQueryFacade implements ModelDataSourceQuery
{
  private SubsystemManager _manager;

  protected AbstractModelDataSourceQueryFacade(SubsystemManager pManager)
  {
    this.setManager(pManager);
  }

  public CmdbObjects getObjectsLayout(ModelObjects pModelObjects, ElementSimpleLayout pLayout)
  {
    //Create the operation and execute it
    ModelQueryGetObjectsLayout getObjectsLayout = new ModelQueryGetObjectsLayout(pLayout, pModelObjects);
    // The operation object doubles as the result holder: its output is read back on the next
    // statement, only after this call has run it.
    getManager().executeOperation(getObjectsLayout);

    return getObjectsLayout.getOutgoingObjects();
  }

  public CmdbLinks getLinksLayout(ModelLinks pModelLinks, ElementSimpleLayout pLayout)
  {
    //Create the operation and execute it
    ModelQueryGetLinksLayout getLinksLayoutOperation = new ModelQueryGetLinksLayout(pLayout, pModelLinks);
    getManager().executeOperation(getLinksLayoutOperation);

    return getLinksLayoutOperation.getResultLinks();
  }

  /**
   * Joins by conditions only; the six-argument overload restricts both ends to given object sets
   * through ModelQueryGetJoinLinksOfObjects.
   */
  public ModelLinks getJoinLinks(ElementCondition pSrcCondition, ElementCondition pDstCondition, PatternLinkJoinfParameter pJoinfLinkParameter, LinkCondition pLinkCondition)
  {
    //create the operation
    ModelQueryGetJoinLinks getJoinLinks = new ModelQueryGetJoinLinks(pSrcCondition, pDstCondition, pJoinfLinkParameter, pLinkCondition);

    //execute the operation
    getManager().executeOperation(getJoinLinks);

    //return the resultLinks
    return getJoinLinks.getResultLinks();
  }

  public ModelLinks getJoinLinks(ElementCondition pSrcCondition, ElementCondition pDstCondition, ModelObjects pSrcModelObjests, ModelObjects pDstModelObjects, PatternLinkJoinfParameter pJoinfLinkParameter, LinkCondition pLinkCondition)
  {
    //create the operation
    ModelQueryGetJoinLinksOfObjects getJoinLinks = new ModelQueryGetJoinLinksOfObjects(pSrcCondition, pDstCondition, pSrcModelObjests, pDstModelObjects, pJoinfLinkParameter, pLinkCondition);

    //execute the operation
    getManager().executeOperation(getJoinLinks);

    //return the resultLinks
    return getJoinLinks.getResultLinks();
  }

  /**
   * Two operations run in sequence: the first finds the links matching the condition, and its
   * result links feed a topology operation that builds a ModelLinks structure from them.
   */
  public ModelLinks getLinks(LinkCondition pLinkCondition)
  {
    ModelQueryGetLinksByConditionNoLinks getLinksByCondition = new ModelQueryGetLinksByConditionNoLinks(pLinkCondition);
    getManager().executeOperation(getLinksByCondition);

    // Create the ModelLinks structure from the links that we received from the ModelQueryGetLinksByConditionNoLinks
    ModelTopologyQueryGetModelLinksByCmdbLinks getModelLinks = new ModelTopologyQueryGetModelLinksByCmdbLinks(getLinksByCondition.getResultLinks());
    // This second operation was built from the first operation's output, which is why
    // getLinksByCondition has to execute first.
    getManager().executeOperation(getModelLinks);

    ModelLinks modelLinks = getModelLinks.getResultModelLinks();
    return modelLinks;
  }

  /**
   * Filters the caller's pModelLinks by condition in a single operation, with no conversion step,
   * unlike the one-argument form.
   */
  public ModelLinks getLinks(LinkCondition pLinkCondition, ModelLinks pModelLinks)
  {
    //Create the operation and execute it
    ModelQueryGetLinksByCondition getLinksByCondition = new ModelQueryGetLinksByCondition(pLinkCondition, pModelLinks);
    getManager().executeOperation(getLinksByCondition);

    return getLinksByCondition.getResultLinks();
  }

  /**
   * Chooses the route by condition: a non-empty properties condition needs the query operation,
   * while ids and class can be checked in memory on pModelObjects. For example, a condition with
   * no properties (null or zero elements) and ids {a, b} keeps only a and b if they are in
   * pModelObjects, then filters those by class.
   */
  public ModelObjects getObjects(ElementCondition pCondition, ModelObjects pModelObjects)
  {
    if(hasPropertiesCondition(pCondition))
    {
      //Create the operation and execute it
      ModelQueryGetObjectsByCondition getObjectsByCondition = new ModelQueryGetObjectsByCondition(pCondition, pModelObjects);
      getManager().executeOperation(getObjectsByCondition);

      return getObjectsByCondition.getResultModelObjects();
    }
    else
    {
      return getObjectsByIDandClassCondition(pCondition, pModelObjects);
    }
  }

  /**
   * Without an object set, the properties route gets only ids back and turns them into objects
   * through the subclass's toModelObjects; the other route is left entirely to
   * getObjectsFromTopology.
   */
  public ModelObjects getObjects(ElementCondition pCondition)
  {
    if(hasPropertiesCondition(pCondition))
    {
      //Create the operation and execute it
      ModelQueryGetObjectsByConditionNoObjects getObjectsByCondition = new ModelQueryGetObjectsByConditionNoObjects(pCondition);
      getManager().executeOperation(getObjectsByCondition);

      // Create the ModelObjects structure from the objectIDs that we received from the ModelQueryGetObjectsByConditionNoObjects
      CmdbObjectIds objectIds = getObjectsByCondition.getResultObjectIDs();
      ModelObjects modelObjects = toModelObjects(objectIds);

      return modelObjects;
    }
    else
    {
      return getObjectsFromTopology(pCondition);
    }
  }

  /**
   * Subclass hook that turns ids found by a query into a ModelObjects collection.
   */
  protected abstract ModelObjects toModelObjects(CmdbObjectIds pObjectIDs);

  /**
   * Subclass hook for the no-properties case of getObjects(ElementCondition), where there is no
   * object set to filter.
   */
  protected abstract ModelObjects getObjectsFromTopology(ElementCondition pCondition);

  public int countClassInstances(String pClassName, boolean pIncludeChildren)
  {
    //Create the operation and execute it
    ModelQueryGetInstancesCount getInstancesCount = new ModelQueryGetInstancesCount(pClassName, pIncludeChildren);
    getManager().executeOperation(getInstancesCount);
    return getInstancesCount.getInstancesCount();
  }

  public CmdbClassCount countClassesInstances()
  {
    //Create the operation and execute it
    ModelQueryGetClassesInstancesCount getInstancesCount = new ModelQueryGetClassesInstancesCount();
    getManager().executeOperation(getInstancesCount);
    return getInstancesCount.getClassCount();
  }

  public CmdbObjects getFunctionsLayout(ModelObjects pGroupByObjects, ModelLinks pGroupByLinks, ModelObjects pAggregateBy, LayoutFunctionWrappers pLayoutFunctionWrappers)
  {
    ModelQueryGetFunctionsLayout getFunctionsLayout = new ModelQueryGetFunctionsLayout(pGroupByObjects, pGroupByLinks, pAggregateBy, pLayoutFunctionWrappers);
    getManager().executeOperation(getFunctionsLayout);

    return getFunctionsLayout.getResultObjects();
  }

  public CmdbObjectIds sortObjects(ModelObjects pModelObjects, CmdbSortCommand pSortCommand)
  {
    ModelQuerySortObjects sortObjects = new ModelQuerySortObjects(pModelObjects, pSortCommand);
    getManager().executeOperation(sortObjects);

    return sortObjects.getResultObjectIDs();
  }

  /**
   * Sorts the objects matched by a condition rather than a given set; both overloads use
   * ModelQuerySortObjects and differ only in the constructor called.
   */
  public CmdbObjectIds sortObjects(ElementCondition pElementCondition, CmdbSortCommand pSortCommand)
  {
    ModelQuerySortObjects sortObjects = new ModelQuerySortObjects(pElementCondition, pSortCommand);
    getManager().executeOperation(sortObjects);

    return sortObjects.getResultObjectIDs();
  }

  /**
   * Returns the ModelObjects of a given ElementCondition
   * @param pCondition
   * @param pModelObjects
   */
  private ModelObjects getObjectsByIDandClassCondition(ElementCondition pCondition, ModelObjects pModelObjects)
  {
    ModelObjects notFilteredModelObjects;
    ElementClassCondition classCondition = pCondition.getClassCondition();

    // A missing or empty ids condition means no id restriction, so all of pModelObjects go on to
    // the class filter.
    if(hasIDsCondition(pCondition))
    {
      notFilteredModelObjects = getObjects(pModelObjects, pCondition.getIdsCondition().getIds());
    }
    else
    {
      notFilteredModelObjects = pModelObjects;
    }

    // Results go into a new collection, and pModelObjects itself is not modified here.
    ModelObjects modelObjects = ModelObjectFactory.create();

    // With a qualifier, an object matches when its type is among the classes carrying that
    // qualifier; otherwise the class condition's own isIn test decides, using the synchronized
    // class model.
    if (classCondition.hasQulifier())
    {
      filterModelObjectsByQualifier(getManager().getSynchronizedClassModel(), classCondition, notFilteredModelObjects, modelObjects);
    }
    else
    {
      filterModelObjectsByType(notFilteredModelObjects, classCondition, getManager().getSynchronizedClassModel(), modelObjects);
    }

    return modelObjects;
  }

  /**
   * Keeps the objects of pModelObjects whose ids are listed, and skips ids that pModelObjects does
   * not contain. For example, ids {x, y, z} against objects {y, z, w} yield {y, z}.
   */
  private ModelObjects getObjects(ModelObjects pModelObjects, CmdbObjectIds pObjectIDs)
  {
    ModelObjects modelObjects = ModelObjectFactory.create();
    ReadOnlyIterator iter = pObjectIDs.getIdsIterator();
    while(iter.hasNext())
    {
      CmdbObjectID objectID = (CmdbObjectID) iter.next();

      if(pModelObjects.containsID(objectID))
      {
        modelObjects.add(pModelObjects.get(objectID));
}
    }

    return modelObjects;
  }

  /**
   * True only for a non-null properties condition with at least one element; an empty one counts
   * as no condition and sends getObjects down the ids-and-class route.
   */
  protected boolean hasPropertiesCondition(ElementCondition pCondition)
  {
    ElementPropertiesCondition propertiesCondition = pCondition.getPropertiesCondition();
    return ((propertiesCondition != null) && (propertiesCondition.getNumberOfElements() > 0));
  }

  /**
   * The null checks guard the isEmpty call: a null condition, a null id set or an empty id set all
   * mean no id filter.
   */
  protected boolean hasIDsCondition(ElementCondition pCondition)
  {
    ElementIdsCondition idsCondition = pCondition.getIdsCondition();
    return ((idsCondition != null) && (idsCondition.getIds() != null) && (!idsCondition.getIds().isEmpty()));
}

  /**
   * A null list gives an empty ModelObjects rather than null; each element must be a ModelObject,
   * or the cast throws ClassCastException.
   */
  protected ModelObjects modelObjectsListToModelObjects(List pObjects)
  {
    ModelObjects modelObjects = ModelObjectFactory.create();
    if(pObjects != null)
    {
      Iterator objectsListIter = pObjects.iterator();
      while (objectsListIter.hasNext())
      {
        ModelObject object = (ModelObject) objectsListIter.next();
        modelObjects.add(object);
      }
    }

    return modelObjects;
  }

  /**
   * Appends to pModelObjects, the output collection, each input object whose type satisfies the
   * class condition in the given class model.
   */
  protected void filterModelObjectsByType(ModelObjects pNotFilteredModelObjects, ElementClassCondition pClassCondition, CmdbClassModel pClassModel, ModelObjects pModelObjects)
  {
    ModelObject notFilteredObject;
    ReadOnlyIterator notFilteredObjetsIter = pNotFilteredModelObjects.getObjectsIterator();
    while (notFilteredObjetsIter.hasNext())
    {
      notFilteredObject = (ModelObject) notFilteredObjetsIter.next();

      if(pClassCondition.isIn(notFilteredObject.getType(), pClassModel))
   {
        pModelObjects.add(notFilteredObject);
      }
    }
}

  /**
   * When no classes carry the qualifier (null or empty), nothing is added, so the result stays
   * empty rather than falling back to type filtering.
   */
  protected void filterModelObjectsByQualifier(CmdbClassModel pClassModel, ElementClassCondition pClassCondition, ModelObjects pNotFilteredModelObjects, ModelObjects pModelObjects)
  {
    CmdbClasses classes = pClassModel.getClassesByQualifier(pClassCondition.getQulifierName());
    if (classes != null && !classes.isEmpty())
    {
      ModelObject notFilteredObject;
      ReadOnlyIterator notFilteredObjetsIter = pNotFilteredModelObjects.getObjectsIterator();
      while (notFilteredObjetsIter.hasNext())
      {
        notFilteredObject = (ModelObject) notFilteredObjetsIter.next();

        if(classes.containsClass(notFilteredObject.getType()))
        {
          pModelObjects.add(notFilteredObject);
        }
      }
    }
  }

  protected SubsystemManager getManager()
  {
    return _manager;
  }

  /**
   * Private and called only from the constructor, so the manager cannot be swapped after creation.
   */
  private void setManager(SubsystemManager pManager)
  {
    if(pManager == null)
    {
      throw new IllegalArgumentException("manager was null");
    }

    _manager = pManager;
  }
}
