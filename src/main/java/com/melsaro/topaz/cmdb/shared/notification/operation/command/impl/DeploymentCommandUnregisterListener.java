/*
 * A deployment command that removes a listener by its ID when run. The ID must not be null at
 * construction; the operation name shows only the ID's string form, so the command needs no
 * reference to the listener itself, and the manager decides what happens for an unknown ID.
 */
package com.melsaro.topaz.cmdb.shared.notification.operation.command.impl;

import com.melsaro.topaz.cmdb.server.notification.DeploymentManager;
import com.melsaro.topaz.cmdb.shared.change.id.ChangeListenerID;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;

/**
 * Unregisters the listener with the given ID, fine or corse grained.
 */
public class DeploymentCommandUnregisterListener extends AbstractDeploymentCommand
{
    private ChangeListenerID _listenerID;

    public DeploymentCommandUnregisterListener(ChangeListenerID listenerID)
    {
        if (listenerID == null)
        {
            throw new IllegalArgumentException("listenerID was null");
        }
        _listenerID = listenerID;
    }

    public String getOperationName()
    {
        return "Deployment Command: Unregister Listener [" + _listenerID + "]";
    }

    protected void deploymentExecute(DeploymentManager deploymentManager, CmdbResponse response)
    {
        deploymentManager.unregisterListener(_listenerID);
    }
}
