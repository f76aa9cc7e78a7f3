/*
 * Keeps TQL pattern definitions both in the model and in a pattern cache. Each pattern is stored
 * as a graph of objects under one per-customer definitions root object. startUp must run first:
 * loadPatterns queries the model for that root and its subgraph, rebuilds every stored pattern and
 * caches a read-only copy, or creates an empty root when none exists yet. The root is kept in
 * _tqlDefinitionsObject and later writes attach new pattern graphs under it. Create, update,
 * layout update and remove each change the model, then refresh the cache, then publish a change to
 * the PQL admin subsystem, all through operations run by executeOperation or
 * executeAsynchronousOperation.
 */
package com.melsaro.topaz.cmdb.server.tql.manager.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;
import com.melsaro.topaz.cmdb.server.manage.subsystem.AbstractSubsystemManager;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.subgraph.SubGraphCalculator;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlPatternManager;
import com.melsaro.topaz.cmdb.server.tql.operation.update.impl.TqlUpdateRemovePatternFromCache;
import com.melsaro.topaz.cmdb.server.tql.operation.update.impl.TqlUpdateSetPatternToCache;
import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.base.WarningCode;
import com.melsaro.topaz.cmdb.shared.base.log.CmdbLogFactory;
import com.melsaro.topaz.cmdb.shared.change.CmdbChanges;
import com.melsaro.topaz.cmdb.shared.change.impl.CmdbChangeFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModelQuery;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributes;
import com.melsaro.topaz.cmdb.shared.enrichment.exception.EnrichmentException;
import com.melsaro.topaz.cmdb.shared.model.changer.ChangerType;
import com.melsaro.topaz.cmdb.shared.model.changer.impl.ChangerFactory;
import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.ModifiableCMDBGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.impl.CmdbGraphFactory;
import com.melsaro.topaz.cmdb.shared.model.graph.iterator.CmdbGraphIterator;
import com.melsaro.topaz.cmdb.shared.model.graph.util.CmdbGraphUtil;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.ModelUpdateAddGraph;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.ModelUpdateRemoveGraph;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.ModelUpdateBulksOptimistic;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.link.add.ModelUpdateAddOrIgnoreLinks;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.add.ModelUpdateAddOrIgnoreObjects;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.remove.ModelUpdateRemoveObjectsIfExist;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.update.ModelUpdateObjectsStrict;
import com.melsaro.topaz.cmdb.shared.notification.operation.command.impl.DeploymentCommandPublishChanges;
import com.melsaro.topaz.cmdb.shared.tql.change.impl.TqlChangeAddAdmin;
import com.melsaro.topaz.cmdb.shared.tql.change.impl.TqlChangeRemoveAdmin;
import com.melsaro.topaz.cmdb.shared.tql.change.impl.TqlChangeUpdateAdmin;
import com.melsaro.topaz.cmdb.shared.tql.definition.ModifiablePattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.Patterns;
import com.melsaro.topaz.cmdb.shared.tql.definition.Priority.PatternPriorityType;
import com.melsaro.topaz.cmdb.shared.tql.definition.TqlDefinitions;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.ModifiablePatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternLink;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ConditionOperator;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementClassCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ModifiableElementPropertiesCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl.ElementPropertiesConditionMemento;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl.PatternConditionFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternNodeSubGraphParameter;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternNodeWithSubGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl.CompoundParameterMemento;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl.JoinfParameterMemento;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl.JoinfPropertyConditionMemento;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl.PatternGraphFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl.PatternLinkCompoundMemento;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl.PatternLinkJoinfMemento;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl.PatternLinkMemento;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl.PatternNodeMemento;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl.PatternNodeWithSubGraphMemento;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl.PatternTripleMemento;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl.SubgraphParameterMemento;
import com.melsaro.topaz.cmdb.shared.tql.definition.group.PatternGroupId;
import com.melsaro.topaz.cmdb.shared.tql.definition.group.impl.PatternGroupFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.impl.PatternElementNumberFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.impl.PatternChecker;
import com.melsaro.topaz.cmdb.shared.tql.definition.impl.PatternDefinitionFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.impl.memento.ElementLayoutMemento;
import com.melsaro.topaz.cmdb.shared.tql.definition.impl.memento.PatternLayoutMemento;
import com.melsaro.topaz.cmdb.shared.tql.definition.impl.memento.PatternMemento;
import com.melsaro.topaz.cmdb.shared.tql.definition.impl.memento.TqlDefinitionsMemento;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementSimpleLayout;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementTypeLayout;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.PatternLayout;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.impl.PatternLayoutFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.triple.PatternTriple;
import com.melsaro.topaz.cmdb.shared.tql.definition.triple.PatternTriplets;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlException;
import com.melsaro.topaz.cmdb.shared.tql.operation.query.impl.TqlQueryGetAdHocGraph;
import com.melsaro.topaz.cmdb.shared.tql.operation.query.impl.TqlQueryGetNumberOfActiveTqls;
import com.melsaro.topaz.cmdb.shared.tql.operation.query.impl.TqlQueryGetPattern;
import com.melsaro.topaz.cmdb.shared.tql.operation.query.impl.TqlQueryGetPatterns;
import com.melsaro.topaz.cmdb.shared.tql.result.version.CmdbPatternVersion;
import com.melsaro.topaz.cmdb.shared.tql.result.version.impl.CmdbVersionFactory;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Package-private subsystem manager; it holds no pattern state of its own besides the definitions
 * root, and every model, cache and query access is an operation run through the inherited execute
 * methods.
 */
class TqlPatternManagerImpl extends AbstractSubsystemManager implements TqlPatternManager
{

   /**
    * Root object of the stored TQL definitions graph. Set only at the end of loadPatterns (or
    * through the public setter) and read by both addPatternToModel overloads as the parent of
    * written pattern graphs, so it is null until startUp has run.
    */
   private CmdbObject _tqlDefinitionsObject;

   private static Log _logger = LogFactory.getEasyLog(TqlPatternManagerImpl.class);

   public TqlPatternManagerImpl(LocalEnvironment localEnvironment)
   {
      super(localEnvironment);
   }

   public void startUp()
   {
      getSynchronizedClassModel();
      // Must complete before any create, because it sets the definitions root that
      // addPatternToModel needs.
      loadPatterns();
      CmdbLogFactory.getCMDBInfoLog().info("Tql Pattern Manager started up properly !!!");
   }

   private void loadPatterns()
   {
      // create tql definitions pattern - this is the
      // hook that will allow us to retrieve all of the user
      // pattern definitions

      // create modifyablePatternGraph.
      ModifiablePatternGraph patternGraph = PatternGraphFactory.createModifiableGraph();

      // Create names condition.
      ElementClassCondition elementClassCondition = PatternConditionFactory.createElementClassCondition(TqlDefinitions.TQL_DEFINITIONS, false);
      // create properties condition
      ModifiableElementPropertiesCondition propCondition = PatternConditionFactory.createElementPropertiesCondition();

      // create element condition according to the names and propertes conditions.
      ElementCondition elementCondition =
         PatternConditionFactory.createElementCondition(elementClassCondition, propCondition);

      // create triples with pattern nodes that can be enriched either for Cis or expendable types.
      PatternTriplets triples = PatternGraphFactory.createTriplets();

      // create pattern node and pattern link - ids are meaningless, they will be replaced anyway.
      PatternNode srcNode = PatternGraphFactory.createPatternNode(11, "", "object", true, true, null, null);
      // The link below joins element 11 to element 12, so its two endpoint arguments must match
      // these node numbers.
      PatternNode dstNode = PatternGraphFactory.createPatternNode(12, "", "object", true, true, null, null);
      // A generic object–link–object triple, so the subgraph search can pass through objects and
      // links of any class beneath the root.
      PatternLink linkSub = PatternGraphFactory.createPatternLink(13, 11, 12, "", "link", true, true, null);
      PatternTriple tripel = PatternGraphFactory.createTriple(srcNode, linkSub, dstNode);
      triples.add(tripel);

      // create the element number - this number will be used only for preparing the query result
      // real numbers are not relevant, they will be replaced anyway.
      PatternElementNumber elementNumber = PatternElementNumberFactory.createElementNumber(14);

      // Create subGraph node.
      PatternNodeSubGraphParameter subGraphParameter =
         PatternGraphFactory.createSubGraphParameter("name", 10, triples,
                                                     SubGraphCalculator.INNER_OBJECTS_NUMBER,
                                                     SubGraphCalculator.INNER_LINKS_NUMBER,
                                                     SubGraphCalculator.FROM_SOURCE_LINK_NUMBER,
                                                     SubGraphCalculator.TO_SOURCE_LINK_NUMBER);
      PatternNodeWithSubGraph subGraphNode = PatternGraphFactory.createSubGraphNode(elementNumber, elementCondition, true, PatternConditionFactory.createNodeLinksCondition(), "name", subGraphParameter);


      // add node to graph enrichment.
      patternGraph.addNode(subGraphNode);

      // create pattern that will load all of the other patterns.
      Pattern pattern = PatternDefinitionFactory.createPattern("mercury", "pattern definitions", PatternGroupId.PATTERN_GROUP_ALL, patternGraph);

      // Build pattern layout.
      PatternLayout patternLayout = PatternLayoutFactory.createLayout();
      // The root gets every attribute of the TqlDefinitions class, and each inner object gets
      // every attribute of its own memento class through the type layout, so the memento can
      // rebuild full patterns from the result.
      ElementSimpleLayout rootSimpleLayout = getLayoutByClass(TqlDefinitions.TQL_DEFINITIONS);
      ElementTypeLayout typeLayout = createTqlTypeLayout();
      patternLayout.setElementLayout(elementNumber, rootSimpleLayout);
      patternLayout.setElementLayout(SubGraphCalculator.INNER_OBJECTS_NUMBER, typeLayout);

      // get all the patterns using adhoc method.
      CmdbGraph cmdbGraph = getAdHocGraph(pattern, patternLayout);

      // begin read patterns into from the query result.
      HashMap activeGroupCount = new HashMap();

      // No root means no definitions graph has been stored for this customer yet; the else branch
      // creates and stores an empty one, so later creates have a parent to attach to.
      if (cmdbGraph.hasRoots())
      {
         // loop for patterns in the result and add it to the cache.
         TqlDefinitionsMemento tqlDefinitionsMemento = new TqlDefinitionsMemento();
         CmdbGraphIterator cmdbGraphIterator = cmdbGraph.getGraphIterator();
         // The memento walks the whole subgraph and turns it back into one TqlDefinitions holding
         // every stored pattern.
         TqlDefinitions tqlDefinitions = (TqlDefinitions)tqlDefinitionsMemento.fromCmdbGraph(cmdbGraphIterator);
         ReadOnlyIterator itr = tqlDefinitions.getElementsIterator();
         while (itr.hasNext())
         {
            Pattern tql = (Pattern)itr.next();
            // Inactive patterns skip the group check entirely and take no slot in
            // activeGroupCount.
            if (tql.getState().isActive())
            {
               // activeGroupCount is shared across the loop, so which patterns stay active depends
               // on the order the iterator returns them in.
               tql = checkGroupActiveCount(tql, activeGroupCount);
            }

            // The cache only ever receives read-only patterns; every putPattern call in this class
            // passes one.
            Pattern readOnlyPattern = tql.toReadOnly();
            putPattern(readOnlyPattern);
         }
      }
      else
      {
         // The customer ID is converted to a string to name the new definitions object.
         TqlDefinitions tqlDefinitions = PatternDefinitionFactory.createTqlDefinitions("" + getCustomerID());
         TqlDefinitionsMemento tqlDefinitionsMemento = new TqlDefinitionsMemento(getDataFactory());
         cmdbGraph = tqlDefinitionsMemento.toCmdbGraph(tqlDefinitions);
         // Writes the empty definitions graph to the model so the next startup finds a root and
         // takes the other branch.
         executeOperation(new ModelUpdateAddGraph(cmdbGraph));
         if (_logger.isDebugEnabled())
         {
            _logger.debug("Had created the TQL definitions object per customer");
         }
      }

      // In both branches the graph root is the definitions object, either the one read back or the
      // one just added.
      setTqlDefinitionsObject(cmdbGraph.getRoot());
   }

   /**
    * Builds one simple layout per memento class, keyed by class name, each asking for all of that
    * class's attributes. If any listed class is missing from the class model, getLayoutByClass
    * throws IllegalStateException and startup fails.
    */
   private ElementTypeLayout createTqlTypeLayout()
   {
      ElementTypeLayout typeLayout = PatternLayoutFactory.createTypeLayout();
      String[] classNames = {
         PatternMemento.PATTERN_DEFINITION_TYPE,
         PatternMemento.PATTERN_GRAPH_TYPE,
         PatternLayoutMemento.PATTERN_LAYOUT_TYPE,
         ElementLayoutMemento.ELEMENT_LAYOUT_TYPE,
         ElementPropertiesConditionMemento.TYPE,
         PatternNodeMemento.NODE_TYPE,
         PatternNodeWithSubGraphMemento.SUB_NODE_TYPE,
         SubgraphParameterMemento.SUBGRAPHPARAM_TYPE,
         PatternTripleMemento.PatternTrilpeType,
         PatternLinkMemento.LINK_TYPE,
         PatternLinkCompoundMemento.COMPOUND_TYPE,
         CompoundParameterMemento.COMPOUNDPARAM_TYPE,
         PatternLinkJoinfMemento.JOINF_TYPE,
         JoinfParameterMemento.JOINFPARAM_TYPE,
         JoinfPropertyConditionMemento.JoinfPropertyConditionType
      };

      for (int index = 0; index < classNames.length; index++)
      {
         final String className = classNames[index];
         ElementSimpleLayout simpleLayout = getLayoutByClass(className);
         typeLayout.addSimpleLayout(className, simpleLayout);
      }
      return typeLayout;
   }

   /**
    * Builds a layout that requests every attribute of the class, inherited ones included (the
    * pattern memento reads the display name from data_name, which the root class declares).
    * It throws IllegalStateException when the class is not in the class model.
    */
   private ElementSimpleLayout getLayoutByClass(String className)
   {
      ElementSimpleLayout simpleLayout = PatternLayoutFactory.createElementSimpleLayout();

      // The class model is fetched again on every call, once per class name during startup.
      CmdbClassModelQuery mozartClassModel = (CmdbClassModelQuery)getSynchronizedClassModel();
      CmdbClass cmdbClass = mozartClassModel.getClass(className);
      if (cmdbClass == null)
      {
         throw new IllegalStateException("class " + className + " doesn't exist in the class model");
      }
      CmdbAttributes cmdbAttributes = cmdbClass.getAllAttributes();
      ReadOnlyIterator iter = cmdbAttributes.getIterator();
      while (iter.hasNext())
      {
         CmdbAttribute cmdbAttribute = (CmdbAttribute)iter.next();
         simpleLayout.addKey(cmdbAttribute.getName());
      }
      return simpleLayout;
   }

   /**
    * Counts active patterns per group while loading and returns either the pattern unchanged or an
    * inactive copy. The count is incremented before it is compared. Example with a group max of 3:
    * the first three active patterns give counts 1, 2 and 3 and stay active; the fourth gives 4 >
    * 3 and is returned with active=false, keeping its persist, priority and notification-only
    * flags.
    */
   private Pattern checkGroupActiveCount(Pattern tql, HashMap activeGroupCount)
   {
      Pattern resPattern = tql;
      int maxGroupCount = PatternGroupFactory.getMaxActiveCount(tql.getGroupId(), getLocalEnvironment().getSettingsReader());
      Integer groupCount = (Integer)activeGroupCount.get(tql.getGroupId());
      if (groupCount == null)
      {
         groupCount = new Integer(0);
      }
      groupCount = new Integer(groupCount.intValue() + 1);
      if (groupCount.intValue() > maxGroupCount)
      {
         ModifiablePattern mtql = tql.toModifiablePattern();
         mtql.setState(PatternDefinitionFactory.createPatternState(tql.getState().isPresist(), false,
                                                                   tql.getState().getPriority(),
                                                                   tql.getState().isNotificationOnly()));
         _logger.info("Pattern :" + tql.getName() + " is not active since number of Tqls in the group exceeds limit.");
         resPattern = mtql;

      }
      // The count is stored even when the pattern was deactivated. Every later active pattern of
      // the same group then exceeds the max as well and is deactivated too.
      activeGroupCount.put(tql.getGroupId(), groupCount);
      return resPattern;
   }

   /**
    * Has no work to do on shutdown.
    */
   public void shutdown()
   {

   }

   /**
    * Queries the model for the stored graph of one pattern. It matches pattern definition objects
    * by name and takes their subgraph. The layout is empty, and callers use the result for its
    * root and object IDs or hand it to the memento. Only patternToLoad's name is read.
    */
   private CmdbGraph loadPattern(Pattern patternToLoad)
   {

      // create modifyablePatternGraph.
      ModifiablePatternGraph patternGraph = PatternGraphFactory.createModifiableGraph();

      // Create names condition.
      ElementClassCondition elementClassCondition = PatternConditionFactory.createElementClassCondition(PatternMemento.PATTERN_DEFINITION_TYPE, false);
      // create properties condition
      ModifiableElementPropertiesCondition propCondition = PatternConditionFactory.createElementPropertiesCondition();
      // Matches on pattern_name alone, so a pattern is found by name whatever its other settings.
      propCondition.addPropertyCondition(PatternConditionFactory.createPropertyCondition("pattern_name", ConditionOperator.EQUEL, patternToLoad.getName(), false));

      // create element condition according to the names, propertes.
      ElementCondition elementCondition = PatternConditionFactory.createElementCondition(elementClassCondition, propCondition);

      // create triples with pattern nodes that can be enriched either for Cis or expendable types.
      PatternTriplets triples = PatternGraphFactory.createTriplets();

      // create pattern node and pattern link - ids are meaningless, they will be replaced anyway.
      PatternNode srcNode = PatternGraphFactory.createPatternNode(11, "", "object", true, true, null, null);
      PatternNode dstNode = PatternGraphFactory.createPatternNode(12, "", "object", true, true, null, null);
      PatternLink linkSub = PatternGraphFactory.createPatternLink(13, 11, 12, "", "link", true, true, null);
      PatternTriple tripel = PatternGraphFactory.createTriple(srcNode, linkSub, dstNode);
      triples.add(tripel);

      // create the element number - this number will be used only for preparing the query result
      // real numbers are not relevant, they will be replaced anyway.
      PatternElementNumber elementNumber = PatternElementNumberFactory.createElementNumber(10);

      // Create subGraph node.
      PatternNodeSubGraphParameter subGraphParameter =
         PatternGraphFactory.createSubGraphParameter("name", 5, triples,
                                                     SubGraphCalculator.INNER_OBJECTS_NUMBER,
                                                     SubGraphCalculator.INNER_LINKS_NUMBER,
                                                     SubGraphCalculator.FROM_SOURCE_LINK_NUMBER,
                                                     SubGraphCalculator.TO_SOURCE_LINK_NUMBER);
      PatternNodeWithSubGraph subGraphNode = PatternGraphFactory.createSubGraphNode(elementNumber, elementCondition, true, PatternConditionFactory.createNodeLinksCondition(), "name", subGraphParameter);


      // add node to graph enrichment.
      patternGraph.addNode(subGraphNode);

      // create pattern that will load the requested pattern definition.
      Pattern pattern = PatternDefinitionFactory.createPattern("mercury", "pattern definition", PatternGroupId.PATTERN_GROUP_ALL, patternGraph);

      // Build pattern layout.
      PatternLayout patternLayout = PatternLayoutFactory.createLayout();
      // Runs the query right away; the result graph may have no roots when no definition with that
      // name is stored.
      return getAdHocGraph(pattern, patternLayout);
   }

   /**
    * The operation runs synchronously inside executeOperation, and its result graph is read only
    * after it has run.
    */
   private CmdbGraph getAdHocGraph(Pattern pattern, PatternLayout patternLayout)
   {
      TqlQueryGetAdHocGraph tqlQueryGetAdHocGraph = new TqlQueryGetAdHocGraph(pattern, patternLayout);
      executeOperation(tqlQueryGetAdHocGraph);
      CmdbGraph cmdbGraph = tqlQueryGetAdHocGraph.getResultGraph();
      return cmdbGraph;
   }

   /**
    * Runs in this order: null check, duplicate check, validation, group-limit check, model write,
    * cache write, asynchronous notification. Throws TqlException for a null pattern, an existing
    * ID or a failed validation. An over-limit active pattern is still created, but it is stored
    * inactive.
    */
   public Pattern createPattern(Pattern pattern)
        throws TqlException
   {
      if (pattern == null)
      {
         throw new TqlException("Can't create Null pattern");
      }

      // A non-null lookup by ID means the pattern already exists.
      final Pattern previous = getPattern(pattern.getID(), true);
      if (previous != null)
      {
         throw new TqlException("Pattern with name :" + pattern.getName() + " alraedy exsits.");
      }

      // May hand back an inactive copy with medium priority; the rest of the method continues with
      // that copy.
      pattern = isValid(pattern);
      // Only patterns that are still active after validation are checked against their group's
      // active limit.
      if (pattern.getState().isActive() && isNumberOfTqlsTooLarge(pattern))
      {
         ModifiablePattern mpattern = pattern.toModifiablePattern();
         mpattern.setState(PatternDefinitionFactory.createPatternState(pattern.getState().isPresist(), false,
            pattern.getState().getPriority(), pattern.getState().isNotificationOnly()));
         pattern = mpattern;
         _logger.info("Pattern :" + pattern.getName() + " is not active since number of Tqls in the group exceeds limit.");
      }
      // isValid or the limit check may have produced a modifiable copy; it is frozen so that the
      // model, the cache and the notification all get one read-only instance.
      if (pattern instanceof ModifiablePattern)
      {
         pattern = pattern.toReadOnly();
      }
      // The model is written before the cache, so if the model write throws, nothing is cached and
      // no notification is sent.
      writePattern(pattern);

      putPattern(pattern);

      notifyPatternCreate(pattern);

      if (_logger.isDebugEnabled())
      {
         _logger.debug("pattern :" + pattern.getName() + " was created.");
      }

      return pattern;
   }

   /**
    * Asks how many patterns in the group are active and counts the new one as well. Example with a
    * max of 10: 10 already active gives 11 > 10, which is true; 9 active gives 10, which is false.
    */
   boolean isNumberOfTqlsTooLarge(Pattern pattern)
   {
      TqlQueryGetNumberOfActiveTqls activeTqlsQuery = new TqlQueryGetNumberOfActiveTqls(pattern.getGroupId());
      executeOperation(activeTqlsQuery);
      int numberOfActiveTqls = activeTqlsQuery.getNumberOfActiveTqls();

      if (numberOfActiveTqls + 1 > PatternGroupFactory.getMaxActiveCount(pattern.getGroupId(), getLocalEnvironment().getSettingsReader()))
      {
         return true;
      }
      return false;
   }

   /**
    * Looks the pattern up through a query operation; callers in this class treat a null result as
    * "not found".
    */
   public Pattern getPattern(CmdbPatternID patternID)
   {
      TqlQueryGetPattern getPattern = new TqlQueryGetPattern(patternID);
      executeOperation(getPattern);
      return getPattern.getPattern();
   }

   /**
    * Same as the one-argument lookup but passes the optimistic flag to the query; createPattern
    * uses it with true for its duplicate check.
    */
   public Pattern getPattern(CmdbPatternID patternID, boolean optimistic)
   {
      TqlQueryGetPattern getPattern = new TqlQueryGetPattern(patternID, optimistic);
      executeOperation(getPattern);
      return getPattern.getPattern();
   }

   /**
    * Used by the three affected-pattern lookups, which scan every pattern it returns on each call.
    */
   private Patterns getAllPatterns()
   {
      TqlQueryGetPatterns getPatterns = new TqlQueryGetPatterns(null);
      executeOperation(getPatterns);
      return getPatterns.getPatterns();
   }

   /**
    * Writes the pattern to the pattern cache through an update operation.
    */
   private void putPattern(Pattern pattern)
   {
      TqlUpdateSetPatternToCache setPattern = new TqlUpdateSetPatternToCache(pattern);
      executeOperation(setPattern);
   }

   /**
    * Validates the pattern against the current class model, then runs the enrichment check. When
    * that check returns WRONG_ENRICHMENT_PRIORITY_WARNING, the method returns a copy that is
    * inactive with medium priority; otherwise it returns the pattern as given. Any exception,
    * runtime ones included, becomes a TqlException whose message holds the pattern name and the
    * exception text.
    */
   private Pattern isValid(Pattern pattern)
        throws TqlException
   {
      try
      {
         pattern.validate(getSynchronizedClassModel());
         WarningCode warningCode = PatternChecker.checkEnrichmentLimitation(pattern);
         if (warningCode == WarningCode.WRONG_ENRICHMENT_PRIORITY_WARNING)
         {
            ModifiablePattern mpattern = pattern.toModifiablePattern();
            mpattern.setState(PatternDefinitionFactory.createPatternState(pattern.getState().isPresist(), false,
               PatternPriorityType.MED_PRIORITY, pattern.getState().isNotificationOnly()));
            pattern = mpattern;
         }
         return pattern;
      }
      catch (Exception e)
      {
         throw new TqlException("Pattern:" + pattern.getName() + " is not valid: " + e);
      }
   }

   /**
    * Validation runs before the existence check, so an invalid pattern fails with TqlException
    * even when it does not exist. A missing pattern fails with IllegalArgumentException instead.
    * The group limit applies only when the pattern goes from inactive to active, so a pattern that
    * was already active keeps its slot.
    */
   public Pattern updatePattern(Pattern pattern)
        throws TqlException
   {
      if (pattern == null)
      {
         throw new TqlException("got null pattern!");
      }
      pattern = isValid(pattern);

      Pattern previous = getPattern(pattern.getID());
      if (previous == null)
      {
         throw new IllegalArgumentException("Pattern:" + pattern.getID().getPatternName() + " dosn't exsits!");
      }
      if (pattern.getState().isActive() && !previous.getState().isActive() && isNumberOfTqlsTooLarge(pattern))
      {
         ModifiablePattern mpattern = pattern.toModifiablePattern();
         mpattern.setState(PatternDefinitionFactory.createPatternState(pattern.getState().isPresist(), false,
            pattern.getState().getPriority(), pattern.getState().isNotificationOnly()));
         pattern = mpattern;
         _logger.info("Pattern :" + pattern.getName() + " is not active since number of Tqls in the group exceeds limit.");
      }
      // The new version is derived from the stored pattern, not from the incoming one; for
      // example, a stored version of 4 gives 5 whatever version the caller set.
      CmdbPatternVersion nextVersion = CmdbVersionFactory.createPatternVersion(previous.getPatternVersion().getVersionNumber() + 1L);

      // A modifiable pattern gets the version in place and is then frozen; a read-only one is
      // copied first, because it cannot be changed.
      if (pattern instanceof ModifiablePattern)
      {
         ((ModifiablePattern)pattern).setPatternVersion(nextVersion);
         pattern = pattern.toReadOnly();
      }
      else
      {
         ModifiablePattern mPattern = pattern.toModifiablePattern();
         mPattern.setPatternVersion(nextVersion);
         pattern = mPattern.toReadOnly();
      }
      // The model is changed before the cache is refreshed and before the notification is sent,
      // which runs synchronously in notifyPatternUpdate.
      updatePatternToModel(pattern, previous);

      putPattern(pattern);

      notifyPatternUpdate(previous, pattern, nextVersion);

      if (_logger.isDebugEnabled())
      {
         _logger.debug("pattern :" + pattern.getName() + " was updated.");
      }

      return pattern;
   }

   /**
    * A null ID or an unknown pattern returns null without error. Otherwise the whole stored graph,
    * root included, is removed from the model, then the pattern is dropped from the cache and the
    * removal is published asynchronously. Returns the pattern as it was before removal.
    */
   public Pattern removePattern(CmdbPatternID patternID)
   {
      Pattern toRemovePattern;
      if (patternID == null)
      {
         return null;
      }
      toRemovePattern = getPattern(patternID);

      if (toRemovePattern == null)
      {
         if (_logger.isDebugEnabled())
         {
            _logger.debug(
                    "Pattern [" + patternID.getPatternName() + " ]" + " was requested to be removed but it doesn't exist.");
         }
         return null;
      }


      removePatternFromModel(toRemovePattern, true);

      removePatternFromCache(patternID);

      notifyPatternRemove(toRemovePattern);

      if (_logger.isDebugEnabled() && toRemovePattern != null)
      {
         _logger.debug("patternID :" + toRemovePattern.getName() + " was toRemovePattern.");
      }
      return toRemovePattern;
   }

   private void removePatternFromCache(CmdbPatternID patternID)
   {
      TqlUpdateRemovePatternFromCache removeFromCache = new TqlUpdateRemovePatternFromCache(patternID);
      executeOperation(removeFromCache);
   }

   /**
    * Without append, the layout is replaced only when it differs by equals. With append, the
    * pattern's current layout is merged in place and append reports whether anything changed.
    * Nothing is written, cached or published unless a change happened. Throws
    * IllegalStateException when the pattern does not exist.
    */
   public void updatePatternLayout(CmdbPatternID patternId, PatternLayout layout, boolean isAppend)
   {
      boolean isLayoutChanged = false;
      Pattern patternBeforeChange = getPattern(patternId);
      if (patternBeforeChange == null)
      {
         throw new IllegalStateException("Request to update pattern layout, pattern:" + patternId.getPatternName() + " does not exist");
      }

      ModifiablePattern pattern = patternBeforeChange.toModifiablePattern();
      if (!isAppend)
      {

         if (!pattern.getLayout().equals(layout))
         {
            pattern.setDefaultLayout(layout);
            isLayoutChanged = true;
         }
      }
      else
      {
         PatternLayout prevLayout = pattern.getLayout();
         if (prevLayout.append(layout))
         {
            isLayoutChanged = true;
         }
      }

      // save only if changed;
      if (isLayoutChanged)
      {
         // Loads the stored definition graph so the memento can rewrite only its layout part in
         // the model instead of replacing the whole pattern.
         CmdbGraph patternGraph = loadPattern(pattern);
         PatternMemento memento = new PatternMemento(getDataFactory());
         memento.updateLayout(pattern.getLayout(), patternGraph, this);

         if (_logger.isDebugEnabled())
         {
            _logger.debug("pattern :" + pattern.getName() + " layout was updated." + layout);
         }

         putPattern(pattern.toReadOnly());

         // The version is not incremented for a layout change: the previous version is passed on,
         // and the modifiable copy is sent as the new state.
         notifyPatternUpdate(patternBeforeChange, pattern, patternBeforeChange.getPatternVersion());
      }
   }

   /**
    * Find all the tqls that are listening to property.
    *
    * @param propertyName property name.
    * @return arrayList of the tqls affected by this property.
    */
   public ArrayList getPropertyAffectedPatterns(String propertyName)
   {
      Patterns patterns = getAllPatterns();
      ReadOnlyIterator itr = patterns.getIterator();
      ArrayList list = new ArrayList();
      while (itr.hasNext())
      {
         Pattern pattern = (Pattern)itr.next();
         // Builds a list of pattern names, not patterns; it is empty when no pattern depends on
         // the property.
         if (pattern.dependsOnProperty(propertyName))
         {
            list.add(pattern.getName());
         }
      }
      return list;
   }

   /**
    * Find all the tqls that are listening to property.
    *
    * @param propertyName the name of the property.
    * @param className    the class the property belongs to.
    * @return arrayList of the tqls affected by this property.
    */
   public ArrayList getPropertyAffectedPatterns(String propertyName, String className)
   {
      Patterns patterns = getAllPatterns();
      ReadOnlyIterator itr = patterns.getIterator();
      ArrayList list = new ArrayList();
      while (itr.hasNext())
      {
         Pattern pattern = (Pattern)itr.next();
         // Unlike the one-argument overload, passes the class name and the synchronized class
         // model to the dependency check.
         if (pattern.dependsOnProperty(className, propertyName, getSynchronizedClassModel()))
         {
            list.add(pattern.getName());
         }
      }
      return list;
   }

   /**
    * Find all the tqls that are dependent on this class.
    *
    * @param className the class name that to be check if there are tqls dependent on it.
    * @return arrayList of the tqls dependent on this class.
    */
   public ArrayList getClassyAffectedPatterns(String className)
   {
      Patterns patterns = getAllPatterns();
      ReadOnlyIterator itr = patterns.getIterator();
      ArrayList list = new ArrayList();
      while (itr.hasNext())
      {
         Pattern pattern = (Pattern)itr.next();
         // Returns names only, scanning every pattern on each call.
         if (pattern.dependsOnClass(className))
         {
            list.add(pattern.getName());
         }
      }
      return list;
   }

   /**
    * Writes the pattern as one add-graph operation; the pattern returned by addPatternToModel is
    * not used.
    */
   private void writePattern(Pattern pattern)
   {
      addPatternToModel(pattern);
   }


   /**
    * Published asynchronously, so createPattern returns without waiting for PQL admin listeners.
    */
   private void notifyPatternCreate(Pattern pattern)
   {
      final CmdbChanges changes = CmdbChangeFactory.createCmdbChanges();
      changes.add(new TqlChangeAddAdmin(pattern));
      final DeploymentCommandPublishChanges deploy =
         new DeploymentCommandPublishChanges(CmdbConstants.Subsystem.PQL_ADMIN, changes);
      executeAsynchronousOperation(deploy);
   }

   /**
    * Also asynchronous, and sent only after the model and the cache no longer hold the pattern.
    */
   private void notifyPatternRemove(Pattern pattern)
   {
      final CmdbChanges changes = CmdbChangeFactory.createCmdbChanges();
      changes.add(new TqlChangeRemoveAdmin(pattern));
      final DeploymentCommandPublishChanges deploy =
         new DeploymentCommandPublishChanges(CmdbConstants.Subsystem.PQL_ADMIN, changes);
      executeAsynchronousOperation(deploy);
   }

   /**
    * Unlike create and remove, this runs synchronously through executeOperation, so the update
    * call returns only after the publish operation has run. Note the argument order: the new
    * pattern first, then the previous one.
    */
   private void notifyPatternUpdate(Pattern previous, Pattern next, CmdbPatternVersion version)
   {
      final CmdbChanges changes = CmdbChangeFactory.createCmdbChanges();
      changes.add(new TqlChangeUpdateAdmin(next, previous, version));
      final DeploymentCommandPublishChanges deploy =
         new DeploymentCommandPublishChanges(CmdbConstants.Subsystem.PQL_ADMIN, changes);
      executeOperation(deploy);
   }

   /**
    * The memento turns the pattern into a graph attached under the definitions root, so startUp
    * must have set that root first; the graph is added in a single operation.
    */
   private Pattern addPatternToModel(Pattern pattern)
   {
      PatternMemento patternMemento = new PatternMemento(getDataFactory());
      CmdbGraph cmdbGraph = patternMemento.toCmdbGraph(pattern, getTqlDefinitionsObject());
      ModelUpdateAddGraph modelUpdateAddGraph = new ModelUpdateAddGraph(cmdbGraph);
      executeOperation(modelUpdateAddGraph);
      if (_logger.isDebugEnabled())
      {
         _logger.debug("add pattern definition to model: " + pattern);
      }
      return pattern;
   }

   /**
    * Bulk form used by pattern updates. It splits the pattern graph into objects and links and
    * queues an add operation for each, objects first, but executes nothing; the caller runs the
    * bulk.
    */
   private void addPatternToModel(Pattern pattern, final ModelUpdateBulksOptimistic bulk)
   {
      PatternMemento patternMemento = new PatternMemento(getDataFactory());
      CmdbGraph cmdbGraph = patternMemento.toCmdbGraph(pattern, getTqlDefinitionsObject());
      if (_logger.isDebugEnabled())
      {
         _logger.debug("add pattern definition to model: " + pattern);
      }
      final CmdbObjects cmdbObjects = CmdbGraphUtil.extractCmdbObjects(cmdbGraph);
      final CmdbLinks cmdbLinks = CmdbGraphUtil.extractCmdbLinks(cmdbGraph);
      final ModelUpdateAddOrIgnoreObjects addObjects =
         new ModelUpdateAddOrIgnoreObjects(cmdbObjects, ChangerFactory.createChanger(ChangerType.CMDB, "" +
                 "Adding objects of pattern:" + pattern.getName()));
      final ModelUpdateAddOrIgnoreLinks addLinks =
         new ModelUpdateAddOrIgnoreLinks(cmdbLinks, ChangerFactory.createChanger(ChangerType.CMDB, "" +
                 "Adding links of pattern:" + pattern.getName()));
      bulk.addOptimisticModelUpdateOperation(addObjects);
      bulk.addOptimisticModelUpdateOperation(addLinks);
   }

   /**
    * Rewrites only the pattern's root object with a strict object update. Throws
    * IllegalArgumentException when the two patterns have different IDs.
    */
   private Pattern updatePatternRoot(Pattern pattern, Pattern patternOld)
   {
      if (!pattern.getID().equals(patternOld.getID()))
      {
         throw new IllegalArgumentException("Try to update patetrns with different ids "
            + pattern.getID() + ", " + patternOld.getID());
      }
      PatternMemento patternMemento = new PatternMemento(getDataFactory());
      final ModelUpdateObjectsStrict modelUpdateObjectsStrict =
         new ModelUpdateObjectsStrict(patternMemento.toCmdbObject(pattern, 0));
      executeOperation(modelUpdateObjectsStrict);
      return pattern;
   }

   /**
    * Two independent checks. When equalsNotAttributeClass reports a difference, the stored
    * non-root objects are removed and the whole graph is re-added in one optimistic bulk. When
    * equalsAttributeClassOnly reports a difference, the root object is rewritten. Either step,
    * both, or neither may run.
    */
   private void updatePatternToModel(Pattern pattern, Pattern patternOld)
   {
      if (!pattern.equalsNotAttributeClass(patternOld))
      {
         final ModelUpdateBulksOptimistic bulk = new ModelUpdateBulksOptimistic(
                 ChangerFactory.createChanger(ChangerType.CMDB,
                         "Remove and add of pattern as part of pattern update operation"));
         // The root is left out of the removal, and the removals are queued before the adds of the
         // new graph in the same bulk.
         removePatternFromModel(pattern, false, bulk);
         addPatternToModel(pattern, bulk);
         executeOperation(bulk);
      }
      if (!pattern.equalsAttributeClassOnly(patternOld))
      {
         updatePatternRoot(pattern, patternOld);
      }
   }

   /**
    * Looks up the stored graph by the pattern's name and removes it immediately. With withRoot
    * false the root object is dropped from the graph first, so it stays in the model. A failed
    * graph copy is rethrown as EnrichmentException.
    */
   private void removePatternFromModel(Pattern pattern, boolean withRoot)
   {
      CmdbGraph patternGraph = loadPattern(pattern);
      if (!withRoot)
      {
         CmdbObjectID cmdbObjectID = patternGraph.getRoot().getID();
         try
         {
            ModifiableCMDBGraph modifiableCMDBGraph = CmdbGraphFactory.createModifiableCMDBGraph(patternGraph);
            modifiableCMDBGraph.removeObject(cmdbObjectID);
            patternGraph = modifiableCMDBGraph.toReadOnlyCMDBGraph();
         }
         catch (CloneNotSupportedException ex)
         {
            throw new EnrichmentException("Failed to remove enrichment definition without root", ex);
         }
      }
      ModelUpdateRemoveGraph modelUpdateRemoveObjects = new ModelUpdateRemoveGraph(patternGraph);
      executeOperation(modelUpdateRemoveObjects);
      if (_logger.isDebugEnabled())
      {
         _logger.debug("remove pattern definition from model: " + pattern.getName());
      }
   }

   /**
    * Same root handling as the immediate form, but it only queues a remove-if-exist operation into
    * the bulk; the caller executes it.
    */
   private void removePatternFromModel(Pattern pattern, boolean withRoot, final ModelUpdateBulksOptimistic bulk)
   {
      CmdbGraph patternGraph = loadPattern(pattern);
      if (!withRoot)
      {
         CmdbObjectID cmdbObjectID = patternGraph.getRoot().getID();
         try
         {
            ModifiableCMDBGraph modifiableCMDBGraph = CmdbGraphFactory.createModifiableCMDBGraph(patternGraph);
            modifiableCMDBGraph.removeObject(cmdbObjectID);
            patternGraph = modifiableCMDBGraph.toReadOnlyCMDBGraph();
         }
         catch (CloneNotSupportedException ex)
         {
            throw new EnrichmentException("Failed to remove enrichment definition without root", ex);
         }
      }

      if (_logger.isDebugEnabled())
      {
         _logger.debug("remove pattern definition from model: " + pattern.getName());
      }
      // The queued operation is given the IDs of the graph's objects only.
      CmdbObjects cmdbObjects = CmdbGraphUtil.extractCmdbObjects(patternGraph);
      final CmdbObjectIds cmdbObjectIds = CmdbGraphUtil.extractCmdbObjectIds(cmdbObjects);
      final ModelUpdateRemoveObjectsIfExist removeGraphObjects =
         new ModelUpdateRemoveObjectsIfExist(cmdbObjectIds, ChangerFactory.createChanger(ChangerType.CMDB, "" +
                 "Remove objects of pattern:" + pattern.getName()));
      bulk.addOptimisticModelUpdateOperation(removeGraphObjects);
   }

   /**
    * Null until loadPatterns or the setter has run.
    */
   public CmdbObject getTqlDefinitionsObject()
   {
      return _tqlDefinitionsObject;
   }

   /**
    * Replaces the parent under which later pattern graphs are written.
    */
   public void setTqlDefinitionsObject(CmdbObject tqlDefinitionsObject)
   {
      this._tqlDefinitionsObject = tqlDefinitionsObject;
   }

}
