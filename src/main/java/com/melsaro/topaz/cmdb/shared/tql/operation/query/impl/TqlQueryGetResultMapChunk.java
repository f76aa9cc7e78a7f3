package com.melsaro.topaz.cmdb.shared.tql.operation.query.impl;

import com.melsaro.topaz.cmdb.server.tql.manager.TqlResultUtilsManager;
import com.melsaro.topaz.cmdb.server.tql.operation.query.impl.TqlQueryGetResultFromRepository;
import com.melsaro.topaz.cmdb.server.tql.operation.update.impl.TqlUpdateSetResultToRepository;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.PatternLayout;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResultMap;
import com.melsaro.topaz.cmdb.shared.tql.result.chunk.ChunkRequest;
import com.melsaro.topaz.cmdb.shared.tql.result.chunk.Chunker;
import com.melsaro.topaz.cmdb.shared.tql.result.chunk.TqlResultChunkRequest;

/**
 * Gets a result chunk of a TqlResultMap.
 * This query operation will get back (with its response) the result chunk and the chunk's pattern.
 */
public class TqlQueryGetResultMapChunk extends AbstractResultUtilsQuery {

    //The chunk request that we are waiting to get
    private TqlResultChunkRequest _chunkRequest;

    //The resultMap received from the server in the original pattern structure.
    private TqlResultMap _resultMap;

    //The layout of the map and properties that the result will be.
    private PatternLayout _chunkLayout;

    //The calculated pattern for the result
    private Pattern _resultCalculatedPattern;

    //key in response to get the TqlResultMap
    private static final String KEY_RESULT_MAP = "chunk_result";

    //key in response to get the calculated pattern
    private static final String KEY_RESULT_PATTERN = "chunk_pattern";

    /**
     * Initializes the query operation with the default layout configured in the original pattern to organize the result.
     *
     * @param chunkRequest the chunk request to fetch the chunk result
     */
    public TqlQueryGetResultMapChunk(ChunkRequest chunkRequest) {
        this(chunkRequest, null);
    }

    /**
     * Initializes the query operation with the given chunk layout organize the result.
     *
     * @param chunkRequest the chunk request to fetch the chunk result
     * @param layout       the layout to return the result in
     */
    public TqlQueryGetResultMapChunk(ChunkRequest chunkRequest, PatternLayout layout) {
        // Only a TqlResultChunkRequest is accepted; any other ChunkRequest throws
        // ClassCastException. The pattern ID comes from the request.
        super(((TqlResultChunkRequest) chunkRequest).getPatternID());
        setChunkRequest((TqlResultChunkRequest) chunkRequest);
        // A null layout is allowed and means the original pattern's own layout is used.
        setChunkLayout(layout);
    }

    /**
     * @see QueryOperation#updateQueryWithResponse
     */
    public void updateQueryWithResponse(CmdbResponse response) {
        // Both the map and the pattern must be present; each setter throws on null.
        TqlResultMap resultMap = (TqlResultMap) response.getResult(KEY_RESULT_MAP);
        setResultMap(resultMap);
        Pattern pattern = (Pattern) response.getResult(KEY_RESULT_PATTERN);
        setResultCalculatedPattern(pattern);
    }

    public String getOperationName() {
        return new StringBuffer().append("Tql Query: Get Result Map Chunk. Pattern [")
                .append(getPatternID().getPatternName())
                .append("]. ChunkRequest [")
                .append(getChunkRequest())
                .append("]").toString();
    }

    protected void tqlResultUtilsExecute(TqlResultUtilsManager manager, CmdbResponse response) {
        // Fetches the chunker that TqlQueryGetResultMap.splitToChunks stored under the chunker ID.
        TqlQueryGetResultFromRepository getFromRepository = new TqlQueryGetResultFromRepository(getChunkRequest().getChunkerID());
        //get the chunk result and the original pattern from the chunker that was saved to repository
        manager.executeOperation(getFromRepository);
        // The repository returns the whole chunker as its result; the requested chunk is cut from
        // it next.
        Chunker chunker = (Chunker) getFromRepository.getTqlResult();
        TqlResult chunkResult = (TqlResult) chunker.getChunkResult(getChunkRequest());
        TqlResultMap chunkResultWithLayout =
                manager.getLayoutForResult(chunkResult, getChunkLayout(chunker), getChunkPattern(chunker), false);
        // Storing the chunker again restarts its keeping period, so every chunk fetch extends it.
        // Example: the default 60 seconds becomes 60000 ms.
        int secondsToKeepChunk = manager.getLocalSettings().getInt("tql.resultutils.chunk.keepingperiod.seconds", 60);
        //store the chunker again so it is kept for another keeping period
        TqlUpdateSetResultToRepository setResult =
                new TqlUpdateSetResultToRepository(getChunkRequest().getChunkerID(), getChunkPattern(chunker), chunker, secondsToKeepChunk * 1000);
        manager.executeOperation(setResult);
        saveResult(chunkResultWithLayout, chunker, response);
    }


    /**
     * A chunk is always described by the original pattern held in the chunker.
     */
    private Pattern getChunkPattern(Chunker chunker) {
        return chunker.getOriginalPattern();
    }


    private PatternLayout getChunkLayout(Chunker chunker) {
        // An explicit layout given at construction overrides the pattern's layout.
        if (_chunkLayout != null) {
            return _chunkLayout;
        } else {
            Pattern pattern = getChunkPattern(chunker);
            return pattern.getLayout();
        }
    }

    /**
     * Saves the result in the query operation and in the response (with the given keys).
     *
     * @param resultMap the ungrouped result
     * @param chunker   the chunker that holds the chunk's pattern
     * @param response  the response to add the result inside
     */
    private void saveResult(TqlResultMap resultMap, Chunker chunker, CmdbResponse response) {
        setResultMap(resultMap);
        response.addResult(KEY_RESULT_MAP, resultMap);
        Pattern chunkPattern = getChunkPattern(chunker);
        setResultCalculatedPattern(chunkPattern);
        response.addResult(KEY_RESULT_PATTERN, chunkPattern);
    }

    protected String getShortRequestMessage() {
        return new StringBuffer().append("Chunk Request = ").append(getChunkRequest()).append(". Layout = ").append(getLayout(null)).toString();
    }

    protected String getDetailedRequestMessage() {
        return getShortRequestMessage();
    }

    protected String getShortResponseMessage() {
        return new StringBuffer().append("Map Result\n").append(getResultShortString(getResultMap())).toString();
    }

    protected String getDetailedResponseMessage() {
        return new StringBuffer().append("Map Result\n").append(getResultDetailedString(getResultMap())).toString();
    }

    /**
     * Gets the result of the query
     *
     * @return the result
     */
    public TqlResultMap getResultMap() {
        return _resultMap;
    }

    private void setResultMap(TqlResultMap resultMap) {
        if (resultMap == null) throw new IllegalArgumentException("resultMap was null.");
        this._resultMap = resultMap;
    }

    private TqlResultChunkRequest getChunkRequest() {
        return _chunkRequest;
    }

    private void setChunkRequest(TqlResultChunkRequest chunkRequest) {
        if (chunkRequest == null) throw new IllegalArgumentException("chunkRequest was null.");
        this._chunkRequest = chunkRequest;
    }

    private void setChunkLayout(PatternLayout chunkLayout) {
        _chunkLayout = chunkLayout;
    }

    public Pattern getResultCalculatedPattern() {
        return _resultCalculatedPattern;
    }

    private void setResultCalculatedPattern(Pattern resultCalculatedPattern) {
        if (resultCalculatedPattern == null) throw new IllegalArgumentException("resultCalculatedPattern was null");
        this._resultCalculatedPattern = resultCalculatedPattern;
    }
}
