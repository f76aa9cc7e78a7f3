/*
 * Failure after every permitted attempt, carrying the last listed exception as cause.
 * RetriableExecutorImpl also throws it, with the InterruptedException as cause, when its wait
 * between attempts is interrupted.
 */
package com.melsaro.topaz.cmdb.shared.util.retry.exception;

import com.melsaro.topaz.cmdb.shared.base.CmdbException;

/**
 * An action still failed with one of its listed exceptions after its last retry; the cause is the
 * last failure.
 */
public class RetryFailException extends CmdbException
{
    public RetryFailException(String message)
    {
        super(message);
    }

    public RetryFailException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public RetryFailException(Throwable cause)
    {
        super(cause);
    }
}
