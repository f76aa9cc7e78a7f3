/*
 * Configures a many-read-many-write worker task. It gives a fixed 6 as the first TaskConfig
 * argument, the slot the raw event task fills from its pool size setting; init and shutdown do
 * nothing.
 */
package com.melsaro.topaz.cmdb.history.server.task;

import com.melsaro.topaz.cmdb.server.base.itc.task.AbstractManyReadManyWriteWorkerTask;
import com.melsaro.topaz.cmdb.server.base.itc.task.cfg.TaskConfig;
import com.melsaro.topaz.cmdb.server.manage.environment.GlobalEnvironment;

public class HistoryQueryTask extends AbstractManyReadManyWriteWorkerTask
{
  public static final String NAME = "History Query Task";

  public HistoryQueryTask(GlobalEnvironment env)
  {
    super(new TaskConfig(6, env.getSettingsReader()), env);
  }

  public String getName()
  {
    return "History Query Task";
  }

  public void init()
  {
  }

  public void shutdown()
  {
  }
}
