/*
 * Carries data access layer failures as a CmdbException, built from a message, a cause or both.
 * Each constructor passes its arguments straight to the matching superclass constructor.
 */
package com.melsaro.topaz.cmdb.shared.dal.exception;

import com.melsaro.topaz.cmdb.shared.base.CmdbException;

/**
 * Failure in the data access layer: a database error or an unusable connection pool.
 */
public class CmdbDalException extends CmdbException
{
    public CmdbDalException(String message)
    {
        super(message);
    }

    public CmdbDalException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public CmdbDalException(Throwable cause)
    {
        super(cause);
    }
}
