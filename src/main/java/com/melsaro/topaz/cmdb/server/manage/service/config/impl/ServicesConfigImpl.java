/*
 * Wraps the list built by ServicesConfigFactory, keeping and returning that same list, so a change
 * made through either reference shows in both.
 */
package com.melsaro.topaz.cmdb.server.manage.service.config.impl;

import com.melsaro.topaz.cmdb.server.manage.service.config.ServicesConfig;

import java.util.List;

class ServicesConfigImpl implements ServicesConfig
{
    private List _servicesConfig;

    ServicesConfigImpl(List servicesConfig)
    {
        _servicesConfig = servicesConfig;
    }

    public List getServicesConfig()
    {
        return _servicesConfig;
    }

    public String toString()
    {
        // Prints each ServiceConfig through its own toString.
        return _servicesConfig.toString();
    }
}
