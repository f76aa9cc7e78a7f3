/*
 * Base of the deployment commands: all of them share one execution task queue, and doExecute casts
 * the manager to DeploymentManager before handing it to the subclass's deploymentExecute, so
 * subclasses work with the typed manager. A manager of any other type makes that cast throw
 * ClassCastException.
 */
package com.melsaro.topaz.cmdb.shared.notification.operation.command.impl;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.notification.DeploymentManager;
import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.operation.impl.AbstractCmdbOperation;

/**
 * Commands run by the deployment manager, which keeps the change listeners and delivers the
 * published changes to them.
 */
abstract class AbstractDeploymentCommand extends AbstractCmdbOperation
{
    public String getExecutionTaskQueueName()
    {
        return "Deployment Task";
    }

    protected void doExecute(SubsystemManager manager, CmdbResponse response) throws CmdbException
    {
        deploymentExecute((DeploymentManager)manager, response);
    }

    protected abstract void deploymentExecute(DeploymentManager deploymentManager, CmdbResponse response);
}
