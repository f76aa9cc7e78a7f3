/*
 * Picks the lock kind for every customer the worker task holds: a one-at-a-time lock, so each
 * customer's operations are serialized.
 */
package com.melsaro.topaz.cmdb.server.base.itc.task;

import com.melsaro.topaz.cmdb.server.base.itc.lock.CmdbReadWriteLock;
import com.melsaro.topaz.cmdb.server.base.itc.lock.CmdbReadWriteLockFactory;
import com.melsaro.topaz.cmdb.server.base.itc.task.cfg.TaskConfig;
import com.melsaro.topaz.cmdb.server.manage.environment.GlobalEnvironment;

/**
 * A worker task that runs one operation of a customer at a time, read or write; operations of
 * different customers still run at once.
 */
public abstract class AbstractOneWriteOneReadWorkerTask extends AbstractWorkerTask
{
    protected AbstractOneWriteOneReadWorkerTask(TaskConfig cfg, GlobalEnvironment globalEnv)
    {
        super(cfg, globalEnv);
    }

    protected final CmdbReadWriteLock getLock()
    {
        // Called once per added customer, so customers never share a lock and one customer's
        // operation never blocks another's.
        return CmdbReadWriteLockFactory.createOneAtATimeReadWriteLock();
    }
}
