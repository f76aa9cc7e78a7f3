/*
 * Failure for a checked exception that the action does not list. RetriableExecutorImpl builds its
 * message from the action description and the exception, and keeps the exception as the cause.
 */
package com.melsaro.topaz.cmdb.shared.util.retry.exception;

import com.melsaro.topaz.cmdb.shared.base.CmdbException;

/**
 * An action failed with a checked exception it does not list for retry; the cause is that
 * exception. Such a failure is not retried.
 */
public class RetryFailUnexpectedCheckedException extends CmdbException
{
    public RetryFailUnexpectedCheckedException(String message)
    {
        super(message);
    }

    public RetryFailUnexpectedCheckedException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public RetryFailUnexpectedCheckedException(Throwable cause)
    {
        super(cause);
    }
}
