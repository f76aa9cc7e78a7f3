/*
 * Runs enrichment calculations for one customer as a subsystem manager. On start-up it registers a
 * fine-grained listener and keeps its ID so shutdown can unregister it. Every entry point gets a
 * definition, then calculateInstances fetches the pattern instances and calculateInstance walks
 * the ordered actions over each, with calculateProperties evaluating expressions and
 * mergeProperties keeping the data later actions read up to date. calculate turns the per-instance
 * data into one optimistic bulk of model updates. removeEnrichmentResults and getResultCount reuse
 * the same instance calculation, to build removals only or per-node counts without applying
 * anything.
 */
package com.melsaro.topaz.cmdb.server.enrichment.calculator.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.server.enrichment.calculator.EnrichmentCalculatorManager;
import com.melsaro.topaz.cmdb.server.enrichment.calculator.instances.EnrichmentPatternInstances;
import com.melsaro.topaz.cmdb.server.enrichment.calculator.instances.EnrichmentPatternModifiableInstance;
import com.melsaro.topaz.cmdb.server.enrichment.calculator.instances.impl.EnrichmentPatternInstanceFactory;
import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;
import com.melsaro.topaz.cmdb.server.manage.subsystem.AbstractSubsystemManager;
import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.base.log.CmdbLogFactory;
import com.melsaro.topaz.cmdb.shared.change.id.ChangeListenerID;
import com.melsaro.topaz.cmdb.shared.enrichment.calculator.operation.command.impl.EnrichmentCommandCalculator;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentAction;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentAttribute;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentDefinition;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentDefinitions;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentLink;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.id.CmdbEnrichmentID;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.EnrichmentNodeNumber2CmdbDatas;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.impl.EnrichmentNodeNumber2CmdbDataFactory;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.operation.query.impl.EnrichmentQueryGetEnrichmentDefinition;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.operation.query.impl.EnrichmentQueryGetEnrichmentDefinitionsByPatternId;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.result.EnrichmentModifiableResultCount;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.result.EnrichmentResultCount;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.result.impl.EnrichmentResultFactory;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.util.EnrichmentUtil;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.util.impl.EnrichmentUtilFactory;
import com.melsaro.topaz.cmdb.shared.model.changer.Changer;
import com.melsaro.topaz.cmdb.shared.model.changer.ChangerType;
import com.melsaro.topaz.cmdb.shared.model.changer.impl.ChangerFactory;
import com.melsaro.topaz.cmdb.shared.model.data.CmdbData;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.link.impl.CmdbLinkFactory;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.model.object.id.impl.CmdbObjectIdsFactory;
import com.melsaro.topaz.cmdb.shared.model.object.impl.CmdbObjectFactory;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.ModelUpdateBulksOptimistic;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.link.add.ModelUpdateAddOrUpdateLinks;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.link.remove.ModelUpdateRemoveLinksIfExist;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.link.update.ModelUpdateLinksIfExist;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.add.ModelUpdateAddOrUpdateObjects;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.remove.ModelUpdateRemoveObjectsIfExist;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.update.ModelUpdateObjectsIfExist;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyFactory;
import com.melsaro.topaz.cmdb.shared.notification.operation.command.impl.DeploymentCommandRegisterFineGrainedListener;
import com.melsaro.topaz.cmdb.shared.notification.operation.command.impl.DeploymentCommandUnregisterListener;
import com.melsaro.topaz.cmdb.shared.tql.change.TqlNotificationData;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.operation.query.impl.TqlQueryGetInstances;
import com.melsaro.topaz.cmdb.shared.tql.operation.query.impl.TqlQueryGetPattern;
import com.melsaro.topaz.cmdb.shared.tql.result.impl.EmptyTqlResultMap;
import com.melsaro.topaz.cmdb.shared.tql.result.instance.PatternInstance;
import com.melsaro.topaz.cmdb.shared.tql.result.instance.PatternInstances;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.impl.ResultEntryFactory;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * A calculation takes the instances of the definition's pattern (its destination elements, with
 * the attributes its expressions read), and for each instance runs the actions in their
 * dependency order. The data each action produces is kept in an enrichment instance under the
 * action's node number, where later actions of the same instance read it. The produced data of
 * all instances is then applied in one optimistic bulk: objects and links created are added or
 * updated, those updated are updated if they exist, and those removed are removed if they exist.
 */
class EnrichmentCalculatorManagerImpl extends AbstractSubsystemManager implements EnrichmentCalculatorManager
{
    /**
     * Used only for the debug summary at the end of calculate.
     */
    private static Log _logger = LogFactory.getEasyLog(EnrichmentCalculatorManagerImpl.class);

    /**
     * ID of the listener registered in startUp; null before start-up and after shutdown.
     */
    private ChangeListenerID _resultListenerID;

    EnrichmentCalculatorManagerImpl(LocalEnvironment localEnvironment)
    {
        super(localEnvironment);
    }

    public void startUp()
    {
        EnrichmentResultChangesListener listener = new EnrichmentResultChangesListener(getCustomerID());
        executeOperation(new DeploymentCommandRegisterFineGrainedListener(listener));
        setResultListenerID(listener.getID());
        CmdbLogFactory.getCMDBInfoLog().info("Enrichment Calculator Manager is started up properly !!!");
    }

    public void shutdown()
    {
        // Skips the unregister call when start-up never stored an ID, and on a second shutdown,
        // since the ID is cleared after unregistering.
        if (getResultListenerID() != null) {
            executeOperation(new DeploymentCommandUnregisterListener(getResultListenerID()));
            setResultListenerID(null);
        }
        CmdbLogFactory.getCMDBInfoLog().info("Enrichment Calculator Manager is shutdown properly !!!");
    }

    public void calculateEnrichment(TqlNotificationData tqlNotificationData, int tqlNotification)
    {
        // Definitions are found by the notification's pattern ID, so only those stored against the
        // changed pattern are considered.
        EnrichmentQueryGetEnrichmentDefinitionsByPatternId getDefinitions =
            new EnrichmentQueryGetEnrichmentDefinitionsByPatternId(tqlNotificationData.getPattern().getID());
        executeOperation(getDefinitions);
        EnrichmentDefinitions enrichmentDefinitions = getDefinitions.getEnrichmentDefinitions();
        for (ReadOnlyIterator itr = enrichmentDefinitions.getElementsIterator(); itr.hasNext();) {
            EnrichmentDefinition enrichmentDefinition = (EnrichmentDefinition) itr.next();
            // Inactive definitions are skipped whatever the notification kind. Each active one is
            // calculated and applied in its own bulk, in iteration order, and an exception from
            // one stops the remaining ones.
            if (enrichmentDefinition.getIsActive()) {
                calculate(enrichmentDefinition);
            }
        }
    }

    public void calculateEnrichment(CmdbEnrichmentID enrichmentID, int tqlNotification)
    {
        EnrichmentDefinition enrichmentDefinition = getEnrichmentDefinition(enrichmentID);
        // The ad hoc kind overrides the active flag. Example: an inactive definition with the ad
        // hoc kind is calculated, while the same definition with any other kind does nothing.
        if (enrichmentDefinition.getIsActive() || tqlNotification == EnrichmentCommandCalculator.TQL_AD_HOC) {
            calculate(enrichmentDefinition);
        }
    }

    public void calculateAdHocEnrichment(CmdbEnrichmentID enrichmentID)
    {
        // No active check at all; an unknown ID still throws from getEnrichmentDefinition.
        calculate(getEnrichmentDefinition(enrichmentID));
    }

    public void removeEnrichmentResults(CmdbEnrichmentID enrichmentID)
    {
        EnrichmentDefinition enrichmentDefinition = getEnrichmentDefinition(enrichmentID);
        // The instances are recalculated now, so what is removed is the data the create actions
        // would produce against the current pattern result.
        EnrichmentPatternInstances enrichmentInstances = calculateInstances(enrichmentDefinition);
        CmdbObjectIds objectsToRemove = CmdbObjectIdsFactory.create();
        CmdbLinks linksToRemove = CmdbLinkFactory.createLinks();
        for (ReadOnlyIterator itr = enrichmentInstances.getInstancesIterator(); itr.hasNext();) {
            PatternInstance instance = (PatternInstance) itr.next();
            for (ReadOnlyIterator actions = enrichmentDefinition.getOrderEnrichmentActions().getElementsIterator(); actions.hasNext();) {
                EnrichmentAction enrichmentAction = (EnrichmentAction) actions.next();
                // Only create actions count, and only where this instance holds data for the
                // action's node; a node can be absent, for example when a link's end was missing
                // and its creation was skipped.
                if (!enrichmentAction.getAction().equals(CmdbConstants.Enrichment.Action.CREATE)
                        || !instance.containsElementNumber(enrichmentAction.getNodeNumber())) {
                    continue;
                }
                CmdbData data = instance.getData(enrichmentAction.getNodeNumber());
                if (data instanceof CmdbObject) {
                    // Objects are gathered as IDs and links as whole links, each checked before
                    // adding, so an ID that several instances yield is listed once.
                    if (!objectsToRemove.contains(((CmdbObject) data).getID())) {
                        objectsToRemove.add(((CmdbObject) data).getID());
                    }
                } else if (!linksToRemove.contains(((CmdbLink) data).getID())) {
                    linksToRemove.add((CmdbLink) data);
                }
            }
        }

        // The same changer, built from the CMDB type and the enrichment's name, goes to the bulk
        // and to each update in it.
        Changer changer = ChangerFactory.createChanger(ChangerType.CMDB, "Enrichment: " + enrichmentDefinition.getEnrichmentName());
        ModelUpdateBulksOptimistic bulk = new ModelUpdateBulksOptimistic(changer);
        // Links are queued for removal before objects; an empty list adds no operation, and with
        // both empty the bulk is never executed.
        if (!linksToRemove.isEmpty()) {
            bulk.addOptimisticModelUpdateOperation(new ModelUpdateRemoveLinksIfExist(linksToRemove, changer));
        }
        if (!objectsToRemove.isEmpty()) {
            bulk.addOptimisticModelUpdateOperation(new ModelUpdateRemoveObjectsIfExist(objectsToRemove, changer));
        }
        if (!linksToRemove.isEmpty() || !objectsToRemove.isEmpty()) {
            executeOperation(bulk);
        }
    }

    public EnrichmentResultCount getResultCount(EnrichmentDefinition enrichmentDefinition)
    {
        EnrichmentPatternInstances enrichmentInstances = calculateInstances(enrichmentDefinition);
        // LinkedHashMap keeps entries in action order, so the result lists node numbers in the
        // definition's order. Each value is a set of data IDs, so the same datum found in several
        // instances counts once.
        Map objectCounts = new LinkedHashMap();
        Map linkCounts = new LinkedHashMap();
        for (ReadOnlyIterator actions = enrichmentDefinition.getOrderEnrichmentActions().getElementsIterator(); actions.hasNext();) {
            EnrichmentAction enrichmentAction = (EnrichmentAction) actions.next();
            // The split is by the action's type: link actions count into the link map, every other
            // action into the object map.
            if (enrichmentAction instanceof EnrichmentLink) {
                linkCounts.put(enrichmentAction.getNodeNumber(), new HashSet());
            } else {
                objectCounts.put(enrichmentAction.getNodeNumber(), new HashSet());
            }
        }
        // Example: if a create node holds objects with IDs X and Y in the first instance and X
        // again in the second, its set ends as {X, Y} and its count is 2.
        for (ReadOnlyIterator itr = enrichmentInstances.getInstancesIterator(); itr.hasNext();) {
            PatternInstance instance = (PatternInstance) itr.next();
            countInstanceData(instance, objectCounts);
            countInstanceData(instance, linkCounts);
        }
        EnrichmentModifiableResultCount resultCount = EnrichmentResultFactory.createModifiableResultCount();
        // A node that no instance reached keeps its empty set and is reported with a count of 0
        // rather than left out.
        for (Iterator itr = objectCounts.entrySet().iterator(); itr.hasNext();) {
            Map.Entry entry = (Map.Entry) itr.next();
            resultCount.addObjectEntry(ResultEntryFactory.createResultEntryCount((PatternElementNumber) entry.getKey(), ((Set) entry.getValue()).size()));
        }
        for (Iterator itr = linkCounts.entrySet().iterator(); itr.hasNext();) {
            Map.Entry entry = (Map.Entry) itr.next();
            resultCount.addLinkEntry(ResultEntryFactory.createResultEntryCount((PatternElementNumber) entry.getKey(), ((Set) entry.getValue()).size()));
        }
        return resultCount;
    }

    /**
     * Adds the ID of the data the instance holds under each node number of the map.
     */
    private void countInstanceData(PatternInstance instance, Map counts)
    {
        for (Iterator itr = counts.entrySet().iterator(); itr.hasNext();) {
            Map.Entry entry = (Map.Entry) itr.next();
            PatternElementNumber nodeNumber = (PatternElementNumber) entry.getKey();
            // The data comes from the enrichment instance, so it is what the actions produced
            // there: new data for creates, restored data for updates, existing data for removals.
            if (instance.containsElementNumber(nodeNumber)) {
                ((Set) entry.getValue()).add(instance.getData(nodeNumber).getDataID());
            }
        }
    }

    private EnrichmentDefinition getEnrichmentDefinition(CmdbEnrichmentID enrichmentID)
    {
        EnrichmentQueryGetEnrichmentDefinition getDefinition = new EnrichmentQueryGetEnrichmentDefinition(enrichmentID);
        executeOperation(getDefinition);
        EnrichmentDefinition enrichmentDefinition = getDefinition.getEnrichmentDefinition();
        // Unlike the admin manager's lookup, a missing definition is an error here, so every
        // method that takes an enrichment ID fails on an unknown one.
        if (enrichmentDefinition == null) {
            throw new CmdbException("Enrichment definition " + enrichmentID + " doesn't exist");
        }
        return enrichmentDefinition;
    }

    /**
     * Calculates the enrichment and applies what it produced.
     */
    private void calculate(EnrichmentDefinition enrichmentDefinition)
    {
        EnrichmentPatternInstances enrichmentInstances = calculateInstances(enrichmentDefinition);

        // Six collections, one per kind of change: objects to add and to update come from the
        // hash-map factory, object removals are held as IDs, and all three link lists hold whole
        // links.
        CmdbObjects objectsToAdd = CmdbObjectFactory.createHashMapObjects();
        CmdbLinks linksToAdd = CmdbLinkFactory.createLinks();
        CmdbObjects objectsToUpdate = CmdbObjectFactory.createHashMapObjects();
        CmdbLinks linksToUpdate = CmdbLinkFactory.createLinks();
        CmdbObjectIds objectsToRemove = CmdbObjectIdsFactory.create();
        CmdbLinks linksToRemove = CmdbLinkFactory.createLinks();
        for (ReadOnlyIterator itr = enrichmentInstances.getInstancesIterator(); itr.hasNext();) {
            PatternInstance instance = (PatternInstance) itr.next();
            for (ReadOnlyIterator actions = enrichmentDefinition.getOrderEnrichmentActions().getElementsIterator(); actions.hasNext();) {
                EnrichmentAction enrichmentAction = (EnrichmentAction) actions.next();
                // An action whose node is absent from this instance produced nothing here, such as
                // a skipped link, or an update or removal on a node the pattern did not return.
                if (!instance.containsElementNumber(enrichmentAction.getNodeNumber())) {
                    continue;
                }
                CmdbData data = instance.getData(enrichmentAction.getNodeNumber());
                CmdbConstants.Enrichment.Action action = enrichmentAction.getAction();
                // The class of the data, not the type of the action, decides between the object
                // and link branches.
                if (data instanceof CmdbObject) {
                    CmdbObject object = (CmdbObject) data;
                    if (action.equals(CmdbConstants.Enrichment.Action.CREATE)) {
                        objectsToAdd.add(object);
                    } else if (action.equals(CmdbConstants.Enrichment.Action.UPDATE)) {
                        objectsToUpdate.add(object);
                    } else if (!objectsToRemove.contains(object.getID())) {
                        objectsToRemove.add(object.getID());
                    }
                } else {
                    CmdbLink link = (CmdbLink) data;
                    // The link list is chosen the same way: create, then update, else removal. A
                    // link ID already in the chosen list is not added again, so the first
                    // instance's version of that link is kept.
                    CmdbLinks links = action.equals(CmdbConstants.Enrichment.Action.CREATE) ? linksToAdd
                        : action.equals(CmdbConstants.Enrichment.Action.UPDATE) ? linksToUpdate : linksToRemove;
                    if (!links.contains(link.getID())) {
                        links.add(link);
                    }
                }
            }
        }

        Changer changer = ChangerFactory.createChanger(ChangerType.CMDB, "Enrichment: " + enrichmentDefinition.getEnrichmentName());
        ModelUpdateBulksOptimistic bulk = new ModelUpdateBulksOptimistic(changer);
        boolean isEmpty = true;
        // Within the bulk, additions come first, then updates, then link removals before object
        // removals; isEmpty stays true only when all six collections are empty, and then nothing
        // is executed.
        if (!objectsToAdd.isEmpty()) {
            bulk.addOptimisticModelUpdateOperation(new ModelUpdateAddOrUpdateObjects(objectsToAdd, changer));
            isEmpty = false;
        }
        if (!linksToAdd.isEmpty()) {
            bulk.addOptimisticModelUpdateOperation(new ModelUpdateAddOrUpdateLinks(linksToAdd, changer));
            isEmpty = false;
        }
        if (!objectsToUpdate.isEmpty()) {
            bulk.addOptimisticModelUpdateOperation(new ModelUpdateObjectsIfExist(objectsToUpdate, changer));
            isEmpty = false;
        }
        if (!linksToUpdate.isEmpty()) {
            bulk.addOptimisticModelUpdateOperation(new ModelUpdateLinksIfExist(linksToUpdate, changer));
            isEmpty = false;
        }
        if (!linksToRemove.isEmpty()) {
            bulk.addOptimisticModelUpdateOperation(new ModelUpdateRemoveLinksIfExist(linksToRemove, changer));
            isEmpty = false;
        }
        if (!objectsToRemove.isEmpty()) {
            bulk.addOptimisticModelUpdateOperation(new ModelUpdateRemoveObjectsIfExist(objectsToRemove, changer));
            isEmpty = false;
        }
        if (!isEmpty) {
            executeOperation(bulk);
        }
        // The summary reports what was collected even when no bulk ran; the guard keeps the string
        // from being built when debug is off.
        if (_logger.isDebugEnabled()) {
            _logger.debug(new StringBuffer().append("enrichment ").append(enrichmentDefinition.getEnrichmentName())
                    .append(" was calculated over ").append(enrichmentInstances.size()).append(" instances: add ")
                    .append(objectsToAdd.size()).append(" objects and ").append(linksToAdd.size()).append(" links, update ")
                    .append(objectsToUpdate.size()).append(" objects and ").append(linksToUpdate.size()).append(" links, remove ")
                    .append(objectsToRemove.size()).append(" objects and ").append(linksToRemove.size()).append(" links").toString());
        }
    }

    /**
     * One enrichment instance per instance of the pattern, holding the data each action of the
     * definition produces there.
     */
    private EnrichmentPatternInstances calculateInstances(EnrichmentDefinition enrichmentDefinition)
    {
        // The pattern is loaded to check that it exists and to derive the pattern handed to the
        // instance query; a missing one fails the calculation before any instance is read.
        TqlQueryGetPattern getPattern = new TqlQueryGetPattern(enrichmentDefinition.getOriginalPatternId());
        executeOperation(getPattern);
        Pattern pattern = getPattern.getPattern();
        if (pattern == null) {
            throw new CmdbException("The pattern " + enrichmentDefinition.getOriginalPatternId() + " of enrichment "
                    + enrichmentDefinition.getEnrichmentName() + " doesn't exist");
        }

        // The destination node numbers limit which elements come back, the layout selects the
        // attributes returned with them, and getPattern4GetInstances supplies the pattern the
        // query runs.
        TqlQueryGetInstances getInstances = new TqlQueryGetInstances(enrichmentDefinition.getOriginalPatternId(),
                enrichmentDefinition.getDestPatternNodeNumbers(), EmptyTqlResultMap.getInstance(),
                enrichmentDefinition.getPatternLayout(), enrichmentDefinition.getPattern4GetInstances(pattern));
        executeOperation(getInstances);
        PatternInstances patternInstances = getInstances.getResultInstances();

        // One util instance serves the property building of every instance in this calculation.
        EnrichmentUtil enrichmentUtil = EnrichmentUtilFactory.create();
        EnrichmentPatternInstances enrichmentInstances = EnrichmentPatternInstanceFactory.createEnrichmentPatternInstances();
        for (ReadOnlyIterator itr = patternInstances.getInstancesIterator(); itr.hasNext();) {
            PatternInstance patternInstance = (PatternInstance) itr.next();
            // Instances are calculated one by one in the order the query returns them, and no data
            // carries over from one instance to the next.
            enrichmentInstances.add(calculateInstance(enrichmentDefinition, patternInstance, enrichmentUtil));
        }
        return enrichmentInstances;
    }

    private EnrichmentPatternModifiableInstance calculateInstance(EnrichmentDefinition enrichmentDefinition,
            PatternInstance patternInstance, EnrichmentUtil enrichmentUtil)
    {
        // The data the expressions read: first the pattern's, then what the actions produce.
        Map nodeData = new HashMap();
        // Only destination nodes this instance contains are copied, so a node the pattern left
        // empty stays absent and actions on it are skipped.
        for (Iterator itr = enrichmentDefinition.getDestPatternNodeNumbers().getElementIdsIterator(); itr.hasNext();) {
            PatternElementNumber nodeNumber = (PatternElementNumber) itr.next();
            if (patternInstance.containsElementNumber(nodeNumber)) {
                nodeData.put(nodeNumber, patternInstance.getData(nodeNumber));
            }
        }

        EnrichmentPatternModifiableInstance enrichmentInstance = EnrichmentPatternInstanceFactory.createEnrichmentPatternModifiableInstance();
        for (ReadOnlyIterator actions = enrichmentDefinition.getOrderEnrichmentActions().getElementsIterator(); actions.hasNext();) {
            EnrichmentAction enrichmentAction = (EnrichmentAction) actions.next();
            PatternElementNumber nodeNumber = enrichmentAction.getNodeNumber();
            CmdbConstants.Enrichment.Action action = enrichmentAction.getAction();

            // Create actions build new data from their expressions whether or not nodeData already
            // holds something under their node, and overwrite it there.
            if (action.equals(CmdbConstants.Enrichment.Action.CREATE)) {
                CmdbProperties properties = calculateProperties(enrichmentAction, enrichmentAction.getClassName(), nodeData, enrichmentUtil);
                if (enrichmentAction instanceof EnrichmentLink) {
                    EnrichmentLink enrichmentLink = (EnrichmentLink) enrichmentAction;
                    // Ends are looked up in nodeData, so an end can be a pattern node or an object
                    // created by an earlier action of this instance, which the action order makes
                    // available.
                    CmdbObject end1 = (CmdbObject) nodeData.get(enrichmentLink.getNodeNumberEnd1());
                    CmdbObject end2 = (CmdbObject) nodeData.get(enrichmentLink.getNodeNumberEnd2());
                    // A missing end skips the link for this instance, leaving its node absent, so
                    // later actions and expressions that use it find nothing.
                    if (end1 == null || end2 == null) {
                        continue;
                    }
                    CmdbLink link = getDataFactory().createLink(enrichmentAction.getClassName(), end1.getID(), end2.getID(), properties);
                    // The new data goes both into nodeData, for later expressions of this
                    // instance, and into the enrichment instance, for the bulk.
                    nodeData.put(nodeNumber, link);
                    enrichmentInstance.addLink(nodeNumber, link);
                } else {
                    CmdbObject object = getDataFactory().createObject(enrichmentAction.getClassName(), properties);
                    nodeData.put(nodeNumber, object);
                    enrichmentInstance.addObject(nodeNumber, object);
                }
                continue;
            }

            // Update and removal act only on data already present, from the pattern or from an
            // earlier create.
            CmdbData data = (CmdbData) nodeData.get(nodeNumber);
            if (data == null) {
                continue;
            }
            if (action.equals(CmdbConstants.Enrichment.Action.UPDATE)) {
                // Properties are built against the existing data's type, not the action's class
                // name.
                CmdbProperties properties = calculateProperties(enrichmentAction, data.getType(), nodeData, enrichmentUtil);
                if (data instanceof CmdbObject) {
                    CmdbObject object = (CmdbObject) data;
                    // Two values are kept. The enrichment instance gets only the calculated
                    // properties on the existing ID, for the model update. nodeData gets the
                    // merged data for later expressions. Example: data with a=1 and b=2 updated
                    // with b=3 puts b=3 into the instance and a=1, b=3 into nodeData.
                    enrichmentInstance.addObject(nodeNumber, getDataFactory().restoreObject(object.getID(), object.getType(), properties));
                    nodeData.put(nodeNumber, CmdbObjectFactory.createObject(object.getID(), object.getType(), mergeProperties(object, properties)));
                } else {
                    CmdbLink link = (CmdbLink) data;
                    enrichmentInstance.addLink(nodeNumber, getDataFactory().restoreLink(link.getID(), link.getType(), link.getEnd1(), link.getEnd2(), properties));
                    nodeData.put(nodeNumber, CmdbLinkFactory.createLink(link.getID(), link.getEnd1(), link.getEnd2(), link.getType(), mergeProperties(link, properties)));
                }
            } else if (data instanceof CmdbObject) {
                enrichmentInstance.addObject(nodeNumber, (CmdbObject) data);
            } else {
                enrichmentInstance.addLink(nodeNumber, (CmdbLink) data);
            }
        }
        return enrichmentInstance;
    }

    /**
     * The properties the action's attributes set, each the value of its expression over the data
     * of the instance.
     */
    private CmdbProperties calculateProperties(EnrichmentAction enrichmentAction, String className, Map nodeData, EnrichmentUtil enrichmentUtil)
    {
        CmdbProperties properties = CmdbPropertyFactory.createProperties();
        // An action without attributes yields an empty property set; a create then still builds
        // data of its class, with no properties.
        if (enrichmentAction.getEnrichmentAttributes() == null) {
            return properties;
        }
        // The expression input is rebuilt from nodeData on every call, so each action sees the
        // data as it stands after all earlier actions of the instance.
        EnrichmentNodeNumber2CmdbDatas nodeNumber2CmdbDatas = EnrichmentNodeNumber2CmdbDataFactory.createNodeNumber2CmdbDatas();
        for (Iterator itr = nodeData.entrySet().iterator(); itr.hasNext();) {
            Map.Entry entry = (Map.Entry) itr.next();
            nodeNumber2CmdbDatas.add(EnrichmentNodeNumber2CmdbDataFactory.create((PatternElementNumber) entry.getKey(), entry.getValue()));
        }
        for (ReadOnlyIterator itr = enrichmentAction.getEnrichmentAttributes().getElementsIterator(); itr.hasNext();) {
            EnrichmentAttribute enrichmentAttribute = (EnrichmentAttribute) itr.next();
            Object value = enrichmentAttribute.getEnrichmentExpression().getCalculateExpression(nodeNumber2CmdbDatas);
            // Each value becomes a property of the given class through the synchronized class
            // model. All attributes of one action read the same input, so none of them sees
            // another attribute's value from the same action.
            properties.add(enrichmentUtil.createProperty(className, enrichmentAttribute.getAttributeName(), value, getSynchronizedClassModel()));
        }
        return properties;
    }

    /**
     * The properties of the data, with those given replacing the ones of the same name.
     */
    private CmdbProperties mergeProperties(CmdbData data, CmdbProperties properties)
    {
        CmdbProperties mergedProperties = CmdbPropertyFactory.createProperties();
        for (ReadOnlyIterator itr = data.getPropertiesIterator(); itr.hasNext();) {
            CmdbProperty property = (CmdbProperty) itr.next();
            // Filtering by key keeps one property per name: old properties the update does not set
            // pass through, and those it sets are replaced by the appended new ones.
            if (!properties.contains(property.getKey())) {
                mergedProperties.add(property);
            }
        }
        for (ReadOnlyIterator itr = properties.getPropertiesIterator(); itr.hasNext();) {
            mergedProperties.add((CmdbProperty) itr.next());
        }
        return mergedProperties;
    }

    private ChangeListenerID getResultListenerID()
    {
        return _resultListenerID;
    }

    private void setResultListenerID(ChangeListenerID resultListenerID)
    {
        _resultListenerID = resultListenerID;
    }
}
