/*
 * Producers put and consumers take under the queue's own monitor, and put wakes a waiting taker.
 * size is only a snapshot, which can change at once.
 */
package com.melsaro.topaz.cmdb.server.base.itc.queue.impl;

import com.melsaro.topaz.cmdb.server.base.itc.queue.BlockingQueue;

import java.util.LinkedList;

/**
 * Unbounded first-in first-out queue. put never blocks; take waits while the queue is empty.
 */
public class BlockingQueueImpl implements BlockingQueue
{
    private LinkedList _messages;

    public BlockingQueueImpl()
    {
        _messages = new LinkedList();
    }

    public synchronized void put(Object message)
    {
        _messages.addLast(message);
        // One notify fits one message: each put lets exactly one waiting take proceed.
        notify();
    }

    public synchronized Object take() throws InterruptedException
    {
        // A loop rather than an if, because a woken thread must check again: another taker may
        // have emptied the queue first, and wait may return without a notify.
        while (_messages.isEmpty()) {
            wait();
        }
        return _messages.removeFirst();
    }

    public synchronized int size()
    {
        return _messages.size();
    }
}
