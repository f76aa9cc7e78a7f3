/*
 * Supplies AbstractPeriodicTask with its command; the name, interval and context go straight to
 * the base class.
 */
package com.melsaro.topaz.cmdb.server.tql.manager.impl;

import com.melsaro.topaz.cmdb.server.base.itc.schedule.impl.AbstractPeriodicTask;
import com.melsaro.topaz.cmdb.server.tql.operation.command.impl.TqlCommandSchedulerWakeUp;
import com.melsaro.topaz.cmdb.shared.manage.CmdbContext;
import com.melsaro.topaz.cmdb.shared.tql.operation.command.TqlCommand;

/**
 * Periodic task that wakes the TQL scheduler up.
 */
class PeriodicSchedulerWakeUpTask extends AbstractPeriodicTask {

    PeriodicSchedulerWakeUpTask(String taskName, long intervalMilliSeconds, CmdbContext context) {
        super(taskName, intervalMilliSeconds, context);
    }

    /**
     * Returns a new TqlCommandSchedulerWakeUp on every call, so no command object is reused
     * between runs.
     */
    protected TqlCommand createCommand() {
        return new TqlCommandSchedulerWakeUp();
    }
}
