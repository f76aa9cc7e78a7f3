/*
 * Immutable holder of eight scheduler thresholds for one priority type, all fixed in the
 * constructor and read through getters only; intervals are long values and event counts are int
 * values.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.Priority;

/**
 * Calculation thresholds of one priority type, used by the scheduler's state machine. Intervals
 * are in milliseconds. A pattern is calculated at once when one of the max values is passed, and
 * is not calculated before all of the min values are reached.
 */
public class PatternPriority
{
    private long _maxCalculationTimeInterval;
    private long _maxEventsTimeInterval;
    private int _maxNumberOfEvents;
    private long _minCalculationTimeInterval;
    private long _minEventsTimeInterval;
    private int _minNumberOfEvents;
    /**
     * The two ForImmediate values are stored and returned like the others; nothing in this class
     * compares them with the rest.
     */
    private long _maxEventsTimeIntervalForImmediate;
    private int _maxNumberOfEventsForImmediate;

    /**
     * Arguments come in three groups, the three max values, the three min values, then the two
     * ForImmediate values, in field order; neighbouring arguments of the same type compile in
     * either order, so a swap silently swaps thresholds. No checks are made: a min above its max,
     * or a negative value, is stored as given.
     */
    public PatternPriority(long maxCalculationTimeInterval, long maxEventsTimeInterval, int maxNumberOfEvents,
                           long minCalculationTimeInterval, long minEventsTimeInterval, int minNumberOfEvents,
                           long maxEventsTimeIntervalForImmediate, int maxNumberOfEventsForImmediate)
    {
        _maxCalculationTimeInterval = maxCalculationTimeInterval;
        _maxEventsTimeInterval = maxEventsTimeInterval;
        _maxNumberOfEvents = maxNumberOfEvents;
        _minCalculationTimeInterval = minCalculationTimeInterval;
        _minEventsTimeInterval = minEventsTimeInterval;
        _minNumberOfEvents = minNumberOfEvents;
        _maxEventsTimeIntervalForImmediate = maxEventsTimeIntervalForImmediate;
        _maxNumberOfEventsForImmediate = maxNumberOfEventsForImmediate;
    }

    public long getMaxCalculationTimeInterval()
    {
        return _maxCalculationTimeInterval;
    }

    public long getMaxEventsTimeInterval()
    {
        return _maxEventsTimeInterval;
    }

    public int getMaxNumberOfEvents()
    {
        return _maxNumberOfEvents;
    }

    public long getMinCalculationTimeInterval()
    {
        return _minCalculationTimeInterval;
    }

    public long getMinEventsTimeInterval()
    {
        return _minEventsTimeInterval;
    }

    public int getMinNumberOfEvents()
    {
        return _minNumberOfEvents;
    }

    public long getMaxEventsTimeIntervalForImmediate()
    {
        return _maxEventsTimeIntervalForImmediate;
    }

    public int getMaxNumberOfEventsForImmediate()
    {
        return _maxNumberOfEventsForImmediate;
    }
}
