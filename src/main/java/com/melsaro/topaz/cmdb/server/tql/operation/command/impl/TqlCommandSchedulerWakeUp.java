/*
 * Delegates to TqlSchedulerManager.wakeup, which dispatches first and then calls each state
 * machine's wakeUp, all under the scheduler's monitor.
 */
package com.melsaro.topaz.cmdb.server.tql.operation.command.impl;

import com.melsaro.topaz.cmdb.server.tql.manager.TqlSchedulerManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;

/**
 * The scheduler's periodic wake up: queued calculations are dispatched and every state machine
 * checks whether a calculation is due.
 */
public class TqlCommandSchedulerWakeUp extends AbstractSchedulerCommand {

    public String getOperationName() {
        return "Tql Command: Scheduler Wake Up";
    }

    protected void schedulerExecute(TqlSchedulerManager manager, CmdbResponse response) {
        manager.wakeup();
    }
}
