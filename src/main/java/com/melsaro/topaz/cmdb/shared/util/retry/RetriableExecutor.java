/*
 * Contract for running a Retriable with retries; RetriableExecutorFactory supplies the
 * implementation. Unchecked exceptions and errors of the action are not in the throws clause.
 */
package com.melsaro.topaz.cmdb.shared.util.retry;

import com.melsaro.topaz.cmdb.shared.util.retry.exception.RetryFailException;
import com.melsaro.topaz.cmdb.shared.util.retry.exception.RetryFailUnexpectedCheckedException;

public interface RetriableExecutor
{
    /**
     * Runs the action, and runs it again after a failure with one of its listed exceptions while
     * retries remain.
     *
     * @throws RetryFailException when the action still fails with a listed exception after the last retry
     * @throws RetryFailUnexpectedCheckedException when the action fails with a checked exception it does not list
     */
    public void execute(Retriable retriable) throws RetryFailException, RetryFailUnexpectedCheckedException;
}
