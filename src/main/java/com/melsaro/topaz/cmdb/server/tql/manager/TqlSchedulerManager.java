/*
 * Declares the scheduler subsystem, which queues TQL calculation commands and keeps state machines
 * looked up by pattern ID. It also exposes priority data per priority type and a logger for its
 * decisions.
 */
package com.melsaro.topaz.cmdb.server.tql.manager;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.tql.operation.command.impl.TqlCommandProcess;
import com.melsaro.topaz.cmdb.server.tql.scheduler.statemachine.StateMachine;
import com.melsaro.topaz.cmdb.shared.tql.definition.Priority.PatternPriority;
import com.melsaro.topaz.cmdb.shared.tql.definition.Priority.PatternPriorityType;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

public interface TqlSchedulerManager extends SubsystemManager
{

	public PatternPriority getPriorityData(PatternPriorityType type);

	public void putCalculation(TqlCommandProcess commandProcess);

	public void wakeup();

	public void acknowledgeCalculationEnd();

	public boolean hasStateMachine(CmdbPatternID patternID);

	public StateMachine getStateMachine(CmdbPatternID patternID);

	public StateMachine getStateMachineIfExists(CmdbPatternID patternID);

	/**
	 * Add and remove take the StateMachine itself, while the lookups above take a CmdbPatternID.
	 */
	public void addStateMachine(StateMachine stateMachine);

	public void removeStateMachine(StateMachine stateMachine);

	public ReadOnlyIterator getStateMachineIterator();

	public Log getDecisionMakingLogger();

}
