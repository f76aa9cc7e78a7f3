package com.melsaro.topaz.cmdb.shared.tql.operation.query.impl;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.PatternLayout;
import com.melsaro.topaz.cmdb.shared.tql.operation.query.Chunkable;

/**
 * Same as TqlQueryGetResultMap, but a non-chunked response also carries the calculated result
 * pattern under KEY_PATTERN. A chunked response carries no pattern here.
 */
public class TqlQueryGetResultMapWithPattern extends TqlQueryGetResultMap implements Chunkable {

    //The calculated result pattern.
    private Pattern _resultPattern;


    private static final String KEY_PATTERN = "pattern";


    /**
     * Initializes the query operation with the default map organization.
     *
     * @param patternID a pattern that was saved to the repository (by the tql manager)
     */
    public TqlQueryGetResultMapWithPattern(CmdbPatternID patternID) {
        super(patternID);
    }

    /**
     * Initializes the query operation with the given map organization.
     *
     * @param patternID a pattern that was saved to the repository (by the tql manager)
     * @param layout    the layout to return the result in
     */
    public TqlQueryGetResultMapWithPattern(CmdbPatternID patternID, PatternLayout layout) {
        super(patternID, layout);
    }

    /**
     * @see QueryOperation#updateQueryWithResponse
     */
    public void updateQueryWithResponse(CmdbResponse response) {
        // The super call must run first, so that isChunked is settled before deciding whether to
        // read the pattern.
        super.updateQueryWithResponse(response);
        if (!isChunked()) {
            Pattern pattern = (Pattern) response.getResult(KEY_PATTERN);
            setResultPattern(pattern);
        }
    }

    public String getOperationName() {
        return new StringBuffer().append("Tql Query: Get Result Map With Pattern. Pattern [")
                .append(getPatternID().getPatternName())
                .append("]")
                .toString();
    }

    /**
     * Creates a regular result (not chunked) and adds the calculated result pattern to it.
     */
    protected void writeRegularResponse(SubsystemManager manager, CmdbResponse response) {
        // The map is written first by the super call, then the pattern is added to the same
        // response.
        super.writeRegularResponse(manager, response);
        Pattern resultCalculatedPattern = getResultCalculatedPattern(manager);
        setResultPattern(resultCalculatedPattern);
        response.addResult(KEY_PATTERN, resultCalculatedPattern);
    }

    /**
     * Gets the result pattern
     *
     * @return the result pattern
     */
    public Pattern getResultPattern() {
        // When chunked, the pattern was never set, so this guard mirrors getResultMap.
        if (isChunked()) {
            throw new UnsupportedOperationException("This method is supported only when the result is not chunked." +
                    " You need to check the method boolean isDividedToChunks() first.");
        }
        return _resultPattern;
    }

    private void setResultPattern(Pattern pattern) {
        _resultPattern = pattern;
    }
}
