/*
 * Asks the pattern manager for the names of the patterns affected by a class. On the server side,
 * tqlQuery fetches the names, keeps them in _patternNames and puts them in the response under
 * KEY_PATTERNS. On the client side, updateQueryWithResponse reads the same key back into the
 * query.
 */
package com.melsaro.topaz.cmdb.shared.tql.operation.query.impl;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlPatternManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;

import java.util.ArrayList;

/**
 * Gets the names of the patterns whose conditions use the given class.
 */
public class TqlQueryGetClassAffectedPatterns extends AbstractTqlQuery
{
    // on response
    final static String KEY_PATTERNS = "key_patterns";

    /**
     * Never null: the constructor rejects null.
     */
    private String _className;
    /**
     * Null until tqlQuery or updateQueryWithResponse sets it.
     */
    private ArrayList _patternNames;

    public TqlQueryGetClassAffectedPatterns(String className)
    {
        if (className == null)
        {
            throw new IllegalArgumentException("can't set class name to null!!");
        }
        _className = className;
    }

    public String getOperationName()
    {
        return "Pattern Query: Get patterns affected by class: " + _className;
    }

    public String getExecutionTaskQueueName()
    {
        return "Tql Pattern Manager Task";
    }

    /**
     * The manager is cast to TqlPatternManager, so this query only works on a manager of that
     * type. The list is stored before it is added, so the response holds the same list the query
     * keeps.
     */
    protected void tqlQuery(SubsystemManager manager, CmdbResponse response)
    {
        TqlPatternManager patternManager = (TqlPatternManager)manager;
        setPatternNames(patternManager.getClassyAffectedPatterns(_className));
        response.addResult(KEY_PATTERNS, getPatternNames());
    }

    /**
     * The cast matches what tqlQuery stores under KEY_PATTERNS.
     */
    public void updateQueryWithResponse(CmdbResponse response)
    {
        setPatternNames((ArrayList)response.getResult(KEY_PATTERNS));
    }

    public ArrayList getPatternNames()
    {
        return _patternNames;
    }

    private void setPatternNames(ArrayList patternNames)
    {
        _patternNames = patternNames;
    }

    protected String getShortRequestMessage()
    {
        return "Class Name = " + _className;
    }

    protected String getShortResponseMessage()
    {
        // Before any result is set, this prints "null".
        return String.valueOf(getPatternNames());
    }
}
