/*
 * Picks the lock kind for every customer the worker task holds: a lock that excludes nothing,
 * created anew for each customer.
 */
package com.melsaro.topaz.cmdb.server.base.itc.task;

import com.melsaro.topaz.cmdb.server.base.itc.lock.CmdbReadWriteLock;
import com.melsaro.topaz.cmdb.server.base.itc.lock.CmdbReadWriteLockFactory;
import com.melsaro.topaz.cmdb.server.base.itc.task.cfg.TaskConfig;
import com.melsaro.topaz.cmdb.server.manage.environment.GlobalEnvironment;

/**
 * A worker task that lets any number of read and write operations of a customer run at once; the
 * managers it serves guard their own state.
 */
public abstract class AbstractManyReadManyWriteWorkerTask extends AbstractWorkerTask
{
    protected AbstractManyReadManyWriteWorkerTask(TaskConfig cfg, GlobalEnvironment globalEnv)
    {
        super(cfg, globalEnv);
    }

    protected final CmdbReadWriteLock getLock()
    {
        // Final, so subclasses can't choose another lock kind; each call gives a new lock, though
        // a free lock holds no state.
        return CmdbReadWriteLockFactory.createFreeReadWriteLock();
    }
}
