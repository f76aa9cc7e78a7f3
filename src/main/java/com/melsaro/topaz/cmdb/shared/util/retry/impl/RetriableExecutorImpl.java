/*
 * Repeats a Retriable until it succeeds, sorting each failure by the action's exception list. The
 * executor keeps only the two settings from its construction and no state per call, so one
 * instance can run any number of actions. Each failure either ends the call (rethrown or wrapped)
 * or leads to a warning, a sleep and another attempt.
 */
package com.melsaro.topaz.cmdb.shared.util.retry.impl;

import com.melsaro.topaz.cmdb.shared.util.retry.Retriable;
import com.melsaro.topaz.cmdb.shared.util.retry.RetriableExecutor;
import com.melsaro.topaz.cmdb.shared.util.retry.exception.RetryFailException;
import com.melsaro.topaz.cmdb.shared.util.retry.exception.RetryFailUnexpectedCheckedException;

/**
 * Runs an action up to 1 + retries times. A failure with a listed exception is logged and, while
 * retries remain, followed by a wait and another run. A checked exception that is not listed ends
 * the execution at once; an unchecked one or an Error is thrown on as it is.
 */
class RetriableExecutorImpl implements RetriableExecutor
{
    /**
     * Retries after the first run; at least 0.
     */
    private int _retriesNumber;
    /**
     * Milliseconds slept between attempts; at least 0.
     */
    private long _intervalBetweenRetries;

    RetriableExecutorImpl(int retriesNumber, long intervalBetweenRetries)
    {
        if (retriesNumber < 0 || intervalBetweenRetries < 0)
        {
            throw new IllegalArgumentException("negative retries number [" + retriesNumber + "] or interval [" + intervalBetweenRetries + "]");
        }
        _retriesNumber = retriesNumber;
        _intervalBetweenRetries = intervalBetweenRetries;
    }

    public void execute(Retriable retriable) throws RetryFailException, RetryFailUnexpectedCheckedException
    {
        // No upper bound in the loop header; every iteration ends in a return, a throw, or a sleep
        // before the next attempt.
        for (int attempt = 0; ; attempt++)
        {
            try
            {
                retriable.performAction();
                return;
            }
            catch (Throwable t)
            {
                // A listed class matches before the kind is checked, so a listed RuntimeException
                // or Error is retried like a checked one.
                if (!isListed(retriable, t))
                {
                    // Unchecked exceptions and errors that are not listed pass through unwrapped,
                    // so the caller sees the original type.
                    if (t instanceof RuntimeException)
                    {
                        throw (RuntimeException) t;
                    }
                    if (t instanceof Error)
                    {
                        throw (Error) t;
                    }
                    throw new RetryFailUnexpectedCheckedException("unexpected error while " + retriable.getActionDescription() + ": " + t, t);
                }
                // With _retriesNumber 2, attempts 0, 1 and 2 may fail; the third failure has
                // attempt 2 >= 2 and reports "after 3 attempts". With 0, the first failure ends
                // the call at once.
                if (attempt >= _retriesNumber)
                {
                    throw new RetryFailException("failed " + retriable.getActionDescription() + " after " + (attempt + 1) + " attempts: " + t, t);
                }
                retriable.getLogger().warn("attempt " + (attempt + 1) + " of " + retriable.getActionDescription() + " failed, retrying in "
                        + _intervalBetweenRetries + " [ms], details: " + t);
                // The wait comes after the warning and only before a retry; no wait follows the
                // last failure or precedes the first run.
                sleep();
            }
        }
    }

    private boolean isListed(Retriable retriable, Throwable t)
    {
        Class[] exceptions = retriable.getListOfExceptions();
        // A null list matches nothing, so every failure is treated as unlisted.
        for (int i = 0; exceptions != null && i < exceptions.length; i++)
        {
            // isInstance matches the listed class and all of its subclasses.
            if (exceptions[i].isInstance(t))
            {
                return true;
            }
        }
        return false;
    }

    private void sleep()
    {
        try
        {
            // An interval of 0 retries at once.
            Thread.sleep(_intervalBetweenRetries);
        }
        catch (InterruptedException e)
        {
            // Restores the thread's interrupt flag that the catch cleared, so callers further up
            // can still see the interrupt.
            Thread.currentThread().interrupt();
            throw new RetryFailException("interrupted while waiting to retry", e);
        }
    }
}
