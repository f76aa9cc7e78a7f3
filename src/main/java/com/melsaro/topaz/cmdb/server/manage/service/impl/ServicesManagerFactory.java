/*
 * Static factory that returns the package-private ServicesManagerImpl as a ServicesManager; each
 * call builds a new instance holding one ServiceManagerImpl for each configured service.
 */
package com.melsaro.topaz.cmdb.server.manage.service.impl;

import com.melsaro.topaz.cmdb.server.base.itc.mgr.TasksManager;
import com.melsaro.topaz.cmdb.server.manage.environment.GlobalEnvironment;
import com.melsaro.topaz.cmdb.server.manage.service.ServicesManager;
import com.melsaro.topaz.cmdb.server.manage.service.config.ServicesConfig;

public class ServicesManagerFactory {
    public static ServicesManager createServiceManager(ServicesConfig servicesConfig, TasksManager tasksManager, GlobalEnvironment globalEnvironment) {
        return new ServicesManagerImpl(servicesConfig, tasksManager, globalEnvironment);
    }
}
