/*
 * Fetches one pattern definition from the patterns cache manager, either by a given ID or by a
 * name that it first turns into an ID. Execution puts the found pattern, which may be null, into
 * the response under KEY_PATTERN and on the query, and updateQueryWithResponse reads it back from
 * a response. A missing pattern is logged as an error unless the query is optimistic. Request and
 * response messages report the requested name, and then either the pattern as XML or a not-found
 * text.
 */
package com.melsaro.topaz.cmdb.shared.tql.operation.query.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlPatternsCacheManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.PatternXmlBuilder;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.impl.CmdbPatternIDFactory;

/**
 * TqlQueryGetPattern is the pattern request object.
 */
public class TqlQueryGetPattern extends AbstractTqlQuery
{
    private static Log _logger = LogFactory.getEasyLog(TqlQueryGetPattern.class);

    // on response
    final static String KEY_PATTERN = "key_pattern";

    /**
     * Each constructor sets only one of name and ID; when the ID is set, execution and the
     * messages use it first.
     */
    protected String _name;
    protected CmdbPatternID _id;
    protected Pattern _pattern;

    /**
     * When true, a missing pattern is returned as null without logging an error.
     */
    protected boolean _optimistic;


    /**
     * create an instance
     *
     * @param selector pattern name
     */
    public TqlQueryGetPattern(String selector)
    {
        this.setPatternName(selector);
        // The single-argument constructors always leave optimistic off.
        this.setOptimistic(false);
    }

    /**
     * create an instance
     *
     * @param selector pattern ID
     */
    public TqlQueryGetPattern(CmdbPatternID selector)
    {
        this.setId(selector);
        this.setOptimistic(false);
    }

    public TqlQueryGetPattern(String selector, boolean optimistic)
    {
        this.setPatternName(selector);
        this.setOptimistic(optimistic);
    }

    public TqlQueryGetPattern(CmdbPatternID selector, boolean optimistic)
    {
        this.setId(selector);
        this.setOptimistic(optimistic);
    }

    /**
     * return the pattern definition
     *
     * @return com.melsaro.topaz.cmdb.shared.tql.definition.Pattern
     */
    public Pattern getPattern()
    {
        return _pattern;
    }

    /**
     * return the name of the query.
     *
     * @return java.lang.String
     */
    public String getOperationName()
    {
        return "Tql Query: Get spesific pattern definition [" + getPatternRequestedName() + "]";
    }

    public String getExecutionTaskQueueName()
    {
        return "Tql Patterns Cache Task";
    }


    /**
     * execute the query at server manager (under pattern cache manager).
     *
     * @param manager   the patterns cache manager
     * @param response  Response instance that will store the query results.
     */
    protected void tqlQuery(SubsystemManager manager, CmdbResponse response)
    {
        TqlPatternsCacheManager patternManager = (TqlPatternsCacheManager)manager;

        // Make sure to get it by the correct key:
        Pattern pattern;
        // The ID wins when present; otherwise the name is turned into an ID, since the cache is
        // looked up by ID.
        if (this.getId() != null)
        {
            pattern = patternManager.getPattern(this.getId());
        }
        else
        {
            CmdbPatternID patternID = CmdbPatternIDFactory.createObjectID(this.getPatternName());
            pattern = patternManager.getPattern(patternID);
        }
        // Only the log depends on optimistic; execution goes on the same way in both cases.
        if (!this.isOptimistic() && pattern == null)
        {
            _logger.error("Request for not exist pattern [" + getPatternRequestedName() + "]");
        }
        // A null pattern is also stored, so the response side reads back null and the response
        // messages say the pattern wasn't found.
        response.addResult(KEY_PATTERN, pattern);
        setPattern(pattern);
    }

    /**
     * update the query with the manager response.
     *
     * @param response  Response instance that stores the query results.
     */
    public void updateQueryWithResponse(CmdbResponse response)
    {
        Pattern pattern = (Pattern) response.getResult(KEY_PATTERN);

        setPattern(pattern);
    }

    // inner methods

    private void setPattern(Pattern pattern)
    {
        _pattern = pattern;
    }

    private void setPatternName(String selector)
    {
        _name = selector;
    }

    private String getPatternName()
    {
        return _name;
    }

    private void setId(CmdbPatternID id)
    {
        _id = id;
    }

    private CmdbPatternID getId()
    {
        return _id;
    }

    private String getPatternRequestedName()
    {
        // Uses the ID's pattern name when an ID was given, otherwise the name given at
        // construction.
        if (getId() == null) return getPatternName();
        else return getId().getPatternName();
    }

    protected String getShortRequestMessage()
    {
        return "Requested Pattern Name = " + getPatternRequestedName();
    }

    protected String getDetailedRequestMessage()
    {
        return getShortRequestMessage();
    }

    protected String getShortResponseMessage()
    {

        if (getPattern() != null) return "Pattern found and returned.";
        return "Pattern wasn't found.";
    }

    protected String getDetailedResponseMessage()
    {
        // The detailed message shows the whole pattern as XML, while the short message only says
        // whether it was found.
        if (getPattern() != null) return PatternXmlBuilder.toXml(getPattern());
        return "Pattern wasn't found.";
    }

    protected boolean isOptimistic()
    {
        return _optimistic;
    }

    protected void setOptimistic(boolean optimistic)
    {
        this._optimistic = optimistic;
    }

}
