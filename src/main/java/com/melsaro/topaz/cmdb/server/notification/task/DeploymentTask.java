/*
 * Defines the worker task that deployment work runs on; it has no setup or teardown of its own,
 * and only its thread pool size comes from settings.
 */
package com.melsaro.topaz.cmdb.server.notification.task;

import com.melsaro.topaz.cmdb.server.base.itc.task.AbstractOneWriteOneReadWorkerTask;
import com.melsaro.topaz.cmdb.server.base.itc.task.cfg.TaskConfig;
import com.melsaro.topaz.cmdb.server.manage.environment.GlobalEnvironment;

public class DeploymentTask extends AbstractOneWriteOneReadWorkerTask
{
    public static final String NAME = "Deployment Task";

    public DeploymentTask(GlobalEnvironment globalEnvironment)
    {
        // The pool size is read from task.threads.pool.size.deployment, with 1 passed to the
        // reader as the default.
        super(new TaskConfig(globalEnvironment.getSettingsReader().getInt("task.threads.pool.size.deployment", 1),
                globalEnvironment.getSettingsReader()), globalEnvironment);
    }

    public String getName()
    {
        return NAME;
    }

    public void init() {}

    public void shutdown() {}
}
