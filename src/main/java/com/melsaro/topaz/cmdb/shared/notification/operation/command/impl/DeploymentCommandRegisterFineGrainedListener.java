/*
 * A deployment command that registers a fine grained listener with the deployment manager when
 * run. The listener is required at construction, and getOperationName reads its ID and subsystem
 * each time the name is built, so that method also relies on the null check. The command holds
 * only the listener reference.
 */
package com.melsaro.topaz.cmdb.shared.notification.operation.command.impl;

import com.melsaro.topaz.cmdb.server.notification.DeploymentManager;
import com.melsaro.topaz.cmdb.shared.change.CmdbChangeListenerFineGrained;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;

/**
 * Registers a listener that receives each change of its subsystem by its own method.
 */
public class DeploymentCommandRegisterFineGrainedListener extends AbstractDeploymentCommand
{
    private CmdbChangeListenerFineGrained _listener;

    public DeploymentCommandRegisterFineGrainedListener(CmdbChangeListenerFineGrained listener)
    {
        if (listener == null)
        {
            throw new IllegalArgumentException("listener was null");
        }
        _listener = listener;
    }

    public String getOperationName()
    {
        return "Deployment Command: Register Fine Grained Listener [" + _listener.getID() + "] of " + _listener.getSubsystem();
    }

    protected void deploymentExecute(DeploymentManager deploymentManager, CmdbResponse response)
    {
        deploymentManager.registerFineGrainedListener(_listener);
    }
}
