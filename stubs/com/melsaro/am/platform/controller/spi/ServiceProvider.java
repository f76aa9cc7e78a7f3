// Replaces the platform controller's provider contract (com.melsaro.am.platform.controller.spi.ServiceProvider): what
// the controller calls on a registered provider.
package com.melsaro.am.platform.controller.spi;

import com.melsaro.am.platform.controller.Service;
import com.melsaro.am.platform.controller.ServiceDescriptor;

public interface ServiceProvider
{
    public Service[] getServices();

    public void startService(ServiceDescriptor serviceDescriptor) throws Exception;

    public void stopService(ServiceDescriptor serviceDescriptor) throws Exception;

    public boolean isServiceAlive(ServiceDescriptor serviceDescriptor);
}
