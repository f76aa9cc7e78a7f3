/*
 * Configures a one-write-one-read worker task with a fixed 1 as the first TaskConfig argument, the
 * slot the raw event task fills from its pool size setting; init and shutdown are empty.
 */
package com.melsaro.topaz.cmdb.history.server.task;

import com.melsaro.topaz.cmdb.server.base.itc.task.AbstractOneWriteOneReadWorkerTask;
import com.melsaro.topaz.cmdb.server.base.itc.task.cfg.TaskConfig;
import com.melsaro.topaz.cmdb.server.manage.environment.GlobalEnvironment;

public class HistoryUpdateTask extends AbstractOneWriteOneReadWorkerTask
{
  public static final String NAME = "History Update Task";

  public HistoryUpdateTask(GlobalEnvironment env)
  {
    super(new TaskConfig(1, env.getSettingsReader()), env);
  }

  public String getName()
  {
    return "History Update Task";
  }

  public void init()
  {
  }

  public void shutdown()
  {
  }
}
