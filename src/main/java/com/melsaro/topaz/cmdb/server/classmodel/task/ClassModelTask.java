/*
 * Configures the class model worker task. Its thread pool size comes from the
 * task.threads.pool.size.classmodel setting, with 5 as the default passed to getInt, and the same
 * settings reader is handed to TaskConfig along with the pool size.
 */
package com.melsaro.topaz.cmdb.server.classmodel.task;

import com.melsaro.topaz.cmdb.server.base.itc.task.AbstractManyReadOneWriteWorkerTask;
import com.melsaro.topaz.cmdb.server.base.itc.task.cfg.TaskConfig;
import com.melsaro.topaz.cmdb.server.manage.environment.GlobalEnvironment;

public class ClassModelTask extends AbstractManyReadOneWriteWorkerTask
{
    public static final String NAME = "Class Model Task";

    public ClassModelTask(GlobalEnvironment globalEnvironment)
    {
        super(new TaskConfig(globalEnvironment.getSettingsReader().getInt("task.threads.pool.size.classmodel", 5),
                globalEnvironment.getSettingsReader()), globalEnvironment);
    }

    public String getName()
    {
        return NAME;
    }

    /**
     * Nothing to set up or release here; init and shutdown are empty.
     */
    public void init() {}

    public void shutdown() {}
}
