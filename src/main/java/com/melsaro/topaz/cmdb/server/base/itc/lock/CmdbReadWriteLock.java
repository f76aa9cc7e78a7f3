/*
 * Hands out the two locks of one guarded resource; a caller takes the one fitting its operation
 * and releases that same lock.
 */
package com.melsaro.topaz.cmdb.server.base.itc.lock;

/**
 * A pair of locks guarding one resource: read operations take the read lock, updates the write
 * lock. What each lock excludes depends on the kind created by CmdbReadWriteLockFactory.
 */
public interface CmdbReadWriteLock
{
    public CmdbLock getReadLock();

    public CmdbLock getWriteLock();
}
