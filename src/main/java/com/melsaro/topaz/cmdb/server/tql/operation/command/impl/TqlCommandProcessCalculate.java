/*
 * Recalculates one pattern's result after model changes, then stores the new result with its added
 * and removed elements. processExecute first tries an incremental path. When the evaluator judges
 * the collected change data compatible, added objects, added links, sub graph nodes, compound
 * links and external function links pass through a fixed chain of steps that all read and write
 * one shared CalculationData. The elements those steps accept are then merged with the previous
 * result. Otherwise one full calculation is dispatched. Each run ends by saving the result,
 * clearing the pending change list and recommending an idle state.
 */
package com.melsaro.topaz.cmdb.server.tql.operation.command.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.server.model.datasource.ModelDataSourceQuery;
import com.melsaro.topaz.cmdb.server.model.datasource.impl.ModelDataSourceQueryFactory;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.server.model.graph.link.impl.ModelLinkFactory;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.model.graph.object.impl.ModelObjectFactory;
import com.melsaro.topaz.cmdb.server.model.operation.command.topology.impl.ModelCommandCalculateCompoundLink;
import com.melsaro.topaz.cmdb.server.model.operation.query.impl.ModelQueryGetJoinLinksOfObjects;
import com.melsaro.topaz.cmdb.server.tql.calculator.TqlFunctionCalculator;
import com.melsaro.topaz.cmdb.server.tql.calculator.TqlResultChange;
import com.melsaro.topaz.cmdb.server.tql.calculator.impl.EmptyPreliminaryCalcData;
import com.melsaro.topaz.cmdb.server.tql.calculator.impl.TqlCalculationFactory;
import com.melsaro.topaz.cmdb.server.tql.calculator.impl.TqlCalculatorImpl;
import com.melsaro.topaz.cmdb.server.tql.calculator.impl.TqlResultChangeFactory;
import com.melsaro.topaz.cmdb.server.tql.calculator.incremental.CalculationActivator;
import com.melsaro.topaz.cmdb.server.tql.calculator.incremental.ElementGraphsCoupler;
import com.melsaro.topaz.cmdb.server.tql.calculator.incremental.IncrementalCompatibilityEvaluator;
import com.melsaro.topaz.cmdb.server.tql.calculator.incremental.NeighborElementGraphsLocator;
import com.melsaro.topaz.cmdb.server.tql.calculator.incremental.datacollections.CalculationData;
import com.melsaro.topaz.cmdb.server.tql.calculator.incremental.datacollections.PatternGraphs;
import com.melsaro.topaz.cmdb.server.tql.calculator.incremental.datacollections.impl.IncrementalDataCollectionsFactory;
import com.melsaro.topaz.cmdb.server.tql.calculator.incremental.impl.IncrementalFactory;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.subgraph.SubGraphCalculator;
import com.melsaro.topaz.cmdb.server.tql.definition.PatternCompiler;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlPatternCalcProcessManager;
import com.melsaro.topaz.cmdb.server.tql.operation.command.TqlCommandCalculate;
import com.melsaro.topaz.cmdb.server.tql.result.TqlModifiableResult;
import com.melsaro.topaz.cmdb.server.tql.result.impl.EmptyTqlServerResult;
import com.melsaro.topaz.cmdb.server.tql.result.impl.TqlResultServerFactory;
import com.melsaro.topaz.cmdb.server.tql.result.resultentry.ModelLinkResultEntry;
import com.melsaro.topaz.cmdb.server.tql.result.resultentry.ModelObjectResultEntry;
import com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification.TqlDataSourceNotificationDataList;
import com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification.impl.EmptyTqlDataSourceNotificationDataList;
import com.melsaro.topaz.cmdb.server.tql.scheduler.state.PatternCalculationState;
import com.melsaro.topaz.cmdb.shared.base.log.CmdbLogFactory;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternLink;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternLinkCompound;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternLinkJoinf;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternNodeWithSubGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl.PatternGraphFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumbers;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.impl.PatternElementNumberFactory;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;
import com.melsaro.topaz.cmdb.shared.tql.result.impl.EmptyTqlResultMap;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.Iterator;

/**
 * Per-pattern calculation process. Its incremental helpers are rebuilt on every processExecute
 * call, so they carry no meaning before the first call or between runs.
 */
public class TqlCommandProcessCalculate extends AbstractPatternCalculateProcess
          implements TqlCommandProcess
{

   /**
    * General debug logger, used only for the end-of-run summary.
    */
   private static Log _logger =
            LogFactory.getEasyLog(TqlCommandProcessCalculate.class);
   /**
    * Change data for the current incremental run. The accepted-add-events,
    * accepted-elements-from-model and rejected-add-events collections are filled step by step, and
    * later steps depend on what earlier steps wrote.
    */
   private CalculationData _calculationData;
   /**
    * Runs the per-graph incremental calculation and returns any elements it brought in from the
    * model. Those returned elements drive the recursion in handleElementsAddedFromModel.
    */
   private CalculationActivator _calculationActivator;
   private IncrementalCompatibilityEvaluator _incrementalCompatibilityEvaluator;
   private NeighborElementGraphsLocator _neighborGraphsLocator;
   /**
    * Maps an element number to the split graphs that contain it and lists the external link
    * numbers. It is created only when the incremental path is compatible, so the evaluation steps
    * must not run before that.
    */
   private ElementGraphsCoupler _elementGraphsCoupler;
   /**
    * Set to true by the constructor, and no other shown code changes it. The incremental attempt
    * is therefore always made, and the statistics log always asks the evaluator for its message.
    */
   private boolean _incrementalEnabled;
   /**
    * Counts dispatched calculations for the statistics log: one for the full path, plus one for
    * every incremental graph calculation. It is never reset, so repeated runs on the same instance
    * keep adding to the same total.
    */
   private int _numOfCalculationsDispatched = 0;
   /**
    * Summary of one line per run, written only when debug is enabled on this log.
    */
   private static Log _incrementalStatisticsLog = CmdbLogFactory.getIncrementalStatisticsLog();
   /**
    * Step-by-step trace. Text gathers in the calculation data during the run and is written out in
    * one piece after the incremental evaluation finishes.
    */
   private static Log _incrementalDetailedLog = CmdbLogFactory.getIncrementalDetailedLog();
   /**
    * Manager of the current run, kept so helper methods can execute model operations and build
    * data source queries without receiving it as an argument.
    */
   private TqlPatternCalcProcessManager _manager;


   /**
    * Stores the filtered change events that the incremental data is later built from, and turns on
    * the incremental attempt.
    */
   public TqlCommandProcessCalculate(PatternCompiler patternCompiler,
                                     TqlDataSourceNotificationDataList filterEvents)
   {
      super(patternCompiler);
      setFilteredChangesList(filterEvents);
      setIncrementalEnabled(true);
   }

   public String getOperationName()
   {
      // Builds a label such as "Tql Command: Process Calculate. Pattern [X]", where X is the name
      // from the pattern's ID.
      return new StringBuffer().append(
               "Tql Command: Process Calculate").append(". Pattern [").append(
               getPatternCompiler().getPattern().getID().getPatternName()).append("]").toString();
   }

   /**
    * Runs one recalculation. The incremental path runs only if the compatibility check passes;
    * otherwise the full dispatch runs. Both end by writing to the repository, replacing the change
    * list with an empty one and recommending IDLE.
    */
   @SuppressWarnings({"ForLoopReplaceableByForEach"}) protected void processExecute(TqlPatternCalcProcessManager manager, CmdbResponse response)
   {
      // Must come first: calculateSubGraph, calculateCompoundLink and calculateJoinfLink all read
      // the manager through getManager, and setManager rejects null.
      setManager(manager);

      // Start timestamp. It becomes an elapsed time only inside the statistics branch below, and
      // is not used anywhere else.
      long measuredTime = System.currentTimeMillis();
      // The dispatcher is created before either path. Both the full calculation and the
      // incremental activator use it, and so does the model query behind evaluateExternalLinks.
      setCalculationDispatcher(new TqlCalculationDispatcherImpl(manager));

      // The stored result from the last run. It is the base that incremental additions are merged
      // onto, and it is passed as is to the full dispatch.
      TqlResult previousResult = getResultFromRepository(manager,
                                                         getPatternCompiler().getPattern().getID());

      PatternCalculationState recommendedState;

      // Stays false unless the incremental path completes. It alone decides whether the full
      // calculation runs afterwards.
      boolean incrementalLaunched = false;
      TqlResultChange addedElements = null;
      TqlResultChange removedElements = null;
      TqlResult result = null;

      if (isIncrementalEnabled())
      {
         // Builds the shared change data from the compiler, the previous result, the pending
         // filtered changes and the manager. The evaluator and every incremental step read this
         // same object.
         setCalculationData(IncrementalDataCollectionsFactory.createCalculationData(
                  getPatternCompiler(), previousResult, getFilteredChangesList(), manager));
         setCalculationActivator(IncrementalFactory.createCaluclationActivator());
         setIncrementalCompatibilityEvaluator(
                  IncrementalFactory.createIncrementalCompatibilityEvaluator());

         // If this check fails, nothing below in this block runs. The locator and coupler are then
         // never created, and the full path handles the run.
         if (getIncrementalCompatibilityEvaluator().isCompatible(getCalculationData()))
         {
            setNeighborGraphsLocator(IncrementalFactory.createNeighborElementGraphsLocator());
            setElementGraphsCoupler(
                     IncrementalFactory.createElementGraphsCoupler(getPatternCompiler()));
           
            // A pattern-name header is placed before the trace so that each run's detailed output
            // can be told apart.
            if (_incrementalDetailedLog.isDebugEnabled())
            {
               getCalculationData().appendIncrementalDetailedInfo(new StringBuffer().append(
                        "Pattern:").append(
                        getPatternCompiler().getPattern().getID().getPatternName()).append(
                        "\n------------------------------------------------------------------------------------\n").toString());
            }
            // Runs all incremental steps. When this returns, the accepted collections in the
            // calculation data hold every element this run adds to the result.
            invokeIncrementalCalculation(getCalculationData());
           
            if (_incrementalDetailedLog.isDebugEnabled())
            {
               _incrementalDetailedLog.debug(getCalculationData().getIncremetnalCalcDetailedInfo());
            }
            
            // The added result is the union of accepted add events and elements accepted from the
            // model. It is built against the full pattern graph's dictionary so that every element
            // number of the pattern can be stored.
            TqlModifiableResult addedResult = TqlResultServerFactory.createModifiableResult(
                     PatternGraphFactory.createGraphDictionary(
                              getPatternCompiler().getPattern().getPatternGraph()));
            addResults(addedResult, getCalculationData().getAcceptedAddEvents());
            addResults(addedResult, getCalculationData().getAcceptedElementsFromModel());

            // The new result is a fresh copy: previous result plus the added elements. The stored
            // previous result object itself is not written to here.
            TqlModifiableResult newResult = TqlResultServerFactory.createModifiableResult(
                     PatternGraphFactory.createGraphDictionary(
                              getPatternCompiler().getPattern().getPatternGraph()));
            addResults(newResult, previousResult);
            addResults(newResult, addedResult);

            // External links are computed against the merged result, so they can join new and
            // existing objects. They are then added to the added result, so they are reported as
            // additions.
            TqlResult addedExternalLinks = evaluateExternalLinks(
                     getCalculationData().getPatternCompiler().getPattern(), newResult);
            addResults(addedResult, addedExternalLinks);

            result = newResult;
            addedElements = TqlResultChangeFactory.create(addedResult);
            // The incremental path reports additions only. Its removed-change is always built from
            // an empty map.
            removedElements = TqlResultChangeFactory.create(EmptyTqlResultMap.getInstance());
            incrementalLaunched = true;
         }
      }


      if (!incrementalLaunched)
      {
         // The full path counts as exactly one dispatched calculation in the statistics.
         ++_numOfCalculationsDispatched;
         TqlCommandCalculate commandCalculate =
                  getCalculationDispatcher().dispatchCalculation(getPatternCompiler(), null,
                                                                 previousResult, true,
                                                                 EmptyTqlServerResult.getInstance(),
                                                                 EmptyPreliminaryCalcData.getInstance());
         // In the full path, the added and removed changes and the final result all come from the
         // command that the dispatcher returns.
         addedElements = commandCalculate.getAdded();
         removedElements = commandCalculate.getRemoved();
         result = commandCalculate.getResult();
      }

      // Writes one tab-separated statistics line with the pattern name, the evaluator message,
      // event counts, recalculation counts, the dispatch count, elapsed milliseconds and the
      // number of added elements.
      if (_incrementalStatisticsLog.isDebugEnabled())
      {
         measuredTime = System.currentTimeMillis() - measuredTime;
         _incrementalStatisticsLog.debug(new StringBuffer().append("Pattern: ").append(
                  getPatternCompiler().getPattern().getID().getPatternName()).append("\t").append(
                  isIncrementalEnabled() ? getIncrementalCompatibilityEvaluator().getStatisticsLogMessage() : "incremental is disabled").append(
                  "\t").append("Num of events received:").append(
                  getFilteredChangesList().numberOfEvents()).append("\t").append(
                  "Num of sub graphs to recalc:").append(
                  getFilteredChangesList().getNumberOfSubGraphsNeedToRecalc()).append("\t").append(
                  "Num of compound links to recalc:").append(
                  getFilteredChangesList().getNumberOfCompoundLinksNeedToRecalc()).append("\t").append(
                  "Num of calculation dispatched:").append(_numOfCalculationsDispatched).append(
                  "\t").append("Overall time:").append(measuredTime).append("\t").append(
                  "Total of elements added: ").append(addedElements.size()).toString());
      }
      
      
      // Whichever path ran, the pending changes count as consumed. The list is replaced with the
      // empty instance, and IDLE becomes the next recommended state.
      TqlDataSourceNotificationDataList filteredChangesList = EmptyTqlDataSourceNotificationDataList.getInstance();
      recommendedState = PatternCalculationState.IDLE;

      // Stores the final result with its added and removed changes. An empty change built from an
      // empty map is passed as the fourth argument.
      setResultToRepository(manager, result, addedElements,
                            removedElements,
                            TqlResultChangeFactory.create(
                                     EmptyTqlResultMap.getInstance()));

      setFilteredChangesList(filteredChangesList);
      setStateRecommendation(recommendedState);

      if (_logger.isDebugEnabled())
      {
         // The remaining-changes figure is read from the empty list just installed, not from the
         // events this run processed.
         _logger.debug(new StringBuffer().append(
                  "Process Full Calculate ended.\n").append(
                  "Pattern: ").append(
                  getPatternCompiler().getPattern().getID().getPatternName()).append(
                  "\n").append("Remain changes amount: ").append(
                  filteredChangesList.numberOfEvents()).append("\n").append(
                  "Next step recommendation: ").append(recommendedState).toString());
      }

   }

   /**
    * Copies every object entry and then every link entry of add into the first argument. Despite
    * its name, src is the destination. Entries are added under the same element numbers they had
    * in add.
    */
   private void addResults(TqlModifiableResult src, TqlResult add)
   {
      ReadOnlyIterator nodeItr = add.getObjectResultEntryIterator();
      while (nodeItr.hasNext())
      {
         ModelObjectResultEntry entry = (ModelObjectResultEntry) nodeItr.next();
         src.addObjects(entry.getElementNumber(), entry.getObjects());
      }

      ReadOnlyIterator linkItr = add.getLinkResultEntryIterator();
      while (linkItr.hasNext())
      {
         ModelLinkResultEntry entry = (ModelLinkResultEntry) linkItr.next();
         src.addLinks(entry.getElementNumber(), entry.getLinks());
      }
   }

   /**
    * The step order matters. evaluateAddedObjects fills the rejected add events that
    * evaluateAddedLinks uses to drop links. The accepted collections filled by the early steps are
    * what the compound-link and function-link steps check and build on.
    */
   private void invokeIncrementalCalculation(CalculationData calculationData)
   {
      evaluateAddedObjects(calculationData);
      evaluateAddedLinks(calculationData);
      evaluateSubGraphNodes(calculationData);
      evaluateCompoundLinks(calculationData);
      evaluateExternalLinksWithFunction(calculationData);
   }

   /**
    * For each pattern node with event objects, those objects become the required input of every
    * coupled graph containing the node. Nodes are visited in the compiler's element order.
    */
   private void evaluateAddedObjects(CalculationData calculationData)
   {
      if (_incrementalDetailedLog.isDebugEnabled())
      {
         calculationData.appendIncrementalDetailedInfo("Evaluating added objects\n");
      }
      TqlResult addedElements = calculationData.getFilteredModelEvents();

      Iterator iter =
               calculationData.getPatternCompiler().getOrderedElementNumbers().getElementIdsIterator();
      while (iter.hasNext())
      {
         PatternElementNumber elementNumber = (PatternElementNumber) iter.next();

         // Only nodes are handled here. Link numbers in the same ordered list are left to
         // evaluateAddedLinks.
         if (calculationData.getPatternCompiler().getPattern().getPatternGraph().isNode(
                  elementNumber) && addedElements.containsElementNumber(elementNumber))
         {
            ModelObjects modelObjects = addedElements.getObjects(elementNumber);
            // A node entry with no objects triggers no calculation and records no rejections.
            if (modelObjects.size() > 0)
            {
               //candidate graphs to calc
               PatternGraphs graphs =
                        getElementGraphsCoupler().getCoupledGraphs(elementNumber);

               Iterator graphIter = graphs.getPatternGraphIterator();
               while (graphIter.hasNext())
               {
                  PatternGraph graphToCalc = (PatternGraph) graphIter.next();
                  // The required elements hold only this node's event objects, placed in a
                  // dictionary built from the coupled graph rather than the whole pattern.
                  TqlModifiableResult requiredElements =
                           TqlResultServerFactory.createModifiableResult(
                                    PatternGraphFactory.createGraphDictionary(graphToCalc));
                  requiredElements.addObjects(elementNumber, modelObjects);
                  invokeIncrementalCalculation(graphToCalc, requiredElements, calculationData, true,
                                               elementNumber);
               }
               // Runs after all coupled graphs. Any event object not yet among the accepted add
               // events for this node is then recorded as rejected.
               updateRejectedAddEvents(elementNumber, modelObjects, calculationData);
            }
         }
      }
   }

   /**
    * Recalculates each sub graph node named in the filtered events, using the node's root objects
    * from the previous result. A node missing from the previous result is skipped.
    */
   private void evaluateSubGraphNodes(CalculationData calculationData)
   {
      if (_incrementalDetailedLog.isDebugEnabled())
      {
         calculationData.appendIncrementalDetailedInfo("Evaluating sub graph nodes\n");
      }
      Iterator subGraphNodeNumberIter =
               calculationData.getFilteredEvents().getIteratorOverSubGraphNodeNumbersToRecalculate();
      while (subGraphNodeNumberIter.hasNext())
      {
         PatternElementNumber subGraphNodeNumber =
                  (PatternElementNumber) subGraphNodeNumberIter.next();
         // The cast assumes that every number the filtered events list for sub graph recalculation
         // is a node with a sub graph. Any other node type would throw ClassCastException here.
         PatternNodeWithSubGraph subGraphNode = (PatternNodeWithSubGraph) calculationData.getPatternCompiler().getPattern().getPatternGraph().getNode(
                  subGraphNodeNumber);
         if (calculationData.getPreviousResult().containsElementNumber(subGraphNodeNumber))
         {
            ModelObjects rootObjects =
                     calculationData.getPreviousResult().getObjects(subGraphNodeNumber);
            if (_incrementalDetailedLog.isDebugEnabled())
            {
               calculationData.appendIncrementalDetailedInfo(new StringBuffer().append(
                        "\tInvoke sub graph calculation for node:").append(
                        subGraphNode.getElementNumber()).append(" (").append(
                        subGraphNode.getCondition().getClassCondition().getClassName()).append(
                        ")").append("\tNumber of root objects:").append(rootObjects.size()).append(
                        "\n").toString());
            }
            // The sub graph is computed straight from the model data source, not through the
            // activator. analyzeSubGraphResult then keeps only elements not already in the
            // previous result.
            TqlResult subGraphResult = calculateSubGraph(subGraphNode, rootObjects);
            analyzeSubGraphResult(subGraphNode, subGraphResult, calculationData);
         }
      }
   }


   /**
    * For each inner compound link with pending links, every split graph defining that link number
    * is recalculated in full with empty required elements. This happens only when at least one
    * pending link is not yet accepted.
    */
   private void evaluateCompoundLinks(CalculationData calculationData)
   {
      if (_incrementalDetailedLog.isDebugEnabled())
      {
         calculationData.appendIncrementalDetailedInfo("Evaluating compound links\n");
      }
      Iterator linkNumIter =
               calculationData.getFilteredEvents().getInnerCompoundLinkToCalculateKeySet().iterator();
      while (linkNumIter.hasNext())
      {
         PatternElementNumber linkNumber =
                  (PatternElementNumber) linkNumIter.next();
         ModelLinks modelLinks =
                  calculationData.getFilteredEvents().getInnerCompoundLinkToCalculate(linkNumber);
         boolean calculationNeeded = isCompoundCalculationNeeded(modelLinks, calculationData, linkNumber);

         if (calculationNeeded)
         {
            Iterator iter =
                     calculationData.getPatternCompiler().getSplitterResultForIncremental().getPatternGraphIterator();
            while (iter.hasNext())
            {
               PatternGraph graph = (PatternGraph) iter.next();
               // Only split graphs that define this link take part. Graphs that merely share nodes
               // with it are left alone.
               if (graph.hasDefinitionElement(linkNumber))
               {
                  if (_incrementalDetailedLog.isDebugEnabled())
                  {
                     calculationData.appendIncrementalDetailedInfo(new StringBuffer().append(
                              "\tCompound link:").append(linkNumber.getNumber()).append(
                              "Induces complete calculation for graph:").append(
                              getGraphStr(graph)).toString());
                  }
                  invokeIncrementalCalculation(graph, EmptyTqlServerResult.getInstance(),
                                               calculationData, true, linkNumber);
               }
            }
         }
      } //linkNumIter
   }

   /**
    * Returns true as soon as one pending link is found in neither accepted collection under the
    * compound link's inner-links number. An empty link set returns false, so nothing is
    * recalculated for it.
    */
   private boolean isCompoundCalculationNeeded(ModelLinks modelLinks, CalculationData calculationData, PatternElementNumber linkNumber)
   {
      boolean calculationNeeded = false;
      ReadOnlyIterator linkIter = modelLinks.getLinksIterator();
      while (linkIter.hasNext() && !calculationNeeded)
      {
         ModelLink modelLink = (ModelLink) linkIter.next();
         // The pattern link at linkNumber is cast to a compound link. The same lookup runs on
         // every pass of the loop.
         PatternLinkCompound compoundLink =
                  (PatternLinkCompound) calculationData.getPatternCompiler().getPattern().getPatternGraph().getLink(
                           linkNumber);
         if (!isAlreadyInCompoundLinkResult(modelLink, compoundLink, calculationData))
         {
            return true;
         }
      }
      return false;
   }

   /**
    * Membership is checked under the compound parameter's inner-links element number, not under
    * the compound link's own number. Accepted add events are checked first, then elements accepted
    * from the model.
    */
   private boolean isAlreadyInCompoundLinkResult(ModelLink modelLink, PatternLinkCompound compoundLink, CalculationData calculationData)
   {
      if (calculationData.getAcceptedAddEvents().contains(
               compoundLink.getCompoundParameter().getInnerLinksElementNumber(), modelLink))
      {
         return true;
      }
      else if (calculationData.getAcceptedElementsFromModel().contains(
               compoundLink.getCompoundParameter().getInnerLinksElementNumber(), modelLink))
      {
         return true;
      }
      return false;
   }

   private TqlResult calculateSubGraph(PatternNodeWithSubGraph subGraphNode,
                                       ModelObjects rootObjects)
   {
      // The data source query is built from the stored manager, so this works only after
      // setManager has run in processExecute.
      ModelDataSourceQuery modelDataSourceQuery =
               ModelDataSourceQueryFactory.create(getManager());

      TqlFunctionCalculator functionCalculator =
               TqlCalculationFactory.getFunctionCalculator();

      return functionCalculator.calcSubGraph(modelDataSourceQuery, subGraphNode, rootObjects);
   }

   /**
    * Moves a compound link result into the accepted collections by mapping fixed result numbers to
    * pattern numbers. Compound links go to the link's own number; inner objects and inner links go
    * to the compound parameter's numbers. Absent keys are skipped.
    */
   private void analyzeCompoundLinkResult(PatternLinkCompound compoundLink,
                                          TqlResult compoundLinkResult,
                                          CalculationData calculationData)
   {

      if (compoundLinkResult.containsElementNumber(
               SubGraphCalculator.COMPOUNDLINK_COMPOUND_LINKS_NUMBER))
      {
         ModelLinks compoundLinks =
                  compoundLinkResult.getLinks(
                           SubGraphCalculator.COMPOUNDLINK_COMPOUND_LINKS_NUMBER);
         updateCalculationData(compoundLink.getElementNumber(), compoundLinks,
                               calculationData);
      }
      if (compoundLinkResult.containsElementNumber(
               SubGraphCalculator.COMPOUNDLINK_OBJECTS_NUMBER))
      {
         ModelObjects innerObjects = (compoundLinkResult.getObjects(
                  SubGraphCalculator.COMPOUNDLINK_OBJECTS_NUMBER));
         updateCalculationData(compoundLink.getCompoundParameter().
                  getInnerObjectsElementNumber(), innerObjects, calculationData);
      }

      if (compoundLinkResult.containsElementNumber(
               SubGraphCalculator.COMPOUNDLINK_LINKS_NUMBER))
      {
         ModelLinks innerLinks = compoundLinkResult.getLinks(
                  SubGraphCalculator.COMPOUNDLINK_LINKS_NUMBER);
         updateCalculationData(compoundLink.getCompoundParameter().
                  getInnerLinksElementNumber(), innerLinks, calculationData);
      }
   }

   /**
    * Maps the four fixed sub graph result numbers onto the node's sub graph parameter numbers:
    * inner objects, inner links, source-to-graph links and graph-to-source links. Each one passes
    * through updateCalculationData, so elements already in the previous result are dropped.
    */
   private void analyzeSubGraphResult(PatternNodeWithSubGraph subGraphNode,
                                      TqlResult subGraphResult,
                                      CalculationData calculationData)
   {
      if (subGraphResult.containsElementNumber(SubGraphCalculator.INNER_OBJECTS_NUMBER))
      {
         ModelObjects innerObjects = (subGraphResult.getObjects(
                  SubGraphCalculator.INNER_OBJECTS_NUMBER));
         updateCalculationData(subGraphNode.getSubGraphParameter().getInnerObjectsElementNumber(),
                               innerObjects, calculationData);
      }

      if (subGraphResult.containsElementNumber(SubGraphCalculator.INNER_LINKS_NUMBER))
      {
         ModelLinks innerLinks = subGraphResult.getLinks(
                  SubGraphCalculator.INNER_LINKS_NUMBER);
         updateCalculationData(subGraphNode.getSubGraphParameter().getInnerLinksElementNumber(),
                               innerLinks, calculationData);
      }

      if (subGraphResult.containsElementNumber(SubGraphCalculator.FROM_SOURCE_LINK_NUMBER))
      {
         ModelLinks srcToGraphLinks =
                  subGraphResult.getLinks(SubGraphCalculator.FROM_SOURCE_LINK_NUMBER);
         updateCalculationData(subGraphNode.getSubGraphParameter().getSrcToGraphLinksNumber(),
                               srcToGraphLinks, calculationData);
      }
      if (subGraphResult.containsElementNumber(SubGraphCalculator.TO_SOURCE_LINK_NUMBER))
      {
         ModelLinks graphToSrcLinks =
                  subGraphResult.getLinks(SubGraphCalculator.TO_SOURCE_LINK_NUMBER);
         updateCalculationData(subGraphNode.getSubGraphParameter().getGraphToSrcLinksNumber(),
                               graphToSrcLinks, calculationData);
      }
   }

   /**
    * Objects are compared with the previous result by ID under nodeNumber. Each object not found
    * there is added to the accepted add events. For example, with previous IDs {1,2} and incoming
    * {2,3}, only object 3 is added.
    */
   private void updateCalculationData(PatternElementNumber nodeNumber,
                                      ModelObjects modelObjects,
                                      CalculationData calculationData)
   {
      ReadOnlyIterator objectIter = modelObjects.getObjectsIterator();
      while (objectIter.hasNext())
      {
         ModelObject modelObject = (ModelObject) objectIter.next();
         if (!calculationData.getPreviousResult().contains(nodeNumber, modelObject.getID()))
         {
            calculationData.getAcceptedAddEvents().addObject(nodeNumber, modelObject);
         }
      }
   }


   /**
    * A link already in the previous result is ignored. Any other link goes back into the accepted
    * add events if it is already there; otherwise it is recorded as accepted from the model.
    */
   private void updateCalculationData(PatternElementNumber linkNumber,
                                      ModelLinks modelLinks,
                                      CalculationData calculationData)
   {
      ReadOnlyIterator linktIter = modelLinks.getLinksIterator();
      while (linktIter.hasNext())
      {
         ModelLink modelLink = (ModelLink) linktIter.next();
         if (!calculationData.getPreviousResult().contains(linkNumber, modelLink))
         {
            if (calculationData.getAcceptedAddEvents().contains(linkNumber, modelLink))
            {
               calculationData.getAcceptedAddEvents().addLink(linkNumber, modelLink);
            }
            else
            {
               calculationData.getAcceptedElementsFromModel().addLink(linkNumber, modelLink);
            }
         }
      }
   }


   /**
    * Must run after all coupled graphs for the node have been calculated. For example, with events
    * {A,B,C} and accepted {A}, B and C are rejected. If the node has no accepted entry at all,
    * every event object is rejected.
    */
   private void updateRejectedAddEvents(PatternElementNumber nodeNumber,
                                        ModelObjects modelObjects, CalculationData calculationData)
   {
      if (calculationData.getAcceptedAddEvents().containsElementNumber(nodeNumber))
      {
         ModelObjects acceptedObjects =
                  calculationData.getAcceptedAddEvents().getObjects(nodeNumber);
         ReadOnlyIterator objectIter = modelObjects.getObjectsIterator();
         while (objectIter.hasNext())
         {
            ModelObject object = (ModelObject) objectIter.next();
            if (!acceptedObjects.contains(object))
            {
               calculationData.getRejectedAddEvents().addObject(nodeNumber, object);
            }
         }
      }
      else
      {
         calculationData.getRejectedAddEvents().addObjects(nodeNumber, modelObjects);
      }
   }

   /**
    * Drops, from the given link collection, every link whose first end is rejected under the
    * pattern link's end1 number or whose second end is rejected under its end2 number. Links are
    * gathered first and removed after the loop so that the collection is not changed while it is
    * being iterated.
    */
   private void removeLinkWithRejectedEnds(PatternLink patternLink,
                                           ModelLinks modelLinks,
                                           CalculationData calculationData)
   {
      ModelLinks linksToReject = ModelLinkFactory.createLinks();
      ReadOnlyIterator linkIter = modelLinks.getLinksIterator();
      while (linkIter.hasNext())
      {
         ModelLink modelLink = (ModelLink) linkIter.next();
         if (calculationData.getRejectedAddEvents().containsElementNumber(
                  patternLink.getEnd1Number()))
         {
            ModelObjects rejected = calculationData.getRejectedAddEvents().getObjects(patternLink.getEnd1Number());
            if (rejected.contains(modelLink.getEnd1()))
            {
               linksToReject.add(modelLink);
               // The first matching end is enough. Continuing skips the second check, so the same
               // link cannot be added to the reject list twice.
               continue;
            }
         }
         if (calculationData.getRejectedAddEvents().containsElementNumber(
                  patternLink.getEnd2Number()))
         {
            ModelObjects rejected = calculationData.getRejectedAddEvents().getObjects(patternLink.getEnd2Number());
            if (rejected.contains(modelLink.getEnd2()))
            {
               linksToReject.add(modelLink);
            }
         }
      }
      modelLinks.remove(linksToReject);
   }

   /**
    * Renders a graph's nodes as " number>>class;" pairs after a "Graph Nodes:" prefix. It is used
    * only in debug text.
    */
   private String getGraphStr(PatternGraph graph)
   {
      String graphStr = new String("Graph Nodes:");
      ReadOnlyIterator iter = graph.getNodesIterator();
      while (iter.hasNext())
      {
         PatternNode n = (PatternNode) iter.next();
         graphStr = graphStr.concat(new StringBuffer().append(
                  " ").append(n.getElementNumber()).append(">>").append(
                  n.getCondition().getClassCondition().getClassName()).append(";").toString());
      }

      return graphStr;
   }

   /**
    * Mirrors evaluateAddedObjects for links. Event links first lose any with a rejected end; the
    * rest become required input for each coupled graph. External link numbers are skipped here and
    * handled by evaluateExternalLinks and evaluateExternalLinksWithFunction.
    */
   @SuppressWarnings({"UnnecessaryContinue", "ForLoopReplaceableByForEach"}) private void evaluateAddedLinks(CalculationData calculationData)
   {
      if (_incrementalDetailedLog.isDebugEnabled())
      {
         calculationData.appendIncrementalDetailedInfo("Evaluating added links\n");
      }
      TqlResult filteredEventsModelElements = calculationData.getFilteredModelEvents();

      PatternElementNumbers externalLinks = getElementGraphsCoupler().getExternalLinkNumbers();

      Iterator iter =
               calculationData.getPatternCompiler().getOrderedElementNumbers().getElementIdsIterator();
      while (iter.hasNext())
      {
         PatternElementNumber elementNumber = (PatternElementNumber) iter.next();

         if (calculationData.getPatternCompiler().getPattern().getPatternGraph().isLink(
                  elementNumber) && filteredEventsModelElements.containsElementNumber(
                  elementNumber))
         {
            ModelLinks modelLinks = filteredEventsModelElements.getLinks(elementNumber);
            PatternLink patternLink =
                     calculationData.getPatternCompiler().getPattern().getPatternGraph().getLink(
                              elementNumber);

            // Runs before the emptiness check, so a link set whose links all have rejected ends
            // triggers no calculation.
            removeLinkWithRejectedEnds(patternLink, modelLinks, calculationData);
            if (modelLinks.size() > 0)
            {
               if (!externalLinks.contains(elementNumber))
               {
                  //candidate graphs to calc    
                  PatternGraphs graphs =
                           getElementGraphsCoupler().getCoupledGraphs(elementNumber);

                  Iterator graphIter = graphs.getPatternGraphIterator();
                  while (graphIter.hasNext())
                  {
                     PatternGraph graph = (PatternGraph) graphIter.next();
                     TqlModifiableResult requiredElements =
                              TqlResultServerFactory.createModifiableResult(
                                       PatternGraphFactory.createGraphDictionary(graph));
                     requiredElements.addLinks(elementNumber, modelLinks);
                     invokeIncrementalCalculation(graph, requiredElements, calculationData, true,
                                                  elementNumber);
                  }
               }
            }
         }
      }
   }

   /**
    * Asks the static addExternalLinks helper for external links between elements of the given
    * result, using a model query the dispatcher builds for the pattern, and returns whatever it
    * reports as added.
    */
   private TqlResult evaluateExternalLinks(Pattern pattern, TqlModifiableResult modifiableResult)
   {
      ModelDataSourceQuery modelQuery =
               getCalculationDispatcher().getModelQuery(pattern);

      TqlResult addedLinks =
               TqlCalculatorImpl.addExternalLinks(pattern, modifiableResult, modelQuery);

      return addedLinks;
   }

   /**
    * Returns the compiler's external links whose pattern link has a function. The set is created
    * only on the first match, so the result is null both when there are no external links and when
    * none of them has a function.
    */
   private PatternElementNumbers getExternalLinksWithFunction()
   {
      PatternElementNumbers externalLinks =
               getPatternCompiler().getExternalLinks();
      PatternElementNumbers externalLinksWithFunction = null;
      if (externalLinks != null)
      {
         Iterator linkIter = externalLinks.getElementIdsIterator();
         while (linkIter.hasNext())
         {
            PatternElementNumber linkNumber =
                     (PatternElementNumber) linkIter.next();
            if (getPatternCompiler().getPattern().getPatternGraph().getLink(linkNumber).hasFunction())
            {
               if (externalLinksWithFunction == null)
               {
                  externalLinksWithFunction = PatternElementNumberFactory.createElementNumbersSetImpl();
               }
               externalLinksWithFunction.addElementId(linkNumber);
            }
         }
      }
      return externalLinksWithFunction;
   }

   /**
    * Recalculates each external function link, but only when new objects appeared on at least one
    * end or a pending inner compound link is not yet accepted. Each end's new objects are padded
    * with previous-result objects so that both ends have candidates.
    */
   private void evaluateExternalLinksWithFunction(CalculationData calculationData)
   {
      if (_incrementalDetailedLog.isDebugEnabled())
      {
         calculationData.appendIncrementalDetailedInfo("Evaluating external links with function\n");
      }
      PatternElementNumbers externalLinksWithFunction = getExternalLinksWithFunction();
      if (externalLinksWithFunction != null)
      {
         Iterator linkIter = externalLinksWithFunction.getElementIdsIterator();
         while (linkIter.hasNext())
         {
            PatternElementNumber linkNumber =
                     (PatternElementNumber) linkIter.next();

            boolean innerCompound = false;
            ModelLinks links = calculationData.getFilteredEvents().getInnerCompoundLinkToCalculate(
                     linkNumber);
            // Pending inner compound links that are all already accepted mean this link needs no
            // work, so it is skipped with continue.
            if (links != null && links.size() > 0)
            {
               boolean isCompoundCalcNeeded = isCompoundCalculationNeeded(links, calculationData, linkNumber);
               if (!isCompoundCalcNeeded)
               {
                  continue;
               }
               innerCompound = true;
            }

            PatternLink patternLink =
                     getPatternCompiler().getPattern().getPatternGraph().getLink(linkNumber);
            // These collections are freshly built by getObjectsAddedToResult, so adding
            // previous-result objects to them below leaves the calculation data unchanged.
            ModelObjects srcObjects = getObjectsAddedToResult(patternLink.getEnd1Number(),
                                                              calculationData);
            ModelObjects trgObjects = getObjectsAddedToResult(patternLink.getEnd2Number(),
                                                              calculationData);

            // When a compound recalculation is needed, both ends use new plus all previous
            // objects, even if neither end gained any objects.
            if (innerCompound)
            {
               srcObjects.add(calculationData.getPreviousResult().getObjects(
                        patternLink.getEnd1Number()));
               trgObjects.add(calculationData.getPreviousResult().getObjects(
                        patternLink.getEnd2Number()));
               calculateFunctionLink(patternLink, srcObjects, trgObjects, calculationData);

            }
            else if (srcObjects.size() > 0 || trgObjects.size() > 0)
            {
               // For example, if the source gained {a} and the target gained nothing, the target
               // becomes all previous end2 objects. Links are then searched only between the new
               // sources and the existing targets. When both ends gained objects, both are widened
               // with previous objects.
               if (srcObjects.size() > 0 && trgObjects.size() == 0)
               {
                  trgObjects.add(calculationData.getPreviousResult().getObjects(
                           patternLink.getEnd2Number()));
               }
               else if (trgObjects.size() > 0 && srcObjects.size() == 0)
               {
                  srcObjects.add(calculationData.getPreviousResult().getObjects(
                           patternLink.getEnd1Number()));
               }
               else
               {
                  srcObjects.add(calculationData.getPreviousResult().getObjects(
                           patternLink.getEnd1Number()));
                  trgObjects.add(calculationData.getPreviousResult().getObjects(
                           patternLink.getEnd2Number()));
               }
               calculateFunctionLink(patternLink, srcObjects, trgObjects, calculationData);
            }
         }
      }
   }

   /**
    * Returns without work if either end is null or empty. Otherwise it dispatches on the link's
    * class name: compound_f links go through the compound command and its result mapping, join_f
    * links through the join query. Any other class name throws IllegalArgumentException.
    */
   private void calculateFunctionLink(PatternLink patternLink, ModelObjects srcObjects,
                                      ModelObjects trgObjects,
                                      CalculationData calculationData)
   {
      if (srcObjects == null || srcObjects.size() == 0 ||
          trgObjects == null || trgObjects.size() == 0)
      {
         return;
      }

      if (patternLink.getCondition().getClassCondition().getClassName().
               equals("compound_f"))
      {
         PatternLinkCompound compoundLink = (PatternLinkCompound) patternLink;
         TqlResult compoundResult = calculateCompoundLink(compoundLink, srcObjects, trgObjects);
         analyzeCompoundLinkResult(compoundLink, compoundResult, calculationData);
      }
      else if (patternLink.getCondition().getClassCondition().getClassName().
               equals("join_f"))
      {
         PatternLinkJoinf joinfLink = (PatternLinkJoinf) patternLink;
         ModelLinks joinfLinks = calculateJoinfLink(joinfLink, srcObjects, trgObjects);
         updateCalculationData(joinfLink.getElementNumber(), joinfLinks, calculationData);
      }
      else
      {
         throw new IllegalArgumentException(new StringBuffer().append(
                  "Pattern Link ").append(patternLink.getElementNumber()).append(
                  " is not function link").toString());
      }

   }

   /**
    * Builds a new collection holding the node's objects from both accepted collections: elements
    * accepted from the model first, then accepted add events. The result is empty when neither
    * collection has the node.
    */
   private ModelObjects getObjectsAddedToResult(PatternElementNumber nodeNumber,
                                                CalculationData calculationData)
   {
      ModelObjects objects = ModelObjectFactory.create();
      if (calculationData.getAcceptedElementsFromModel().containsElementNumber(nodeNumber))
      {
         objects.add(calculationData.getAcceptedElementsFromModel().getObjects(nodeNumber));
      }
      if (calculationData.getAcceptedAddEvents().containsElementNumber(nodeNumber))
      {
         objects.add(calculationData.getAcceptedAddEvents().getObjects(nodeNumber));
      }
      return objects;
   }


   /**
    * Looks up both end nodes of the compound link and executes the compound command through the
    * manager. It returns the command's result, whose fixed result numbers
    * analyzeCompoundLinkResult later maps.
    */
   private TqlResult calculateCompoundLink(PatternLinkCompound compoundLink,
                                           ModelObjects srcObjects, ModelObjects trgObjects)
   {
      PatternNode srcNode = getPatternCompiler().getPattern().getPatternGraph().getNode(
               compoundLink.getEnd1Number());

      PatternNode trgNode = getPatternCompiler().getPattern().getPatternGraph().getNode(
               compoundLink.getEnd2Number());

      ModelCommandCalculateCompoundLink calcCompoundLink =
               new ModelCommandCalculateCompoundLink(srcNode, compoundLink, trgNode,
                                                     srcObjects, trgObjects);

      getManager().executeOperation(calcCompoundLink);

      if (_incrementalDetailedLog.isDebugEnabled())
      {
         // The debug count reads only the compound-links entry of the result and counts zero when
         // that entry is absent.
         int numOfLinks = calcCompoundLink.getCalcualtionResult().containsElementNumber(SubGraphCalculator.COMPOUNDLINK_COMPOUND_LINKS_NUMBER) ?
                          calcCompoundLink.getCalcualtionResult().getLinks(SubGraphCalculator.COMPOUNDLINK_COMPOUND_LINKS_NUMBER).size() : 0;
         getCalculationData().appendIncrementalDetailedInfo(new StringBuffer().append(
                  "\tInvoked compound link calculation for link:").append(
                  compoundLink.getElementNumber()).append(" (").append(
                  srcNode.getCondition().getClassCondition().getClassName()).append("-->").
                                 append(
                                          trgNode.getCondition().getClassCondition().getClassName()).append(
                  ").").append("\t").append("Number of source objects:").append(
                  srcObjects.size()).append("\t").append("Number of target objects:").append(
                  trgObjects.size()).append("\t").append("Links found:").append(
                  numOfLinks).append("\n").toString());
      }

      return calcCompoundLink.getCalcualtionResult();
   }


   /**
    * Builds a join query from both end nodes' conditions, the candidate objects, the join
    * parameter and the link condition, executes it through the manager, and returns the links it
    * found.
    */
   private ModelLinks calculateJoinfLink(PatternLinkJoinf joinfLink,
                                         ModelObjects srcObjects, ModelObjects trgObjects)
   {
      PatternNode srcNode = getPatternCompiler().getPattern().getPatternGraph().getNode(
               joinfLink.getEnd1Number());

      PatternNode trgNode = getPatternCompiler().getPattern().getPatternGraph().getNode(
               joinfLink.getEnd2Number());

      ModelQueryGetJoinLinksOfObjects calcJoinfLink =
               new ModelQueryGetJoinLinksOfObjects(srcNode.getCondition(), trgNode.getCondition(),
                                                   srcObjects, trgObjects, joinfLink.getJoinfParameter(), 
                                                   joinfLink.getLinkCondition());                        

      getManager().executeOperation(calcJoinfLink);

      if (_incrementalDetailedLog.isDebugEnabled())
      {
         // The debug count treats a null link result as zero links.
         int numOfLinks = calcJoinfLink.getResultLinks() != null ?
                          calcJoinfLink.getResultLinks().size() : 0;
         getCalculationData().appendIncrementalDetailedInfo(new StringBuffer().append(
                  "\tInvoked joinf link calculation for link:").append(
                  joinfLink.getElementNumber()).append(" (").append(
                  srcNode.getCondition().getClassCondition().getClassName()).append("-->").
                                 append(
                                          trgNode.getCondition().getClassCondition().getClassName()).append(
                  ").").append("\t").append("Number of source objects:").append(
                  srcObjects.size()).append("\t").append("Number of target objects:").append(
                  trgObjects.size()).append("\t").append("Links found:").append(
                  numOfLinks).append("\n").toString());
      }

      return calcJoinfLink.getResultLinks();
   }

   /**
    * Runs the activator for one graph and counts it as a dispatched calculation. If the activator
    * returns elements newly brought in from the model, those elements spread further, so this
    * method and handleElementsAddedFromModel recurse until every branch returns an empty result.
    */
   @SuppressWarnings({"UnnecessaryLocalVariable"}) private void invokeIncrementalCalculation(PatternGraph graph,
                                                                                             TqlResult requiredElements,
                                                                                             CalculationData calculationData,
                                                                                             boolean trigeredByAddEvents, PatternElementNumber trigerElement)

   {
      ++_numOfCalculationsDispatched;
      if (_incrementalDetailedLog.isDebugEnabled())
      {
         // A null trigger element is logged as element 0 with class NA.
         // handleElementsAddedFromModel passes null when it reruns the same graph.
         String elementClass = trigerElement == null ? "NA" :
                               graph.getElementClass(trigerElement);
         calculationData.appendIncrementalDetailedInfo(new StringBuffer().append(
                  "\tInc calculation num:").append(_numOfCalculationsDispatched).append("\t").
                                                               append(getGraphStr(graph)).append(
                  "\t").append("Triggered by:").append(
                  trigeredByAddEvents ? "Add events" : "Added elements from model").append(
                  "\t").append("At Element:").append(
                  trigerElement == null ? 0 : trigerElement.getNumber()).append(">>").append(
                  elementClass).append("\t").append("Number of required elements:").append(
                  requiredElements.size()).toString());
      }

      TqlResult newAddedObjectsFromModel =
               getCalculationActivator().invokeIncrementalCalculation(
                        graph, requiredElements, calculationData, getCalculationDispatcher(),
                        trigeredByAddEvents);

      if (newAddedObjectsFromModel.size() > 0)
      {
         handleElementsAddedFromModel(newAddedObjectsFromModel, graph, calculationData);
      }

   }

   /**
    * Elements the model added are first fed back into the same graph as required input. Then each
    * non-empty object entry seeds every neighbor graph the locator finds for that element number.
    * Link entries take part only in the same-graph rerun.
    */
   @SuppressWarnings({"ForLoopReplaceableByForEach"}) private void handleElementsAddedFromModel(TqlResult newAddedObjectsFromModel,
                                                                                                PatternGraph graph,
                                                                                                CalculationData calculationData)
   {
      if (_incrementalDetailedLog.isDebugEnabled())
      {
         calculationData.appendIncrementalDetailedInfo("Handle elements added from model\n");
      }
      // The rerun is flagged as not triggered by add events. The same flag goes to the activator,
      // and to every neighbor calculation below.
      invokeIncrementalCalculation(graph, newAddedObjectsFromModel, calculationData, false, null);
      ReadOnlyIterator objectsEntryIter = newAddedObjectsFromModel.getObjectResultEntryIterator();
      while (objectsEntryIter.hasNext())
      {
         ModelObjectResultEntry objectsEntry =
                  (ModelObjectResultEntry) objectsEntryIter.next();
         ModelObjects modelObjects = objectsEntry.getObjects();
         if (modelObjects.size() > 0)
         {
            //neighbor graphs to calc    
            PatternGraphs neighbors =
                     getNeighborGraphsLocator().getNeighborGraphs(
                              objectsEntry.getElementNumber(),
                              graph, calculationData.getPatternCompiler().getPattern(),
                              getElementGraphsCoupler());
            Iterator neighborIter = neighbors.getPatternGraphIterator();
            while (neighborIter.hasNext())
            {
               PatternGraph neighbor = (PatternGraph) neighborIter.next();
               TqlModifiableResult requiredFromModel =
                        TqlResultServerFactory.createModifiableResult(
                                 PatternGraphFactory.createGraphDictionary(neighbor));
               requiredFromModel.addObjects(objectsEntry.getElementNumber(), modelObjects);
               invokeIncrementalCalculation(neighbor, requiredFromModel, calculationData, false,
                                            objectsEntry.getElementNumber());
            }
         }
      }

   }

   public Pattern getCalculatedPattern()
   {
      return getPatternCompiler().getPattern();
   }

   /**
    * Two processes are equal when their compilers' patterns are equal. The manager, change lists
    * and run state are not compared.
    */
   public boolean equals(Object obj)
   {
      if (obj == null)
      {
         return false;
      }
      if (!(obj instanceof TqlCommandProcessCalculate))
      {
         return false;
      }
      TqlCommandProcessCalculate other = (TqlCommandProcessCalculate) obj;
      return getPatternCompiler().getPattern().equals(other.getPatternCompiler().getPattern());
   }

   private boolean isIncrementalEnabled()
   {
      return _incrementalEnabled;
   }

   private void setIncrementalEnabled(boolean incrementalEnabled)
   {
      this._incrementalEnabled = incrementalEnabled;
   }

   private CalculationData getCalculationData()
   {
      return _calculationData;
   }

   private void setCalculationData(CalculationData calculationData)
   {
      this._calculationData = calculationData;
   }

   private CalculationActivator getCalculationActivator()
   {
      return _calculationActivator;
   }

   private void setCalculationActivator(CalculationActivator calculationActivator)
   {
      _calculationActivator = calculationActivator;
   }

   private IncrementalCompatibilityEvaluator getIncrementalCompatibilityEvaluator()
   {
      return _incrementalCompatibilityEvaluator;
   }

   private void setIncrementalCompatibilityEvaluator(IncrementalCompatibilityEvaluator incrementalCompatibilityEvaluator)
   {
      _incrementalCompatibilityEvaluator = incrementalCompatibilityEvaluator;
   }

   private NeighborElementGraphsLocator getNeighborGraphsLocator()
   {
      return _neighborGraphsLocator;
   }

   private void setNeighborGraphsLocator(NeighborElementGraphsLocator neighborGraphsLocator)
   {
      _neighborGraphsLocator = neighborGraphsLocator;
   }

   private ElementGraphsCoupler getElementGraphsCoupler()
   {
      return _elementGraphsCoupler;
   }

   private void setElementGraphsCoupler(ElementGraphsCoupler elementGraphsCoupler)
   {
      _elementGraphsCoupler = elementGraphsCoupler;
   }

   private TqlPatternCalcProcessManager getManager()
   {
      return _manager;
   }

   /**
    * Rejects null with IllegalArgumentException, because every later model operation in this class
    * goes through the stored manager.
    */
   private void setManager(TqlPatternCalcProcessManager manager)
   {
      if (manager == null)
      {
         throw new IllegalArgumentException("received null");
      }
      _manager = manager;
   }


}
