package com.melsaro.topaz.cmdb.server.base.itc.task;

import com.melsaro.topaz.cmdb.server.base.itc.lock.CmdbReadWriteLock;
import com.melsaro.topaz.cmdb.server.base.itc.lock.CmdbReadWriteLockFactory;
import com.melsaro.topaz.cmdb.server.base.itc.task.cfg.TaskConfig;
import com.melsaro.topaz.cmdb.server.manage.environment.GlobalEnvironment;

/**
 * Implements a type of AbstractWorkerTask that can perform many read operations
 * concurrently but only one write operation alone
 *
 */
public abstract class AbstractManyReadOneWriteWorkerTask extends AbstractWorkerTask {

    /**
     * Main constructor.
     *
     * @param cfg the configuration of this task
     * @param globalEnv the global environment this task serves
     */
    protected AbstractManyReadOneWriteWorkerTask (TaskConfig cfg, GlobalEnvironment globalEnv) {
        super (cfg, globalEnv);
    }

    /**
     * Secondary constructor which will initialize with 5 threads and take settings from
     * settings reader.
     *
     * @param globalEnv The global environment to which the task belongs.
     */
    protected AbstractManyReadOneWriteWorkerTask (GlobalEnvironment globalEnv) {
        // Uses five threads; the remaining settings come from the global environment's settings
        // reader.
        this (new TaskConfig (5, globalEnv.getSettingsReader ()), globalEnv);
    }

    /**
     * Final, so subclasses cannot change the lock kind. Every call asks the factory for a lock.
     */
    protected final CmdbReadWriteLock getLock () {
        return CmdbReadWriteLockFactory.createReadWriteLock ();
    }

}
