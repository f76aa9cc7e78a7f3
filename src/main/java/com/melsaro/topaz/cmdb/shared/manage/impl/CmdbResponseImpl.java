/*
 * Success outcome of an operation. Every response starts with its own empty HashMap of results,
 * created in the constructor, so results never leak between responses.
 */
package com.melsaro.topaz.cmdb.shared.manage.impl;

import com.melsaro.topaz.cmdb.shared.manage.CmdbContext;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A successful response: a message, the request's ID and context, and the results the operation
 * added by key. Adding under a key that is already there replaces the earlier result.
 */
public class CmdbResponseImpl implements CmdbResponse
{
    private String _message;
    private String _ID;
    private CmdbContext _context;
    /**
     * A HashMap accepts a null key and null values, so getResult cannot tell a stored null from a
     * missing key.
     */
    private Map _results;

    public CmdbResponseImpl(String message, String ID, CmdbContext context)
    {
        // ID and context are fixed here; only the message can change later, through setMessage.
        setMessage(message);
        setID(ID);
        setContext(context);
        setResults(new HashMap());
    }

    public String getID()
    {
        return _ID;
    }

    private void setID(String ID)
    {
        _ID = ID;
    }

    public CmdbContext getContext()
    {
        return _context;
    }

    private void setContext(CmdbContext context)
    {
        _context = context;
    }

    private String getMessage()
    {
        return _message;
    }

    public void setMessage(String message)
    {
        _message = message;
    }

    public void addResult(String key, Serializable result)
    {
        getResults().put(key, result);
    }

    public Serializable getResult(String key)
    {
        // The cast holds for everything in the map, because addResult accepts only Serializable
        // values.
        return (Serializable) getResults().get(key);
    }

    private Map getResults()
    {
        return _results;
    }

    private void setResults(Map results)
    {
        _results = results;
    }

    public String toString()
    {
        // For example, "done [id=r1] CMDB context [...], result keys: [IS_CUSTOMER_LOADED]"; the
        // order of the keys follows the HashMap.
        return new StringBuffer().append(getMessage()).append(" [id=").append(getID()).append("] ")
                .append(getContext()).append(", result keys: ").append(getResults().keySet()).toString();
    }
}
