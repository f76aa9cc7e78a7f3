/*
 * Worker task on the many-read one-write base, sized by task.threads.pool.size.tqlpatternsmanager,
 * defaulting to 5 threads; init and shutdown are empty.
 */
package com.melsaro.topaz.cmdb.server.tql.task;

import com.melsaro.topaz.cmdb.server.base.itc.task.AbstractManyReadOneWriteWorkerTask;
import com.melsaro.topaz.cmdb.server.base.itc.task.cfg.TaskConfig;
import com.melsaro.topaz.cmdb.server.manage.environment.GlobalEnvironment;

public class TqlPatternManagerTask extends AbstractManyReadOneWriteWorkerTask
{
    /**
     * Returned by getName as this task's identity.
     */
    public static final String NAME = "Tql Pattern Manager Task";

    public TqlPatternManagerTask(GlobalEnvironment globalEnvironment)
    {
        // The settings reader also goes into TaskConfig with the pool size.
        super(new TaskConfig(globalEnvironment.getSettingsReader().getInt("task.threads.pool.size.tqlpatternsmanager", 5),
                globalEnvironment.getSettingsReader()), globalEnvironment);
    }

    public String getName()
    {
        return NAME;
    }

    public void init() {}

    public void shutdown() {}
}
