package com.melsaro.topaz.cmdb.server.base.itc.queue;

/**
 * This interface defines the called Blocking Queue, which supports
 * blocking on an empty queue when taking.
 *
 */
public interface BlockingQueue extends Puttable, Takable {

    /**
     * Returns the number of items in the queue.
     */
    public int size();

} // end of 'BlockingQueue'
