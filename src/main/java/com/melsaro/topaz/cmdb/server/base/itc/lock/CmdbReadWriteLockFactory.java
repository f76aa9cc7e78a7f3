/*
 * Adapts java.util.concurrent locks, or a lock that does nothing, to the CmdbLock interface and
 * pairs them as read and write locks. Each factory method picks how the pair relates: two views of
 * one ReentrantReadWriteLock, one ReentrantLock used for both, or one no-op lock used for both.
 * Callers see only CmdbReadWriteLock, so the kind of locking is chosen where the lock is created.
 */
package com.melsaro.topaz.cmdb.server.base.itc.lock;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Creates the read/write locks of the tasks. Every call returns a new lock.
 */
public class CmdbReadWriteLockFactory
{
    /**
     * Many readers at once; a writer runs alone, with no reader and no other writer.
     */
    public static CmdbReadWriteLock createReadWriteLock()
    {
        // Non-fair mode, so waiting threads get no order guarantee. A thread holding the read lock
        // that asks for the write lock waits forever, since the write lock can't be had while any
        // read lock is held.
        ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
        return new CmdbReadWriteLockImpl(lock.readLock(), lock.writeLock());
    }

    /**
     * Many readers at once and a writer alone, like createReadWriteLock, but granted in arrival
     * order, so that among many readers and writers a writer is not kept waiting by readers that
     * came after it.
     */
    public static CmdbReadWriteLock createReadWriteLockForMultipleReadersAndWrites()
    {
        // The true argument asks for fair ordering, in which the longest-waiting thread is served
        // first; fairness costs throughput.
        ReentrantReadWriteLock lock = new ReentrantReadWriteLock(true);
        return new CmdbReadWriteLockImpl(lock.readLock(), lock.writeLock());
    }

    /**
     * One operation at a time: a reader excludes writers and other readers alike.
     */
    public static CmdbReadWriteLock createOneAtATimeReadWriteLock()
    {
        Lock lock = new ReentrantLock();
        // Both wrappers share one ReentrantLock, so a read and a write of one resource exclude
        // each other. Because the lock is reentrant, a thread holding it may take either again,
        // but it must unlock as many times as it locked.
        return new CmdbReadWriteLockImpl(lock, lock);
    }

    /**
     * Excludes nothing: readers and writers all run at once.
     */
    public static CmdbReadWriteLock createFreeReadWriteLock()
    {
        CmdbLock freeLock = new FreeLock();
        // Both lock and unlock do nothing, so an unlock without a matching lock never fails.
        return new CmdbReadWriteLockImpl(freeLock, freeLock);
    }

    private static class CmdbReadWriteLockImpl implements CmdbReadWriteLock
    {
        private CmdbLock _readLock;
        private CmdbLock _writeLock;

        /**
         * Wraps each Lock separately; both wrappers of a one-at-a-time lock act on the same Lock.
         */
        CmdbReadWriteLockImpl(Lock readLock, Lock writeLock)
        {
            this(new CmdbLockImpl(readLock), new CmdbLockImpl(writeLock));
        }

        CmdbReadWriteLockImpl(CmdbLock readLock, CmdbLock writeLock)
        {
            _readLock = readLock;
            _writeLock = writeLock;
        }

        public CmdbLock getReadLock()
        {
            return _readLock;
        }

        public CmdbLock getWriteLock()
        {
            return _writeLock;
        }
    }

    private static class CmdbLockImpl implements CmdbLock
    {
        private Lock _lock;

        CmdbLockImpl(Lock lock)
        {
            _lock = lock;
        }

        public void lock()
        {
            _lock.lock();
        }

        public void unlock()
        {
            // For the java.util.concurrent locks, an unlock by a thread that does not hold the
            // lock throws IllegalMonitorStateException.
            _lock.unlock();
        }
    }

    private static class FreeLock implements CmdbLock
    {
        public void lock()
        {
        }

        public void unlock()
        {
        }
    }
}
