/*
 * Fixes the lock of a global task to one-at-a-time, so the global manager runs one request at a
 * time however many threads the task has.
 */
package com.melsaro.topaz.cmdb.server.base.itc.task.global;

import com.melsaro.topaz.cmdb.server.base.itc.lock.CmdbReadWriteLockFactory;
import com.melsaro.topaz.cmdb.server.base.itc.task.cfg.TaskConfig;
import com.melsaro.topaz.cmdb.server.manage.environment.GlobalEnvironment;
import com.melsaro.topaz.cmdb.server.manage.subsystem.GlobalSubsystemManager;

/**
 * A global task that runs one operation at a time, read or write.
 */
public abstract class AbstractOneWriteOneReadGlobalTask extends AbstractGlobalTask
{
    protected AbstractOneWriteOneReadGlobalTask(TaskConfig tcfg, GlobalEnvironment globalEnvironment, GlobalSubsystemManager globalSubsystemManager)
    {
        super(tcfg, globalEnvironment, globalSubsystemManager, CmdbReadWriteLockFactory.createOneAtATimeReadWriteLock());
    }

    /**
     * Five threads; the other task settings come from the environment's settings reader.
     */
    protected AbstractOneWriteOneReadGlobalTask(GlobalEnvironment globalEnvironment, GlobalSubsystemManager globalSubsystemManager)
    {
        // With five threads and one lock, up to four threads can wait while one works.
        this(new TaskConfig(5, globalEnvironment.getSettingsReader()), globalEnvironment, globalSubsystemManager);
    }
}
