/*
 * Describes one action for RetriableExecutor: what to run, which failures are worth another
 * attempt, how the action is named in messages and where warnings go.
 */
package com.melsaro.topaz.cmdb.shared.util.retry;

import com.melsaro.infra.utils.logger.Log;

/**
 * An action that a RetriableExecutor runs again when it fails with one of the exceptions it lists.
 */
public interface Retriable
{
    /**
     * May throw any Throwable; the executor decides from getListOfExceptions whether to retry,
     * wrap or rethrow it.
     */
    public void performAction() throws Throwable;

    /**
     * @return the exception classes after which the action is retried; a subclass of one counts too
     */
    public Class[] getListOfExceptions();

    /**
     * @return text naming the action in the executor's log messages
     */
    public String getActionDescription();

    /**
     * RetriableExecutorImpl writes its warning here after each failed attempt that will be
     * retried.
     */
    public Log getLogger();
}
