package com.melsaro.topaz.cmdb.server.base.itc.queue;

/**
 * Something messages can be put into.
 */
public interface Puttable
{
    /**
     * Adds the message and returns at once.
     */
    public void put(Object message);
}
