/*
 * Computes an incremental update of a TQL result from a batch of data-source notifications,
 * without running the full pattern calculation. calculate walks the notifications in order and
 * sends added, removed and updated objects and links to addEvents, removeEvents and updateEvents.
 * Those handlers sort each change into the immediate add, remove and update maps, or into the
 * "next" maps for changes that cannot be decided here. After each notification the pending maps
 * are rechecked, wrapped as one filtered notification and reset; a handler that sets the recalc
 * flag instead makes the filtered list a copy of every input event. When anything is added or
 * removed, updateNextResult merges the previous result with the changes, runs the consistency
 * checker and trims the three delta maps against each other.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.server.model.graph.link.impl.ModelLinkFactory;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.model.graph.object.impl.ModelObjectFactory;
import com.melsaro.topaz.cmdb.server.tql.calculator.TqlConsistencyChecker;
import com.melsaro.topaz.cmdb.server.tql.calculator.TqlImmidiateCalculator;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.TopologyCalculator;
import com.melsaro.topaz.cmdb.server.tql.result.TqlModifiableResult;
import com.melsaro.topaz.cmdb.server.tql.result.impl.TqlResultServerFactory;
import com.melsaro.topaz.cmdb.server.tql.result.resultentry.ModelLinkResultEntry;
import com.melsaro.topaz.cmdb.server.tql.result.resultentry.ModelObjectResultEntry;
import com.melsaro.topaz.cmdb.server.tql.result.utils.impl.TqlResultServerUtils;
import com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification.TqlDataSourceNotificationData;
import com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification.TqlDataSourceNotificationDataList;
import com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification.impl.TqlDataSourceNotificationDataFactory;
import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactoryCreator;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.tql.change.TqlNotificationModifiableData;
import com.melsaro.topaz.cmdb.shared.tql.change.impl.TqlNotificationDataFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.PatternInfo;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternElement;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternLink;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.NodeLinksCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternLinkCompound;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternLinkCompoundParameter;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternLinkJoinf;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternLinkWithFunction;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternNodeSubGraphParameter;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternNodeWithFunction;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternNodeWithSubGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl.DefaultLinksDictionary;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl.PatternGraphFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumbers;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.impl.PatternElementNumberFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.impl.PatternDefinitionFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementLayout;
import com.melsaro.topaz.cmdb.shared.tql.definition.triple.PatternTriple;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlException;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlModifiableResultMap;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResultMap;
import com.melsaro.topaz.cmdb.shared.tql.result.impl.EmptyTqlResultMap;
import com.melsaro.topaz.cmdb.shared.tql.result.impl.TqlResultFactory;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.CmdbLinkResultEntry;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.CmdbObjectResultEntry;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.ResultEntry;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.impl.CmdbResultEntryCreatorFactory;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The purpose of this class is to calculate Result Partial immidiate results
 *
 */
class TqlImmidiateCalculatorImpl implements TqlImmidiateCalculator {

    /**
     * Pattern metadata built from the pattern in the constructor: compound and joinf links,
     * subgraph nodes, links by source node, top-limit checks and the layout. The setter rejects
     * null.
     */
    private PatternInfo _patternInfo;
    /**
     * Element numbers of nodes and links that touch a top-limited link, computed once in the
     * constructor. Removals of objects or links under these numbers go to the pending remove map
     * rather than straight to _toRemove.
     */
    private PatternElementNumbers _elementsConnectedToTopCardinalityBoundedElements;
    private Pattern _pattern;
    private Pattern _srcPattern;
    private CmdbClassModel _classModel;
    /**
     * The input notifications, iterated by calculate and also searched by getObjectClassName for
     * object class names.
     */
    private TqlDataSourceNotificationDataList _newEventsList;
    /**
     * Notifications passed on for a later calculation: one per relevant input notification with
     * pending changes, or the whole input list when a full recalc is needed.
     */
    private TqlDataSourceNotificationDataList _filteredEventsList;
    /**
     * Never null once set, because the setter substitutes an empty modifiable result for a null
     * argument.
     */
    private TqlResult _previousResult;
    /**
     * Model objects and links from the modelEntities result. They are used to turn Cmdb entries
     * into model entries and to read link end types and ids.
     */
    private ModelObjects _modelObjects;
    private ModelLinks _modelLinks;
    private TopologyCalculator _topoCalculator;
    /**
     * The three delta maps for this calculation; getAdds, getRemovals and getUpdates expose them
     * after calculate.
     */
    private TqlModifiableResultMap _toAdd;
    private TqlModifiableResultMap _toRemove;
    private TqlModifiableResultMap _toUpdate;
    /**
     * Changes this class cannot decide. After each notification they are turned into a filtered
     * notification and replaced by empty maps.
     */
    private TqlModifiableResultMap _nextToAdd;
    private TqlModifiableResultMap _nextToRemove;
    private TqlModifiableResultMap _nextToUpdate;
    /**
     * Built by updateNextResult as previous result, minus removals, plus adds; calculate returns
     * it only when adds or removals exist.
     */
    private TqlModifiableResult _nextResults;
    /**
     * Set by handlers that cannot track a change incrementally. Nothing resets it, so once true it
     * holds for the rest of calculate.
     */
    private boolean _recalc = false;

    private static Log _logger = LogFactory.getEasyLog(TqlImmidiateCalculatorImpl.class);

    /**
     * The order of setters matters: the pattern, pattern info and class model must be set before
     * the update maps (which use the class model) and before checkForBoundedUpCardinality, which
     * reads both the pattern and the pattern info.
     */
    TqlImmidiateCalculatorImpl(Pattern pattern, Pattern srcPattern, TqlResult previousResult, TqlDataSourceNotificationDataList eventsList, TqlResult modelEntities, TopologyCalculator topoCalculator, CmdbClassModel classModel) {
        setPattern(pattern);
        setPatternInfo(PatternDefinitionFactory.createPatternInfo(pattern));
        setClassModel(classModel);
        setSrcPattern(srcPattern);

        // A null modelEntities leaves both values null; the setters then substitute empty
        // collections.
        ModelObjects modelObjects = modelEntities == null ? null : modelEntities.getObjects(CmdbConstants.Tql.V0.OBJECT_NODE_NUMBER);
        ModelLinks modelLinks = modelEntities == null ? null : modelEntities.getLinks(CmdbConstants.Tql.V0.LINK_NODE_NUMBER);
        setModelObjects(modelObjects);
        setModelLinks(modelLinks);

        setTopoCalculator(topoCalculator);

        setNewEventsList(eventsList);
        setPreviousResult(previousResult);

        // The add and remove maps use the plain hash-map creator. The two update maps also get the
        // links dictionary and a class-model data factory from the merging factory method.
        setToAdd(TqlResultFactory.createModifiableResultMap(CmdbResultEntryCreatorFactory.createHashMapCreator()));
        setToRemove(TqlResultFactory.createModifiableResultMap(CmdbResultEntryCreatorFactory.createHashMapCreator()));
        setToUpdate(TqlResultFactory.createModifiableResultMapMergeDuplicateElements(CmdbResultEntryCreatorFactory.createHashMapCreator(), DefaultLinksDictionary.getInstance(), DataFactoryCreator.create(getClassModel())));
        setNextToAdd(TqlResultFactory.createModifiableResultMap(CmdbResultEntryCreatorFactory.createHashMapCreator()));
        setNextToRemove(TqlResultFactory.createModifiableResultMap(CmdbResultEntryCreatorFactory.createHashMapCreator()));
        setNextToUpdate(TqlResultFactory.createModifiableResultMapMergeDuplicateElements(CmdbResultEntryCreatorFactory.createHashMapCreator(), DefaultLinksDictionary.getInstance(), DataFactoryCreator.create(getClassModel())));
        // The next result is keyed by a dictionary built from this pattern's graph, so it holds
        // entries for the pattern's own element numbers.
        setNextResults(TqlResultServerFactory.createModifiableResult(PatternGraphFactory.createGraphDictionary(pattern.getPatternGraph())));

        setFilteredEventsList(TqlDataSourceNotificationDataFactory.createNotificationsList());
        // Needs _pattern and _patternInfo, so it runs last in the constructor.
        setElementsConnectedToTopCardinalityBoundedElements(checkForBoundedUpCardinality());

    }





    /**
     * Each relevant notification is handled as adds, then removals, then updates. Removal handling
     * can undo adds from the same notification, and update handling checks _toAdd and _toRemove.
     * When there are no adds and no removals, the previous result instance is returned unchanged,
     * even if _toUpdate holds updates.
     */
    public TqlResult calculate() {
        // Subgraph root nodes and compound links that link adds may affect are collected over all
        // notifications and attached to the filtered list at the end.
        PatternElementNumbers subGraphRootNumbersToCalc = PatternElementNumberFactory.createElementNumbersSetImpl();
        Map compoundLinksToCalculate = new HashMap(getPatternInfo().getCompoundLinks().size());
        // The start time is taken before the try block so the finally clause can always log the
        // elapsed time.
        long start = System.currentTimeMillis();
        try {
            Iterator iter = getNewEventsList().iterator();
            while (iter.hasNext()) {
                TqlDataSourceNotificationData newEvents = (TqlDataSourceNotificationData) iter.next();

                // Notifications the pattern finds irrelevant are skipped. They reach the filtered
                // list only if a full recalc later copies every input event.
                if (getPattern().isNotificationDataRelevant(newEvents, getClassModel())) {
                    if (newEvents.hasAddedData()) {
                        addEvents(newEvents.getAddedData(), subGraphRootNumbersToCalc,compoundLinksToCalculate);
                    }

                    if (newEvents.hasRemovedData()) {
                        removeEvents(newEvents.getRemovedData());
                    }

                    if (newEvents.hasUpdatedData()) {
                        updateEvents(newEvents.getUpdatedData());
                    }

                    // Once _recalc is true, every later relevant notification takes this branch
                    // again. setNextToAll clears the list first, so the filtered list still ends
                    // as a single copy of the input.
                    if (_recalc) {
                        setNextToAll();
                    } else {

                        // Pending adds are pruned before they are turned into a filtered
                        // notification. The flag is checked again here, although recheckNextAdds
                        // itself does not set it.
                        recheckNextAdds();
                        if (_recalc) {
                            setNextToAll();
                        } else {

                            // The pending maps become one filtered notification for this input
                            // notification and are then reset, so pending changes never carry over
                            // to the next notification.
                            updateFilteredEventsList(getNextToAdd(), getNextToRemove(), getNextToUpdate());
                            clearNextEventsData();
                        }
                    }

                }
            }
            // Classification and the subgraph and compound recalculation lists are attached only
            // when incremental handling succeeded. After a full recalc the list holds the raw
            // input events, marked unclassified.
            if(!_recalc){
                getFilteredEventsList().setClassified(true);
                getFilteredEventsList().addSubGraphNodeNumbersToRecalculate(subGraphRootNumbersToCalc);
                getFilteredEventsList().addInnerCompoundLinkToCalculate(compoundLinksToCalculate);

            }
            // Updates alone do not count as a change; callers still read them through getUpdates.
            if (!resultChange()) {
                return getPreviousResult();
            }
            updateNextResult();

            return getNextResults();

        } finally {
            // The timing is logged in the finally clause, so it is also written when calculation
            // throws, but only when debug logging is on.
            if (get_logger().isDebugEnabled()) {
                long end = System.currentTimeMillis();
                get_logger().debug(new StringBuffer().append("Pattern: " ).append(getPattern().getName()).append(" calculate immidiate took:").append((end - start)).toString());
            }
        }
    }

    /**
     * For each joinf link, moves any objects of both end nodes from the immediate add map to the
     * pending add map. The outcome of such objects is then left to the later calculation.
     */
    private void checkForJoinfLinks() {
        Iterator iter = getPatternInfo().getJoinfLinks().iterator();
        while(iter.hasNext()){
            PatternLinkJoinf joinfLink = (PatternLinkJoinf)iter.next();
            moveObjects(getToAdd(), getNextToAdd(), joinfLink.getEnd1Number());
            moveObjects(getToAdd(), getNextToAdd(), joinfLink.getEnd2Number());

        }

    }

    /**
     * Copies and clears only when the source holds a non-empty entry for the node, so afterwards
     * each object sits in exactly one of the two maps.
     */
    private void moveObjects(TqlModifiableResultMap src, TqlModifiableResultMap trg, PatternElementNumber nodeNumber){
        if(src.containsElementNumber(nodeNumber) && src.getObjects(nodeNumber).size() > 0){
            CmdbObjects objects = src.getObjects(nodeNumber);
            trg.addObjects(nodeNumber, objects);
            src.clearObjectResultEntry(nodeNumber);
        }
    }

    /**
     * True when the node has at least one object in either the immediate add map or the pending
     * add map.
     */
    private boolean mayBeAddedToResult(PatternNode node){
        if(getToAdd().containsElementNumber(node.getElementNumber()) &&
           getToAdd().getObjects(node.getElementNumber()).size() > 0 ){
            return true;
        }

        if(getNextToAdd().containsElementNumber(node.getElementNumber()) &&
           getNextToAdd().getObjects(node.getElementNumber()).size() > 0 ){
            return true;
        }
        return false;

    }



    /**
     * Drops the per-notification filtered events and replaces them with every input notification,
     * relevant or not, marked unclassified so the receiver recalculates from scratch.
     */
    private void setNextToAll() {
        getFilteredEventsList().clear();
        getFilteredEventsList().addNotificationDataList(getNewEventsList());
        getFilteredEventsList().setClassified(false);
    }

    public TqlResultMap getAdds() {
        return getToAdd();
    }

    public TqlResultMap getRemovals() {
        return getToRemove();
    }

    public TqlResultMap getUpdates() {
        return getToUpdate();
    }

    /**
     * Each null or empty map is passed on as a null part. No notification is added when all three
     * are empty, so a notification with nothing pending leaves no trace in the filtered list.
     */
    private void updateFilteredEventsList(TqlModifiableResultMap addEvents, TqlModifiableResultMap removeEvents, TqlModifiableResultMap updateEvents) {
        TqlNotificationModifiableData adds = null;
         if (addEvents != null && addEvents.size() != 0) {
             adds = TqlNotificationDataFactory.create(addEvents);
         }

         TqlNotificationModifiableData removals = null;
         if (removeEvents != null && removeEvents.size() != 0) {
             removals = TqlNotificationDataFactory.create(removeEvents);
         }

         TqlNotificationModifiableData updates = null;
         if (updateEvents != null && updateEvents.size() != 0) {
             updates = TqlNotificationDataFactory.create(updateEvents);
         }

         if (adds != null || updates != null || removals != null) {
             TqlDataSourceNotificationData newUnHandledEvents = TqlDataSourceNotificationDataFactory.create(adds, removals, updates, true);
             getFilteredEventsList().addNotificationData(newUnHandledEvents);
         }
    }

    /**
     * Only non-empty maps are replaced. The update map is rebuilt with the same merging factory
     * and class-model data factory as in the constructor.
     */
    private void clearNextEventsData() {
        if (getNextToAdd().size() > 0) {
            setNextToAdd(TqlResultFactory.createModifiableResultMap(CmdbResultEntryCreatorFactory.createHashMapCreator()));
        }
        if (getNextToRemove().size() > 0) {
            setNextToRemove(TqlResultFactory.createModifiableResultMap(CmdbResultEntryCreatorFactory.createHashMapCreator()));
        }
        if (getNextToUpdate().size() > 0) {
            setNextToUpdate(TqlResultFactory.createModifiableResultMapMergeDuplicateElements(CmdbResultEntryCreatorFactory.createHashMapCreator(), DefaultLinksDictionary.getInstance(), DataFactoryCreator.create(getClassModel())));
        }

    }

    /**
     * Example: toAdd holding three updated-only objects in toUpdate but nothing in toAdd or
     * toRemove gives false, and calculate returns the previous result.
     */
    private boolean resultChange() {
        if (getToAdd().linksSize() == 0 && getToAdd().objectsSize() == 0 &&
                getToRemove().linksSize() == 0 && getToRemove().objectsSize() == 0) {
            return false;
        }
        return true;
    }

    /**
     * Rebuilds the next result from the previous result, applies removals, then adds. When
     * removals exist it runs the consistency checker. Finally it trims the deltas: items both
     * added and removed leave both maps, updates of removed items are dropped, and adds already in
     * the previous result are dropped.
     */
    private void updateNextResult() {
        addResults(getNextResults(), getPreviousResult());

        // Removals are applied before adds, so an item present in both maps ends up in the next
        // result; the trimming below then takes it out of both delta maps.
        if (getToRemove() != null && (getToRemove().linksSize() != 0 || getToRemove().objectsSize() != 0)) {
            removeResults(getNextResults(), getToRemove());
        }

        addResults(getNextResults(), getToAdd());

        if (getToRemove() != null && (getToRemove().linksSize() != 0 || getToRemove().objectsSize() != 0)) {
            // After removals some remaining entries may no longer satisfy the pattern graph. The
            // checker computes those extra removals against the next result.
            TqlConsistencyChecker checker = TqlCalculationFactory.getConsistencyChecker(getNextResults(), getPattern().getPatternGraph());
            checker.makeConsistent2();
            TqlModifiableResult consistencyRemoves = checker.getRemovals();
            // If the extra removals touch any subgraph element, the incremental result cannot be
            // trusted and all changes are cancelled. Otherwise the removals are classified into
            // immediate and pending maps.
            if (isConsistencyAllowed(consistencyRemoves)) {
                if (consistencyRemoves != null && consistencyRemoves.size() != 0) {
                    classifyConsistencyRemovel(consistencyRemoves);
                }
            } else {
                cancelAllChanges();
            }
        }

        // Example: object X in both toAdd and toRemove under the same element number is taken out
        // of toAdd, returned in removedFromSrc, and then taken out of toRemove. If either map is
        // empty, removeEvents returns null and the next call returns at once.
        TqlModifiableResultMap removedFromSrc = removeEvents(getToAdd(), getToRemove());
        removeEvents(getToRemove(), removedFromSrc);
        // Updates of items that are being removed are not reported.
        removeEvents(getToUpdate(), getToRemove());

        // Adds of items already in the previous result are dropped from toAdd, so the add map
        // holds only new entries.
        TqlModifiableResultMap removeFromAdd = fixAddsAccordingToPrevResults();
        removeEvents(getToAdd(), removeFromAdd);
    }


    /**
     * Consistency removals under elements touching top-limited links go to the pending remove map,
     * and the rest to the immediate remove map. The pending maps are flushed into the filtered
     * list right away, because calculate's own per-notification flush has already run by now.
     */
    private void classifyConsistencyRemovel(TqlModifiableResult consistencyRemoves) {
        ReadOnlyIterator nodeItr = consistencyRemoves.getObjectResultEntryIterator();
        while (nodeItr.hasNext()) {
            ModelObjectResultEntry entry = (ModelObjectResultEntry) nodeItr.next();
            if (getElementsConnectedToTopCardinalityBoundedElements().contains(entry.getElementNumber())) {

                getNextToRemove().addObjects(entry.getElementNumber(), entry.getObjects().toCmdbObjects());
            } else {
                getToRemove().addObjects(entry.getElementNumber(), entry.getObjects().toCmdbObjects());

            }
        }

        ReadOnlyIterator linkItr = consistencyRemoves.getLinkResultEntryIterator();
        while (linkItr.hasNext()) {
            ModelLinkResultEntry entry = (ModelLinkResultEntry) linkItr.next();
            if (getElementsConnectedToTopCardinalityBoundedElements().contains(entry.getElementNumber())) {
                getNextToRemove().addLinks(entry.getElementNumber(), entry.getLinks().toCmdbLinks());
            } else {
                getToRemove().addLinks(entry.getElementNumber(), entry.getLinks().toCmdbLinks());
            }
        }


        updateFilteredEventsList(getNextToAdd(), getNextToRemove(), getNextToUpdate());
        clearNextEventsData();


    }

    /**
     * Collects the nodes that have a link which is top-limited when seen from the node at its
     * other end, and the links that are top-limited from either end node. The result feeds the
     * routing of removals between the immediate and pending maps.
     */
    private PatternElementNumbers checkForBoundedUpCardinality() {
        PatternElementNumbers elementNumbersMoved = PatternElementNumberFactory.createElementNumbers();
        ReadOnlyIterator nodeIter = getPattern().getPatternGraph().getNodesIterator();
        while (nodeIter.hasNext()) {
            PatternNode patternNode = (PatternNode) nodeIter.next();
            if (isNodeConnectedToBoundedTopCardinalityNode(patternNode)) {
                elementNumbersMoved.addElementId(patternNode.getElementNumber());
            }
        }

        ReadOnlyIterator linkIter = getPattern().getPatternGraph().getLinksIterator();
        while (linkIter.hasNext()) {
            PatternLink patternLink = (PatternLink) linkIter.next();
            PatternNode end1 = getPattern().getPatternGraph().getNode(patternLink.getEnd1Number());
            PatternNode end2 = getPattern().getPatternGraph().getNode(patternLink.getEnd2Number());
            if (getPatternInfo().isLinkTopLimited(end1, patternLink) || getPatternInfo().isLinkTopLimited(end2, patternLink)) {
                elementNumbersMoved.addElementId(patternLink.getElementNumber());
            }
        }

        return elementNumbersMoved;
    }

    /**
     * For each link of the node, checks the top limit against the node at the link's other end.
     * The first limited link returns true; a node without links returns false.
     */
    private boolean isNodeConnectedToBoundedTopCardinalityNode(PatternNode patternNode) {
        Collection incidentLinks = getPatternInfo().getLinksBySource(patternNode.getElementNumber());
        Iterator patternLinkIter = incidentLinks.iterator();
        while (patternLinkIter.hasNext()) {
            PatternLink patternLink = (PatternLink) patternLinkIter.next();
            PatternElementNumber otherEnd = patternLink.getTheOtherEnd(patternNode.getElementNumber());
            if (getPatternInfo().isLinkTopLimited(getPattern().getPatternGraph().getNode(otherEnd), patternLink)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Example: a subgraph node whose inner links element has one link among the consistency
     * removals makes this false. A pattern with no subgraph nodes always gives true.
     */
    private boolean isConsistencyAllowed(TqlResult consistencyRemoves) {
        Iterator iter = getPatternInfo().getSubGraphNodes().iterator();
        while (iter.hasNext()) {
            PatternNodeWithSubGraph subGraphNode = (PatternNodeWithSubGraph) iter.next();

            PatternNodeSubGraphParameter subGraphParameter = subGraphNode.getSubGraphParameter();

            if (hasResult(consistencyRemoves, subGraphNode.getElementNumber())) {
                return false;
            }

            if (hasResult(consistencyRemoves, subGraphParameter.getInnerObjectsElementNumber())) {
                return false;
            }

            if (hasResult(consistencyRemoves, subGraphParameter.getInnerLinksElementNumber())) {
                return false;
            }

            if (hasResult(consistencyRemoves, subGraphParameter.getGraphToSrcLinksNumber())) {
                return false;
            }

            if (hasResult(consistencyRemoves, subGraphParameter.getSrcToGraphLinksNumber())) {
                return false;
            }

        }
        return true;
    }

    /**
     * Stops at the first entry with the element number and reports whether that entry is
     * non-empty. With no such entry the answer is false.
     */
    private boolean hasResult(TqlResult result, PatternElementNumber elementNumber) {
        ReadOnlyIterator iter = result.getDataResultEntryIterator();
        while (iter.hasNext()) {
            ResultEntry resultEntry = (ResultEntry) iter.next();
            if (resultEntry.getElementNumber().equals(elementNumber)) {
                return resultEntry.size() > 0;
            }
        }
        return false;
    }

    /**
     * Restores the state as if nothing could be calculated incrementally: the filtered list
     * becomes all input events, the next result is rebuilt from the previous result only, and the
     * add and remove maps are emptied. The update map is left as it is.
     */
    private void cancelAllChanges() {
        setNextToAll();
        setNextResults(TqlResultServerFactory.createModifiableResult(PatternGraphFactory.createGraphDictionary(getPattern().getPatternGraph())));

        addResults(getNextResults(), getPreviousResult());
        setToAdd(TqlResultFactory.createModifiableResultMap());
        setToRemove(TqlResultFactory.createModifiableResultMap());

    }

    /**
     * Removes from src every object and link that appears in removals under the same element
     * number and id, and returns what was removed. It returns null when either map is null or
     * empty. Example: src {n1: A, B}, removals {n1: B, C} leaves src {n1: A} and returns {n1: B}.
     */
    private TqlModifiableResultMap removeEvents(TqlModifiableResultMap src, TqlModifiableResultMap removals) {
        if (src == null || removals == null || src.size() == 0 || removals.size() == 0) {
            return null;

        }
        TqlModifiableResultMap removedFromSrc = TqlResultFactory.createModifiableResultMap();
        ReadOnlyIterator entryItr = removals.getObjectResultEntryIterator();
        while (entryItr.hasNext()) {
            CmdbObjectResultEntry ObjectEntry = (CmdbObjectResultEntry) entryItr.next();
            // Element numbers absent from src are skipped before any per-item lookups.
            if (!src.containsElementNumber(ObjectEntry.getElementNumber())) {
                continue;
            }

            ReadOnlyIterator objItr = ObjectEntry.getObjects().getObjectsIterator();
            while (objItr.hasNext()) {
                CmdbObject object = (CmdbObject) objItr.next();

                if (src.contains(ObjectEntry.getElementNumber(), object.getID())) {
                    removedFromSrc.addObject(ObjectEntry.getElementNumber(), object);
                    src.removeObject(ObjectEntry.getElementNumber(), object.getID());
                }
            }
        }

        ReadOnlyIterator entryLinkItr = removals.getLinkResultEntryIterator();
        while (entryLinkItr.hasNext()) {
            CmdbLinkResultEntry linkEntry = (CmdbLinkResultEntry) entryLinkItr.next();
            if (!src.containsElementNumber(linkEntry.getElementNumber())) {
                continue;
            }

            ReadOnlyIterator objItr = linkEntry.getLinks().getLinksIterator();
            while (objItr.hasNext()) {
                CmdbLink object = (CmdbLink) objItr.next();

                if (src.contains(linkEntry.getElementNumber(), object.getID())) {
                    removedFromSrc.addLink(linkEntry.getElementNumber(), object);
                    src.removeLink(linkEntry.getElementNumber(), object.getID());
                }
            }
        }

        return removedFromSrc;

    }


    /**
     * All pending links are copied into the rechecked map first, so that removeLinksFromNextAdd
     * can take out the links of objects that fail their node's condition. Objects of independent
     * nodes, or of nodes at the end of compound or joinf links, are kept without checks.
     */
    private void recheckNextAdds() {
        // Re-checks the pending adds: links are kept, objects of dependent nodes are kept only if
        // their pending links satisfy the node's links condition, otherwise those links are dropped.

        if (getNextToAdd() == null || getNextToAdd().size() == 0) {
            return;
        }

        TqlModifiableResultMap recheckedNextAdd = TqlResultFactory.createModifiableResultMap();

        ReadOnlyIterator linkEntryItr = getNextToAdd().getLinkResultEntryIterator();
        while (linkEntryItr.hasNext()) {
            CmdbLinkResultEntry linkEntry = (CmdbLinkResultEntry) linkEntryItr.next();
            recheckedNextAdd.addLinks(linkEntry.getElementNumber(), linkEntry.getLinks());
        }

        // Index from object id to the pending links that touch that object, built once for all
        // nodes.
        Map map = createObjectsTouchingLinksMap(getNextToAdd());

        ReadOnlyIterator nodeEntryItr = getNextToAdd().getObjectResultEntryIterator();
        while (nodeEntryItr.hasNext()) {
            CmdbObjectResultEntry objectsEntry = (CmdbObjectResultEntry) nodeEntryItr.next();
            PatternNode node = getPattern().getPatternGraph().getNode(objectsEntry.getElementNumber());
            NodeLinksCondition linksCondition = node.getLinksCondition();
            if (getPatternInfo().isNodeIndependent(node.getElementNumber()) || isIncidentToFunctionLinks(node.getElementNumber())) {
                recheckedNextAdd.addObjects(objectsEntry.getElementNumber(), objectsEntry.getObjects());
                continue;
            }

            ReadOnlyIterator objectItr = objectsEntry.getObjects().getObjectsIterator();
            while (objectItr.hasNext()) {
                CmdbObject object = (CmdbObject) objectItr.next();
                TqlResultMap objectLinks = (TqlResultMap) map.get(object.getID());
                // An object with no pending links is tested against an empty map, so it passes
                // only if the node's links condition accepts no links.
                if (objectLinks == null) {
                    objectLinks = EmptyTqlResultMap.getInstance();
                }
                if (linksCondition.isIn(objectLinks)) {
                    recheckedNextAdd.addObject(objectsEntry.getElementNumber(), object);
                } else {
                    // A failing object is dropped, together with its pending links that belong to
                    // this node's supported pattern links.
                    removeLinksFromNextAdd(recheckedNextAdd, objectLinks, node.getElementNumber());
                }
            }

        }

        // Replaces the pending add map outright; the old instance is not reused.
        setNextToAdd(recheckedNextAdd);

    }

    /**
     * True when the node is an end of any compound link or any joinf link. Objects of such nodes
     * are never added directly from this class.
     */
    private boolean isIncidentToFunctionLinks(PatternElementNumber nodeNumber) {
        if (isIncidentToCompoundLinks(nodeNumber)) {
            return true;
        }
        if (isIncidentToJoinfLinks(nodeNumber)) {
            return true;
        }
        return false;

    }

    private boolean isIncidentToCompoundLinks(PatternElementNumber nodeNumber) {
        Iterator iter = getPatternInfo().getCompoundLinks().iterator();
        while (iter.hasNext()) {
            PatternLink patternLink = (PatternLink) iter.next();
            if (patternLink.getEnd1Number().equals(nodeNumber)) {
                return true;
            }
            if (patternLink.getEnd2Number().equals(nodeNumber)) {
                return true;
            }
        }
        return false;
    }

    private boolean isIncidentToJoinfLinks(PatternElementNumber nodeNumber) {
        Iterator iter = getPatternInfo().getJoinfLinks().iterator();
        while (iter.hasNext()) {
            PatternLink patternLink = (PatternLink) iter.next();
            if (patternLink.getEnd1Number().equals(nodeNumber)) {
                return true;
            }
            if (patternLink.getEnd2Number().equals(nodeNumber)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each link is filed under both of its end ids, each under a map keyed by the link's element
     * number. Example: link L (A to B) under element 5 yields A → {5: L} and B → {5: L}.
     */
    private Map createObjectsTouchingLinksMap(TqlResultMap tqlReusltMap) {
        Map map = new HashMap(tqlReusltMap.objectsSize());
        ReadOnlyIterator linkEntryIter = tqlReusltMap.getLinkResultEntryIterator();
        while (linkEntryIter.hasNext()) {
            CmdbLinkResultEntry cmdbLinkResultEntry = (CmdbLinkResultEntry) linkEntryIter.next();
            CmdbLinks cmdbLinks = cmdbLinkResultEntry.getLinks();
            ReadOnlyIterator cmdbLinkIter = cmdbLinks.getLinksIterator();
            while (cmdbLinkIter.hasNext()) {
                CmdbLink cmdbLink = (CmdbLink) cmdbLinkIter.next();
                TqlModifiableResultMap tqlResult;
                if (map.containsKey(cmdbLink.getEnd1())) {
                    tqlResult = (TqlModifiableResultMap) map.get(cmdbLink.getEnd1());
                    tqlResult.addLink(cmdbLinkResultEntry.getElementNumber(), cmdbLink);

                } else {
                    tqlResult = TqlResultFactory.createModifiableResultMap(DefaultLinksDictionary.getInstance());
                    tqlResult.addLink(cmdbLinkResultEntry.getElementNumber(), cmdbLink);
                    map.put(cmdbLink.getEnd1(), tqlResult);

                }

                if (map.containsKey(cmdbLink.getEnd2())) {
                    tqlResult = (TqlModifiableResultMap) map.get(cmdbLink.getEnd2());
                    tqlResult.addLink(cmdbLinkResultEntry.getElementNumber(), cmdbLink);
                } else {
                    tqlResult = TqlResultFactory.createModifiableResultMap(DefaultLinksDictionary.getInstance());
                    tqlResult.addLink(cmdbLinkResultEntry.getElementNumber(), cmdbLink);
                    map.put(cmdbLink.getEnd2(), tqlResult);
                }

            }

        }
        return map;
    }

    /**
     * Only links of pattern links that are among the node's links are considered, and of those
     * only supported links present in nextAdds are removed. Links from other pattern links stay
     * pending.
     */
    private void removeLinksFromNextAdd(TqlModifiableResultMap nextAdds, TqlResultMap objectLinks, PatternElementNumber nodeNumber) {
        Collection linksCollection = getPatternInfo().getLinksBySource(nodeNumber);
        ReadOnlyIterator itr = objectLinks.getLinkResultEntryIterator();
        while (itr.hasNext()) {
            CmdbLinkResultEntry linkEntry = (CmdbLinkResultEntry) itr.next();
            if (!linksCollection.contains(getPattern().getPatternGraph().getLink(linkEntry.getElementNumber()))) {
                continue;
            }
            ReadOnlyIterator linkItr = linkEntry.getLinks().getLinksIterator();

            while (linkItr.hasNext()) {
                CmdbLink link = (CmdbLink) linkItr.next();

                if (getPatternInfo().isLinkSupported(linkEntry.getElementNumber())) {
                    if (nextAdds.getLinks(linkEntry.getElementNumber()).contains(link.getID())) {
                        nextAdds.removeLink(linkEntry.getElementNumber(), link.getID());
                    }
                }
            }

        }
    }

    /**
     * Collects adds that already exist in the previous result: objects are matched by id under the
     * same element number, links by the link itself.
     */
    private TqlModifiableResultMap fixAddsAccordingToPrevResults() {
        TqlModifiableResultMap toRemove = TqlResultFactory.createModifiableResultMap();
        ReadOnlyIterator entryItr = getToAdd().getObjectResultEntryIterator();
        while (entryItr.hasNext()) {
            CmdbObjectResultEntry ObjectEntry = (CmdbObjectResultEntry) entryItr.next();
            if(!getPreviousResult().containsElementNumber(ObjectEntry.getElementNumber())){
                continue;
            }

            ReadOnlyIterator objItr = ObjectEntry.getObjects().getObjectsIterator();
            while (objItr.hasNext()) {
                CmdbObject object = (CmdbObject) objItr.next();

                if (getPreviousResult().contains(ObjectEntry.getElementNumber(), object.getID())) {
                    toRemove.addObject(ObjectEntry.getElementNumber(), object);
                }
            }
        }


        ReadOnlyIterator entryLinkItr = getToAdd().getLinkResultEntryIterator();
        while (entryLinkItr.hasNext()) {
            CmdbLinkResultEntry linkEntry = (CmdbLinkResultEntry) entryLinkItr.next();
            if(!getPreviousResult().containsElementNumber(linkEntry.getElementNumber())){
                continue;
            }

            ReadOnlyIterator objItr = linkEntry.getLinks().getLinksIterator();
            while (objItr.hasNext()) {
                CmdbLink link= (CmdbLink) objItr.next();

                if (getPreviousResult().getLinks(linkEntry.getElementNumber()).contains(link)) {
                    toRemove.addLink(linkEntry.getElementNumber(), link);
                }
            }
        }

        return toRemove;
    }

    /**
     * Objects are removed only when src has the element number and that id under it. Links are
     * removed when src's link set for the element contains them.
     */
    private void removeResults(TqlModifiableResult src, TqlResultMap removals) {
        ReadOnlyIterator itr = removals.getObjectResultEntryIterator();
        while (itr.hasNext()) {
            CmdbObjectResultEntry entry = (CmdbObjectResultEntry) itr.next();


            ReadOnlyIterator objItr = entry.getObjects().getObjectsIterator();
            while (objItr.hasNext()) {
                CmdbObject object = (CmdbObject) objItr.next();

                if (src.containsElementNumber(entry.getElementNumber()) && src.contains(entry.getElementNumber(), object.getID())) {
                    src.removeObject(entry.getElementNumber(), object.getID());
                }
            }

        }

        ReadOnlyIterator linkEntryitr = removals.getLinkResultEntryIterator();
        while (linkEntryitr.hasNext()) {
            CmdbLinkResultEntry entry = (CmdbLinkResultEntry) linkEntryitr.next();

            ReadOnlyIterator linkItr = entry.getLinks().getLinksIterator();
            while (linkItr.hasNext()) {
                CmdbLink cmdbLink = (CmdbLink) linkItr.next();
                if (src.getLinks(entry.getElementNumber()).contains(cmdbLink)) {
                    src.getLinks(entry.getElementNumber()).remove(cmdbLink);
                }

            }

        }
    }

    /**
     * Copies model entries of a result into src unchanged.
     */
    private void addResults(TqlModifiableResult src, TqlResult add) {
        ReadOnlyIterator nodeItr = add.getObjectResultEntryIterator();
        while (nodeItr.hasNext()) {
            ModelObjectResultEntry entry = (ModelObjectResultEntry) nodeItr.next();
            src.addObjects(entry.getElementNumber(), entry.getObjects());

        }

        ReadOnlyIterator linkItr = add.getLinkResultEntryIterator();
        while (linkItr.hasNext()) {
            ModelLinkResultEntry entry = (ModelLinkResultEntry) linkItr.next();
            src.addLinks(entry.getElementNumber(), entry.getLinks());
        }
    }

    /**
     * Converts each Cmdb entry to its model form through the stored model objects and links. An
     * object is added only when its id is not already present under the element number.
     */
    private void addResults(TqlModifiableResult src, TqlResultMap add) {
        ReadOnlyIterator nodeItr = add.getObjectResultEntryIterator();
        while (nodeItr.hasNext()) {
            CmdbObjectResultEntry entry = (CmdbObjectResultEntry) nodeItr.next();
            ModelObjects objects = toModelObjects(entry.getObjects());
            ReadOnlyIterator objectItr = objects.getObjectsIterator();
            while (objectItr.hasNext()) {
                ModelObject object = (ModelObject) objectItr.next();
                if (!src.contains(entry.getElementNumber(), object.getID())) {
                    src.addObject(entry.getElementNumber(), object);
                }
            }
        }

        ReadOnlyIterator linkItr = add.getLinkResultEntryIterator();
        while (linkItr.hasNext()) {
            CmdbLinkResultEntry entry = (CmdbLinkResultEntry) linkItr.next();
            ModelLinks toLinks = toModelLinks(entry.getLinks());
            src.addLinks(entry.getElementNumber(), toLinks);

            ReadOnlyIterator objectItr = toLinks.getLinksIterator();
            while (objectItr.hasNext()) {
                ModelLink object = (ModelLink) objectItr.next();
                if (!src.contains(entry.getElementNumber(), object)) {
                    src.addLink(entry.getElementNumber(), object);
                }
            }
        }
    }

    /**
     * Converts model entries back to Cmdb form into a result map.
     */
    private void addResults(TqlModifiableResultMap src, TqlResult add) {
        ReadOnlyIterator nodeItr = add.getObjectResultEntryIterator();
        while (nodeItr.hasNext()) {
            ModelObjectResultEntry entry = (ModelObjectResultEntry) nodeItr.next();
            src.addObjects(entry.getElementNumber(), entry.getObjects().toCmdbObjects());

        }

        ReadOnlyIterator linkItr = add.getLinkResultEntryIterator();
        while (linkItr.hasNext()) {
            ModelLinkResultEntry entry = (ModelLinkResultEntry) linkItr.next();
            src.addLinks(entry.getElementNumber(), entry.getLinks().toCmdbLinks());
        }

    }

    /**
     * Objects are handled before links. This order lets isLinkCanBeAddedToResult find link ends
     * that were added to toAdd by the same notification.
     */
    private void addEvents(TqlNotificationModifiableData events, PatternElementNumbers subGraphRootNumbersToCalc, Map compoundLinksToCalculate) {
        if (events == null) {
            return;
        }

        TqlResultMap changes = events.getChanges();
        // The list is reused for every object; getRelevantNodes clears it on each call.
        List relevantNodes = new ArrayList();

        ReadOnlyIterator objEntryItr = changes.getObjectResultEntryIterator();
        while (objEntryItr.hasNext()) {
            CmdbObjectResultEntry objectEntery = (CmdbObjectResultEntry) objEntryItr.next();
            CmdbObjects objects = objectEntery.getObjects();
            ReadOnlyIterator objItr = objects.getObjectsIterator();
            while (objItr.hasNext()) {
                CmdbObject object = (CmdbObject) objItr.next();
                addEvent(object, relevantNodes);
            }
        }

        List relevantLinks = new ArrayList();
        ReadOnlyIterator linkEntryItr = changes.getLinkResultEntryIterator();
        while (linkEntryItr.hasNext()) {
            CmdbLinkResultEntry linkEntery = (CmdbLinkResultEntry) linkEntryItr.next();
            CmdbLinks links = linkEntery.getLinks();
            ReadOnlyIterator linkItr = links.getLinksIterator();
            while (linkItr.hasNext()) {
                CmdbLink link = (CmdbLink) linkItr.next();
                addEvent(link, relevantLinks, subGraphRootNumbersToCalc, compoundLinksToCalculate);
            }
        }
    }



    /**
     * An object matching several nodes is recorded under each of them. Only independent nodes that
     * do not touch function links are added directly; the rest become pending, because whether
     * they belong depends on links.
     */
    private void addEvent(CmdbObject object, List relevantNodes) {
        getRelevantNodes(object, relevantNodes);

        for (int k = 0; k < relevantNodes.size(); k++) {
            PatternNode node = (PatternNode) relevantNodes.get(k);
            if(getPatternInfo().isNodeIndependent(node.getElementNumber()) && !isIncidentToFunctionLinks(node.getElementNumber())){
                getToAdd().addObject(node.getElementNumber(), object);
            }else {
                addEventToNextCalcAdd(node.getElementNumber(), object);
            }

        }
    }

    /**
     * A link is added directly only when both its ends will be in the next result and the pattern
     * link is supported; otherwise it is pending. Each link is then checked against every subgraph
     * node and compound link to mark them for recalculation.
     */
    private void addEvent(CmdbLink link, List relevantLinks, PatternElementNumbers subGraphRootNumbersToCalc, Map compoundLinksToCalculate) {
        getRelevantLinks(link, relevantLinks);

        for (int k = 0; k < relevantLinks.size(); k++) {
            PatternLink linkDef = (PatternLink) relevantLinks.get(k);
            if (isLinkCanBeAddedToResult(linkDef, link)) {
                getToAdd().addLink(linkDef.getElementNumber(), link);
            }else {
                getNextToAdd().addLink(linkDef.getElementNumber(), link);
            }
        }


        Iterator nodesItr = getPatternInfo().getSubGraphNodes().iterator();
        while(nodesItr.hasNext()){
            PatternNodeWithSubGraph node = (PatternNodeWithSubGraph)nodesItr.next();
            if(mayBeAddedToSubGraph(node, link, false)){
                subGraphRootNumbersToCalc.addElementId(node.getElementNumber());
            }
        }

        Iterator linksItr = getPatternInfo().getCompoundLinks().iterator();
        while(linksItr.hasNext()){
            PatternLinkCompound compoundLink = (PatternLinkCompound)linksItr.next();
            if(mayBeAddedToCompoundLink(compoundLink, link, false)){
                // Model links for one compound link accumulate across all notifications in
                // calculate's map, keyed by the compound link's element number.
                ModelLinks modelLinks = (ModelLinks) compoundLinksToCalculate.get(compoundLink.getElementNumber());
                if(modelLinks == null){
                     modelLinks = ModelLinkFactory.createLinks();
                }
                modelLinks.add(getModelLinks().get(link));
                compoundLinksToCalculate.put(compoundLink.getElementNumber(), modelLinks);
            }
        }
        
    }

    /**
     * The link must touch an object that the previous result holds either as the subgraph root or
     * as one of its inner objects, and it must match one of the subgraph's triples.
     */
    private boolean mayBeAddedToSubGraph(PatternNodeWithSubGraph subGraphNode, CmdbLink cmdbLink, boolean isUpdateEvent) {
        PatternElementNumber innerNumber = subGraphNode.getSubGraphParameter().getInnerObjectsElementNumber();
        if (getPreviousResult() == null) {
            return false;
        }
        if (!getPreviousResult().contains(subGraphNode.getElementNumber(), cmdbLink.getEnd1()) &&
            !getPreviousResult().contains(subGraphNode.getElementNumber(), cmdbLink.getEnd2()) &&
            !getPreviousResult().contains(innerNumber, cmdbLink.getEnd1()) &&
            !getPreviousResult().contains(innerNumber, cmdbLink.getEnd2())) {
            return false;
        }

        if (!isRelevantTripleExists(cmdbLink, subGraphNode.getSubGraphParameter().getTriplets(), isUpdateEvent)) {
            return false;
        }

        return true;
    }
    
    private boolean mayBeAddedToCompoundLink(PatternLinkCompound patternCompoundLink, CmdbLink cmdbLink, boolean isUpdateEvent) {
       return isRelevantTripleExists(cmdbLink, patternCompoundLink.getCompoundParameter().getTriplets(), isUpdateEvent);
    }

    /**
     * True on the first matching triple; no triples means false. The iterator is consumed as it is
     * read.
     */
    private boolean isRelevantTripleExists(CmdbLink cmdbLink, ReadOnlyIterator tripleIter, boolean isUpdateEvent) {
        while (tripleIter.hasNext()) {
            PatternTriple triple = (PatternTriple) tripleIter.next();
            if (isRelevantLinkInTriple(triple, cmdbLink, isUpdateEvent)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The triple's link condition is checked first. Then the link's model ends are mapped to
     * source and target by the triple's direction: with direction from source to target, end1 is
     * the source; otherwise end1 is the target.
     */
    private boolean isRelevantLinkInTriple(PatternTriple triple, CmdbLink link, boolean isUpdateEvent) {
        //check link class and property
        if (!triple.getLink().getCondition().isIn(link, getClassModel(), isUpdateEvent)) {
            return false;
        }
        
        //check end1 and end2 type and id
        ModelLink mLink = getModelLinks().get(link);
        if (mLink == null) {
            //no model link to check the ends against - treated as relevant
            return true;
        }
        
        ModelObject src;
        ModelObject trg;

        src = triple.isLinkDirectionFromSrcToTrg() ?  mLink.getEnd1(): mLink.getEnd2();
        trg = triple.isLinkDirectionFromSrcToTrg() ?  mLink.getEnd2(): mLink.getEnd1();

        PatternNode srcNode = triple.getSourceNode();
        PatternNode trgNode = triple.getTargetNode();

        if (!isinTypeAndID(srcNode, src.getID(), src.getType())) {
            return false;
        }

        if (!isinTypeAndID(trgNode, trg.getID(), trg.getType())) {
            return false;
        }

        return true;
    }


    /**
     * Example: a link between A and B whose end1 node already holds A in the previous result, and
     * whose end2 node holds B in toAdd, passes both end checks. It is then added directly if its
     * pattern link is supported.
     */
    private boolean isLinkCanBeAddedToResult(PatternLink patternLink, CmdbLink cmdbLink) {
        if (!isObjectInNextResult(patternLink.getEnd1Number(), cmdbLink.getEnd1())) {
            return false;
        }

        if (!isObjectInNextResult(patternLink.getEnd2Number(), cmdbLink.getEnd2())) {
            return false;
        }


        if (!getPatternInfo().isLinkSupported(patternLink.getElementNumber())) {
            return false;
        }

        return true;
    }


    /**
     * A pending removal wins over a pending add, which wins over the previous result. Example: an
     * object present in the previous result and also in toRemove under the same node gives false.
     */
    private boolean isObjectInNextResult(PatternElementNumber nodeNumber, CmdbObjectID objectID) {
        ModelObjects endObjects = getPreviousResult().getObjectsOrNull(nodeNumber);
        boolean endToAdd = getToAdd().contains(nodeNumber, objectID);
        boolean endToRemove = getToRemove().contains(nodeNumber, objectID);
        if (endToRemove) {
            return false;
        }

        if (endToAdd) {
            return true;
        }

        if (endObjects != null && endObjects.containsID(objectID)) {
            return true;
        }
        return false;
    }


    private void setRecalcWithAllEvents(boolean recalc) {
        _recalc = recalc;
    }


    /**
     * Objects are processed before links, in entry order.
     */
    private void updateEvents(TqlNotificationModifiableData events) {
        if (events == null) {
            return;
        }

        TqlResultMap changes = events.getChanges();

        ReadOnlyIterator objEntryItr = changes.getObjectResultEntryIterator();
        while (objEntryItr.hasNext()) {
            CmdbObjectResultEntry objectEntery = (CmdbObjectResultEntry) objEntryItr.next();
            CmdbObjects objects = objectEntery.getObjects();
            ReadOnlyIterator objItr = objects.getObjectsIterator();
            while (objItr.hasNext()) {
                CmdbObject object = (CmdbObject) objItr.next();
                updateEvent(object);
            }
        }

        ReadOnlyIterator linkEntryItr = changes.getLinkResultEntryIterator();
        while (linkEntryItr.hasNext()) {
            CmdbLinkResultEntry linkEntery = (CmdbLinkResultEntry) linkEntryItr.next();
            CmdbLinks links = linkEntery.getLinks();
            ReadOnlyIterator linkItr = links.getLinksIterator();
            while (linkItr.hasNext()) {
                CmdbLink link = (CmdbLink) linkItr.next();
                updateEvent(link);
            }
        }


    }

    /**
     * An object with no pending removal is relevant. One pending removal makes it relevant only if
     * it is also pending addition and present in the previous result. These checks use the id
     * across all elements.
     */
    private boolean isUpdateOperationRelevant(CmdbObject object) {
        boolean relevant = true;
        if (getToRemove().contains(object.getID())) {
            if (!getToAdd().contains(object.getID())) {
                relevant = false;
            } else if (!getPreviousResult().contains(object.getID())) {
                relevant = false;
            }
        }
        return relevant;
    }

    /**
     * The per-element form of the object rule: a link pending removal under the element stays
     * relevant only if it is also pending addition there and is in the previous result there.
     */
    private boolean isUpdateOperationRelevant(PatternElementNumber elementNumber, CmdbLink link) {
        boolean
         relevant = true;
        if (getToRemove().containsElementNumber(elementNumber) && getToRemove().getLinks(elementNumber).contains(link.getID())) {
            if (!getToAdd().containsElementNumber(elementNumber) || !getToAdd().getLinks(elementNumber).contains(link.getID())) {
                relevant = false;
            } else if (!getPreviousResult().containsElementNumber(elementNumber) || !getPreviousResult().getLinks(elementNumber).contains(link)) {
                relevant = false;
            }
        }
        return relevant;
    }

    /**
     * Each node classifies the update as -1, 0, 1 or 2. For -1 a node without a function is
     * skipped; a function node keeps the default true flags, matches no case below, and still
     * reaches the function and calc-link checks.
     */
    private void updateEvent(CmdbObject object) {
        if (!isUpdateOperationRelevant(object)) {
            return;
        }
        ReadOnlyIterator itr = getPattern().getPatternGraph().getNodesIterator();
        while (itr.hasNext()) {
            PatternNode node = (PatternNode) itr.next();
            int res = isUpdateRelevantObject(node, object);

            boolean isInResult = true;
            boolean isInLayout = true;
            boolean isInNodeDependencies = true;
            if (res == -1) {
                if (!node.hasFunction()) {
                    continue;
                }
            } else {
                //whether the object is part of the results

                isInResult = (isInResult(getPreviousResult(), node, object) || isInResult(getToAdd(), node, object));
                //whether the object is part of the specific property layout
                isInLayout = isInLayout(node.getElementNumber(), object.getPropertiesIterator(), object.getType());
                //whether the object is part of the node dependencies but not in results (this means we need to add the object)
                isInNodeDependencies = (node.getCondition().getPropertiesCondition() != null && node.getCondition().getPropertiesCondition().containsOneOfProperties(object.getPropertiesIterator()));
            }

            // Case 0 removes the object if it is in the result. Case 1 updates it if it is in the
            // result and the layout; otherwise, when its changed properties are in the node's
            // condition, the update is deferred. Case 2 does both independently.
            switch (res) {
                case 0: {
                    if (isInResult) {
                        // Removals under elements touching top-limited links are deferred, as
                        // everywhere else in this class.
                        if (getElementsConnectedToTopCardinalityBoundedElements().contains(node.getElementNumber())) {
                            getNextToRemove().addObject(node.getElementNumber(), object);
                        } else {
                            getToRemove().addObject(node.getElementNumber(), object);
                        }
                        // Removing an object from a node with a function cannot be tracked
                        // incrementally, so a full recalculation is forced.
                        if (node.hasFunction()) {
                            setRecalcWithAllEvents(true);
                        }
                    }
                }
                break;
                case 1: {
                    if (isInResult && isInLayout) {
                        getToUpdate().addObject(node.getElementNumber(), object);
                    } else if (!isInResult && isInNodeDependencies) {
                        addEventToNextCalcUpdate(node.getElementNumber(), object);
                    }

                }
                break;
                case 2: {
                    if (isInResult && isInLayout) {
                        getToUpdate().addObject(node.getElementNumber(), object);
                    }
                    if (isInNodeDependencies) {
                        addEventToNextCalcUpdate(node.getElementNumber(), object);
                    }
                }
                break;
            }
            // A function node may react to the object through its inner nodes, whatever the node's
            // own classification was.
            if (node.hasFunction()) {
                PatternNodeWithFunction funcNode = (PatternNodeWithFunction) node;
                updateFunctionEvent(funcNode, object);
            }

            // The object may also matter to function links leaving this node; such updates are
            // deferred under the node's element number.
            if (relevantToCalcLink(node, object)) {
                addEventToNextCalcUpdate(node.getElementNumber(), object);
            }

        }

    }

   /**
    * The first pattern link for which the update is not relevant ends the whole method, including
    * the function-node pass below. Otherwise the per-link cases mirror the object handling,
    * without the forced recalc for removals.
    */
   public void updateEvent(CmdbLink cmdbLink) {
        ReadOnlyIterator itr = getPattern().getPatternGraph().getLinksIterator();
        while (itr.hasNext()) {
            PatternLink patternLink = (PatternLink) itr.next();

            if (!isUpdateOperationRelevant(patternLink.getElementNumber(), cmdbLink)) {
                return;
            }

            int res = isUpdateRelevantLink(patternLink, cmdbLink);
            if (res == -1) {
                continue;
            }

            //whether the object is part of the results
            boolean isInResult = (isInResult(getPreviousResult(), patternLink, cmdbLink) || isInResult(getToAdd(), patternLink, cmdbLink));
            //whether the object is part of the specific property layout
            boolean isInLayout = isInLayout(patternLink.getElementNumber(), cmdbLink.getPropertiesIterator(), cmdbLink.getType());
            //whether the object is part of the node dependencies but not in results (this means we need to add the object)
            boolean isInNodeDependencies = (patternLink.getCondition().getPropertiesCondition() != null && patternLink.getCondition().getPropertiesCondition().containsOneOfProperties(cmdbLink.getPropertiesIterator()));

            switch (res) {
                case 0: {
                    // The same membership test as isInResult above, for the previous result or the
                    // pending adds.
                    if (isInResult(getPreviousResult(), patternLink, cmdbLink) || isInResult(getToAdd(), patternLink, cmdbLink)) {
                        if (getElementsConnectedToTopCardinalityBoundedElements().contains(patternLink.getElementNumber())) {
                            getNextToRemove().addLink(patternLink.getElementNumber(), cmdbLink);
                        } else {
                            getToRemove().addLink(patternLink.getElementNumber(), cmdbLink);
                        }
                    }
                }
                break;
                case 1: {
                    if (isInResult) {
                        if (isInLayout) {
                            getToUpdate().addLink(patternLink.getElementNumber(), cmdbLink);
                        }
                    } else if (isInNodeDependencies) {
                        addEventToNextCalcUpdate(patternLink.getElementNumber(), cmdbLink);
                    }

                }
                break;
                case 2: {

                    if (isInResult && isInLayout) {
                        getToUpdate().addLink(patternLink.getElementNumber(), cmdbLink);
                    }
                    if (isInNodeDependencies) {
                        addEventToNextCalcUpdate(patternLink.getElementNumber(), cmdbLink);
                    }
                }
                break;
            }

        }


        // Every function node gets the link, independent of which pattern links matched above.
        ReadOnlyIterator nodeItr = getPattern().getPatternGraph().getNodesIterator();
        while (nodeItr.hasNext()) {
            PatternNode node = (PatternNode) nodeItr.next();
            if (node.hasFunction()) {
                PatternNodeWithFunction funcNode = (PatternNodeWithFunction) node;
                updateFunctionEvent(funcNode, cmdbLink);
            }
        }
    }

  /**
   * True when any function link of this node reports the object as update-relevant, that is, a
   * value other than -1.
   */
  private boolean relevantToCalcLink(PatternNode node, CmdbObject object) {
         Iterator linkItr = getPatternInfo().getLinksBySource(node.getElementNumber()).iterator();
         while (linkItr.hasNext()) {
             PatternLink link = (PatternLink) linkItr.next();
             if (link.hasFunction() == false) {
                 continue;
             }

             PatternLinkWithFunction functionLink = (PatternLinkWithFunction) link;
             int updateRes = functionLink.isUpdateRelevant(object, getClassModel());
             if (updateRes != -1) {
                 return true;
             }
         }
         return false;
     }

    /**
     * True when the object is held in the previous result under the inner objects element of any
     * compound link. The caller then forces a full recalculation.
     */
    private boolean removeRelevantToCalcLink(CmdbObject object) {
        ReadOnlyIterator linkItr = getPattern().getPatternGraph().getLinksIterator();
        while(linkItr.hasNext()){
            PatternLink link = (PatternLink)linkItr.next();
            if(!link.hasFunction()){
                continue;
            }
            if(!(link instanceof PatternLinkCompound)){
                continue;
            }
            PatternLinkCompound funcLink = (PatternLinkCompound)link;
            PatternLinkCompoundParameter parameter = funcLink.getCompoundParameter();
            PatternElementNumber innerObjectsNumber = parameter.getInnerObjectsElementNumber();
            if(getPreviousResult().containsElementNumber(innerObjectsNumber)){
                if(getPreviousResult().contains(innerObjectsNumber, object.getID())){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The link counterpart: true when the link's id is held under any compound link's inner links
     * element in the previous result.
     */
    private boolean removeRelevantToCalcLink(CmdbLink cmdbLink) {
        ReadOnlyIterator linkItr = getPattern().getPatternGraph().getLinksIterator();
        while(linkItr.hasNext()){
            PatternLink link = (PatternLink)linkItr.next();
            if(!link.hasFunction()){
                continue;
            }
            if(!(link instanceof PatternLinkCompound)){
                continue;
            }
            PatternLinkCompound funcLink = (PatternLinkCompound)link;
            PatternLinkCompoundParameter parameter = funcLink.getCompoundParameter();
            PatternElementNumber innerObjectsNumber = parameter.getInnerLinksElementNumber();
            if(getPreviousResult().containsElementNumber(innerObjectsNumber)){
                if(getPreviousResult().contains(innerObjectsNumber, cmdbLink.getID())){
                    return true;
                }
            }
        }
       return false;
    }

    /**
     * Function result 0 forces a recalc only if the object is in the previous result under an
     * inner node. Result 1 records updates for inner nodes that hold the object and whose layout
     * covers the changed properties. Result 2 forces a recalc and also records those updates.
     */
    private void updateFunctionEvent(PatternNodeWithFunction funcNode, CmdbObject object) {
        int funcRes = funcNode.isUpdateRelevantFunction(object, getClassModel());
        switch (funcRes) {
            case 0: {
                ReadOnlyIterator innerItr = funcNode.getInnerNodesIterator();
                boolean in = false;
                while (innerItr.hasNext()) {
                    PatternNode innerNode = (PatternNode) innerItr.next();
                    if (isInResult(getPreviousResult(), innerNode, object)) {
                        in = true;
                        break;
                    }
                }
                if (in) {
                    setRecalcWithAllEvents(true);
                }
            }
            break;
            case 1: {
                ReadOnlyIterator innerItr = funcNode.getInnerNodesIterator();
                while (innerItr.hasNext()) {
                    PatternNode innerNode = (PatternNode) innerItr.next();
                    if (isInResult(getPreviousResult(), innerNode, object)) {
                        if (isInLayout(innerNode.getElementNumber(), object.getPropertiesIterator(), object.getType())) {
                            getToUpdate().addObject(innerNode.getElementNumber(), object);
                        }
                    }
                }

            }
            break;
            case 2: {
                setRecalcWithAllEvents(true);
                ReadOnlyIterator innerItr = funcNode.getInnerNodesIterator();
                while (innerItr.hasNext()) {
                    PatternNode innerNode = (PatternNode) innerItr.next();
                    if (isInResult(getPreviousResult(), innerNode, object)) {
                        if (isInLayout(innerNode.getElementNumber(), object.getPropertiesIterator(), object.getType())) {
                            getToUpdate().addObject(innerNode.getElementNumber(), object);
                        }
                    }
                }
            }
        }


    }

    /**
     * The same three cases as the object version, applied to the function node's inner links.
     */
    private void updateFunctionEvent(PatternNodeWithFunction funcNode, CmdbLink link) {
        int funcRes = funcNode.isUpdateRelevantFunction(link, getClassModel());
        switch (funcRes) {
            case 0: {

                ReadOnlyIterator innerItr = funcNode.getInnerLinksIterator();
                boolean in = false;
                while (innerItr.hasNext()) {
                    PatternLink innerNode = (PatternLink) innerItr.next();
                    if (isInResult(getPreviousResult(), innerNode, link)) {
                        in = true;
                        break;
                    }
                }
                if (in) {
                    setRecalcWithAllEvents(true);
                }
            }
            break;
            case 1: {
                ReadOnlyIterator innerItr = funcNode.getInnerLinksIterator();
                while (innerItr.hasNext()) {
                    PatternLink innerNode = (PatternLink) innerItr.next();
                    if (isInResult(getPreviousResult(), innerNode, link)) {
                        if (isInLayout(innerNode.getElementNumber(), link.getPropertiesIterator(), link.getType())) {
                            getToUpdate().addLink(innerNode.getElementNumber(), link);
                        }
                    }
                }

            }
            break;
            case 2: {
                setRecalcWithAllEvents(true);
                ReadOnlyIterator innerItr = funcNode.getInnerLinksIterator();
                while (innerItr.hasNext()) {
                    PatternLink innerNode = (PatternLink) innerItr.next();
                    if (isInResult(getPreviousResult(), innerNode, link)) {
                        if (isInLayout(innerNode.getElementNumber(), link.getPropertiesIterator(), link.getType())) {
                            getToUpdate().addLink(innerNode.getElementNumber(), link);
                        }
                    }
                }
            }
        }
    }


    /**
     * Objects are removed before links, in entry order.
     */
    private void removeEvents(TqlNotificationModifiableData events) {
        if (events == null) {
            return;
        }
        TqlResultMap changes = events.getChanges();
        ReadOnlyIterator objEntryItr = changes.getObjectResultEntryIterator();
        while (objEntryItr.hasNext()) {
            CmdbObjectResultEntry objectEntery = (CmdbObjectResultEntry) objEntryItr.next();
            CmdbObjects objects = objectEntery.getObjects();
            ReadOnlyIterator objItr = objects.getObjectsIterator();
            while (objItr.hasNext()) {
                CmdbObject object = (CmdbObject) objItr.next();
                removeEvent(object);
            }

        }

        ReadOnlyIterator linkEntryItr = changes.getLinkResultEntryIterator();
        while (linkEntryItr.hasNext()) {
            CmdbLinkResultEntry linkEntery = (CmdbLinkResultEntry) linkEntryItr.next();
            CmdbLinks links = linkEntery.getLinks();
            ReadOnlyIterator linkItr = links.getLinksIterator();
            while (linkItr.hasNext()) {
                CmdbLink link = (CmdbLink) linkItr.next();
                removeEvent(link);
            }
        }
    }

    /**
     * For each node, a pending add of the object is undone, so an object added and removed in one
     * batch is never reported. An object from the previous result is removed instead. Otherwise a
     * function node's inner nodes are checked, and removing an inner object known from the
     * previous result forces a recalc.
     */
    private void removeEvent(CmdbObject object) {
        ReadOnlyIterator itr = getPattern().getPatternGraph().getNodesIterator();
        while (itr.hasNext()) {
            PatternNode node = (PatternNode) itr.next();
            //whether the object is part of the simple nodes
            if (isInResult(getToAdd(), node, object)) {
                getToAdd().removeObject(node.getElementNumber(), object.getID());
            } else if (isInResult(getPreviousResult(), node, object)) {
                if (getElementsConnectedToTopCardinalityBoundedElements().contains(node.getElementNumber())) {
                    getNextToRemove().addObject(node.getElementNumber(), object);
                } else {
                    getToRemove().addObject(node.getElementNumber(), object);
                }
                if (node.hasFunction()) {
                    setRecalcWithAllEvents(true);
                }
            } else //whether the object is part of the complex node (with function)
            {
                if (node.hasFunction() == false) {
                    continue;
                }
                PatternNodeWithFunction funcnode = (PatternNodeWithFunction) node;
                ReadOnlyIterator nodeItr = funcnode.getInnerNodesIterator();
                while (nodeItr.hasNext()) {
                    PatternNode innerNode = (PatternNode) nodeItr.next();
                    if (isInResult(getToAdd(), innerNode, object)) {
                        getToAdd().removeObject(innerNode.getElementNumber(), object.getID());
                    } else if (isInResult(getPreviousResult(), innerNode, object)) {
                        setRecalcWithAllEvents(true);
                    }
                }
            }

        }
        // After every node has been handled, an object held inside a compound link's inner objects
        // forces a full recalc.
        if(removeRelevantToCalcLink(object)){
            setRecalcWithAllEvents(true);
        }
    }

    /**
     * Handles pending adds and previous-result removals as for objects. A top-limited pattern link
     * whose end nodes match the link's end classes also gets a pending removal, so the bounded
     * cardinality is re-evaluated later.
     */
    private void removeEvent(CmdbLink link) {
        ReadOnlyIterator itr = getPattern().getPatternGraph().getLinksIterator();
        while (itr.hasNext()) {
            PatternLink patternLink = (PatternLink) itr.next();
            //whether the object is part of the simple nodes
            if (isInResult(getToAdd(), patternLink, link)) {
                getToAdd().removeLink(patternLink.getElementNumber(), link.getID());
            } else if (isInResult(getPreviousResult(), patternLink, link)) {
                if (getElementsConnectedToTopCardinalityBoundedElements().contains(patternLink.getElementNumber())) {
                    getNextToRemove().addLink(patternLink.getElementNumber(), link);
                } else {
                    getToRemove().addLink(patternLink.getElementNumber(), link);
                }

            }
            PatternNode end1Node = getPattern().getPatternGraph().getNode(patternLink.getEnd1Number());
            PatternNode end2Node = getPattern().getPatternGraph().getNode(patternLink.getEnd2Number());

            // A pattern link whose end node is missing from the graph stops the calculation with a
            // TqlException.
            if (end1Node == null || end2Node == null) {
                throw new TqlException(new StringBuffer().append("Invalid Link :").append(patternLink.getElementNumber()).toString());
            }

            if (getPatternInfo().isLinkTopLimited(end1Node, patternLink) || getPatternInfo().isLinkTopLimited(end2Node, patternLink)) {

                boolean isEndsMatch = isEndsMatch(link, end1Node, end2Node);
                if (isEndsMatch) {
                    addEventToNextCalcRemove(patternLink.getElementNumber(), link);
                }
            }


        }

        Iterator subItr = getPatternInfo().getSubGraphNodes().iterator();
        while(subItr.hasNext()){
            PatternNodeWithSubGraph subGraphNode = (PatternNodeWithSubGraph)subItr.next();
            PatternElementNumber gToS = subGraphNode.getSubGraphParameter().getGraphToSrcLinksNumber();
            PatternElementNumber sTog = subGraphNode.getSubGraphParameter().getSrcToGraphLinksNumber();
            PatternElementNumber inner = subGraphNode.getSubGraphParameter().getInnerLinksElementNumber();

            // Removing a link that the previous result holds between a subgraph and its source, or
            // inside the subgraph, forces a full recalc. The break stops scanning further subgraph
            // nodes once this happens.
            if(getPreviousResult() != null && getPreviousResult().containsElementNumber(gToS)){
                if(getPreviousResult().getLinks(gToS).contains(link)){
                    setRecalcWithAllEvents(true);
                    break;
                }
            }

            if(getPreviousResult() != null && getPreviousResult().containsElementNumber(sTog)){
                if(getPreviousResult().getLinks(sTog).contains(link)){
                    setRecalcWithAllEvents(true);
                    break;
                }
            }

            if(getPreviousResult() != null && getPreviousResult().containsElementNumber(inner)){
                if(getPreviousResult().getLinks(inner).contains(link)){
                    setRecalcWithAllEvents(true);
                    break;
                }
            }

        }

        if(removeRelevantToCalcLink(link)){
            setRecalcWithAllEvents(true);
        }
    }


    /**
     * End class names come only from the notifications' id-to-class maps. An end whose class is
     * not found in any notification makes the ends not match.
     */
    private boolean isEndsMatch(CmdbLink link, PatternNode end1Node, PatternNode end2Node) {
        boolean isEndsMatch;
        String end1ClassName = getObjectClassName(link.getEnd1());
        String end2ClassName = getObjectClassName(link.getEnd2());

        if (end1ClassName.length() == 0 || end2ClassName.length() == 0) {
            return false;
        }

        isEndsMatch = isinTypeAndID(end1Node, link.getEnd1(), end1ClassName) &&
                isinTypeAndID(end2Node, link.getEnd2(), end2ClassName);
        return isEndsMatch;
    }


    /**
     * The first notification whose map knows the id supplies the class name.
     */
    private String getObjectClassName(CmdbObjectID objectID) {
        Iterator iter = getNewEventsList().iterator();
        while (iter.hasNext()) {
            TqlDataSourceNotificationData newEvents = (TqlDataSourceNotificationData) iter.next();
            if (newEvents.getObjectIDToClassNameMap() != null &&
                    newEvents.getObjectIDToClassNameMap().containsKey(objectID)) {
                return (String) newEvents.getObjectIDToClassNameMap().get(objectID);
            }
        }
        return "";
    }


    private void addEventToNextCalcAdd(PatternElementNumber number, CmdbObject object) {
        getNextToAdd().addObject(number, object);
    }

    private void addEventToNextCalcUpdate(PatternElementNumber number, CmdbObject object) {
        getNextToUpdate().addObject(number, object);
    }

    private void addEventToNextCalcRemove(PatternElementNumber number, CmdbLink link) {
        getNextToRemove().addLink(number, link);
    }

    private void addEventToNextCalcUpdate(PatternElementNumber number, CmdbLink link) {
        getNextToUpdate().addLink(number, link);
    }


    /**
     * Check the added object is relevant for the input element condition
     *
     *
     * @param element - the element that checked against the object to determine whether it is relevant
     * @param object - e new added object to be checked for relevancy
     * @return true if the object satisfies the element condition
     */
    public boolean isRelevantObject(PatternElement element, CmdbObject object) {
        return element.getCondition().isIn(object, getClassModel(), false);
    }

    /**
     * Three checks in order: the allowed link type for the two end ids, the pattern link
     * condition, then the end nodes' class and id conditions against the model link's ends. A link
     * with no model link passes after the first two.
     */
    public boolean isRelevantLink(PatternLink patternLink, CmdbLink link) {

        if(!TqlResultServerUtils.isLinkSatisfiesPatternLinkAllowedType(patternLink.getLinkCondition().getAllowedLinksType(), link.getEnd1(), link.getEnd2())){
            return false;
        }


        boolean linkIn = patternLink.getCondition().isIn(link, getClassModel(), false);
        if (!linkIn) {
            return false;
        }

        ModelLink mLink = getModelLinks().get(link);
        if (mLink == null) {
            //no model link to check the ends against - treated as relevant
            return true;
        }
        ModelObject end1;
        ModelObject end2;

        end1 = mLink.getEnd1();
        end2 = mLink.getEnd2();

        PatternNode end1Node = getPattern().getPatternGraph().getNode(patternLink.getEnd1Number());
        PatternNode end2Node = getPattern().getPatternGraph().getNode(patternLink.getEnd2Number());

        if (isinTypeAndID(end1Node, end1.getID(), end1.getType()) &&
                isinTypeAndID(end2Node, end2.getID(), end2.getType())) {
            return true;
        }

        return false;
    }


    /**
     * The class condition is checked first. The id condition applies only when it is present with
     * at least one id, so a node without ids accepts any object of a matching class.
     */
    private boolean isinTypeAndID(PatternNode patternNode, CmdbObjectID objectID, String objectClassName) {
        if (!patternNode.getCondition().getClassCondition().isIn(objectClassName, getClassModel())) {
            return false;
        }

        if (hasIDCondition(patternNode)) {
            return patternNode.getCondition().getIdsCondition().isIn(objectID);
        }

        return true;
    }


    private boolean hasIDCondition(PatternNode patternNode) {
        if (patternNode.getCondition().getIdsCondition() == null) {
            return false;
        }
        return !patternNode.getCondition().getIdsCondition().getIds().isEmpty();
    }



    /**
     * Check the updated object is relevant for the input element condition
     *
     *
     * @param element - the element that checked against the object to determine whether it is relevant
     * @param object - e new updated object to be checked for relevancy
     * @return -1 - the element's class condition doesn't match, otherwise 0 - for remove not relevant , 1 - only for adds relevant, 2 - yes and can influence queue.
     */
    public int isUpdateRelevantObject(PatternElement element, CmdbObject object) {
        if(!element.getCondition().getClassCondition().isIn(object.getType(), getClassModel())){
            return -1;
        }

        return element.isUpdateRelevant(object, getClassModel());
    }


    /**
     * Unlike the object version, the class match is followed by a partial condition check with the
     * update flag set, rather than by the element's own update check.
     */
    public int isUpdateRelevantLink(PatternElement element, CmdbLink link) {
        if(!element.getCondition().getClassCondition().isIn(link.getType(), getClassModel())){
            return -1;
        }

        return element.getCondition().isInPartial(link, getClassModel(), true);

    }


     /**
     * Collects the pattern nodes (e.g. node "a" , and node "b") whose condition the object satisfies.
     * @param object - new object to be checked for relevancy
     * @param nodes - the relevant nodes are added to that list
     */
    private void getRelevantNodes(CmdbObject object, List nodes) {
        // Clearing first matters because addEvents passes the same list for every object.
        nodes.clear();
        ReadOnlyIterator itr = getPattern().getPatternGraph().getNodesIterator();
        while (itr.hasNext()) {
            PatternNode node = (PatternNode) itr.next();
            if (isRelevantObject(node, object)) {
                nodes.add(node);
            }
        }

    }

    /**
     * Collects the pattern links the link is relevant to.
     * @param link - new link to be checked for relevancy
     * @param links - th relevant links added to that list
     */
    private void getRelevantLinks(CmdbLink link, List links) {
        links.clear();
        ReadOnlyIterator itr = getPattern().getPatternGraph().getLinksIterator();
        while (itr.hasNext()) {
            PatternLink patternLink = (PatternLink) itr.next();
            if (!isRelevantLink(patternLink, link)) {
                continue;
            }
            links.add(patternLink);
        }
    }

    /**
     * A result map matches links by id.
     */
    private boolean isInResult(TqlResultMap result, PatternLink element, CmdbLink link) {
        return result.contains(element.getElementNumber(), link.getID());
    }

    /**
     * A full result matches links by equality within the element's link collection, and only when
     * the element number is present.
     */
    private boolean isInResult(TqlResult result, PatternLink element, CmdbLink link) {
        if (result.containsElementNumber(element.getElementNumber())) {
            return result.getLinks(element.getElementNumber()).contains(link);
        }
        return false;
    }

    private boolean isInResult(TqlResultMap result, PatternNode element, CmdbObject object) {
        return result.contains(element.getElementNumber(), object.getID());
    }

    /**
     * Guards the id lookup with an element-number check, so an element absent from the result
     * gives false.
     */
    private boolean isInResult(TqlResult result, PatternNode element, CmdbObject object) {
        if (result.containsElementNumber(element.getElementNumber())) {
            return result.contains(element.getElementNumber(), object.getID());
        }
        return false;
    }

    /**
     * Check the updated object is relevant for the specific object layout (a set of object elements) - it may be one of the object elements or as a whole
     *
     *
     * @param number - Element number in the pattern
     * @param properties - the properties of the updated object
     * @param type - the class name of the updated object
     * @return true if the object layout is relevant
     */
    private boolean isInLayout(PatternElementNumber number, ReadOnlyIterator properties, String type) {
        // True when any of the changed properties is part of the layout requested for this element
        // and type.
        ElementLayout layout = getPatternInfo().getPatternLayout().getElementLayout(number);
        if (layout.isOneOfPropertiesIn(type, properties, getClassModel())) {
            return true;
        }
        return false;
    }


    private Pattern getPattern() {
        return _pattern;
    }

    private void setPattern(Pattern pattern) {
        _pattern = pattern;
    }

    private CmdbClassModel getClassModel() {
        return _classModel;
    }

    private void setClassModel(CmdbClassModel classModel) {
        _classModel = classModel;
    }

    private TqlDataSourceNotificationDataList getNewEventsList() {
        return _newEventsList;
    }

    private void setNewEventsList(TqlDataSourceNotificationDataList newEventsList) {
        _newEventsList = newEventsList;
    }

    private TqlResult getPreviousResult() {
        return _previousResult;
    }

    private void setPreviousResult(TqlResult previousResult) {
        // A null previous result is replaced by an empty one, so the many previous-result lookups
        // need no null checks.
        if ((previousResult != null)) {
            _previousResult = previousResult;
        } else {
            _previousResult = TqlResultServerFactory.createModifiableResult();
        }
    }

    private void setSrcPattern(Pattern srcPattern) {
        _srcPattern = srcPattern;
    }

    private ModelObjects getModelObjects() {
        return _modelObjects;
    }

    /**
     * Null is replaced by an empty collection, so lookups by id return nothing instead of failing.
     */
    private void setModelObjects(ModelObjects modelObjects) {
        if (modelObjects == null) {
            modelObjects = ModelObjectFactory.create();
        }
        _modelObjects = modelObjects;
    }

    private ModelLinks getModelLinks() {
        return _modelLinks;
    }

    /**
     * Null is replaced by an empty link collection, for the same reason as the model objects.
     */
    private void setModelLinks(ModelLinks modelLinks) {
        if (modelLinks == null) {
            modelLinks = ModelLinkFactory.createLinks();
        }
        _modelLinks = modelLinks;
    }




    private void setTopoCalculator(TopologyCalculator topoCalculator) {
        _topoCalculator = topoCalculator;
    }

    private TqlModifiableResultMap getToAdd() {
        return _toAdd;
    }

    private void setToAdd(TqlModifiableResultMap toAdd) {
        _toAdd = toAdd;
    }


    public TqlModifiableResultMap getToRemove() {
        return _toRemove;
    }

    private void setToRemove(TqlModifiableResultMap toRemove) {
        _toRemove = toRemove;
    }

    public TqlModifiableResultMap getToUpdate() {
        return _toUpdate;
    }

    public void setToUpdate(TqlModifiableResultMap toUpdate) {
        _toUpdate = toUpdate;
    }

    public TqlModifiableResult getNextResults() {
        return _nextResults;
    }

    private void setNextResults(TqlModifiableResult nextResults) {
        _nextResults = nextResults;
    }

    private TqlModifiableResultMap getNextToAdd() {
        return _nextToAdd;
    }

    private void setNextToAdd(TqlModifiableResultMap nextToAdd) {
        _nextToAdd = nextToAdd;
    }

    private TqlModifiableResultMap getNextToRemove() {
        return _nextToRemove;
    }

    private void setNextToRemove(TqlModifiableResultMap nextToRemove) {
        _nextToRemove = nextToRemove;
    }

    private TqlModifiableResultMap getNextToUpdate() {
        return _nextToUpdate;
    }

    private void setNextToUpdate(TqlModifiableResultMap nextToUpdate) {
        _nextToUpdate = nextToUpdate;
    }

    /**
     * Each Cmdb object is replaced by the model object stored under its id, so the output's
     * contents depend on the model objects supplied to the constructor.
     */
    private ModelObjects toModelObjects(CmdbObjects objects) {
        ModelObjects result = ModelObjectFactory.create();
        ReadOnlyIterator itr = objects.getObjectsIterator();
        while (itr.hasNext()) {
            CmdbObject cmdbObject = (CmdbObject) itr.next();
            ModelObject modelObject = getModelObjects().get(cmdbObject.getID());
            result.add(modelObject);
        }
        return result;
    }

    /**
     * Each Cmdb link is replaced by the model link stored for it in the model links given to the
     * constructor.
     */
    private ModelLinks toModelLinks(CmdbLinks links) {
        ModelLinks result = ModelLinkFactory.createLinks();
        ReadOnlyIterator itr = links.getLinksIterator();
        while (itr.hasNext()) {
            CmdbLink cmdbLink = (CmdbLink) itr.next();
            ModelLink modelLink = getModelLinks().get(cmdbLink);
            result.add(modelLink);
        }
        return result;
    }

    public TqlDataSourceNotificationDataList getFilteredEventsList() {
        return _filteredEventsList;
    }

    private void setFilteredEventsList(TqlDataSourceNotificationDataList filteredEventsList) {
        // Null is rejected because calculate and the flush methods use this list without null
        // checks.
        if (filteredEventsList == null) {
            throw new IllegalArgumentException("filteredEventsList list was null.");
        }
        _filteredEventsList = filteredEventsList;
    }

    public Log get_logger() {
        return _logger;
    }

    public void set_logger(Log logger) {
        _logger = logger;
    }

    private PatternElementNumbers getElementsConnectedToTopCardinalityBoundedElements() {
        return _elementsConnectedToTopCardinalityBoundedElements;
    }

    private void setElementsConnectedToTopCardinalityBoundedElements(PatternElementNumbers elementsConnectedToTopCardinalityBoundedElements) {
        // Null is rejected because every removal path checks membership in this set.
        if (elementsConnectedToTopCardinalityBoundedElements == null) {
            throw new IllegalArgumentException("Received null");
        }
        _elementsConnectedToTopCardinalityBoundedElements = elementsConnectedToTopCardinalityBoundedElements;
    }


    private PatternInfo getPatternInfo() {
        return _patternInfo;
    }

    private void setPatternInfo(PatternInfo patternInfo) {
        if (patternInfo == null) {
            throw new IllegalArgumentException("Received null argument");
        }
        _patternInfo = patternInfo;
    }

}
