/*
 * Static entry point that hides the package-private RetriableExecutorImpl.
 */
package com.melsaro.topaz.cmdb.shared.util.retry.impl;

import com.melsaro.topaz.cmdb.shared.util.retry.RetriableExecutor;

public class RetriableExecutorFactory
{
    /**
     * @param retriesNumber how many times a failed action is run again (0 runs it once)
     * @param intervalBetweenRetries milliseconds to wait before each retry
     */
    public static RetriableExecutor create(int retriesNumber, long intervalBetweenRetries)
    {
        // Negative arguments are rejected with IllegalArgumentException by the constructor.
        return new RetriableExecutorImpl(retriesNumber, intervalBetweenRetries);
    }
}
