/*
 * Defines the worker task that runs monitor statistics collection, sized from the settings.
 */
package com.melsaro.topaz.cmdb.server.monitor.task;

import com.melsaro.topaz.cmdb.server.base.itc.task.AbstractOneWriteOneReadWorkerTask;
import com.melsaro.topaz.cmdb.server.base.itc.task.cfg.TaskConfig;
import com.melsaro.topaz.cmdb.server.manage.environment.GlobalEnvironment;

public class CmdbMonitorCollectStatisticsTask extends AbstractOneWriteOneReadWorkerTask
{
    public static final String NAME = "Monitor Collect Statistics Task";

    public CmdbMonitorCollectStatisticsTask(GlobalEnvironment globalEnvironment)
    {
        // Thread count comes from task.threads.pool.size.monitorCollector, one when the setting is
        // absent; the settings reader also goes to the task config.
        super(new TaskConfig(globalEnvironment.getSettingsReader().getInt("task.threads.pool.size.monitorCollector", 1),
                globalEnvironment.getSettingsReader()), globalEnvironment);
    }

    public String getName()
    {
        return NAME;
    }

    public void init() {}

    public void shutdown() {}
}
