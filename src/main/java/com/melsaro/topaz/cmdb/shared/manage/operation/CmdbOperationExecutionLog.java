/*
 * AbstractCmdbOperation implements this; its list starts as a copy of the creating thread's
 * current trace.
 */
package com.melsaro.topaz.cmdb.shared.manage.operation;

import java.util.List;

/**
 * Execution trace of an operation: the names of the operations that led to it, outermost first,
 * ending with the operation itself once a task has taken it from its queue.
 */
public interface CmdbOperationExecutionLog
{
    /**
     * Marks the point where a task takes the operation from its queue.
     */
    void onQueueExit();

    /**
     * AbstractCmdbOperation returns the live list, not a copy, and onQueueExit appends to it.
     */
    List getStackTrace();
}
