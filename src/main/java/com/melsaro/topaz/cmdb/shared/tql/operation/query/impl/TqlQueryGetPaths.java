/*
 * Finds, inside the result of a stored pattern query, the chains of objects and links that join
 * one chosen source element instance to one chosen target element instance, and returns them as a
 * laid-out result map. Execution first turns the source and the target, each either an object or a
 * link, into a start object and a pattern node. It then lists the candidate node-and-link paths in
 * the pattern graph and walks each one over the real result graph recursively, keeping only
 * branches that reach the target object. The hits are gathered in one modifiable result, laid out
 * by the manager, and stored both on the query and in the response under one key, which
 * updateQueryWithResponse later reads back.
 */
package com.melsaro.topaz.cmdb.shared.tql.operation.query.impl;

import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.server.model.graph.link.impl.ModelLinkFactory;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlResultUtilsManager;
import com.melsaro.topaz.cmdb.server.tql.result.TqlModifiableResult;
import com.melsaro.topaz.cmdb.server.tql.result.graph.TqlResultGraph;
import com.melsaro.topaz.cmdb.server.tql.result.impl.TqlResultServerFactory;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.model.data.id.CmdbDataID;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternLink;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl.PatternGraphFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.PatternLayout;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResultMap;
import com.melsaro.topaz.cmdb.shared.tql.result.path.Path;
import com.melsaro.topaz.cmdb.shared.tql.result.path.Paths;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.ArrayList;
import java.util.List;

public class TqlQueryGetPaths extends AbstractResultUtilsQuery
{
    /**
     * Shared by saveResult, which writes the map into the response, and updateQueryWithResponse,
     * which reads it back.
     */
    private static final String KEY_RESULT = "resultMap";
    private CmdbDataID _sourceDataID;
    private CmdbDataID _targetDataID;
    private PatternElementNumber _sourceElementNumber;
    private PatternElementNumber _targetElementNumber;
    /**
     * Set either by execution through saveResult or from a response; setResultMap rejects null, so
     * once set it is never null.
     */
    private TqlResultMap _resultMap;


    /**
     * Each setter throws IllegalArgumentException on null. A data ID must be an object ID when its
     * element number names a pattern node, and a link ID when it names a pattern link, because
     * execution casts it to that type.
     */
    public TqlQueryGetPaths(CmdbPatternID patternID, PatternElementNumber sourceElementNumber, CmdbDataID sourceDataID, PatternElementNumber targetElementNumber, CmdbDataID targetDataID, PatternLayout layout)
    {
        super(patternID, layout);

        setSourceElementNumber(sourceElementNumber);
        setSourceDataID(sourceDataID);

        setTargetElementNumber(targetElementNumber);
        setTargetDataID(targetDataID);
    }

    /**
     * Throws IllegalArgumentException through setResultMap when the response holds nothing under
     * the result key.
     */
    public void updateQueryWithResponse(CmdbResponse response)
    {
        TqlResultMap resultMap = (TqlResultMap) response.getResult(KEY_RESULT);
        setResultMap(resultMap);
    }

    public String getOperationName()
    {
        // Calls toString on both data IDs, which the setters guarantee are non-null.
        return new StringBuffer(). 
                append("Tql Query: Get Paths. Pattern ["). 
                append(getPatternID().getPatternName()). 
                append("] From [").
                append(getSourceElementNumber()).
                append(",").
                append(getSourceDataID().toString()).
                append("] To [").
                append(getTargetElementNumber()).
                append(",").
                append(getTargetDataID().toString()).
                append("]").
                toString();
    }

    protected void tqlResultUtilsExecute(TqlResultUtilsManager manager, CmdbResponse response)
    {
        TqlResult tqlResult = getResult(manager);
        // The graph view gives neighbor links per object, which the recursive walk in addPath
        // needs.
        TqlResultGraph tqlResultGraph = TqlResultServerFactory.createGraph(tqlResult);

        Pattern pattern = getPattern(manager);
        PatternGraph patternGraph = pattern.getPatternGraph();

        // calculate the paths in the pattern, based on source and target ranges and 
        // all the links and nodes in the tql result
        PatternElementNumber srcNodeNumber = null;
        PatternElementNumber trgNodeNumber = null;
        
        CmdbObjectID srcObjectID = null;
        CmdbObjectID trgObjectID = null;
        
        ModelObject srcObject = null;
        ModelObject trgObject = null; 
        
        ModelLink srcLink = null;
        ModelLink trgLink = null;
        
        // Each end is handled as a link or as a node according to what its element number denotes
        // in the pattern graph.
        boolean srcIsLink = patternGraph.isLink(getSourceElementNumber());
        boolean trgIsLink = patternGraph.isLink(getTargetElementNumber());
        
        PatternLink srcPatternLink = null;
        PatternLink trgPatternLink = null;
        
        if (srcIsLink)
        {
            // A source link is entered at its end1 object and at the end1 node of its pattern
            // link; getLinkByID returns null when no link in that element's result has the ID.
            srcLink = getLinkByID(tqlResult.getLinks(getSourceElementNumber()),
                        (CmdbLinkID) getSourceDataID());
            srcObject = srcLink.getEnd1();
            srcObjectID = srcObject.getID();
            srcPatternLink = patternGraph.getLink(getSourceElementNumber());
            srcNodeNumber = srcPatternLink.getEnd1Number();
        }
        else
        {
            // A node end uses its data ID directly as the object ID and its element number as the
            // node number.
            srcObjectID = (CmdbObjectID)getSourceDataID();
            srcNodeNumber = getSourceElementNumber();
        }
        if (trgIsLink)
        {
            // A target link is reached at its end2 object and at the end2 node of its pattern
            // link, mirroring the source side.
            trgLink = getLinkByID(tqlResult.getLinks(getTargetElementNumber()),
                        (CmdbLinkID) getTargetDataID());
            trgObject = trgLink.getEnd2();
            trgObjectID = trgObject.getID();
            trgPatternLink = patternGraph.getLink(getTargetElementNumber());
            trgNodeNumber = trgPatternLink.getEnd2Number();
        }
        else
        {
            trgObjectID = (CmdbObjectID)getTargetDataID();
            trgNodeNumber = getTargetElementNumber();
        }

        // If both ends resolve to one object, one end is moved to the other end of its link. For
        // example, if the source link is A-B with end1 A and the target link is X-A with end2 A,
        // the source moves to B and the search runs from B to A. If neither end is a link, nothing
        // moves.
        if (srcObjectID.equals(trgObjectID))
        {
            // The flag makes sure that at most one end is moved; a source link takes precedence
            // over a target link.
            boolean change=false;//took the end2 object on source link
            if (srcIsLink) 
            {
                srcNodeNumber = srcPatternLink.getTheOtherEnd(srcNodeNumber);
                srcObject = srcLink.getOtherEnd(srcObject);
                srcObjectID = srcObject.getID();
                change=true;
            }
            if (trgIsLink && !change)
            {
                trgNodeNumber = trgPatternLink.getTheOtherEnd(trgNodeNumber);
                trgObject = trgLink.getOtherEnd(trgObject);
                trgObjectID = trgObject.getID();
            }
        }


        // Pattern paths are searched between the two node numbers, with the pattern's node count
        // as the limit.
        Paths patternPaths = patternGraph.query().getPaths(srcNodeNumber,
                    trgNodeNumber, patternGraph.getNodeAmount());
        // The result is keyed by the pattern's element dictionary, so objects and links are stored
        // under pattern element numbers.
        TqlModifiableResult pathsResult = TqlResultServerFactory.createModifiableResult(PatternGraphFactory.createGraphDictionary(pattern.getPatternGraph()));

        // add these paths to the result object
        ReadOnlyIterator iter = patternPaths.getPathsIterator();
        // Each pattern path is walked on its own, and the matches from every path build up in the
        // same pathsResult.
        while (iter.hasNext())
        {
            Path patternPath = (Path) iter.next();
            addPaths(pathsResult, tqlResult, tqlResultGraph, patternPath,
                    srcObjectID, trgObjectID);
        }
        //now add source and target ID
        if (pathsResult.size() > 0)
        {
            // The walk covers only objects, so a source or target link and both of its ends are
            // added here. This happens only when the walk put something into pathsResult.
            if (srcIsLink)
            {
                pathsResult.addObject(srcPatternLink.getEnd1Number(),
                        srcLink.getEnd1());
                pathsResult.addObject(srcPatternLink.getEnd2Number(),
                        srcLink.getEnd2());
                pathsResult.addLink(getSourceElementNumber(), srcLink);
            }
            if (trgIsLink)
            {
                pathsResult.addObject(trgPatternLink.getEnd1Number(),
                        trgLink.getEnd1());
                pathsResult.addObject(trgPatternLink.getEnd2Number(),
                        trgLink.getEnd2());
                pathsResult.addLink(getTargetElementNumber(), trgLink);

            }
        }

        // The manager turns the flat result into a map for the query's layout, and saveResult then
        // publishes that map.
        TqlResultMap pathsResultMap = manager.getLayoutForResult(pathsResult, getLayout(manager), pattern, true);
        saveResult(response, pathsResultMap);
    }

    /**
     * Linear scan over the links; returns the first link whose ID equals linkID, or null if none
     * does.
     */
    private ModelLink getLinkByID(ModelLinks modelLinks, CmdbLinkID linkID)
    {
        ReadOnlyIterator iter = modelLinks.getLinksIterator();
        while (iter.hasNext())
        {
            ModelLink modelLink = (ModelLink) iter.next();
            if (modelLink.getID().equals(linkID)) return modelLink;
        }

        return null;
    }

    /**
     * The path list is read as node, link, node, and so on, with a node at index 0, as the casts
     * here and in addPath require.
     */
    private void addPaths(TqlModifiableResult pathsResult, TqlResult tqlResult, TqlResultGraph tqlResultGraph, Path patternPath, CmdbObjectID srcObjectID, CmdbObjectID trgObjectID)
    {
        List pathList = toList(patternPath.getPathIterator());
        PatternNode sourceNode = (PatternNode) pathList.get(0);
        ModelObject sourceObject = tqlResultGraph.getObject(srcObjectID);

        // Index 1 is the first link after the start node; the boolean result is not needed here.
        addPath(sourceNode, sourceObject, pathList, 1, tqlResult, tqlResultGraph, pathsResult, trgObjectID);
    }

    /**
     *
     * @param pathList         the path
     * @param sourceNode       the current node in the path
     * @param pathListIndex    the next link in the path
     * @param sourceObject     the current object
     * @param tqlResult        the TQL result
     * @param resultGraph      the TQL result graph
     * @param pathsResult      the modifiable result - may contain other valid paths
     * @param targetID         the target object ID
     */
    private boolean addPath(PatternNode sourceNode, ModelObject sourceObject, java.util.List pathList, int pathListIndex, TqlResult tqlResult, TqlResultGraph resultGraph, TqlModifiableResult pathsResult, CmdbObjectID targetID)
    {
        // An index past the end means the current node is the path's last node. For example, for
        // [N1, L1, N2] the recursion reaches N2 with index 3, and 3 >= 3. The object counts only
        // if it is the target.
        if (isLastInPath(pathList, pathListIndex))
        {
            if (targetID.equals(sourceObject.getID()))
            {
                pathsResult.addObject(sourceNode.getElementNumber(), sourceObject);
                return true;
            }

            return false;
        }
        else
        {
            PatternLink patternLink = (PatternLink) pathList.get(pathListIndex);
            PatternNode nextStepNode = (PatternNode) pathList.get(pathListIndex + 1);

            ModelLinks relevantLinks = null;
            // Only neighbor links that the query result places under this pattern link's element
            // number can continue the path.
            for (int i = 0; i < resultGraph.getNeighborsAmount(sourceObject); ++i)
            {
                ModelLink modelLink = resultGraph.getNeighborAt(sourceObject, i);
                if (tqlResult.contains(patternLink.getElementNumber(), modelLink))
                {
                    relevantLinks = addLink(relevantLinks, modelLink);
                }
            }

            boolean isAdded = false;
            if (relevantLinks != null)
            {
                ReadOnlyIterator iter = relevantLinks.getLinksIterator();
                while (iter.hasNext())
                {
                    ModelLink modelLink = (ModelLink) iter.next();
                    // The other end is used, so a link is followed whichever way it points.
                    ModelObject nextStepObject = modelLink.getOtherEnd(sourceObject);
                    if (addPath(nextStepNode, nextStepObject,
                            pathList, pathListIndex + 2,
                            tqlResult, resultGraph,
                            pathsResult, targetID))
                    {
                        // The link and the current object are recorded only after a deeper call
                        // reached the target, so dead-end branches leave pathsResult unchanged.
                        pathsResult.addLink(patternLink.getElementNumber(), modelLink);
                        // Several links may lead on to the target, but the current object is added
                        // only once per call.
                        if (!isAdded)
                        {
                            pathsResult.addObject(sourceNode.getElementNumber(), sourceObject);
                        }
                        isAdded = true;
                    }
                }
            }

            // False when no matching link exists or when no branch reached the target, which tells
            // the caller not to record its own link.
            return isAdded;
        }
    }

    private boolean isLastInPath(java.util.List pathList, int pathListIndex)
    {
        // Recursion depth is bounded by the list length, because each step adds 2 to the index.
        return pathList.size() <= pathListIndex;
    }

    private List toList(ReadOnlyIterator iterator)
    {
        // Drains the iterator into a new list, so the path can be read by index.
        List list = new ArrayList();
        while (iterator.hasNext())
        {
            list.add(iterator.next());
        }

        return list;
    }

    private ModelLinks addLink(ModelLinks relevantLinks, ModelLink modelLink)
    {
        // The list is created only on the first matching link; a null return to addPath means no
        // link matched.
        if (relevantLinks == null)
        {
            relevantLinks = ModelLinkFactory.createLinksList();
        }
        relevantLinks.add(modelLink);
        return relevantLinks;
    }

    private void saveResult(CmdbResponse response, TqlResultMap pathsResultMap)
    {
        // The map is kept on the query and also put in the response, so the caller can read it
        // after updateQueryWithResponse.
        setResultMap(pathsResultMap);
        response.addResult(KEY_RESULT, pathsResultMap);
    }

    public TqlResultMap getResultMap()
    {
        return _resultMap;
    }

    private void setResultMap(TqlResultMap resultMap)
    {
        // Rejects null, so updateQueryWithResponse fails at once if the response has no map.
        if (resultMap == null)
        {
            throw new IllegalArgumentException("resultMap was null");
        }
        _resultMap = resultMap;
    }

    private CmdbDataID getSourceDataID()
    {
        return _sourceDataID;
    }

    private void setSourceDataID(CmdbDataID sourceDataID)
    {
        // The same null rule holds for the other three constructor inputs.
        if (sourceDataID == null)
        {
            throw new IllegalArgumentException("Source data ID was null");
        }
        _sourceDataID = sourceDataID;
    }

    private CmdbDataID getTargetDataID()
    {
        return _targetDataID;
    }

    private void setTargetDataID(CmdbDataID targetDataID)
    {
        if (targetDataID == null)
        {
            throw new IllegalArgumentException("Target data ID was null");
        }
        _targetDataID = targetDataID;
    }

    private PatternElementNumber getSourceElementNumber()
    {
        return _sourceElementNumber;
    }

    private void setSourceElementNumber(PatternElementNumber sourceElementNumber)
    {
        if (sourceElementNumber == null)
        {
            throw new IllegalArgumentException("Source element number was null");
        }
        _sourceElementNumber = sourceElementNumber;
    }

    private PatternElementNumber getTargetElementNumber()
    {
        return _targetElementNumber;
    }

    private void setTargetElementNumber(PatternElementNumber targetElementNumber)
    {
        // Guards the target element number, which execution uses to choose between link handling
        // and node handling.
        if (targetElementNumber == null)
        {
            throw new IllegalArgumentException("Target element number was null");
        }
        _targetElementNumber = targetElementNumber;
    }
}
