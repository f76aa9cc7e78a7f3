/*
 * Pairs a manager with its lock so that a task fetches both with one lookup; the read and write
 * locks come from the single CmdbReadWriteLock given.
 */
package com.melsaro.topaz.cmdb.server.base.itc.task.customer;

import com.melsaro.topaz.cmdb.server.base.itc.lock.CmdbLock;
import com.melsaro.topaz.cmdb.server.base.itc.lock.CmdbReadWriteLock;
import com.melsaro.topaz.cmdb.server.manage.subsystem.CommonManager;

/**
 * What a task holds for one customer: the manager that executes the customer's operations and
 * the lock the operations run under.
 */
public class CmdbCustomerData
{
    private CommonManager _commonManager;
    private CmdbReadWriteLock _lock;

    public CmdbCustomerData(CommonManager commonManager, CmdbReadWriteLock lock)
    {
        _commonManager = commonManager;
        _lock = lock;
    }

    public CommonManager getCommonManager()
    {
        return _commonManager;
    }

    /**
     * For a one-at-a-time lock, the read and write locks wrap the same lock, so holding either
     * excludes the other.
     */
    public CmdbLock getReadLock()
    {
        return _lock.getReadLock();
    }

    public CmdbLock getWriteLock()
    {
        return _lock.getWriteLock();
    }
}
