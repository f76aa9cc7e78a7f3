package com.melsaro.topaz.cmdb.server.base.itc.queue;

/**
 * Something messages can be taken from, in the order they were put.
 */
public interface Takable
{
    /**
     * Blocks until a message is there and removes it.
     *
     * @throws InterruptedException when the waiting thread is interrupted
     */
    public Object take() throws InterruptedException;
}
