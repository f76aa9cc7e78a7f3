/*
 * Named global task built on the one-write-one-read base class, to which it hands the environment
 * and the server monitor manager. Its init and shutdown steps do nothing.
 */
package com.melsaro.topaz.cmdb.server.manage.monitor.task;

import com.melsaro.topaz.cmdb.server.base.itc.task.global.AbstractOneWriteOneReadGlobalTask;
import com.melsaro.topaz.cmdb.server.manage.environment.GlobalEnvironment;
import com.melsaro.topaz.cmdb.server.manage.monitor.ServerMonitorManager;

public class ServerMonitorTask extends AbstractOneWriteOneReadGlobalTask {
    /**
     * Fixed display name, returned by getName for every instance.
     */
    public static final String NAME = "Server Monitor Task";

    public ServerMonitorTask(ServerMonitorManager serverMonitorManager, GlobalEnvironment globalEnvironment) {
        super(globalEnvironment, serverMonitorManager);
    }

    public String getName() {
        return NAME;
    }

    public void init() {
        // Do nothing
    }

    public void shutdown() {
        // Do nothing
    }
}
