// Replaces the maker's monitors registry (com.melsaro.topaz.util.msam.BacMsamMonitorsRegistry): an in-memory registry
// of monitors by name.
package com.melsaro.topaz.util.msam;

import java.util.HashMap;
import java.util.Map;

public class BacMsamMonitorsRegistry
{
    private static final Map _monitors = new HashMap();

    /**
     * A monitor registered under a name already taken replaces the earlier one. The in-memory
     * registry is always present, so the declared exception is never raised here.
     */
    public static void registerMonitor(BacMsamMonitor monitor) throws BacMsamRegistryNotFoundException
    {
        synchronized (_monitors)
        {
            _monitors.put(monitor.getName(), monitor);
        }
    }
}
