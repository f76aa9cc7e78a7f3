/*
 * Adapts the generic operation flow to model queries. The queue name sends every subclass to the
 * model query task, and doExecute narrows the manager before calling the subclass's
 * executeModelQuery with the same response.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.query.impl;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.model.manager.ModelQueryManager;
import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.operation.query.CmdbQuery;
import com.melsaro.topaz.cmdb.shared.model.operation.impl.AbstractModelOperation;

/**
 * Base for model queries. They run on the model query task; the generic execute step is routed to
 * executeModelQuery with the model query manager.
 */
public abstract class AbstractModelQuery extends AbstractModelOperation implements CmdbQuery
{
	public String getExecutionTaskQueueName()
	{
		// Shared by every subclass that doesn't override it, so all of them queue on the same
		// task.
		return "Model Query Task";
	}

	/**
	 * The manager is expected to be the ModelQueryManager of the model query task; any other
	 * manager throws ClassCastException.
	 */
	protected void doExecute(SubsystemManager manager, CmdbResponse response) throws CmdbException
	{
		executeModelQuery((ModelQueryManager) manager, response);
	}

	/**
	 * Subclasses do their query work here, using the narrowed manager and the response passed
	 * through unchanged.
	 */
	protected abstract void executeModelQuery(ModelQueryManager modelQueryManager, CmdbResponse response);
}
