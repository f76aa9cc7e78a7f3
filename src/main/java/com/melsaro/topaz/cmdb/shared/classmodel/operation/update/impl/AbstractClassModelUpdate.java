/*
 * Runs class model updates on the class model task and lets them publish what they changed.
 * doExecute casts the manager, hands its modifiable clone to the subclass's
 * classmodelUpdateExecute, and on a runtime failure rolls back before rethrowing. publishChanges
 * wraps a change set in a deployment command and sends it off for the context's customer.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.operation.update.impl;

import com.melsaro.topaz.cmdb.server.classmodel.ClassModelManager;
import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.change.CmdbChanges;
import com.melsaro.topaz.cmdb.shared.classmodel.operation.update.ClassModelUpdate;
import com.melsaro.topaz.cmdb.shared.manage.CmdbContext;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.operation.impl.AbstractCmdbOperation;
import com.melsaro.topaz.cmdb.shared.manage.operation.util.AbstractOperationExecutor;
import com.melsaro.topaz.cmdb.shared.notification.operation.command.impl.DeploymentCommandPublishChanges;

/**
 * Base for class model updates. They run on the class model task, against the modifiable clone
 * of the class model manager that executes them.
 */
public abstract class AbstractClassModelUpdate extends AbstractCmdbOperation implements ClassModelUpdate
{
	public String getExecutionTaskQueueName()
	{
		// Same queue name as AbstractClassModelQuery, so updates and queries share one queue.
		return "Class Model Task";
	}

	/**
	 * The manager is expected to be the ClassModelManager of the class model task; any other
	 * manager throws ClassCastException. An update that fails on the way (refused by a check after
	 * it changed the clone, say) has its changes rolled back, so the next update doesn't commit
	 * them.
	 */
	protected void doExecute(SubsystemManager manager, CmdbResponse response) throws CmdbException
	{
		ClassModelManager classModelManager = (ClassModelManager) manager;
		try
		{
			classmodelUpdateExecute(classModelManager, classModelManager.getClassModelClone(), response);
		}
		catch (RuntimeException e)
		{
			// The rollback runs before the rethrow, so the manager has already discarded the
			// pending updates when the caller sees the failure.
			classModelManager.rollBackUpdates();
			// The same exception object is rethrown, so callers see the original failure and not a
			// wrapper.
			throw e;
		}
	}

	/**
	 * Publishes committed class model changes to the class model listeners of the context's
	 * customer. Nothing is published for null or empty changes; publishing runs asynchronously on
	 * the deployment task.
	 */
	protected void publishChanges(CmdbChanges changes, CmdbContext context)
	{
		// Checked before the command is built, so an empty change set never produces a deployment
		// command.
		if (changes == null || changes.isEmpty())
		{
			return;
		}
		// The CLASS_MODEL subsystem tag marks these changes as class model changes for the
		// command.
		DeploymentCommandPublishChanges publishChanges = new DeploymentCommandPublishChanges(CmdbConstants.Subsystem.CLASS_MODEL, changes);
		// A new executor bound to the context's customer ID is made for each call, through an
		// empty anonymous subclass; the call returns without waiting for the publish to finish.
		new AbstractOperationExecutor(context.getCustomerID()) {
		}.executeAsynchronousOperation(publishChanges);
	}
}
