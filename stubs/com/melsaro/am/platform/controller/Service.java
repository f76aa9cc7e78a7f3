// Replaces the platform controller's service name (com.melsaro.am.platform.controller.Service).
package com.melsaro.am.platform.controller;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * One instance per name: getService returns the same object for the same name.
 */
public final class Service implements Serializable
{
    private static final Map _services = new HashMap();
    private String _name;

    private Service(String name)
    {
        _name = name;
    }

    public static Service getService(String name)
    {
        synchronized (_services)
        {
            Service service = (Service) _services.get(name);
            if (service == null)
            {
                service = new Service(name);
                _services.put(name, service);
            }
            return service;
        }
    }

    private Object readResolve()
    {
        return getService(_name);
    }

    public String toString()
    {
        return _name;
    }
}
