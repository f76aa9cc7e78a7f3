/*
 * Defines the worker task that runs model updates, sized from the settings.
 */
package com.melsaro.topaz.cmdb.server.model.task;

import com.melsaro.topaz.cmdb.server.base.itc.task.AbstractOneWriteOneReadWorkerTask;
import com.melsaro.topaz.cmdb.server.base.itc.task.cfg.TaskConfig;
import com.melsaro.topaz.cmdb.server.manage.environment.GlobalEnvironment;

public class ModelUpdateTask extends AbstractOneWriteOneReadWorkerTask
{
    public static final String NAME = "Model Update Task";

    public ModelUpdateTask(GlobalEnvironment globalEnvironment)
    {
        // Thread count comes from task.threads.pool.size.modelupdate, one when the setting is
        // absent; the same settings reader also goes to the task config.
        super(new TaskConfig(globalEnvironment.getSettingsReader().getInt("task.threads.pool.size.modelupdate", 1),
                globalEnvironment.getSettingsReader()), globalEnvironment);
    }

    public String getName()
    {
        return NAME;
    }

    public void init() {}

    public void shutdown() {}
}
