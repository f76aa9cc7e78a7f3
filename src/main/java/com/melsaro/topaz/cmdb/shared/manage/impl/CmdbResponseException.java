/*
 * A failure that stands in for a CmdbResponse. It implements the response interface, but only
 * getID carries data.
 */
package com.melsaro.topaz.cmdb.shared.manage.impl;

import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.manage.CmdbContext;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;

import java.io.Serializable;

/**
 * A failed response. It travels back on the response queue in place of the response, carrying
 * the ID of the request that failed, and the caller rethrows it. It holds no context and no
 * results.
 */
public class CmdbResponseException extends CmdbException implements CmdbResponse
{
    private String _ID;

    public CmdbResponseException(String message, String ID)
    {
        super(message);
        setID(ID);
    }

    public CmdbResponseException(String message, Throwable cause, String ID)
    {
        super(message, cause);
        setID(ID);
    }

    public CmdbResponseException(Throwable cause, String ID)
    {
        super(cause);
        setID(ID);
    }

    public String getID()
    {
        return _ID;
    }

    private void setID(String ID)
    {
        _ID = ID;
    }

    /**
     * With a null context, the audit in AbstractCmdbOperation throws NullPointerException when it
     * calls getContext().getCustomerID(). The audit catches that as a RuntimeException, so an
     * update that failed this way is not audited.
     */
    public CmdbContext getContext()
    {
        return null;
    }

    /**
     * The message of a failure is the exception's own and cannot be replaced.
     */
    public void setMessage(String message)
    {
        throw new UnsupportedOperationException("the message of an error response can't be changed");
    }

    public void addResult(String key, Serializable result)
    {
        throw new UnsupportedOperationException("an error response carries no results");
    }

    /**
     * Answers null rather than throwing. A query that reads its result from a failure therefore
     * sees null; for example, CmdbCustomerQueryGetLoadedCustomerIDs leaves its IDs null.
     */
    public Serializable getResult(String key)
    {
        return null;
    }

    public String toString()
    {
        // For example, the exception's own toString followed by " [response id=r1]".
        return new StringBuffer().append(super.toString()).append(" [response id=").append(getID()).append("]").toString();
    }
}
