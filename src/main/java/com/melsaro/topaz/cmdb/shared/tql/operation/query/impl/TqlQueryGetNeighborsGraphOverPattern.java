/*
 * Computes the neighborhood of a source object inside the result of a named pattern, for use by
 * TqlQueryGetNeighborsGraph. execute loads the pattern and wraps its result in a read-only view
 * that hides the elements the visible filter rejects. It then builds a graph from that view and
 * walks it depth-first from the source. The walk returns a two-element list, objects then links.
 * The operation-level methods all throw UnsupportedOperationException, so execute is the only
 * usable entry point.
 */
package com.melsaro.topaz.cmdb.shared.tql.operation.query.impl;

import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.server.model.graph.link.impl.ModelLinkFactory;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.model.graph.object.impl.ModelObjectFactory;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlResultUtilsManager;
import com.melsaro.topaz.cmdb.server.tql.manager.impl.TqlResultUtilsManagerFactory;
import com.melsaro.topaz.cmdb.server.tql.result.graph.TqlResultGraph;
import com.melsaro.topaz.cmdb.server.tql.result.impl.TqlResultServerFactory;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl.PatternGraphFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlException;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;
import com.melsaro.topaz.cmdb.shared.util.iterator.CmdbFilter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TqlQueryGetNeighborsGraphOverPattern extends AbstractResultUtilsQuery implements TqlQuerySubQuery
{
    private CmdbObjectID _sourceObjectID;
    private int _depth;

    public TqlQueryGetNeighborsGraphOverPattern(CmdbPatternID patternID, CmdbObjectID sourceObjectID, int depth)
    {
        super(patternID);
        setSourceObjectID(sourceObjectID);
        setDepth(depth);
    }

    public Object execute(TqlResultUtilsManager manager)
    {
        Pattern pattern = getPattern(manager);
        // The visible filter decides which pattern elements stay in the view; hidden ones are not
        // reachable by the walk.
        CmdbFilter visibleFilter = TqlResultUtilsManagerFactory.createVisibleFilter(pattern, true);

        TqlResult result = null;
        try
        {
            result = TqlResultServerFactory.createTqlReadOnlyResultHideElements(getResult(manager),
                    PatternGraphFactory.createGraphDictionary(pattern.getPatternGraph()), visibleFilter);
        }
        catch (CloneNotSupportedException e)
        {
            // The checked clone exception is rethrown as a TqlException, so callers of execute see
            // only TqlException here.
            throw new TqlException("CloneNotSupportedException thrown:" + e);
        }

        TqlResultGraph graph = TqlResultServerFactory.createGraph(result);

        List neighborsFlatObjectsAndLinks = getFlatNeighborsObjectsNLinks(graph, getSourceObjectID(), getDepth());
        return neighborsFlatObjectsAndLinks;
    }

    private List getFlatNeighborsObjectsNLinks(TqlResultGraph graph, CmdbObjectID sourceObjectID, int depth)
    {
        ModelObjects objects = ModelObjectFactory.create();
        ModelLinks links = ModelLinkFactory.createLinks();
        // A source object absent from the filtered result is an error, not an empty neighborhood.
        ModelObject object = graph.getObject(sourceObjectID);
        if (object == null)
            throw new TqlException("Requested root wasn't in result. ObjectID = " + sourceObjectID + ". Pattern [" + getPatternID().getPatternName() + "] Depth = " + depth);
        // A fresh map is used for each call; it records, for each visited object, the largest
        // remaining depth it has been entered with.
        getFlatNeighborsObjectsNLinks(graph, object, depth, objects, links, new HashMap());
        List response = new ArrayList(2);
        response.add(objects);
        response.add(links);
        return response;
    }

    // Depth-first walk: each object is collected once; links are followed only while depth remains.
    private void getFlatNeighborsObjectsNLinks(TqlResultGraph graph, ModelObject currentObject, int depth, ModelObjects objects, ModelLinks links, Map visitedDepths)
    {
        Integer visitedDepth = (Integer) visitedDepths.get(currentObject);
        // An object is skipped only when an earlier visit already had at least this much depth
        // left. For example, an object first reached with depth 1 and later with depth 2 is
        // expanded again, but one reached with 2 and then 1 is not.
        if (visitedDepth != null && visitedDepth.intValue() >= depth)
            return;
        visitedDepths.put(currentObject, new Integer(depth));
        // A depth-0 visit can only happen on an object's first visit, because any earlier visit
        // stored a depth of 0 or more and returns above. The object can therefore be added without
        // a contains check.
        if (depth == 0)
            objects.add(currentObject);
        else
        {
            // The check is needed because an object expanded again with more depth has already
            // been collected.
            if (!objects.contains(currentObject))
                objects.add(currentObject);
            int neighborsAmount = graph.getNeighborsAmount(currentObject);
            // Each neighbor is visited with one less depth. For example, starting at depth 2,
            // direct neighbors get depth 1 and their neighbors get depth 0, where they are
            // collected but their links are not followed.
            for (int i = 0; i < neighborsAmount; i++)
            {
                ModelLink link = graph.getNeighborAt(currentObject, i);
                // The link is added even when its other end was already collected. The recursion
                // then returns at once for that end unless it now has more depth left.
                links.add(link);
                getFlatNeighborsObjectsNLinks(graph, link.getOtherEnd(currentObject), depth - 1, objects, links, visitedDepths);
            }
        }
    }

    /**
     * The operation-level methods all throw, because this class is only driven through execute by
     * another query.
     */
    protected void tqlResultUtilsExecute(TqlResultUtilsManager manager, CmdbResponse response)
    {
        throw new UnsupportedOperationException("This is a help operation and not a real operation.");
    }

    public String getOperationName()
    {
        throw new UnsupportedOperationException("This is a help operation and not a real operation.");
    }

    public void updateQueryWithResponse(CmdbResponse response)
    {
        throw new UnsupportedOperationException("This is a help operation and not a real operation.");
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
        // Depth must be positive; the walk relies on it to reach the source's neighbors at least
        // once.
        if (depth <= 0)
        {
            throw new IllegalArgumentException("Depth was not positive = " + depth);
        }
        _depth = depth;
    }
}
