/*
 * Fetches the pattern definitions that a selector accepts from the patterns cache manager. A null
 * selector is allowed and means all patterns. tqlQuery keeps the Patterns in the query and puts
 * them in the response under KEY_PATTERNS. updateQueryWithResponse reads them back from there.
 */
package com.melsaro.topaz.cmdb.shared.tql.operation.query.impl;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlPatternsCacheManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.tql.definition.PatternSelector;
import com.melsaro.topaz.cmdb.shared.tql.definition.Patterns;

/**
 * Gets the pattern definitions the selector accepts; a null selector gets them all.
 */
public class TqlQueryGetPatterns extends AbstractTqlQuery
{
    // on response
    final static String KEY_PATTERNS = "key_patterns";

    private PatternSelector _selector;
    private Patterns _patterns;

    /**
     * There is no null check, because a null selector means all patterns.
     */
    public TqlQueryGetPatterns(PatternSelector selector)
    {
        setSelector(selector);
    }

    public String getOperationName()
    {
        // A null selector is shown as "all", so that toString is never called on null.
        return "Tql Query: Get pattern definitions [" + (getSelector() == null ? "all" : getSelector().toString()) + "]";
    }

    public String getExecutionTaskQueueName()
    {
        return "Tql Patterns Cache Task";
    }

    protected void tqlQuery(SubsystemManager manager, CmdbResponse response)
    {
        TqlPatternsCacheManager patternsCacheManager = (TqlPatternsCacheManager)manager;
        // The selector, possibly null, is passed on unchanged. The cache manager decides what null
        // selects.
        Patterns patterns = patternsCacheManager.getPatterns(getSelector());
        response.addResult(KEY_PATTERNS, patterns);
        setPatterns(patterns);
    }

    public void updateQueryWithResponse(CmdbResponse response)
    {
        setPatterns((Patterns)response.getResult(KEY_PATTERNS));
    }

    public Patterns getPatterns()
    {
        return _patterns;
    }

    private void setPatterns(Patterns patterns)
    {
        _patterns = patterns;
    }

    private PatternSelector getSelector()
    {
        return _selector;
    }

    private void setSelector(PatternSelector selector)
    {
        _selector = selector;
    }

    protected String getShortRequestMessage()
    {
        return "Selector = " + getSelector();
    }

    protected String getShortResponseMessage()
    {
        // Before any result arrives this reports 0, instead of failing on a null.
        return (getPatterns() == null ? 0 : getPatterns().size()) + " patterns.";
    }
}
