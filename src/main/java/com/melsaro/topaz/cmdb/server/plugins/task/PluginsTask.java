/*
 * Worker task on a many-read, one-write task base whose thread pool size is read from the
 * task.threads.pool.size.plugins setting, with 5 passed as the default; its init and shutdown
 * hooks are empty.
 */
package com.melsaro.topaz.cmdb.server.plugins.task;

import com.melsaro.topaz.cmdb.server.base.itc.task.AbstractManyReadOneWriteWorkerTask;
import com.melsaro.topaz.cmdb.server.base.itc.task.cfg.TaskConfig;
import com.melsaro.topaz.cmdb.server.manage.environment.GlobalEnvironment;

public class PluginsTask extends AbstractManyReadOneWriteWorkerTask {
    
    public static final String NAME = "Plugins Task";

    public PluginsTask(GlobalEnvironment env) {
        super(new TaskConfig(env.getSettingsReader().getInt("task.threads.pool.size.plugins", 5), env.getSettingsReader()), env);
    }

    public String getName() {
        return NAME;
    }

    public void init() {
    }

    public void shutdown() {
    }
}
