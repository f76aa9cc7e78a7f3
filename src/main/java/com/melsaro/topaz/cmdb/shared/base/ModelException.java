/*
 * Exception type for model query and update failures; every constructor hands its message, its
 * cause or both straight to CmdbException.
 */
package com.melsaro.topaz.cmdb.shared.base;

/**
 * Failure of a model query or update.
 */
public class ModelException extends CmdbException
{
    public ModelException(String message)
    {
        super(message);
    }

    public ModelException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public ModelException(Throwable cause)
    {
        super(cause);
    }
}
