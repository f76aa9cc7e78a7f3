/*
 * Extends CmdbDalException, so a handler that catches the broader DAL failure also catches refused
 * input. The constructors only forward the message and cause.
 */
package com.melsaro.topaz.cmdb.shared.dal.exception;

/**
 * A DAL command refused its input before touching the database.
 */
public class CmdbDalValidationException extends CmdbDalException
{
    public CmdbDalValidationException(String message)
    {
        super(message);
    }

    public CmdbDalValidationException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public CmdbDalValidationException(Throwable cause)
    {
        super(cause);
    }
}
