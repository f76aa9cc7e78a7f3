package com.melsaro.topaz.cmdb.shared.tql.operation.query.impl;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlPatternManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;

import java.util.ArrayList;

/**
 *  TqlQueryGetPropertyAffectedPatterns requests the names of the patterns
 *  affected by a property of a class.
 */
public class TqlQueryGetPropertyAffectedPatterns extends AbstractTqlQuery
{
    //  on response
    final static String KEY_PATTERNS = "key_patterns";

    protected String _propertyName;


    protected String _className;


    /**
     * Holds the list the pattern manager returned, both on the executing side and after
     * updateQueryWithResponse.
     */
    protected ArrayList _patternNames;


    /**
     * not supported - both class and property names are required
     * @param properyName
     */
    public TqlQueryGetPropertyAffectedPatterns(String properyName)
    {
        // Throws before any field is set, so no instance is ever built from a property name alone.
        throw new UnsupportedOperationException("Must receive both class and property names");
    }

    /**
     * create an instance
     * @param properyName
     * @param className
     */
    public TqlQueryGetPropertyAffectedPatterns(String properyName, String className)
    {
        setPropertyName(properyName);
        setClassName(className);
    }



    /**
     * return the name of the query.
     *
     * @return java.lang.String
     */
    public String getOperationName()
    {
        return "Pattern Query: Get patterns affected by property:";
    }


    public String getExecutionTaskQueueName()
    {
        return "Tql Pattern Manager Task";
    }

    /**
     * execute the query at server manager (under pattern manager).
     * @param manager
     * @param response
     */
    protected void tqlQuery(SubsystemManager manager, CmdbResponse response)
    {
        // Both setters reject null, so the manager always receives two non-null names.
        TqlPatternManager patternManager = (TqlPatternManager) manager;

        // get affectedPatterns
        setPatternNames(
            patternManager.getPropertyAffectedPatterns(
                getPropertyName(),
                getClassName()));

        //add them to the result
        response.addResult(KEY_PATTERNS, getPatternNames());

    }

    public void updateQueryWithResponse(CmdbResponse response)
    {

        // fetch results
        setPatternNames((ArrayList) response.getResult(KEY_PATTERNS));

    }

    public String getPropertyName()
    {
        return _propertyName;
    }

    protected void setPropertyName(String propertyName)
    {
        if (propertyName == null)
        {
            throw new IllegalArgumentException("can't set property name to:" + propertyName);
        }
        _propertyName = propertyName;
    }

    public ArrayList getPatternNames()
    {
        return _patternNames;
    }


    protected void setPatternNames(ArrayList patternNames)
    {
        this._patternNames = patternNames;
    }

    protected String getClassName()
    {
        return _className;
    }

    protected void setClassName(String className)
    {
        if (className == null)
            throw new IllegalArgumentException("can't set class name to null!!");
        this._className = className;
    }

    protected String getShortRequestMessage()
    {
        return "Property Name = " + getPropertyName();
    }

    protected String getDetailedRequestMessage()
    {
        return getShortRequestMessage();
    }

    /**
     * Requires the pattern names to be set; the list's own toString is the message.
     */
    protected String getShortResponseMessage()
    {
        return getPatternNames().toString();
    }

    protected String getDetailedResponseMessage()
    {
        return getShortResponseMessage();
    }

}
