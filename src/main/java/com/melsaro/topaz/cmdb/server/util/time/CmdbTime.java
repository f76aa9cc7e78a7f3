/*
 * A single static pass-through to System.currentTimeMillis, with no offset or caching.
 */
package com.melsaro.topaz.cmdb.server.util.time;

/**
 * The server's clock: every time stamp the server takes (aging cut-off, scheduler start) comes
 * from here.
 */
public class CmdbTime
{
    /**
     * @return the current time in milliseconds since the epoch
     */
    public static long currentTimeMillis()
    {
        return System.currentTimeMillis();
    }
}
