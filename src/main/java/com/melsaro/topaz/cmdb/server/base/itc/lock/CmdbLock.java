/*
 * Minimal lock contract the tasks use, so that the lock kinds can be swapped behind it.
 */
package com.melsaro.topaz.cmdb.server.base.itc.lock;

/**
 * A lock taken and released by the same thread.
 */
public interface CmdbLock
{
    /**
     * Blocks until the lock is held.
     */
    public void lock();

    public void unlock();
}
