/*
 * Answers a paged request for the instances of one node in a TQL pattern. tqlQuery either
 * calculates the whole pattern and takes the requested node's objects, or, when that node has no
 * links condition or an independent one, sorts the objects matching the node's own condition
 * directly. Either way, the sorted ids are cut down to one chunk window, turned into CmdbObjects
 * by the result utils manager and put back into sorted order. The chunk objects and an output
 * chunk request carrying the total size and last chunk number are stored in fields and added to
 * the response under two keys. updateQueryWithResponse reads those same keys back into the fields
 * on the receiving side.
 */
package com.melsaro.topaz.cmdb.shared.tql.operation.query.impl;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.model.graph.object.impl.ModelObjectFactory;
import com.melsaro.topaz.cmdb.server.model.operation.query.impl.ModelQuerySortObjects;
import com.melsaro.topaz.cmdb.server.model.operation.query.topology.impl.ModelTopologyQueryGetObjectsByIDs;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlResultUtilsManager;
import com.melsaro.topaz.cmdb.server.tql.result.impl.EmptyTqlServerResult;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.model.object.id.impl.CmdbObjectIdsFactory;
import com.melsaro.topaz.cmdb.shared.model.object.impl.CmdbObjectFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.PatternXmlBuilder;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementLayout;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.impl.PatternLayoutFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.sort.CmdbSortCommand;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;
import com.melsaro.topaz.cmdb.shared.tql.result.chunk.ChunkRequest;
import com.melsaro.topaz.cmdb.shared.tql.result.chunk.ChunkRequestNodeInstances;
import com.melsaro.topaz.cmdb.shared.tql.result.chunk.chunknumber.ChunkNumber;
import com.melsaro.topaz.cmdb.shared.tql.result.chunk.impl.ChunkRequestFactory;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.io.Serializable;

public class TqlQueryGetNodeInstancesChunk extends AbstractAdHocQuery {

    /**
     * Set by each constructor and never null afterwards; it supplies the pattern, requested node,
     * chunk size and number, sort command and element layout to every step of tqlQuery.
     */
    private ChunkRequestNodeInstances _inputChunkRequest;

    /**
     * The sorted objects of the returned chunk, filled either by tqlQuery or by
     * updateQueryWithResponse.
     */
    private CmdbObjects _resultObjects;

    /**
     * Copy of the input request with the real total size and last chunk number, filled by the same
     * two paths as the result objects.
     */
    private ChunkRequestNodeInstances _outputChunkRequest;

    public TqlQueryGetNodeInstancesChunk(Pattern pattern,
            ElementLayout elementLayout, PatternElementNumber requestedNodeNumber,
            int chunkSize, CmdbSortCommand sortCommand) {
        
        // The base query gets a freshly created layout, while the element layout that shapes the
        // returned objects travels inside the chunk request instead.
        super(pattern, PatternLayoutFactory.createLayout());

        // Builds the request for the first chunk; the last chunk number and total size are zero
        // because they are only known once tqlQuery has counted the matching objects.
        ChunkRequestNodeInstances inputChunkRequest = ChunkRequestFactory.createNodeInstancesChunkRequest(
                    ChunkRequestFactory.createChunkNumber(0), // chunk number given
                    ChunkRequestFactory.createChunkNumber(0), // last chunk number
                    chunkSize, 
                    0, // unknown total size
                    pattern, 
                    requestedNodeNumber, 
                    sortCommand,
                    elementLayout);
    
        setInputChunkRequest(inputChunkRequest);
    }

    /**
     * Used to ask for a further chunk, for example with a request built from a returned output
     * request. The cast fails with ClassCastException for any other kind of ChunkRequest.
     */
    public TqlQueryGetNodeInstancesChunk(ChunkRequest chunkRequest) {
        super(((ChunkRequestNodeInstances) chunkRequest).getRequestPattern(),
            PatternLayoutFactory.createLayout());
        setInputChunkRequest((ChunkRequestNodeInstances)chunkRequest);
    }

    /**
     * Restores the results on the side that receives the response, using the same keys tqlQuery
     * wrote. If either result is null, its setter throws IllegalArgumentException.
     */
    public void updateQueryWithResponse(CmdbResponse response) {
        CmdbObjects cmdbObjects = (CmdbObjects)response.getResult(KEY_RESULT_OBJECTS);
        setResultObjects(cmdbObjects);
        
        ChunkRequestNodeInstances chunkRequest = (ChunkRequestNodeInstances)response.getResult(KEY_RESULT_CHUNK_REQUEST);
        setOutputChunkRequest(chunkRequest);
    }

    public String getOperationName() {
        return new StringBuffer()
            .append("Tql Query: Get Node Instances Chunk. Request [")
            .append(getInputChunkRequest().toString())
            .append("]")
            .toString();
    }

    protected void tqlQuery(SubsystemManager manager,
            CmdbResponse response) {

        TqlResultUtilsManager resultUtilsManager = (TqlResultUtilsManager)manager;
        
        // First we calculate the TQL.
        ModelObjects modelObjects = null;
        TqlResult tqlResult;
        // A node that depends on links needs the full pattern calculation, because other nodes and
        // links decide which of its objects qualify.
        if ( ! isNodeIndependent()) {
            tqlResult = runCalculation(resultUtilsManager);

            // Then we asked to see the resulting objects for the specified
            // node.
            modelObjects = getModelObjects(tqlResult, getInputChunkRequest().getRequestedNodeNumber());
        }
        else {
            // The empty result still has to be passed to getObjectsLayout further down, which
            // takes a TqlResult in both branches.
            tqlResult = EmptyTqlServerResult.getInstance();
        }

        // Without calculated objects we do a simple find by condition for the
        // requested node, and possibly a sort for the chunk if required.
        int totalResultSize = 0;
        ModelObjects chunkModelObjects;
        // The ids are sorted over every object matching the condition, and only the chunk's ids
        // are then fetched, so objects outside the chunk are never loaded.
        if (modelObjects == null) {
            // get the condition of the requested node
            ElementCondition elementCondition = getElementCondition();

            // find the ids to display according to a sort result
            CmdbObjectIds sortedObjectIDs = sortObjectIDs(manager, elementCondition,
                getInputChunkRequest());
            
            // get the number of objects in the result
            totalResultSize = sortedObjectIDs.size();
     
            // get the objects themselves for the given chunk
            chunkModelObjects = getSortedChunkObjects(resultUtilsManager,
                sortedObjectIDs, getInputChunkRequest());
        }
        else {
            // The total counts every calculated object for the node, not just the chunk, so the
            // output request can report how many chunks exist.
            totalResultSize = modelObjects.size();

            // Take all objects from the computation, sort them and find those
            // objects that need to be in the chunk.
            chunkModelObjects = getSortedChunkObjects(resultUtilsManager, modelObjects,
                getInputChunkRequest());
        }

        // Move the chunk objects from the model to the cmdb layer, then
        // restore the sort order of the chunk.
        CmdbObjects cmdbObjects = resultUtilsManager.getObjectsLayout(
            getInputChunkRequest().getRequestPattern(),
            getInputChunkRequest().getRequestedNodeNumber(),
            chunkModelObjects,
            tqlResult,
            getInputChunkRequest().getElementLayout());
        // The layout step's output order is not relied on; sortCmdbObjects reimposes the order of
        // chunkModelObjects.
        CmdbObjects sortedCmdbObjects = sortCmdbObjects(cmdbObjects, chunkModelObjects);

        // Create the output chunk request with all the necessary info.
        ChunkRequestNodeInstances outputChunkRequest = createOutputChunkRequest(
            totalResultSize);

        // Stored locally as well as in the response, so the message builders below can report the
        // outcome on the executing side.
        setResultObjects(sortedCmdbObjects);
        setOutputChunkRequest(outputChunkRequest);
        
        response.addResult(KEY_RESULT_OBJECTS, (Serializable) sortedCmdbObjects);
        response.addResult(KEY_RESULT_CHUNK_REQUEST, outputChunkRequest);
    }

    /**
     * Reads the condition of the requested node from the request's pattern graph, not from the
     * pattern given to the base class.
     */
    private ElementCondition getElementCondition() {
        PatternGraph patternGraph = 
            getInputChunkRequest().getRequestPattern().getPatternGraph();
        PatternElementNumber requestedNodeNumber = 
            getInputChunkRequest().getRequestedNodeNumber();
        PatternNode patternNode = patternGraph.getNode(requestedNodeNumber);
        ElementCondition elementCondition = patternNode.getCondition();
        return elementCondition;
    }

    /**
     * A missing links condition counts as independent, so such a node skips the pattern
     * calculation entirely.
     */
    private boolean isNodeIndependent() {
        PatternGraph patternGraph = 
            getInputChunkRequest().getRequestPattern().getPatternGraph();
        PatternNode patternNode = patternGraph.getNode(
            getInputChunkRequest().getRequestedNodeNumber());
        if (patternNode.getLinksCondition() == null) {
            return true;
        }
        
        return patternNode.getLinksCondition().isIndependend();
    }

    /**
     * Looks up each converted object by the id of the matching model object, so the output follows
     * the model order one entry per model object. Above 100 objects, the objects are first copied
     * into a hash-map collection to make those lookups fast; smaller collections are searched as
     * they are.
     */
    private CmdbObjects sortCmdbObjects(CmdbObjects cmdbObjects,
            ModelObjects sortedModelObjects) {

        // Ensure we have a map that will allow lookup by CmdbObjectID 
        // quickly.
        CmdbObjects inputObjectsInMap = null;
        if (cmdbObjects.size() > 100) {
            inputObjectsInMap = CmdbObjectFactory.createHashMapObjects();
            ReadOnlyIterator iter = cmdbObjects.getObjectsIterator();
            while (iter.hasNext()) {
                CmdbObject cmdbObject = (CmdbObject)iter.next();
                inputObjectsInMap.add(cmdbObject);
            }
        }
        else {
            inputObjectsInMap = cmdbObjects;
        }
        
        // Create the outgoing objects, respecting
        // the sort given by the sorted model objects.
        CmdbObjects sortedObjects = CmdbObjectFactory.createObjectsList();
        ReadOnlyIterator iter = sortedModelObjects.getObjectsIterator();
        while (iter.hasNext()) {
            ModelObject modelObject = (ModelObject)iter.next();
            CmdbObject cmdbObject = inputObjectsInMap.get(modelObject.getID());
            sortedObjects.add(cmdbObject);
        }
        return sortedObjects;
    }

    /**
     * Walks the ids in their sorted order and skips ids with no fetched object, so the result can
     * be shorter than sortedIDs but never out of order.
     */
    private ModelObjects sortModelObjects(CmdbObjectIds sortedIDs,
            ModelObjects modelObjects) {

        ModelObjects sortedModelObjects = ModelObjectFactory.createObjectsList(sortedIDs.size());
        ReadOnlyIterator iter = sortedIDs.getIdsIterator();
        while (iter.hasNext()) {
            CmdbObjectID objectID = (CmdbObjectID)iter.next();
            ModelObject modelObject = modelObjects.get(objectID);
            if (modelObject != null) {
                sortedModelObjects.add(modelObject);
            }
        }
        return sortedModelObjects;
    }
    
    private ChunkRequestNodeInstances createOutputChunkRequest(int totalObjectsSize) {
        ChunkRequestNodeInstances inputChunkRequest = getInputChunkRequest();
        // The chunk count is the total divided by the chunk size, rounded up. For example, 25
        // objects with chunk size 10 give ceil(2.5) = 3 chunks, so the last chunk number is 2.
        int numberOfChunks = (int) Math.round(Math.ceil(totalObjectsSize*1.0/inputChunkRequest.getChunkSize()));
        ChunkNumber lastChunk = ChunkRequestFactory.createChunkNumber(getLastChunkNumber(numberOfChunks));
        // Echoes the requested chunk number and every other input setting, changing only the last
        // chunk number and total size.
        ChunkRequestNodeInstances outputChunkRequest = ChunkRequestFactory.createNodeInstancesChunkRequest(
            inputChunkRequest.getChunkNumber(),
            lastChunk,
            inputChunkRequest.getChunkSize(),
            totalObjectsSize,
            inputChunkRequest.getRequestPattern(),
            inputChunkRequest.getRequestedNodeNumber(),
            inputChunkRequest.getSortCommand(),
            inputChunkRequest.getElementLayout());
        return outputChunkRequest;
    }

    /**
     * Zero chunks, as with an empty result, would give -1, so that case reports chunk 0 as the
     * last one.
     */
    private int getLastChunkNumber(int numberOfChunks) {
        // We want to avoid negative numbers.
        if (numberOfChunks == 0) {
            return 0;
        }
        return numberOfChunks - 1;
    }

    /**
     * Path for objects that are already loaded: sort their ids, then pick the chunk's objects from
     * the same collection, with no further fetch.
     */
    private ModelObjects getSortedChunkObjects(SubsystemManager manager, ModelObjects modelObjects,
            ChunkRequestNodeInstances chunkRequest) {

        CmdbObjectIds sortedObjectIDs = sortObjectIDs(manager, modelObjects, chunkRequest);

        // Having obtained a sorted collection of object ids, narrow it down to the
        // object ids we need.
        return getRelevantObjectsForChunk(chunkRequest, sortedObjectIDs, modelObjects);
    }

    /**
     * Path for ids only: cut the sorted ids to the chunk window first, then fetch just those
     * objects.
     */
    private ModelObjects getSortedChunkObjects(SubsystemManager manager,
            CmdbObjectIds sortedObjectIDs, 
            ChunkRequestNodeInstances chunkRequest) {

        CmdbObjectIds chunkIDs = getRelevantObjectIDsForChunk(chunkRequest, sortedObjectIDs);
        
        // A chunk beyond the end of the result yields no ids, and the fetch query is skipped.
        if (chunkIDs.isEmpty()) {
            return ModelObjectFactory.createObjectsList(0);
        }
        
        // Get the objects for these ids
        ModelTopologyQueryGetObjectsByIDs getObjectsByIDs = new ModelTopologyQueryGetObjectsByIDs(chunkIDs);
        manager.executeOperation(getObjectsByIDs);

        // The fetched objects are put back into the sorted id order of the chunk, dropping ids for
        // which nothing was returned.
        ModelObjects chunkObjects = sortModelObjects(chunkIDs, 
            getObjectsByIDs.getResultObjects());

        return chunkObjects;
    }

    /**
     * The window covers positions chunkSize*chunkNumber up to chunkSize*(chunkNumber+1)-1. For
     * chunk size 10 and chunk number 2, that is positions 20 through 29.
     */
    private CmdbObjectIds getRelevantObjectIDsForChunk(ChunkRequestNodeInstances chunkRequest,
            CmdbObjectIds sortedObjectIDs) {

        int chunkSize = chunkRequest.getChunkSize();
        int chunkNumber = chunkRequest.getChunkNumber().getNumber();
        
        CmdbObjectIds chunkObjectIDs = CmdbObjectIdsFactory.createIdsList(chunkSize);

        // Compute these boundaries out of the loop.
        int upperLimit = chunkSize*(chunkNumber+1);
        int lowLimit = chunkSize*chunkNumber;

        // Obtain the ids for only the objects we require
        ReadOnlyIterator iter = sortedObjectIDs.getIdsIterator();
        // Stops at the upper limit instead of walking every remaining id; if there are fewer ids
        // than lowLimit, the result is empty.
        for (int i = 0; iter.hasNext() && i < upperLimit; i++) {
            CmdbObjectID objectID = (CmdbObjectID)iter.next();
            if (i >= lowLimit) {
                chunkObjectIDs.add(objectID);
            }
        }
        return chunkObjectIDs;
    }

    /**
     * Sorts a given collection of model objects with the request's sort command and returns only
     * the ids in sorted order.
     */
    private CmdbObjectIds sortObjectIDs(SubsystemManager manager, ModelObjects modelObjects,
            ChunkRequestNodeInstances chunkRequest) {

        // Sort modelObjects, NOTE THAT THE RESULT WILL BE A LIST OF IDS NOT MODEL OBJECTS
        ModelQuerySortObjects sortObjects = new ModelQuerySortObjects(modelObjects,
            chunkRequest.getSortCommand());
        manager.executeOperation(sortObjects);
        CmdbObjectIds objectIds = sortObjects.getResultObjectIDs();
        return objectIds;
    }

    /**
     * Same sort, but over whatever objects match the condition, so objects do not need to be
     * loaded first.
     */
    private CmdbObjectIds sortObjectIDs(SubsystemManager manager,
            ElementCondition elementCondition, ChunkRequestNodeInstances chunkRequest) {

        // Sort the objects matching the condition, NOTE THAT THE RESULT WILL BE A LIST OF IDS NOT MODEL OBJECTS
        ModelQuerySortObjects sortObjects = new ModelQuerySortObjects(elementCondition,
            chunkRequest.getSortCommand());
        manager.executeOperation(sortObjects);
        CmdbObjectIds objectIds = sortObjects.getResultObjectIDs();
        return objectIds;
    }

    /**
     * Uses the same window as getRelevantObjectIDsForChunk, but reads the objects from the
     * collection that was sorted, adding whatever get returns for each id in the window.
     */
    private ModelObjects getRelevantObjectsForChunk(ChunkRequestNodeInstances chunkRequest,
            CmdbObjectIds sortedObjectIDs, ModelObjects modelObjects) {
        int chunkSize = chunkRequest.getChunkSize();
        int chunkNumber = chunkRequest.getChunkNumber().getNumber();
        
        ModelObjects chunkObjects = ModelObjectFactory.createObjectsList(chunkSize);

        // Compute these boundaries out of the loop.
        int upperLimit = chunkSize*(chunkNumber+1);
        int lowLimit = chunkSize*chunkNumber;

        // Obtain only the objects we require
        ReadOnlyIterator iter = sortedObjectIDs.getIdsIterator();
        for (int i = 0; iter.hasNext() && i < upperLimit; i++) {
            CmdbObjectID objectID = (CmdbObjectID)iter.next();
            if (i >= lowLimit) {
                ModelObject modelObject = modelObjects.get(objectID);
                chunkObjects.add(modelObject);
            }
        }
        return chunkObjects;
    }

    /**
     * Gives an empty collection when the calculated result holds nothing for the node, so that
     * case goes through the model-objects path with a total of zero.
     */
    private ModelObjects getModelObjects(TqlResult tqlResult, PatternElementNumber elementNumber) {
        if (tqlResult.containsElementNumber(elementNumber)) {
            return tqlResult.getObjects(elementNumber);
        }
        return ModelObjectFactory.create();
    }

    /**
     * Describes the request by the input chunk request alone; the detailed form adds the pattern
     * as XML.
     */
    protected String getShortRequestMessage() {
        StringBuffer sb = new StringBuffer();
        sb.append("ChunkRequest = ").append(getInputChunkRequest().toString());
        return sb.toString();
    }

    protected String getDetailedRequestMessage() {
        StringBuffer sb = new StringBuffer();

        String patternXML = PatternXmlBuilder.toXml(
            getInputChunkRequest().getRequestPattern());

        sb.append(getShortRequestMessage())
            .append(" Pattern =\n").append(patternXML);
        return sb.toString();
    }

    /**
     * Reports the output chunk request and the count of returned objects. It relies on the result
     * fields having been filled by tqlQuery or updateQueryWithResponse.
     */
    protected String getShortResponseMessage() {
        StringBuffer sb = new StringBuffer();
        sb.append("ChunkRequest = ").append(getOutputChunkRequest()).append("\n");
        sb.append("ResultObjects = ").append(getResultObjects().size());
        return sb.toString();
    }

    /**
     * Extends the short message with the text of each returned object, one per line, in their
     * sorted order.
     */
    protected String getDetailedResponseMessage() {
        StringBuffer sb = new StringBuffer(getShortResponseMessage());
        sb.append("\nResultObjects =\n");
        ReadOnlyIterator iter = getResultObjects().getObjectsIterator();
        while (iter.hasNext()) {
            CmdbObject cmdbObject = (CmdbObject)iter.next();
            sb.append(cmdbObject.toString()).append("\n");
        }
        return sb.toString();
    }

    /**
     * @return Returns the resultObjects.
     */
    public CmdbObjects getResultObjects() {
        return _resultObjects;
    }

    /**
     * @param resultObjects The resultObjects to set.
     */
    public void setResultObjects(CmdbObjects resultObjects) {
        // Rejects null so that a missing result shows up at once rather than when it is later
        // read.
        if (resultObjects == null) {
            throw new IllegalArgumentException("resultObjects was null");
        }
        _resultObjects = resultObjects;
    }

    /**
     * @return Returns the outputChunkRequest.
     */
    public ChunkRequestNodeInstances getOutputChunkRequest() {
        return _outputChunkRequest;
    }

    /**
     * @param outputChunkRequest The outputChunkRequest to set.
     */
    public void setOutputChunkRequest(ChunkRequestNodeInstances outputChunkRequest) {
        if (outputChunkRequest == null) {
            throw new IllegalArgumentException("outputChunkRequest was null");
        }
        _outputChunkRequest = outputChunkRequest;
    }

    private ChunkRequestNodeInstances getInputChunkRequest() {
        return _inputChunkRequest;
    }

    /**
     * Rejects null, which keeps every getInputChunkRequest call in this class free of null checks.
     */
    private void setInputChunkRequest(ChunkRequestNodeInstances inputChunkRequest) {
        if (inputChunkRequest == null) {
            throw new IllegalArgumentException("inputChunkRequest was null");
        }
        _inputChunkRequest = inputChunkRequest;
    }

    /**
     * Shared by tqlQuery, which writes these keys, and updateQueryWithResponse, which reads them,
     * so both sides must use the same values.
     */
    private static final String KEY_RESULT_OBJECTS = "ResultObjects";
    private static final String KEY_RESULT_CHUNK_REQUEST = "ResultChunkRequest";
}
