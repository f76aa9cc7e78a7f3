/*
 * Tracks one pattern's calculations through a small status cycle. A put-in-queue call sets the
 * waiting status and the queue stamp, and onCalcProcessExcecute moves it to executing and stamps
 * the start. onCalculationEnded turns the two stamps into a Measurment, appends it to the full or
 * immediate list, and resets the status. Getters compute the minimum, maximum and average over the
 * kept lists on each call. Every public method is synchronized on the instance, so the stamps,
 * status and lists are all read and written under one lock.
 */
package com.melsaro.topaz.cmdb.server.tql.scheduler.state.impl;

import com.melsaro.topaz.cmdb.server.tql.scheduler.state.PatternStatisticsInfo;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.ReadOnlyIteratorImpl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * Measures the calculations of one pattern. A calculation is timed from the moment it is put in
 * the queue: its queue time lasts until it starts executing, its calculation time from then until
 * it ends, and its overall time is the two together. Only the last measurements of each kind are
 * kept, as many as given at construction. All times are in milliseconds; with no measurement the
 * averages, minimums and maximums are 0.
 */
class PatternStatisticsInfoImpl implements PatternStatisticsInfo
{
    /**
     * Selectors passed to Measurment.getTime to choose which time a statistic is computed over.
     */
    private static final int QUEUE_TIME = 0;
    private static final int CALC_TIME = 1;
    private static final int OVERALL_TIME = 2;

    private int _maxMeasurments;
    /**
     * Starts at NOT_IN_CALC and is set back to it whenever onCalculationEnded runs.
     */
    private int _status;
    private long _putInQueueTime;
    private long _executionStartTime;
    /**
     * Both stay 0 until the first calculation of their kind starts executing, which toTimeString
     * shows as an empty string.
     */
    private long _lastFullCalcInvokationTime;
    private long _lastImmediateInvokationTime;
    /**
     * Oldest first; addLast together with removeFirst keeps at most _maxMeasurments entries in
     * each list.
     */
    private LinkedList _fullCalcMeasurments;
    private LinkedList _immediateMeasurments;

    PatternStatisticsInfoImpl(int maxMeasurments)
    {
        // With a limit of 0, every new measurement would be removed as soon as it was added.
        if (maxMeasurments <= 0)
        {
            throw new IllegalArgumentException("Number of measurements was not positive = " + maxMeasurments);
        }
        _maxMeasurments = maxMeasurments;
        _status = NOT_IN_CALC;
        _fullCalcMeasurments = new LinkedList();
        _immediateMeasurments = new LinkedList();
    }

    public synchronized ReadOnlyIterator getFullCalcMeasurmentsIterator()
    {
        // Copies the list under the lock, so measurements added later do not disturb the returned
        // iterator.
        return new ReadOnlyIteratorImpl(new ArrayList(_fullCalcMeasurments).iterator());
    }

    public synchronized ReadOnlyIterator getImmediateMeasurmentsIterator()
    {
        return new ReadOnlyIteratorImpl(new ArrayList(_immediateMeasurments).iterator());
    }

    public synchronized void onImmediatePutInQueue()
    {
        _status = IN_QUEUE_WAITING_FOR_IMMEDIATE;
        // A second put-in-queue before execution overwrites both the status and the stamp, so
        // queue time counts from the last call.
        _putInQueueTime = System.currentTimeMillis();
    }

    public synchronized void onFullCalcPutInQueue()
    {
        _status = IN_QUEUE_WAITING_FOR_FULL_CALC;
        _putInQueueTime = System.currentTimeMillis();
    }

    public synchronized void onCalcProcessExcecute()
    {
        // When nothing is waiting, only this stamp moves and the status is left as it was; an end
        // call that follows from NOT_IN_CALC then records nothing.
        _executionStartTime = System.currentTimeMillis();
        if (_status == IN_QUEUE_WAITING_FOR_FULL_CALC)
        {
            _status = EXCECUTING_FULL_CALC;
            _lastFullCalcInvokationTime = _executionStartTime;
        }
        else if (_status == IN_QUEUE_WAITING_FOR_IMMEDIATE)
        {
            _status = EXCECUTING_IMMEDIATE;
            _lastImmediateInvokationTime = _executionStartTime;
        }
    }

    /**
     * Records the calculation that ends and returns true; returns false, recording nothing, when
     * no calculation was executing.
     */
    public synchronized boolean onCalculationEnded()
    {
        boolean recorded = false;
        if (_status == EXCECUTING_FULL_CALC || _status == EXCECUTING_IMMEDIATE)
        {
            long now = System.currentTimeMillis();
            // For example, queued at 1000, started at 1300 and ended at 2000 gives a queue time of
            // 300 and a calc time of 700, so an overall time of 1000.
            Measurment measurment = new Measurment(_executionStartTime - _putInQueueTime, now - _executionStartTime);
            LinkedList measurments = (_status == EXCECUTING_FULL_CALC) ? _fullCalcMeasurments : _immediateMeasurments;
            measurments.addLast(measurment);
            // The list grows by at most one per call, so dropping one oldest entry keeps it at the
            // limit. For example, with a limit of 3, the fourth measurement pushes out the first.
            if (measurments.size() > _maxMeasurments)
            {
                measurments.removeFirst();
            }
            recorded = true;
        }
        // Reset even when nothing was recorded, so an end call also clears a waiting status.
        _status = NOT_IN_CALC;
        return recorded;
    }

    /**
     * Averaging the overall times can differ by one from adding the queue and calc averages,
     * because each average is truncated. For example, queue times 1 and 2 and calc times 1 and 2
     * average to 1 each, but overall times 2 and 4 average to 3.
     */
    public synchronized long getOverAllFullCalcAvrMeasurment()
    {
        return getAverage(_fullCalcMeasurments, OVERALL_TIME);
    }

    public synchronized long getQueueTimeImmediateAvrMeasurment()
    {
        return getAverage(_immediateMeasurments, QUEUE_TIME);
    }

    public synchronized long getQueueTimeFullCalcAvrMeasurment()
    {
        return getAverage(_fullCalcMeasurments, QUEUE_TIME);
    }

    public synchronized long getOverAllImmediateAvrMeasurment()
    {
        return getAverage(_immediateMeasurments, OVERALL_TIME);
    }

    public synchronized String getLastFullCalcInvokationTime()
    {
        return toTimeString(_lastFullCalcInvokationTime);
    }

    public synchronized String getLastImmediateInvokationTime()
    {
        return toTimeString(_lastImmediateInvokationTime);
    }

    public synchronized long getMinOverAllFullCalcMeasurment()
    {
        return getMinimum(_fullCalcMeasurments, OVERALL_TIME);
    }

    public synchronized long getMaxOverAllFullCalcMeasurment()
    {
        return getMaximum(_fullCalcMeasurments, OVERALL_TIME);
    }

    public synchronized long getMinOverAllImmediateMeasurment()
    {
        return getMinimum(_immediateMeasurments, OVERALL_TIME);
    }

    public synchronized long getMaxOverAllImmediateMeasurment()
    {
        return getMaximum(_immediateMeasurments, OVERALL_TIME);
    }

    public synchronized long getMinQueueTimeFullCalcMeasurment()
    {
        return getMinimum(_fullCalcMeasurments, QUEUE_TIME);
    }

    public synchronized long getMaxQueueTimeFullCalcMeasurment()
    {
        return getMaximum(_fullCalcMeasurments, QUEUE_TIME);
    }

    public synchronized long getMinQueueTimeImmediateMeasurment()
    {
        return getMinimum(_immediateMeasurments, QUEUE_TIME);
    }

    public synchronized long getMaxQueueTimeImmediateMeasurment()
    {
        return getMaximum(_immediateMeasurments, QUEUE_TIME);
    }

    /**
     * Never more than the limit given at construction.
     */
    public synchronized int getNumOfImmediateMeasurments()
    {
        return _immediateMeasurments.size();
    }

    public synchronized int getNumOfFullCalcMeasurments()
    {
        return _fullCalcMeasurments.size();
    }

    public synchronized long getMinFullCalcMeasurment()
    {
        return getMinimum(_fullCalcMeasurments, CALC_TIME);
    }

    public synchronized long getMaxFullCalcMeasurment()
    {
        return getMaximum(_fullCalcMeasurments, CALC_TIME);
    }

    public synchronized long getMinImmediateCalcMeasurment()
    {
        return getMinimum(_immediateMeasurments, CALC_TIME);
    }

    public synchronized long getMaxImmediateCalcMeasurment()
    {
        return getMaximum(_immediateMeasurments, CALC_TIME);
    }

    public synchronized long getAvrFullCalcMeasurment()
    {
        return getAverage(_fullCalcMeasurments, CALC_TIME);
    }

    public synchronized long getAvrImmediateMeasurment()
    {
        return getAverage(_immediateMeasurments, CALC_TIME);
    }

    private long getAverage(List measurments, int kind)
    {
        if (measurments.isEmpty())
        {
            return 0;
        }
        long sum = 0;
        for (int i = 0; i < measurments.size(); i++)
        {
            sum += ((Measurment) measurments.get(i)).getTime(kind);
        }
        // Integer division truncates; for example, times of 10, 11 and 11 sum to 32 and average to
        // 10.
        return sum / measurments.size();
    }

    private long getMinimum(List measurments, int kind)
    {
        // The first item seeds the minimum through i == 0, so the starting 0 matters only for an
        // empty list.
        long minimum = 0;
        for (int i = 0; i < measurments.size(); i++)
        {
            long time = ((Measurment) measurments.get(i)).getTime(kind);
            if (i == 0 || time < minimum)
            {
                minimum = time;
            }
        }
        return minimum;
    }

    private long getMaximum(List measurments, int kind)
    {
        // Starting at 0 gives 0 for an empty list, the same as the average and the minimum.
        long maximum = 0;
        for (int i = 0; i < measurments.size(); i++)
        {
            long time = ((Measurment) measurments.get(i)).getTime(kind);
            if (time > maximum)
            {
                maximum = time;
            }
        }
        return maximum;
    }

    /**
     * An empty string when no such calculation was invoked yet.
     */
    private String toTimeString(long time)
    {
        // Date.toString formats the time in the JVM's default time zone.
        return time == 0 ? "" : new Date(time).toString();
    }

    /**
     * The queue and calculation times of one calculation.
     */
    static class Measurment implements Serializable
    {
        /**
         * Both are elapsed milliseconds; the overall time is not stored but is added up on
         * request.
         */
        private long _queueTime;
        private long _calcTime;

        Measurment(long queueTime, long calcTime)
        {
            _queueTime = queueTime;
            _calcTime = calcTime;
        }

        long getTime(int kind)
        {
            if (kind == QUEUE_TIME)
            {
                return _queueTime;
            }
            if (kind == CALC_TIME)
            {
                return _calcTime;
            }
            // Any kind other than the two above, OVERALL_TIME included, gives the sum of both
            // times.
            return _queueTime + _calcTime;
        }
    }
}
