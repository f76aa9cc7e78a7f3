/*
 * Builds the scheduler's state machine for one pattern compiler and scheduler manager; each call
 * returns a new StateMachineImpl, which throws IllegalArgumentException for a null compiler or
 * manager.
 */
package com.melsaro.topaz.cmdb.server.tql.scheduler.statemachine.impl;

import com.melsaro.topaz.cmdb.server.tql.definition.PatternCompiler;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlSchedulerManager;
import com.melsaro.topaz.cmdb.server.tql.scheduler.statemachine.StateMachine;

public class StateMachineFactory
{
  public static StateMachine create(PatternCompiler patternCompiler, TqlSchedulerManager scheduler)
  {
    return new StateMachineImpl(patternCompiler, scheduler);
  }
}
