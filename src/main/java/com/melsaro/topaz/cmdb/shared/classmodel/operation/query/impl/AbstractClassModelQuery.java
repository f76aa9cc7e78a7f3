/*
 * Queries built on this base return the same queue name as AbstractClassModelUpdate, so reads and
 * updates of the class model go to one task queue. Subclasses only implement
 * classmodelExecuteQuery and write their results into the response.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.operation.query.impl;

import com.melsaro.topaz.cmdb.server.classmodel.ClassModelManager;
import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.operation.impl.AbstractCmdbOperation;
import com.melsaro.topaz.cmdb.shared.manage.operation.query.CmdbQuery;

/**
 * Base for class model queries. They run on the class model task; the generic execute step is
 * routed to classmodelExecuteQuery with the class model manager.
 */
public abstract class AbstractClassModelQuery extends AbstractCmdbOperation implements CmdbQuery
{
	public String getExecutionTaskQueueName()
	{
		return "Class Model Task";
	}

	/**
	 * The manager is expected to be the ClassModelManager of the class model task; any other
	 * manager throws ClassCastException.
	 */
	protected void doExecute(SubsystemManager manager, CmdbResponse response) throws CmdbException
	{
		classmodelExecuteQuery((ClassModelManager) manager, response);
	}

	/**
	 * Subclasses read from the manager and put their results into the response. A CmdbException
	 * thrown here passes out of doExecute unchanged.
	 */
	public abstract void classmodelExecuteQuery(ClassModelManager classModelManager, CmdbResponse response) throws CmdbException;
}
