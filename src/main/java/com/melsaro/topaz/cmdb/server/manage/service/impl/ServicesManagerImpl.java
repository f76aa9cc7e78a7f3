/*
 * Keeps one ServiceManagerImpl for each configured service, in config order, and passes lifecycle
 * calls on to each of them. It supplies the TasksManager and GlobalEnvironment that were given at
 * construction. startUp must come before addSubsystemManagers, because a service whose tasks did
 * not load adds no subsystem managers. Per-service boolean results are ignored, so a failing
 * service does not stop the services after it.
 */
package com.melsaro.topaz.cmdb.server.manage.service.impl;

import com.melsaro.topaz.cmdb.server.base.itc.mgr.TasksManager;
import com.melsaro.topaz.cmdb.server.manage.SubsystemManagers;
import com.melsaro.topaz.cmdb.server.manage.environment.GlobalEnvironment;
import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;
import com.melsaro.topaz.cmdb.server.manage.service.ServiceManager;
import com.melsaro.topaz.cmdb.server.manage.service.ServicesManager;
import com.melsaro.topaz.cmdb.server.manage.service.config.ServiceConfig;
import com.melsaro.topaz.cmdb.server.manage.service.config.ServicesConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class ServicesManagerImpl implements ServicesManager {
    private TasksManager _tasksManager;
    private GlobalEnvironment _globalEnvironment;
    private List _serviceManagers;

    /**
     * Only creates the per-service managers; no tasks are loaded until startUp is called.
     */
    public ServicesManagerImpl(ServicesConfig servicesConfig, TasksManager tasksManager, GlobalEnvironment globalEnvironment) {
        setTasksManager(tasksManager);
        setGlobalEnvironment(globalEnvironment);
        setServiceManagers(new ArrayList());
        List serviceConfigList = servicesConfig.getServicesConfig();
        for (Iterator iterator = serviceConfigList.iterator(); iterator.hasNext();) {
            ServiceConfig serviceConfig = (ServiceConfig) iterator.next();
            getServiceManagers().add(new ServiceManagerImpl(serviceConfig));
        }
    }

    /**
     * Each service reports and rolls back its own failure inside addServiceTasks. The loop
     * therefore goes on to the next service whatever the result.
     */
    public void startUp() {
        List serviceManagers = getServiceManagers();
        for (int i = 0; i < serviceManagers.size();) {
            ServiceManager serviceManager = (ServiceManager) serviceManagers.get(i);
            serviceManager.addServiceTasks(getTasksManager(), getGlobalEnvironment());
            i++;
        }
    }

    public void shutdown() {
    }

    /**
     * A service whose tasks failed to load returns false here without adding anything, and the
     * remaining services are still processed.
     */
    public void addSubsystemManagers(SubsystemManagers subsystemManagers, LocalEnvironment localEnvironment) {
        List serviceManagers = getServiceManagers();
        for (int i = 0; i < serviceManagers.size();) {
            ServiceManager serviceManager = (ServiceManager) serviceManagers.get(i);
            serviceManager.addSubsystemManagers(subsystemManagers, localEnvironment);
            i++;
        }
    }

    private List getServiceManagers() {
        return this._serviceManagers;
    }

    private void setServiceManagers(List serviceManagers) {
        this._serviceManagers = serviceManagers;
    }

    private TasksManager getTasksManager() {
        return this._tasksManager;
    }

    private void setTasksManager(TasksManager tasksManager) {
        this._tasksManager = tasksManager;
    }

    private GlobalEnvironment getGlobalEnvironment() {
        return this._globalEnvironment;
    }

    private void setGlobalEnvironment(GlobalEnvironment globalEnvironment) {
        this._globalEnvironment = globalEnvironment;
    }
}
