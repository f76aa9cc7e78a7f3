package com.melsaro.topaz.cmdb.shared.tql.operation.query.impl;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlResultUtilsManager;
import com.melsaro.topaz.cmdb.server.tql.operation.update.impl.TqlUpdateSetResultToRepository;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.PatternLayout;
import com.melsaro.topaz.cmdb.shared.tql.operation.query.Chunkable;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResultMap;
import com.melsaro.topaz.cmdb.shared.tql.result.chunk.ChunkRequest;
import com.melsaro.topaz.cmdb.shared.tql.result.chunk.Chunker;
import com.melsaro.topaz.cmdb.shared.tql.result.chunk.TqlResultChunkRequest;
import com.melsaro.topaz.cmdb.shared.tql.result.chunk.impl.ChunkerFactory;

/**
 * The tql operation to get a pattern result in a mapped format and organized by the given layout if layout exists (defined before),
 * or just converted to default map format if no layout exists.
 * Pay attention that this result does not get back with the pattern that was calculated,
 * because the pattern that we get here must be the same as the given pattern to create this operation.
 * If you want the result to contain also the pattern, use the TqlQueryGetResultMapWithPattern operation.
 */
public class TqlQueryGetResultMap extends AbstractResultUtilsQuery implements Chunkable {

    //The pattern result before it is converted to a map.
    private TqlResult _originalResult;

    //The result
    private TqlResultMap _resultMap;

    //the chunk size to divide the result to chunks in the inherited put to chunks operation.
    //Integer.MAX_VALUE means the max result size from the settings is used
    private int _chunkSize;
    //key in response to get the TqlResultMap
    private static final String KEY_RESULT_MAP = "result_map";

    /**
     * Initializes the query operation with the default map organization.
     * Chunk size will be the default one (from setting file).
     *
     * @param patternID a pattern that was saved to the repository (by the tql manager)
     */
    public TqlQueryGetResultMap(CmdbPatternID patternID) {
        // Integer.MAX_VALUE is the sentinel for "use the configured maximum result size".
        this(patternID, null);
        setChunkSize(Integer.MAX_VALUE);    //use the chunk size from the settings
    }

    /**
     * Initializes the query operation.
     * Chunk size will be the default one (from setting file).
     *
     * @param patternID a pattern that was saved to the repository (by the tql manager)
     * @param layout    the layout to return the result in
     */
    public TqlQueryGetResultMap(CmdbPatternID patternID, PatternLayout layout) {
        super(patternID, layout);
        setChunkSize(Integer.MAX_VALUE);    //use the chunk size from the settings
    }

    /**
     * Initializes the query operation using the default map organization and setting the queue chunkSize to the given chunk size.
     *
     * @param patternID a pattern that was saved to the repository (by the tql manager)
     * @param chunkSize the size of the result chunk
     */
    public TqlQueryGetResultMap(CmdbPatternID patternID, int chunkSize) {
        this(patternID, null);
        setChunkSize(chunkSize);
    }

    /**
     * Initializes the query operation and setting the queue chunkSize to the given chunk size.
     *
     * @param patternID a pattern that was saved to the repository (by the tql manager)
     * @param layout    the layout to return the result in
     * @param chunkSize the size of the result chunk
     */
    public TqlQueryGetResultMap(CmdbPatternID patternID, PatternLayout layout, int chunkSize) {
        super(patternID, layout);
        setChunkSize(chunkSize);
    }


    /**
     * @see QueryOperation#updateQueryWithResponse
     */
    public void updateQueryWithResponse(CmdbResponse response) {
        // The chunk state is read from the response first, so that isChunked reflects the server's
        // decision. A plain map exists only when the result was not chunked.
        updateQueryWithChunkResponse(response);
        if (!isChunked()) {
            TqlResultMap resultMap = (TqlResultMap) response.getResult(KEY_RESULT_MAP);
            setResultMap(resultMap);
        }
    }

    public String getOperationName() {
        return new StringBuffer().append("Tql Query: Get Result Map. Pattern [")
                .append(getPatternID().getPatternName())
                .append("]")
                .toString();
    }


    protected void collectResult(SubsystemManager manager, CmdbResponse response) {
        // Stored for the later steps: isNeedChunks, splitToChunks and writeRegularResponse all
        // read it. setOriginalResult rejects null.
        final TqlResult result = getResult(manager);
        setOriginalResult(result);
    }

    /**
     * Checks if we have to return the result in chunks.
     *
     * @return if we have to return the result in chunks.
     */
    protected boolean isNeedChunks(SubsystemManager manager, CmdbResponse response) {
        // The MAX_VALUE sentinel resolves to "tql.resultutils.chunk.maxresultsize", default 1000.
        // Chunking happens only when the size is strictly greater than this. Example: 1000 entries
        // return as one map, 1001 are chunked.
        int maxChunkSize = getChunkSize() == Integer.MAX_VALUE ?
                manager.getLocalSettings().getInt("tql.resultutils.chunk.maxresultsize", 1000) :
                getChunkSize();
        return getOriginalResult().size() > maxChunkSize;
    }

    /**
     * Splits the original pattern result to chunks.
     * It stores (in the repository) the original result and meta-data in order to allow later access to chunks when requested.
     *
     * @return the first chunk request object
     */
    protected ChunkRequest splitToChunks(SubsystemManager manager, CmdbResponse response) {
        // Resolved the same way as in isNeedChunks, so the split uses the same threshold that
        // decided to split.
        int maxChunkSize = getChunkSize() == Integer.MAX_VALUE ?
                manager.getLocalSettings().getInt("tql.resultutils.chunk.maxresultsize", 1000) :
                getChunkSize();
        // The setting is in seconds and is converted to milliseconds below. Example: the default
        // 60 becomes 60000.
        int secondsToKeepChunk = manager.getLocalSettings().getInt("tql.resultutils.chunk.keepingperiod.seconds", 60);
        Chunker chunker = ChunkerFactory.createTqlResultChunker(getPattern(manager), getOriginalResult(), maxChunkSize);
        TqlResultChunkRequest firstChunkRequest = (TqlResultChunkRequest) chunker.getFirstChunkRequest();
        CmdbPatternID chunkerID = firstChunkRequest.getChunkerID();
        // Stored under the chunker ID so that TqlQueryGetResultMapChunk can fetch later chunks
        // from the repository during the keeping period.
        TqlUpdateSetResultToRepository setChunkToRepository = new TqlUpdateSetResultToRepository(chunkerID, chunker.getOriginalPattern(), chunker, secondsToKeepChunk * 1000);
        manager.executeOperation(setChunkToRepository);
        return firstChunkRequest;
    }

    /**
     * Creates a result that is not chunked: a map of the result (objects, links) with the layout defined by the given layout.
     *
     * @param manager  the tql manager
     * @param response the response object to add the pattern result in.
     */
    protected void writeRegularResponse(SubsystemManager manager, CmdbResponse response) {
        // Assumes the manager running this operation is a TqlResultUtilsManager; any other type
        // throws ClassCastException.
        TqlResultUtilsManager resultUtilsManager = (TqlResultUtilsManager) manager;
        // Applies the layout to the whole original result. This runs only when isNeedChunks
        // returned false.
        final TqlResultMap resultMap = resultUtilsManager.getLayoutForResult(getOriginalResult(), getLayout(manager), getPattern(manager), false);
        saveResult(resultMap, response);
    }

    /**
     * Not used - the result is produced by collectResult and writeRegularResponse.
     */
    protected void tqlResultUtilsExecute(TqlResultUtilsManager manager, CmdbResponse response) {
    }


    /**
     * Saves the result in the query operation and in the response (with the given keys).
     *
     * @param resultMap the ungrouped result
     * @param response  the response to add the result inside
     */
    private void saveResult(TqlResultMap resultMap, CmdbResponse response) {
        setResultMap(resultMap);
        response.addResult(KEY_RESULT_MAP, resultMap);
    }



    //******************************
    //  Chunk related methods
    //******************************

    /**
     * Checks whether the result is returned in chunks.
     *
     * @return whether the result is returned in chunks.
     */
    public boolean isDividedToChunks() {
        return isChunked();
    }

    /**
     * Returns an object that represents the request of the first chunk in this result.
     * This method is relevant only when isDividedToChunks() returns true.
     * Use getChunkRequest().getNumOfChunks() to get the number of return chunks.
     *
     * @return an object that represents the request of the first chunk in this result
     */
    public ChunkRequest getChunkRequest() {
        return getFirstChunkRequest();
    }


    //******************************
    //  Strings
    //******************************


    protected String getShortRequestMessage() {
        StringBuffer sb = new StringBuffer();
        sb.append("Pattern Name = ").append(getPatternID().getPatternName());
        if (!isChunked()) {
            sb.append(". Layout = ").append(getLayout(null)).toString();
        }
        return sb.toString();
    }

    protected String getDetailedRequestMessage() {
        return getShortRequestMessage();
    }

    protected String getShortResponseMessage() {
        if (isChunked()) {
            return new StringBuffer()
                    .append("Result is chunked. First chunk request = ")
                    .append(getChunkRequest())
                    .toString();
        }
        return new StringBuffer()
                .append("Map Result\n")
                .append(getResultShortString(getResultMap()))
                .toString();
    }

    protected String getDetailedResponseMessage() {
        if (isChunked()) {
            return new StringBuffer()
                    .append("Result is chunked. First chunk request = ")
                    .append(getChunkRequest())
                    .toString();
        }
        return new StringBuffer()
                .append("Map Result\n")
                .append(getResultDetailedString(getResultMap()))
                .toString();
    }

    /**
     * Gets the result of the query
     *
     * @return the result
     */
    public TqlResultMap getResultMap() {
        // Once chunked, the map lives only in the repository chunker, and callers must fetch
        // chunks through getChunkRequest.
        if (isChunked()) {
            throw new UnsupportedOperationException("This method is supported only when the result is not chunked." +
                    " You need to check the method boolean isDividedToChunks() first.");
        }
        return _resultMap;
    }

    private void setResultMap(TqlResultMap resultMap) {
        _resultMap = resultMap;
    }

    private TqlResult getOriginalResult() {
        return _originalResult;
    }

    private void setOriginalResult(TqlResult originalResult) {
        if (originalResult == null) throw new IllegalArgumentException("originalResult was null.");
        this._originalResult = originalResult;
    }

    private int getChunkSize() {
        return _chunkSize;
    }

    private void setChunkSize(int chunkSize) {
        // Zero and negative sizes are rejected. Integer.MAX_VALUE passes and acts as the settings
        // sentinel.
        if (chunkSize <= 0) {
            throw new IllegalArgumentException("Chunk size must be positive");
        }
        _chunkSize = chunkSize;
    }
}
