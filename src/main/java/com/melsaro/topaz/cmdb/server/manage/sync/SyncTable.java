/*
 * Lets one thread put a request on a queue and block until another thread supplies the matching
 * response. A request must be registered with add before sendRequestAndWaitingForResponse is
 * called, and putResponseAndWakeUp finds the waiting slot by the response's ID, which must equal
 * the request's. The map is a Hashtable, so registration, lookup and removal from different
 * threads are synchronized, while each slot guards its own response with its monitor.
 */
package com.melsaro.topaz.cmdb.server.manage.sync;

import com.melsaro.topaz.cmdb.server.base.itc.queue.BlockingQueue;
import com.melsaro.topaz.cmdb.shared.manage.CmdbRequest;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;

import java.util.Hashtable;
import java.util.Map;

/**
 * Pairs synchronous requests with their responses by request ID: a caller registers its request,
 * sends it and waits; the thread delivering the response wakes it up.
 */
public class SyncTable
{
    /**
     * Used for every request, and set only at construction.
     */
    private int _waitingTimeout;

    /**
     * Request ID to the slot its caller waits on.
     */
    private Map _waitingRequests;

    SyncTable(int waitingTimeout)
    {
        _waitingTimeout = waitingTimeout;
        // A Hashtable rejects a null request ID with a NullPointerException.
        _waitingRequests = new Hashtable();
    }

    /**
     * Registers the request before it is sent, so a response arriving at once is kept for it.
     */
    void add(CmdbRequest request)
    {
        // A second add with the same ID replaces the earlier slot.
        _waitingRequests.put(request.getID(), new ResponseSlot());
    }

    /**
     * Puts the request on the queue and waits for its response, at most the waiting timeout (in
     * milliseconds). Returns null when the time ran out. The request is unregistered either way.
     *
     * @throws InterruptedException when the waiting thread is interrupted
     */
    CmdbResponse sendRequestAndWaitingForResponse(CmdbRequest request, BlockingQueue queue) throws InterruptedException
    {
        // The slot is looked up before the request goes out, since a fast response must already
        // find it in the map.
        ResponseSlot slot = (ResponseSlot) _waitingRequests.get(request.getID());
        try {
            queue.put(request);
            return slot.waitForResponse(_waitingTimeout);
        } finally {
            // Removing the entry in finally clears it after a timeout, an interruption or a
            // failing put; a response that arrives after this finds no slot.
            _waitingRequests.remove(request.getID());
        }
    }

    /**
     * Hands the response to the caller waiting for the request of the same ID.
     */
    void putResponseAndWakeUp(CmdbResponse response)
    {
        ResponseSlot slot = (ResponseSlot) _waitingRequests.get(response.getID());
        // Null means the ID was never registered, or its caller already left through the finally
        // in sendRequestAndWaitingForResponse.
        if (slot == null) {
            throw new IllegalStateException("no request [id=" + response.getID() + "] waits for a response (it may have timed out)");
        }
        slot.setResponse(response);
    }

    /**
     * Holds one response and the monitor its caller waits on.
     */
    private static class ResponseSlot
    {
        private CmdbResponse _response;

        synchronized void setResponse(CmdbResponse response)
        {
            _response = response;
            // If the waiter has not started waiting yet, the loop check sees the response and it
            // never waits.
            notifyAll();
        }

        synchronized CmdbResponse waitForResponse(long timeout) throws InterruptedException
        {
            // Example: a timeout of 5000 at time 1000 gives a deadline of 6000; an early wakeup at
            // 3000 leaves 3000 ms to wait. A timeout of 0 returns null at once unless the response
            // is already set.
            long deadline = System.currentTimeMillis() + timeout;
            while (_response == null) {
                long remaining = deadline - System.currentTimeMillis();
                if (remaining <= 0) {
                    return null;
                }
                // Looping after wait covers both spurious wakeups and the time that is left.
                wait(remaining);
            }
            return _response;
        }
    }
}
