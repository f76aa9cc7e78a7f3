/*
 * Gathers run-time statistics from the scheduler's state machines into a map keyed by each
 * machine's pattern and puts that map into the response under KEY_STATISTICS_MAP. On the receiving
 * side, updateQueryWithResponse replaces the local map with the one from the response, and
 * getStatistics returns it.
 */
package com.melsaro.topaz.cmdb.shared.tql.operation.query.impl;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlSchedulerManager;
import com.melsaro.topaz.cmdb.server.tql.scheduler.statemachine.StateMachine;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class TqlQueryGetSchedulerStatistics extends AbstractSchedulerQuery
{
    private Map _map;

    public static final String KEY_STATISTICS_MAP = "KEY_STATISTICS_MAP";

    private void setMap(Map map)
    {
        _map = map;
    }

    /**
     * Throws IllegalArgumentException instead of returning null, so a null map stored by
     * updateQueryWithResponse only shows up here.
     */
    private Map getMap()
    {
        if (_map != null)
        {
            return _map;
        }
        throw new IllegalArgumentException("Request to return a null pointer");
    }

    public TqlQueryGetSchedulerStatistics()
    {
        this.setMap(new HashMap());
    }

    public String getOperationName()
    {
        return "Tql Query: Get Scheduler Statistics";
    }

    public void tqlQuery(SubsystemManager manager, CmdbResponse response)
    {
        // The manager must be a TqlSchedulerManager, or this cast throws ClassCastException.
        TqlSchedulerManager schedulerManager = ((TqlSchedulerManager) manager);

        ReadOnlyIterator iter = schedulerManager.getStateMachineIterator();

        while (iter.hasNext())
        {
            StateMachine stateMachine = (StateMachine) iter.next();
            // The map is never cleared, so a second call adds to earlier entries, and a repeated
            // pattern key overwrites its earlier statistics.
            this.getMap().put(stateMachine.getPattern(), stateMachine.getRunTimeInfo().getStatisticsInfo());
        }
        // The cast holds for the HashMap created in the constructor.
        response.addResult(KEY_STATISTICS_MAP, (Serializable) this.getMap());
    }

    public Map getStatistics()
    {
        return this.getMap();
    }

    public void updateQueryWithResponse(CmdbResponse response)
    {
        this.setMap((java.util.Map) response.getResult(KEY_STATISTICS_MAP));
    }
}
