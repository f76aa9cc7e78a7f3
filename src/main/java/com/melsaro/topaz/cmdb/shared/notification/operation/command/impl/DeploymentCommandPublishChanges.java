/*
 * A deployment command holding a subsystem and the changes made in it; when run, it passes both to
 * the deployment manager's publishChanges. Both values are checked for null in their setters
 * during construction, so a bad command fails with IllegalArgumentException where it is built, not
 * later on the task queue. A single change is first wrapped by the change factory into a
 * one-change set, so the manager always receives a CmdbChanges.
 */
package com.melsaro.topaz.cmdb.shared.notification.operation.command.impl;

import com.melsaro.topaz.cmdb.server.notification.DeploymentManager;
import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.change.CmdbChange;
import com.melsaro.topaz.cmdb.shared.change.CmdbChanges;
import com.melsaro.topaz.cmdb.shared.change.impl.CmdbChangeFactory;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;

/**
 * Publishes the changes of one subsystem to the listeners registered for it.
 */
public class DeploymentCommandPublishChanges extends AbstractDeploymentCommand
{
    private CmdbConstants.Subsystem _subsystem;
    private CmdbChanges _changes;

    public DeploymentCommandPublishChanges(CmdbConstants.Subsystem subsystem, CmdbChanges changes)
    {
        setSubsystem(subsystem);
        setChanges(changes);
    }

    public DeploymentCommandPublishChanges(CmdbConstants.Subsystem subsystem, CmdbChange change)
    {
        // Delegates to the set constructor, so the subsystem null check and the changes null check
        // run here too, the latter on the set the factory builds.
        this(subsystem, CmdbChangeFactory.createCmdbChangesForOneChange(change));
    }

    public String getOperationName()
    {
        return "Deployment Command: Publish Changes of " + getSubsystem();
    }

    protected void deploymentExecute(DeploymentManager deploymentManager, CmdbResponse response)
    {
        deploymentManager.publishChanges(getSubsystem(), getChanges());
    }

    private CmdbConstants.Subsystem getSubsystem()
    {
        return _subsystem;
    }

    private void setSubsystem(CmdbConstants.Subsystem subsystem)
    {
        if (subsystem == null)
        {
            throw new IllegalArgumentException("subsystem was null");
        }
        _subsystem = subsystem;
    }

    private CmdbChanges getChanges()
    {
        return _changes;
    }

    private void setChanges(CmdbChanges changes)
    {
        if (changes == null)
        {
            throw new IllegalArgumentException("changes was null");
        }
        _changes = changes;
    }
}
