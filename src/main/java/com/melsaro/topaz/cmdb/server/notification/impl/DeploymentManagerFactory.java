/*
 * Creates the deployment manager for a local environment.
 */
package com.melsaro.topaz.cmdb.server.notification.impl;

import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;
import com.melsaro.topaz.cmdb.server.notification.DeploymentManager;

import java.util.List;

public class DeploymentManagerFactory
{
    /**
     * A deployment manager that hands each delivery to one of the publish tasks named, so the
     * listeners are notified concurrently; one listener is always served by the same task, so it
     * gets its changes in order.
     */
    public static DeploymentManager createConcurrent(LocalEnvironment localEnvironment, List publishTaskNames)
    {
        // The list must be non-empty and is kept by reference, so later changes to it change which
        // task a new listener gets.
        return new DeploymentManagerImpl(localEnvironment, publishTaskNames);
    }
}
