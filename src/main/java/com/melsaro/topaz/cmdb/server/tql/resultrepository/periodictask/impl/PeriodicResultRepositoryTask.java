/*
 * Subclasses AbstractPeriodicTask, passing the name, the interval in milliseconds and the context
 * through unchanged, and supplies the command the task runs.
 */
package com.melsaro.topaz.cmdb.server.tql.resultrepository.periodictask.impl;

import com.melsaro.topaz.cmdb.server.base.itc.schedule.impl.AbstractPeriodicTask;
import com.melsaro.topaz.cmdb.server.tql.operation.command.impl.TqlCommandRemoveTemporaryResults;
import com.melsaro.topaz.cmdb.shared.manage.CmdbContext;
import com.melsaro.topaz.cmdb.shared.tql.operation.command.TqlCommand;

/**
 * Periodic task that removes the expired temporary results from the result repository cache.
 */
public class PeriodicResultRepositoryTask extends AbstractPeriodicTask {

    public PeriodicResultRepositoryTask(String taskName, long intervalMilliSeconds, CmdbContext context) {
        super(taskName, intervalMilliSeconds, context);
    }

    protected TqlCommand createCommand() {
        // Builds a new command object on every call, so no command instance is shared between
        // runs.
        return new TqlCommandRemoveTemporaryResults();
    }
}
