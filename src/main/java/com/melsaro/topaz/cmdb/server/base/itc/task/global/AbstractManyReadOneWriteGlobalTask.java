/*
 * Global task base that hands AbstractGlobalTask a lock from CmdbReadWriteLockFactory, taking
 * either an explicit TaskConfig or one built from the environment.
 */
package com.melsaro.topaz.cmdb.server.base.itc.task.global;

import com.melsaro.topaz.cmdb.server.base.itc.lock.CmdbReadWriteLockFactory;
import com.melsaro.topaz.cmdb.server.base.itc.task.cfg.TaskConfig;
import com.melsaro.topaz.cmdb.server.manage.environment.GlobalEnvironment;
import com.melsaro.topaz.cmdb.server.manage.subsystem.GlobalSubsystemManager;

public abstract class AbstractManyReadOneWriteGlobalTask extends AbstractGlobalTask
{
	protected AbstractManyReadOneWriteGlobalTask(TaskConfig tcfg, GlobalEnvironment globalEnvironment, GlobalSubsystemManager globalSubsystemManager)
	{
		super(tcfg, globalEnvironment, globalSubsystemManager, CmdbReadWriteLockFactory.createReadWriteLockForMultipleReadersAndWrites());
	}
    protected AbstractManyReadOneWriteGlobalTask(GlobalEnvironment globalEnvironment, GlobalSubsystemManager globalSubsystemManager)
    {
        // The config is built with a fixed first argument of 5 and the global environment's
        // settings reader.
        super(new TaskConfig(5, globalEnvironment.getSettingsReader()), globalEnvironment, globalSubsystemManager, CmdbReadWriteLockFactory.createReadWriteLockForMultipleReadersAndWrites());
    }
}
