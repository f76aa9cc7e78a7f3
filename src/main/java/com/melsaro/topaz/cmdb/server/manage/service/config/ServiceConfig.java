/*
 * Read-only view of one service's configuration, with its tasks as a raw List of
 * ServiceTaskConfig.
 */
package com.melsaro.topaz.cmdb.server.manage.service.config;

import java.util.List;

/**
 * The configuration of one service: its name and its tasks.
 */
public interface ServiceConfig
{
    public String getServiceName();

    /**
     * The ServiceTaskConfig of each task of the service, in load order.
     */
    public List getServiceTasksConfig();
}
