/*
 * Defines a worker task whose thread pool size is read from the setting
 * task.threads.pool.size.tqlnotification, with 5 as the fallback; init and shutdown do nothing.
 */
package com.melsaro.topaz.cmdb.server.tql.task;

import com.melsaro.topaz.cmdb.server.base.itc.task.AbstractManyReadOneWriteWorkerTask;
import com.melsaro.topaz.cmdb.server.base.itc.task.cfg.TaskConfig;
import com.melsaro.topaz.cmdb.server.manage.environment.GlobalEnvironment;

public class TqlNotificationManagerTask extends AbstractManyReadOneWriteWorkerTask
{
  public static final String NAME = "Tql Notification Manager Task";

  public TqlNotificationManagerTask(GlobalEnvironment globalEnv)
  {
    super(
      new TaskConfig(
      globalEnv.getSettingsReader().getInt(
      "task.threads.pool.size.tqlnotification", 5), 
      globalEnv.getSettingsReader()
      ), globalEnv);
  }


  public void init()
  {
  }

  public void shutdown()
  {
  }

  public String getName()
  {
    // Repeats the NAME literal, so both must change together.
    return "Tql Notification Manager Task";
  }
}
