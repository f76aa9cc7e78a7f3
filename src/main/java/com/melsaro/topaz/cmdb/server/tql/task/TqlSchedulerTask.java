/*
 * Worker task on the one-write one-read base, sized by task.threads.pool.size.tqlschedular, with a
 * single thread by default; init and shutdown are empty.
 */
package com.melsaro.topaz.cmdb.server.tql.task;

import com.melsaro.topaz.cmdb.server.base.itc.task.AbstractOneWriteOneReadWorkerTask;
import com.melsaro.topaz.cmdb.server.base.itc.task.cfg.TaskConfig;
import com.melsaro.topaz.cmdb.server.manage.environment.GlobalEnvironment;

public class TqlSchedulerTask extends AbstractOneWriteOneReadWorkerTask
{
    /**
     * Returned by getName as this task's identity.
     */
    public static final String NAME = "Tql Scheduler Task";

    public TqlSchedulerTask(GlobalEnvironment globalEnvironment)
    {
        // Unlike the other tql tasks, the default pool here is one thread.
        super(new TaskConfig(globalEnvironment.getSettingsReader().getInt("task.threads.pool.size.tqlschedular", 1),
                globalEnvironment.getSettingsReader()), globalEnvironment);
    }

    public String getName()
    {
        return NAME;
    }

    public void init() {}

    public void shutdown() {}
}
