/*
 * Many-read/one-write worker task named "Monitor Statistics Query Task". Its pool size is read
 * from task.threads.pool.size.monitorQuery, with 5 passed as the default argument; init and
 * shutdown are no-ops.
 */
package com.melsaro.topaz.cmdb.server.monitor.task;

import com.melsaro.topaz.cmdb.server.base.itc.task.AbstractManyReadOneWriteWorkerTask;
import com.melsaro.topaz.cmdb.server.base.itc.task.cfg.TaskConfig;
import com.melsaro.topaz.cmdb.server.manage.environment.GlobalEnvironment;

public class CmdbMonitorStatisticsQueryTask extends AbstractManyReadOneWriteWorkerTask
{
    public static final String NAME = "Monitor Statistics Query Task";

    public CmdbMonitorStatisticsQueryTask(GlobalEnvironment globalEnvironment)
    {
        super(new TaskConfig(globalEnvironment.getSettingsReader().getInt(
                "task.threads.pool.size.monitorQuery", 5), globalEnvironment.getSettingsReader()), globalEnvironment);
    }

    public String getName()
    {
        return NAME;
    }

    public void shutdown() {}

    public void init() {}

}
