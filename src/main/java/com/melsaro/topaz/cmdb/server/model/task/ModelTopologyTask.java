/*
 * Worker task whose NAME is the queue that model-topology updates return. Its pool size is read
 * from task.threads.pool.size.modeltopology, with 5 passed as the default argument; init and
 * shutdown do nothing.
 */
package com.melsaro.topaz.cmdb.server.model.task;

import com.melsaro.topaz.cmdb.server.base.itc.task.AbstractManyReadOneWriteWorkerTask;
import com.melsaro.topaz.cmdb.server.base.itc.task.cfg.TaskConfig;
import com.melsaro.topaz.cmdb.server.manage.environment.GlobalEnvironment;

/**
 * task for model topology updates
 */
public class ModelTopologyTask extends AbstractManyReadOneWriteWorkerTask
{
	public static final String NAME = "Model Topology Task";

	public ModelTopologyTask(GlobalEnvironment globalEnvironment)
	{
		super(new TaskConfig(globalEnvironment.getSettingsReader().getInt("task.threads.pool.size.modeltopology", 5),
				globalEnvironment.getSettingsReader()), globalEnvironment);
	}

	public String getName()
	{
		return NAME;
	}
	
	public void shutdown() {}
	
	public void init() {}

}
