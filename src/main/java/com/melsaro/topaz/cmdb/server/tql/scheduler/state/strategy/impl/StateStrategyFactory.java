/*
 * Gives one creator per pattern calculation state, each returning a fresh strategy behind the
 * PatternStateStrategy interface, so the package-private strategy classes are reached only through
 * these methods while the state machine switches among them.
 */
package com.melsaro.topaz.cmdb.server.tql.scheduler.state.strategy.impl;

import com.melsaro.topaz.cmdb.server.tql.scheduler.state.strategy.PatternStateStrategy;

/**
 * Static factory for the state strategies; each calculation state holds the one made for it.
 */
public class StateStrategyFactory
{
    /**
     * Every call builds a new object; nothing is cached here, so two states never share one
     * strategy instance.
     */
    public static PatternStateStrategy createNewStrategy()
    {
        return new StateStrategyNewImpl();
    }

    public static PatternStateStrategy createIdleStrategy()
    {
        return new StateStrategyIdleImpl();
    }

    public static PatternStateStrategy createInCalcStrategy()
    {
        return new StateStrategyInCalcImpl();
    }

    /**
     * Strategy for IN_IMMEDIATE_1, the state a level-1 immediate calculation runs in.
     */
    public static PatternStateStrategy createInImmediate1Strategy()
    {
        return new StateStrategyInImmediate1Impl();
    }

    public static PatternStateStrategy createPendingNewProcessStrategy()
    {
        return new StateStrategyPendingNewProcessImpl();
    }

    public static PatternStateStrategy createPendingFullCalcStrategy()
    {
        return new StateStrategyPendingFullCalcImpl();
    }

    public static PatternStateStrategy createWaitForDeleteStrategy()
    {
        return new StateStrategyWaitForDeleteImpl();
    }

    public static PatternStateStrategy createInActiveStrategy()
    {
        return new StateStrategyInActiveImpl();
    }

    public static PatternStateStrategy createFailStrategy()
    {
        return new StateStrategyFailImpl();
    }
}
