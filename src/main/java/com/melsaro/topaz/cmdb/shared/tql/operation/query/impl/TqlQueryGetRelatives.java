/*
 * Finds, for a stored pattern, the groups of related objects and links that can be reached from
 * one starting node, and returns them with layout applied. The constructor stores the starting
 * node, a private copy of the required element numbers and optional source object ids.
 * tqlResultUtilsExecute checks the start node, adds it to the required set and runs a DFS linear
 * topology calculation over a graph built from the pattern's current result. It then turns each
 * instance found into a client-side result map. The list is stored both in the response under
 * "relatives" and in a field, and updateQueryWithResponse refills that field from a received
 * response.
 */
package com.melsaro.topaz.cmdb.shared.tql.operation.query.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.server.model.datasource.ModelDataSourceTraverser;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.model.graph.object.impl.ModelObjectFactory;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.TopologyCalculator;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.specialresult.TqlInstancesResult;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.specialresult.impl.TqlInstancesResultFactory;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.impl.TopologyCalculatorFactory;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlResultUtilsManager;
import com.melsaro.topaz.cmdb.server.tql.result.TqlModifiableResult;
import com.melsaro.topaz.cmdb.server.tql.result.impl.TqlResultServerFactory;
import com.melsaro.topaz.cmdb.server.tql.result.instance.PatternServerInstances;
import com.melsaro.topaz.cmdb.server.tql.result.resultentry.ModelLinkResultEntry;
import com.melsaro.topaz.cmdb.server.tql.result.resultentry.ModelObjectResultEntry;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.link.impl.CmdbLinkFactory;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.model.object.impl.CmdbObjectFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumbers;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.impl.PatternElementNumberFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.PatternLayout;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlException;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlModifiableResultMap;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResultMap;
import com.melsaro.topaz.cmdb.shared.tql.result.impl.TqlResultFactory;
import com.melsaro.topaz.cmdb.shared.tql.result.relative.PatternRelatives;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.Iterator;

public class TqlQueryGetRelatives
    extends AbstractResultUtilsQuery
{
    /**
     * This set belongs to this query. Execution adds the start node to it, which is why the
     * constructor copies the caller's set instead of keeping it.
     */
    private PatternElementNumbers _requiredElementNumbers;
    /**
     * May be null. When it is null, every object the pattern result holds for the start node
     * becomes a starting point for the search.
     */
    private CmdbObjectIds _sourceObjects;
    private PatternElementNumber _startingNumber;
    /**
     * Null until tqlResultUtilsExecute or updateQueryWithResponse sets it; getRelativesResult and
     * the response messages read this value.
     */
    private PatternRelatives _relativesResult;
    /**
     * The key written by tqlResultUtilsExecute and read back by updateQueryWithResponse, so both
     * sides of the response must agree on it.
     */
    private static final String KEY_RELATIVES = "relatives";
    private static Log _logger = LogFactory.getEasyLog(TqlQueryGetRelatives.class);

    /**
     * Same as the five-argument constructor, with a null layout.
     */
    public TqlQueryGetRelatives(CmdbPatternID patternID, PatternElementNumbers requiredElements, PatternElementNumber startingNumber, CmdbObjectIds sourceObjects)
    {
        this(patternID, requiredElements, startingNumber, sourceObjects, null);
    }

    /**
     * startingNumber and requiredElements must not be null, while sourceObjects may be. A null
     * requiredElements fails with a NullPointerException inside copyElementNumbers, which runs
     * before the setter's own check.
     */
    public TqlQueryGetRelatives(CmdbPatternID patternID, PatternElementNumbers requiredElements, PatternElementNumber startingNumber, CmdbObjectIds sourceObjects, PatternLayout layout)
    {
        super(patternID, layout);
        setStartingNumber(startingNumber);
        // The set is copied so that adding the start node during execution leaves the caller's
        // collection unchanged.
        setRequiredElementNumbers(copyElementNumbers(requiredElements));
        setSourceObjects(sourceObjects);
    }

    public void updateQueryWithResponse(CmdbResponse response)
    {
        // The cast expects a PatternRelatives under the key; setRelativesResult throws
        // IllegalArgumentException if the value is null.
        PatternRelatives clientRelatives = (PatternRelatives) response.getResult(KEY_RELATIVES);
        setRelativesResult(clientRelatives);
    }

    public String getOperationName()
    {
        return new StringBuffer().append("Tql Query: Get Relatives for pattern [").
                append(getPatternID().getPatternName()).append("]").toString();
    }

    protected void tqlResultUtilsExecute(TqlResultUtilsManager manager, CmdbResponse response)
    {
        if (_logger.isDebugEnabled())
        {
            _logger.debug(new StringBuffer().append("Start relatives search for pattern = ").
                    append(getPatternID().getPatternName()).append(". StartNode = ").append(getStartingNumber()).
                    append(". RequiredElements = ").append(getRequiredElementNumbers()).append(". For objects = ").
                    append(getSourceObjects()).toString());
        }

        // The pattern must exist, and the start number must be defined in its graph and be a node
        // rather than a link. The checks run in that order, and each failure raises TqlException
        // with its own message.
        Pattern pattern = getPattern(manager);
        if (pattern == null)
        {
            throw new TqlException(new StringBuffer().append("Pattern [").
                    append(getPatternID().getPatternName()).append("] doesn't exist").toString());
        }

        PatternGraph relativesPatternGraph = pattern.getPatternGraph();

        if (!relativesPatternGraph.hasDefinitionElement(getStartingNumber()))
        {
            throw new TqlException(new StringBuffer().append(getStartingNumber()).
                    append(" is not a valid starting point for the instances since it doesn't exist in the pattern graph.").
                    toString());
        }

        if (!relativesPatternGraph.isNode(getStartingNumber()))
        {
            throw new TqlException(new StringBuffer().append(getStartingNumber()).
                    append(" is not a valid starting point for the instances since it is not a node.").toString());
        }

        PatternElementNumber startNodeNumber = getStartingNumber();

        // The start node is made a required element so the calculation also reports it. The
        // contains check keeps a second run from adding it twice.
        if (!getRequiredElementNumbers().contains(startNodeNumber))
        {
            getRequiredElementNumbers().addElementId(startNodeNumber);
        }

        // The graph built from the pattern's result does two jobs: the traversal reads it as its
        // data source, and convertToModelObjects uses it to resolve source ids.
        TqlResult patternResult = getResult(manager);
        ModelDataSourceTraverser modelDataSource = TqlResultServerFactory.createGraph(patternResult);

        // Given source ids, only those that resolve in the graph are used. Without them, all
        // objects stored under the start node in the pattern result are used.
        ModelObjects modelStartingObjects = getSourceObjects() != null ?
            convertToModelObjects(getSourceObjects(), modelDataSource) :
            patternResult.getObjects(startNodeNumber);
        
        // The calculator fills relativesResult while it runs, so getInstances is read only after
        // calculate returns.
        TqlInstancesResult relativesResult = TqlInstancesResultFactory.createRelativesResult(startNodeNumber, getRequiredElementNumbers());
        TopologyCalculator calculator = TopologyCalculatorFactory.getDfsLinearCalculator(manager.getSynchronizedClassModel(), relativesResult);
        calculator.calculate(relativesPatternGraph, modelDataSource, startNodeNumber, modelStartingObjects);
        PatternServerInstances serverInstances = relativesResult.getInstances();

        // The result is kept in two places: in the response, for updateQueryWithResponse on the
        // receiving side, and locally, for the accessors and messages.
        PatternRelatives clientRelatives = getRelativesLayout(manager, serverInstances, pattern);
        response.addResult(KEY_RELATIVES, clientRelatives);
        setRelativesResult(clientRelatives);

        if (_logger.isDebugEnabled())
        {
            _logger.debug(new StringBuffer().append("Relatives result for pattern = ").
                    append(getPatternID().getPatternName()).append(". Relatives amount = ").
                    append(getRelativesResult().size()).append(". Relatives = ").append(getRelativesResult()).toString());
        }
    }

    /**
     * Builds a new collection and adds each element number from the given one to it.
     */
    private PatternElementNumbers copyElementNumbers(PatternElementNumbers elementNumbers)
    {
        PatternElementNumbers copyElementNumbers = PatternElementNumberFactory.createElementNumbers();
        for (Iterator iter = elementNumbers.getElementIdsIterator(); iter.hasNext();)
        {
            PatternElementNumber elementNumber = (PatternElementNumber) iter.next();
            copyElementNumbers.addElementId(elementNumber);
        }
        return copyElementNumbers;
    }

    /**
     * Works in two passes over the instances. The first pass merges every instance's objects and
     * links into one combined result, so the layout is fetched with a single manager call. The
     * second pass builds each relative by looking up its own entries in the laid-out combined map,
     * by element number and id. Example: instance A has objects under elements 1 and 2 and
     * instance B only under 1. The combined result covers 1 and 2, but B's relative gets only
     * element 1's objects.
     */
    private PatternRelatives getRelativesLayout(TqlResultUtilsManager manager,
                                              PatternServerInstances serverInstances, Pattern pattern)
    {
        TqlModifiableResult allRelativesResult = TqlResultServerFactory.createModifiableResult();

        for (ReadOnlyIterator instancesIter = serverInstances.getInstancesIterator(); instancesIter.hasNext();)
        {
            TqlResult serverRelative = (TqlResult) instancesIter.next();
            addToResult(allRelativesResult, serverRelative);
        }
        TqlResultMap allRelativesResultWithLayout = manager.getLayoutForResult(allRelativesResult,
                getLayout(manager), pattern, false);

        PatternRelatives clientRelatives = TqlResultFactory.createPatternRelatives();
        for (ReadOnlyIterator relativesIter = serverInstances.getInstancesIterator(); relativesIter.hasNext();)
        {
            TqlResult serverRelative = (TqlResult) relativesIter.next();
            TqlResultMap clientRelative = buildRelative(serverRelative, allRelativesResultWithLayout);
            clientRelatives.add(clientRelative);
        }
        return clientRelatives;
    }

    /**
     * Copies the relative's objects and links into the combined result, element number by element
     * number.
     */
    private void addToResult(TqlModifiableResult allInstancesResult, TqlResult serverRelative)
    {
        for (ReadOnlyIterator objectIter = serverRelative.getObjectResultEntryIterator(); objectIter.hasNext();)
        {
            ModelObjectResultEntry resultEntry = (ModelObjectResultEntry) objectIter.next();
            PatternElementNumber elementNumber = resultEntry.getElementNumber();
            allInstancesResult.addObjects(elementNumber, serverRelative.getObjects(elementNumber));
        }
        for (ReadOnlyIterator linkIter = serverRelative.getLinkResultEntryIterator(); linkIter.hasNext();)
        {
            ModelLinkResultEntry resultEntry = (ModelLinkResultEntry) linkIter.next();
            PatternElementNumber elementNumber = resultEntry.getElementNumber();
            allInstancesResult.addLinks(elementNumber, serverRelative.getLinks(elementNumber));
        }
    }

    /**
     * Keeps the instance's own element numbers but replaces its model objects and links with the
     * laid-out versions taken from the combined map.
     */
    private TqlModifiableResultMap buildRelative(TqlResult serverRelative, TqlResultMap allInstancesResultWithLayout)
    {
        TqlModifiableResultMap relative = TqlResultFactory.createModifiableResultMap();
        for (ReadOnlyIterator objectIter = serverRelative.getObjectResultEntryIterator(); objectIter.hasNext();)
        {
            ModelObjectResultEntry resultEntry = (ModelObjectResultEntry) objectIter.next();
            PatternElementNumber elementNumber = resultEntry.getElementNumber();
            CmdbObjects cmdbObjects = getCmdbObjects(serverRelative, elementNumber, allInstancesResultWithLayout);
            relative.addObjects(elementNumber, cmdbObjects);
        }
        for (ReadOnlyIterator linkIter = serverRelative.getLinkResultEntryIterator(); linkIter.hasNext();)
        {
            ModelLinkResultEntry resultEntry = (ModelLinkResultEntry) linkIter.next();
            PatternElementNumber elementNumber = resultEntry.getElementNumber();
            CmdbLinks cmdbLinks = getCmdbLinks(serverRelative, elementNumber, allInstancesResultWithLayout);
            relative.addLinks(elementNumber, cmdbLinks);
        }
        return relative;
    }

    /**
     * For each model object this relative holds under the element, takes the laid-out object with
     * the same id from the combined map. The result therefore follows the relative's own iteration
     * order.
     */
    private CmdbObjects getCmdbObjects(TqlResult serverRelative, PatternElementNumber elementNumber,
                                       TqlResultMap allInstancesResultWithLayout)
    {
        ModelObjects modelObjects = serverRelative.getObjects(elementNumber);
        CmdbObjects cmdbObjects = allInstancesResultWithLayout.getObjects(elementNumber);
        CmdbObjects resultObjects = CmdbObjectFactory.createObjects();
        for (ReadOnlyIterator iter = modelObjects.getObjectsIterator();
             iter.hasNext();)
        {
            ModelObject modelObject = (ModelObject) iter.next();
            CmdbObject cmdbObject = cmdbObjects.get(modelObject.getID());
            resultObjects.add(cmdbObject);
        }
        return resultObjects;
    }

    /**
     * Does for links what getCmdbObjects does for objects: matches each model link's id against
     * the laid-out links of the same element.
     */
    private CmdbLinks getCmdbLinks(TqlResult serverRelative, PatternElementNumber elementNumber,
                                   TqlResultMap allInstancesResultWithLayout)
    {
        ModelLinks modelLinks = serverRelative.getLinks(elementNumber);
        CmdbLinks cmdbLinks = allInstancesResultWithLayout.getLinks(elementNumber);
        CmdbLinks resultLinks = CmdbLinkFactory.createLinks();
        for (ReadOnlyIterator iter = modelLinks.getLinksIterator();
             iter.hasNext();)
        {
            ModelLink modelLink = (ModelLink) iter.next();
            CmdbLink cmdbLink = cmdbLinks.get(modelLink.getID());
            resultLinks.add(cmdbLink);
        }
        return resultLinks;
    }

    /**
     * Ids that the graph cannot resolve (toModelObject returns null) are skipped, so the result
     * may be smaller than the input or even empty.
     */
    private ModelObjects convertToModelObjects(CmdbObjectIds cmdbObjectIds, ModelDataSourceTraverser modelDataSource)
    {
        ModelObjects modelObjects = ModelObjectFactory.create();
        for (ReadOnlyIterator iter = cmdbObjectIds.getIdsIterator(); iter.hasNext();)
        {
            CmdbObjectID cmdbObjectID = (CmdbObjectID) iter.next();
            ModelObject modelObject = modelDataSource.toModelObject(cmdbObjectID);
            if (modelObject != null)
            {
                modelObjects.add(modelObject);
            }
        }
        return modelObjects;
    }

    /**
     * Uses only the constructor arguments, so it works before execution; the layout is read
     * through getLayout with a null manager.
     */
    protected String getShortRequestMessage()
    {
        return new StringBuffer().append("Pattern Name = ").append(getPatternID().getPatternName()).
                append(". Required Elements = ").append(getRequiredElementNumbers()).
                append(". Starting Element Number = ").append(getStartingNumber()).
                append(". Source Objects IDs = ").append(getSourceObjects()).append(". Layout = ").
                append(getLayout(null)).toString();
    }

    /**
     * Needs the relatives result, so it applies only after execution or updateQueryWithResponse.
     */
    protected String getShortResponseMessage()
    {
        return new StringBuffer().append("Relatives size = ").append(getRelativesResult().size()).toString();
    }

    protected String getDetailedRequestMessage()
    {
        return getShortRequestMessage();
    }

    protected String getDetailedResponseMessage()
    {
        return new StringBuffer().append(getRelativesResult()).toString();
    }

    private PatternElementNumbers getRequiredElementNumbers()
    {
        return _requiredElementNumbers;
    }

    private void setRequiredElementNumbers(PatternElementNumbers requiredElementNumbers)
    {
        if (requiredElementNumbers == null)
        {
            throw new IllegalArgumentException("requiredElementNumbers was null.");
        }

        _requiredElementNumbers = requiredElementNumbers;
    }

    private CmdbObjectIds getSourceObjects()
    {
        return _sourceObjects;
    }

    private void setSourceObjects(CmdbObjectIds sourceObjects)
    {
        _sourceObjects = sourceObjects;
    }

    /**
     * Holds the value set by tqlResultUtilsExecute or updateQueryWithResponse, and is null before
     * either runs.
     */
    public PatternRelatives getRelativesResult()
    {
        return _relativesResult;
    }

    private void setRelativesResult(PatternRelatives relativesResult)
    {
        if (relativesResult == null)
        {
            throw new IllegalArgumentException("relativesResult was null.");
        }
        _relativesResult = relativesResult;
    }

    private PatternElementNumber getStartingNumber()
    {
        return _startingNumber;
    }

    private void setStartingNumber(PatternElementNumber startingNumber)
    {
        if (startingNumber == null)
        {
            throw new IllegalArgumentException("startingNumber was null.");
        }
        _startingNumber = startingNumber;
    }
}
