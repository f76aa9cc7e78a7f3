// Replaces the platform controller host (com.melsaro.am.platform.controller.spi.LauncherJMXFacade): keeps the registered
// service providers and starts, stops and checks a customer's service through the provider that offers it.
package com.melsaro.am.platform.controller.spi;

import com.melsaro.am.platform.controller.Service;
import com.melsaro.am.platform.controller.ServiceDescriptor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LauncherJMXFacade
{
    private static final LauncherJMXFacade _facade = new LauncherJMXFacade();
    private List _providers = new ArrayList();

    private LauncherJMXFacade()
    {
    }

    public static LauncherJMXFacade getFacade()
    {
        return _facade;
    }

    public synchronized void registerProvider(ServiceProvider provider)
    {
        if (_providers.contains(provider))
        {
            throw new IllegalStateException("provider [" + provider + "] is already registered");
        }
        _providers.add(provider);
    }

    public synchronized void unregisterProvider(ServiceProvider provider)
    {
        if (!_providers.remove(provider))
        {
            throw new IllegalStateException("provider [" + provider + "] is not registered");
        }
    }

    public void startService(String serviceName, int customerID) throws Exception
    {
        ServiceDescriptor descriptor = createDescriptor(serviceName, customerID);
        getProvider(descriptor.getService()).startService(descriptor);
    }

    public void stopService(String serviceName, int customerID) throws Exception
    {
        ServiceDescriptor descriptor = createDescriptor(serviceName, customerID);
        getProvider(descriptor.getService()).stopService(descriptor);
    }

    public boolean isServiceAlive(String serviceName, int customerID)
    {
        ServiceDescriptor descriptor = createDescriptor(serviceName, customerID);
        return getProvider(descriptor.getService()).isServiceAlive(descriptor);
    }

    private ServiceDescriptor createDescriptor(String serviceName, int customerID)
    {
        return new ServiceDescriptor(Service.getService(serviceName), customerID);
    }

    /**
     * @throws IllegalStateException if no registered provider offers the service
     */
    private synchronized ServiceProvider getProvider(Service service)
    {
        for (Iterator iter = _providers.iterator(); iter.hasNext();)
        {
            ServiceProvider provider = (ServiceProvider) iter.next();
            Service[] services = provider.getServices();
            for (int i = 0; i < services.length; i++)
            {
                if (services[i] == service)
                {
                    return provider;
                }
            }
        }
        throw new IllegalStateException("no registered provider offers service [" + service + "]");
    }
}
