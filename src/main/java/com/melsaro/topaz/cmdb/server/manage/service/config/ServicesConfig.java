package com.melsaro.topaz.cmdb.server.manage.service.config;

import java.util.List;

/**
 * The configuration of all services the server loads.
 */
public interface ServicesConfig
{
    /**
     * The ServiceConfig of each service, in load order.
     */
    public List getServicesConfig();
}
