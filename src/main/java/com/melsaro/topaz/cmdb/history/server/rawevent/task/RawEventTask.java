/*
 * Configures a one-write-one-read worker task whose pool size is read from the setting
 * task.threads.pool.size.raw.event, with 5 passed as the fallback; init and shutdown do nothing.
 */
package com.melsaro.topaz.cmdb.history.server.rawevent.task;

import com.melsaro.topaz.cmdb.server.base.itc.task.AbstractOneWriteOneReadWorkerTask;
import com.melsaro.topaz.cmdb.server.base.itc.task.cfg.TaskConfig;
import com.melsaro.topaz.cmdb.server.manage.environment.GlobalEnvironment;

public class RawEventTask extends AbstractOneWriteOneReadWorkerTask
{
  public static final String NAME = "Raw Event Task";

  public RawEventTask(GlobalEnvironment env)
  {
    super(new TaskConfig(env.getSettingsReader().getInt("task.threads.pool.size.raw.event", 5), env.getSettingsReader()), env);
  }

  public String getName()
  {
    // Same text as NAME.
    return "Raw Event Task";
  }

  public void init()
  {
  }

  public void shutdown()
  {
  }
}
