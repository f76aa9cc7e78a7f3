/*
 * A type-safe enumeration of the nine states of a pattern's scheduler state machine. Each constant
 * pairs a display name with a strategy built by StateStrategyFactory. Because the strategy field
 * is transient, only the name goes into a stream, and readResolve maps that name back to the
 * constant that holds the strategy.
 */
package com.melsaro.topaz.cmdb.server.tql.scheduler.state;

import com.melsaro.topaz.cmdb.server.tql.scheduler.state.strategy.PatternStateStrategy;
import com.melsaro.topaz.cmdb.server.tql.scheduler.state.strategy.impl.StateStrategyFactory;

import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * The calculation states of a pattern's state machine, each with the strategy that handles the
 * machine's events in that state. A state is compared by identity; one read back from a stream is
 * replaced by the constant of the same name.
 */
public final class PatternCalculationState implements Serializable
{
    /** Added to the scheduler, not started yet. */
    public static final PatternCalculationState NEW = new PatternCalculationState("New", StateStrategyFactory.createNewStrategy());

    /** No calculation runs; changes wait until a calculation is due. */
    public static final PatternCalculationState IDLE = new PatternCalculationState("Idle", StateStrategyFactory.createIdleStrategy());

    /** A full calculation is queued or running. */
    public static final PatternCalculationState IN_CALC = new PatternCalculationState("InCalc", StateStrategyFactory.createInCalcStrategy());

    /** An immediate (degree 1) calculation of the pending changes is queued or running. */
    public static final PatternCalculationState IN_IMMEDIATE_1 = new PatternCalculationState("InImmediate1", StateStrategyFactory.createInImmediate1Strategy());

    /** The model changed while a calculation ran; decided again when it ends. */
    public static final PatternCalculationState PENDING_NEW_PROCESS = new PatternCalculationState("PendingNewProcess", StateStrategyFactory.createPendingNewProcessStrategy());

    /** The pattern changed while a calculation ran; a full calculation follows when it ends. */
    public static final PatternCalculationState PENDING_FULL_CALC = new PatternCalculationState("PendingFullCalc", StateStrategyFactory.createPendingFullCalcStrategy());

    /** The pattern was removed while a calculation ran; the machine goes when it ends. */
    public static final PatternCalculationState WAIT_FOR_DELETE = new PatternCalculationState("WaitForDelete", StateStrategyFactory.createWaitForDeleteStrategy());

    /** The pattern is inactive or its group is not calculated. */
    public static final PatternCalculationState INACTIVE = new PatternCalculationState("InActive", StateStrategyFactory.createInActiveStrategy());

    /** Calculations failed too many times in a row. */
    public static final PatternCalculationState FAIL = new PatternCalculationState("Fail", StateStrategyFactory.createFailStrategy());

    /**
     * Every constant must be listed here, or readResolve throws for it when a stream is read. The
     * array is declared after the constants, so they are already built when it is filled.
     */
    private static final PatternCalculationState[] ALL = {NEW, IDLE, IN_CALC, IN_IMMEDIATE_1, PENDING_NEW_PROCESS, PENDING_FULL_CALC, WAIT_FOR_DELETE, INACTIVE, FAIL};

    private String _name;
    /**
     * Not written to a stream; a copy that is read back has no strategy until readResolve swaps it
     * for the matching constant.
     */
    private transient PatternStateStrategy _strategy;

    /**
     * Private, so the constants are the only instances created in code; deserialization alone
     * creates others, and those are replaced at once.
     */
    private PatternCalculationState(String name, PatternStateStrategy strategy)
    {
        _name = name;
        _strategy = strategy;
    }

    public PatternStateStrategy getStrategy()
    {
        return _strategy;
    }

    /**
     * The name is also the key readResolve matches on, so changing a name string changes which
     * streamed values are accepted.
     */
    public String toString()
    {
        return _name;
    }

    private Object readResolve() throws ObjectStreamException
    {
        for (int i = 0; i < ALL.length; i++)
        {
            if (ALL[i]._name.equals(_name))
            {
                return ALL[i];
            }
        }
        // A name that matches no constant makes reading fail with IllegalStateException rather
        // than an ObjectStreamException.
        throw new IllegalStateException("Unknown calculation state: " + _name);
    }
}
