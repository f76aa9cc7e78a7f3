/*
 * Records two millisecond timestamps and a stopped flag, and computes the elapsed time from them
 * on each request.
 */
package com.melsaro.topaz.cmdb.shared.util;

/**
 * Measures elapsed wall-clock time in milliseconds. start may be called again to measure a new
 * span with the same stopper.
 */
public class Stopper
{
    private long _startTime;
    private long _stopTime;
    private boolean _stopped;

    public Stopper start()
    {
        // Returns this, so a caller can write new Stopper().start() in one expression.
        _startTime = System.currentTimeMillis();
        _stopped = false;
        return this;
    }

    /**
     * Freezes the elapsed time at this moment.
     */
    public void stop()
    {
        _stopTime = System.currentTimeMillis();
        _stopped = true;
    }

    /**
     * @return milliseconds from start to stop, or to now while not stopped
     */
    public long elapsedTime()
    {
        // Before start has ever been called, _startTime is 0, so the result is the whole current
        // time in milliseconds.
        long end = _stopped ? _stopTime : System.currentTimeMillis();
        return end - _startTime;
    }
}
