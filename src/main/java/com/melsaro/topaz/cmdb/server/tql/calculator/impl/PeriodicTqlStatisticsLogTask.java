/*
 * Periodic task whose name, interval in milliseconds and context go to the periodic task base
 * class, and which supplies that base class with a command that writes TQL statistics to the log.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator.impl;

import com.melsaro.topaz.cmdb.server.base.itc.schedule.impl.AbstractPeriodicTask;
import com.melsaro.topaz.cmdb.server.tql.operation.command.impl.TqlWriteStatisticsToLog;
import com.melsaro.topaz.cmdb.shared.manage.CmdbContext;
import com.melsaro.topaz.cmdb.shared.tql.operation.command.TqlCommand;

public class PeriodicTqlStatisticsLogTask extends AbstractPeriodicTask {
    public PeriodicTqlStatisticsLogTask(String taskName,long intervalMilliSeconds, CmdbContext context){
        super(taskName,intervalMilliSeconds,context);
    }

    /**
     * A new command object is built on every call.
     */
    protected TqlCommand createCommand() {
        return new TqlWriteStatisticsToLog();
    }

}
