/*
 * Collects the objects and links around a source object up to a given depth, loads their
 * properties for the requested layout, and returns them as one graph. When the pattern ID equals
 * the default V0 ID, the neighborhood is computed over the whole model by a sub-query whose result
 * is keyed by SubGraphCalculator element numbers. Otherwise TqlQueryGetNeighborsGraphOverPattern
 * walks the named pattern's result. Both paths produce the same two-element list of objects then
 * links, which is fed through a one-node synthetic pattern to the manager's layout methods. The
 * finished graph is kept on the instance and stored in the response under a fixed key, which
 * updateQueryWithResponse reads back.
 */
package com.melsaro.topaz.cmdb.shared.tql.operation.query.impl;

import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.server.model.graph.link.impl.ModelLinkFactory;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.model.graph.object.impl.ModelObjectFactory;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.subgraph.SubGraphCalculator;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlResultUtilsManager;
import com.melsaro.topaz.cmdb.server.tql.result.TqlModifiableResult;
import com.melsaro.topaz.cmdb.server.tql.result.impl.TqlResultServerFactory;
import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.ModifiableCMDBGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.impl.CmdbGraphFactory;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.ModifiablePatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl.PatternConditionFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl.PatternGraphFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.group.PatternGroupId;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.impl.PatternDefinitionFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementTypeLayout;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlException;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.ArrayList;
import java.util.List;

/**
 * The constructors reject a null source, a null layout and a non-positive depth, so those fields
 * are always valid once an instance exists.
 */
public class TqlQueryGetNeighborsGraph extends AbstractResultUtilsQuery
{
    private CmdbObjectID _sourceObjectID;
    private int _depth;
    private ElementTypeLayout _layout;
    /**
     * Stays null until tqlResultUtilsExecute or updateQueryWithResponse sets it; the
     * response-message methods read it without a null check.
     */
    private CmdbGraph _resultGraph;
    /**
     * The same key is written by saveResult and read by updateQueryWithResponse, so both must keep
     * using this constant.
     */
    private static final String KEY_RESULT_GRAPH = "result_graph";

    /**
     * Passing the V0 ID makes isQueryOverModel true, so this form always searches the whole model
     * rather than a pattern result.
     */
    public TqlQueryGetNeighborsGraph(CmdbObjectID sourceObjectID, int depth, ElementTypeLayout layout)
    {
        this(CmdbConstants.Tql.V0.ID, sourceObjectID, depth, layout);
    }

    public TqlQueryGetNeighborsGraph(CmdbPatternID patternID, CmdbObjectID sourceObjectID, int depth, ElementTypeLayout layout)
    {
        super(patternID);

        setSourceObjectID(sourceObjectID);
        setDepth(depth);
        setLayout(layout);
    }

    public void updateQueryWithResponse(CmdbResponse response)
    {
        // The cast throws ClassCastException if the response holds something other than a
        // CmdbGraph under this key; a missing entry leaves the result graph null.
        CmdbGraph resultGraph = (CmdbGraph)response.getResult(KEY_RESULT_GRAPH);
        setResultGraph(resultGraph);
    }

    public String getOperationName()
    {
        StringBuffer sb = new StringBuffer();
        sb.append("Tql Query: Get Neighbors Graph over pattern [").append(getPatternID().getPatternName()).append("]");
        sb.append(". Layout = ").append(getLayout());
        return sb.toString();
    }

    /**
     * Gathers the flat neighbor objects and links by one of two sub-queries, attaches layout
     * properties to them, copies them into a fresh graph, and saves that graph.
     */
    protected void tqlResultUtilsExecute(TqlResultUtilsManager manager, CmdbResponse response)
    {
        List neighborsFlatObjectsAndLinks;
        if (isQueryOverModel())
        {
            TqlQuerySubQuery subQueryOverModel = new TqlQueryGetNeighborsMapOverModel(getSourceObjectID(), getDepth());
            TqlResult result = (TqlResult)subQueryOverModel.execute(manager);

            // A missing or empty root element means the source object is not in the model, so the
            // query fails rather than returning an empty graph.
            if (!result.containsElementNumber(SubGraphCalculator.ROOT_NUMBER) ||
                result.getObjects(SubGraphCalculator.ROOT_NUMBER).size() == 0)
                throw new TqlException("Requested root wasn't in model. ObjectID = " + getSourceObjectID() + ". Depth = " + getDepth());

            // The root and the inner objects are merged into one flat set; the element numbers
            // that separated them are dropped here.
            ModelObjects modelObjects = ModelObjectFactory.create();
            modelObjects.add(result.getObjects(SubGraphCalculator.ROOT_NUMBER));
            modelObjects.add(result.getObjects(SubGraphCalculator.INNER_OBJECTS_NUMBER));
            
            // Inner links are merged with the links leading from and to the source, so every link
            // of the subgraph lands in one flat set.
            ModelLinks modelLinks = ModelLinkFactory.createLinks();
            modelLinks.add(result.getLinks(SubGraphCalculator.INNER_LINKS_NUMBER));
            modelLinks.add(result.getLinks(SubGraphCalculator.FROM_SOURCE_LINK_NUMBER));
            modelLinks.add(result.getLinks(SubGraphCalculator.TO_SOURCE_LINK_NUMBER));

            // Packing objects first and links second gives the same shape the pattern sub-query
            // returns, so the code below handles both branches alike.
            neighborsFlatObjectsAndLinks = new ArrayList(2);
            neighborsFlatObjectsAndLinks.add(modelObjects);
            neighborsFlatObjectsAndLinks.add(modelLinks);
        }
        else
        {
            TqlQuerySubQuery subQueryOverPattern = new TqlQueryGetNeighborsGraphOverPattern(getPatternID(), getSourceObjectID(), getDepth());
            neighborsFlatObjectsAndLinks = (List)subQueryOverPattern.execute(manager);
        }

        PatternElementNumber objectNumber = CmdbConstants.Tql.V0.OBJECT_NODE_NUMBER;
        PatternElementNumber linkNumber = CmdbConstants.Tql.V0.LINK_NODE_NUMBER;

        // Index 0 must hold the objects and index 1 the links; both branches above build the list
        // in that order.
        ModelObjects modelObjects = (ModelObjects)neighborsFlatObjectsAndLinks.get(0);
        ModelLinks modelLinks = (ModelLinks)neighborsFlatObjectsAndLinks.get(1);

        // The flat sets are registered under one object number and one link number so the layout
        // calls below can find them by those numbers.
        TqlModifiableResult modifiableResult = TqlResultServerFactory.createModifiableResult();
        modifiableResult.addObjects(objectNumber, modelObjects);
        modifiableResult.addLinks(linkNumber, modelLinks);

        // The synthetic pattern has one node and one link from that node back to itself, which
        // lets every collected object match the node and every collected link match the link.
        ModifiablePatternGraph patternGraph = PatternGraphFactory.createModifiableGraph();

        ElementCondition objectCondition = PatternConditionFactory.createElementCondition("object", true);
        ElementCondition linkCondition = PatternConditionFactory.createElementCondition("link", true);

        patternGraph.addNode(PatternGraphFactory.createPatternNode(objectNumber, objectCondition, true, null));
        patternGraph.addLink(PatternGraphFactory.createPatternLink(linkNumber, objectNumber, objectNumber, linkCondition, true));

        // This pattern is built only to drive the layout lookups below; it is not stored anywhere
        // in this class.
        Pattern defaultPattern = PatternDefinitionFactory.createPattern("defaultPattern", PatternGroupId.PATTERN_GROUP_ALL, patternGraph);

        // The manager returns the objects and links carrying the properties chosen by the layout,
        // in place of the bare model elements.
        CmdbObjects neighborsObjectsWithProperties = manager.getObjectsLayout(defaultPattern, objectNumber, modelObjects, modifiableResult, getLayout());
        CmdbLinks neighborsLinksWithProperties = manager.getLinksLayout(defaultPattern, linkNumber, modelLinks, modifiableResult, getLayout());
        ModifiableCMDBGraph graphWithProperties = CmdbGraphFactory.createModifiableCMDBGraph();

        ReadOnlyIterator iter = neighborsObjectsWithProperties.getObjectsIterator();
        while (iter.hasNext())
        {
            CmdbObject object = (CmdbObject)iter.next();
            graphWithProperties.addObject(object);
        }

        ReadOnlyIterator linksIter = neighborsLinksWithProperties.getLinksIterator();
        while (linksIter.hasNext())
        {
            CmdbLink link = (CmdbLink)linksIter.next();
            graphWithProperties.addLink(link);
        }

        // Must run last, after the graph has been filled, because it publishes the graph both on
        // the instance and in the response.
        saveResult(graphWithProperties, response);
    }

    private boolean isQueryOverModel()
    {
        // Only the default V0 pattern ID selects the model path; any other ID is treated as a
        // named pattern whose result is searched.
        return CmdbConstants.Tql.V0.ID.equals(getPatternID());
    }

    private void saveResult(CmdbGraph graphWithProperties, CmdbResponse response)
    {
        setResultGraph(graphWithProperties);
        response.addResult(KEY_RESULT_GRAPH, graphWithProperties);
    }

    /**
     * The text differs only in naming the other pattern when the query is not over the model.
     */
    protected String getShortRequestMessage()
    {
        StringBuffer shortMsg = new StringBuffer();
        if (isQueryOverModel())
        {
            shortMsg.append("Get neighbors graph over model.").
                    append(". Source Object ID = ").append(getSourceObjectID()).
                    append(". Depth = ").append(getDepth()).
                    append(". Layout = ").append(getLayout());
        }
        else
        {
            shortMsg.append("Get neighbors graph over other pattern.").
                    append(". Other pattern name = ").append(getPatternID().getPatternName()).
                    append(". Source Object ID = ").append(getSourceObjectID()).
                    append(". Depth = ").append(getDepth()).
                    append(". Layout = ").append(getLayout());
        }
        return shortMsg.toString();
    }

    protected String getDetailedRequestMessage()
    {
        return getShortRequestMessage();
    }

    protected String getShortResponseMessage()
    {
        // Needs the result graph to be set, which happens in saveResult or
        // updateQueryWithResponse.
        StringBuffer sb = new StringBuffer();
        sb.append("Objects amount=").append(getResultGraph().getObjectsAmount());
        sb.append(". Links amount=").append(getResultGraph().getLinksAmount());
        sb.append(". Roots amount=").append(getResultGraph().getRootsAmount());
        return sb.toString();
    }

    protected String getDetailedResponseMessage()
    {
        StringBuffer sb = new StringBuffer();
        // Each element is written through its string form on its own line, with objects, links and
        // roots in that order.
        sb.append("Objects:\n").append(getObjectsMessage(getResultGraph()));
        sb.append("Links:\n").append(getLinksMessage(getResultGraph()));
        sb.append("Roots:\n").append(getRootsMessage(getResultGraph()));
        return sb.toString();
    }

    private String getObjectsMessage(CmdbGraph graph)
    {
        ReadOnlyIterator objectsIterator = graph.getObjectsIterator();
        return getIteratorMessage(objectsIterator);

    }

    private String getLinksMessage(CmdbGraph graph)
    {
        ReadOnlyIterator linksIterator = graph.getLinksIterator();
        return getIteratorMessage(linksIterator);
    }

    private String getRootsMessage(CmdbGraph graph)
    {
        ReadOnlyIterator rootsIterator = graph.getRootsIterator();
        return getIteratorMessage(rootsIterator);
    }

    /**
     * Used for objects, links and roots alike, despite the parameter name; it consumes the
     * iterator, so the same iterator cannot be read twice.
     */
    private String getIteratorMessage(ReadOnlyIterator rootsIterator)
    {
        StringBuffer sb = new StringBuffer();
        ReadOnlyIterator iter = rootsIterator;
        while (iter.hasNext())
        {
            sb.append(iter.next()).append("\n");
        }
        return sb.toString();
    }

    private CmdbObjectID getSourceObjectID()
    {
        return _sourceObjectID;
    }

    private void setSourceObjectID(CmdbObjectID sourceObjectID)
    {
        if (sourceObjectID == null)
        {
            throw new IllegalArgumentException("sourceObjectID was null.");
        }
        _sourceObjectID = sourceObjectID;
    }

    private int getDepth()
    {
        return _depth;
    }

    private void setDepth(int depth)
    {
        // A depth of 0 or less is rejected; with depth 1, for example, only the source and its
        // direct neighbors are gathered.
        if (depth <= 0)
        {
            throw new IllegalArgumentException("Depth was not positive = " + depth);
        }
        _depth = depth;
    }

    private ElementTypeLayout getLayout()
    {
        return _layout;
    }

    private void setLayout(ElementTypeLayout layout)
    {
        if (layout == null)
        {
            throw new IllegalArgumentException("Layout was null.");
        }
        _layout = layout;
    }

    /**
     * Returns null until the query has run or been updated from a response.
     */
    public CmdbGraph getResultGraph()
    {
        return _resultGraph;
    }

    private void setResultGraph(CmdbGraph resultGraph)
    {
        _resultGraph = resultGraph;
    }
}
