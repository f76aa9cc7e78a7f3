/*
 * Carries the one load option of a customer, whether its monitor managers load with it; the
 * constructor turns it off explicitly, and the class is serializable so it can travel with the
 * operation.
 */
package com.melsaro.topaz.cmdb.server.manage;

import java.io.Serializable;

/**
 * How a customer is loaded; travels inside the load customer operation. By default the monitor
 * managers are not loaded.
 */
public class CustomerConfig implements Serializable
{
    private boolean _loadMonitor;

    public CustomerConfig()
    {
        setLoadMonitor(false);
    }

    /**
     * Whether the customer's monitor managers are loaded with it.
     */
    public boolean isLoadMonitor()
    {
        return _loadMonitor;
    }

    public void setLoadMonitor(boolean loadMonitor)
    {
        _loadMonitor = loadMonitor;
    }
}
