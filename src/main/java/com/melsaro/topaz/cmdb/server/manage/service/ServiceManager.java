/*
 * Contract for loading one service in two steps: addServiceTasks runs once, putting its tasks into
 * the server's TasksManager, then addSubsystemManagers runs for each customer's environment and
 * needs those tasks to be loaded first. Both steps report failure through their boolean result, so
 * callers must check it to learn that a service did not load.
 */
package com.melsaro.topaz.cmdb.server.manage.service;

import com.melsaro.topaz.cmdb.server.base.itc.mgr.TasksManager;
import com.melsaro.topaz.cmdb.server.manage.SubsystemManagers;
import com.melsaro.topaz.cmdb.server.manage.environment.GlobalEnvironment;
import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;

/**
 * Loads one service: its tasks into the server, and for each customer the subsystem managers of
 * those tasks.
 */
public interface ServiceManager
{
    /**
     * Adds all tasks of the service, or none; false when they could not be added.
     */
    public boolean addServiceTasks(TasksManager tasksManager, GlobalEnvironment globalEnvironment);

    /**
     * Adds the service's managers of the customer of the environment, each under its task; false
     * when the tasks are not loaded or a manager could not be created.
     */
    public boolean addSubsystemManagers(SubsystemManagers subsystemManagers, LocalEnvironment localEnvironment);

    /**
     * Identifies the service among those being loaded.
     */
    public String getServiceName();
}
