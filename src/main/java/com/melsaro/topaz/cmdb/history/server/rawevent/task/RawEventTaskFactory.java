/*
 * Static factory returning a new RawEventTask built from the global environment, which supplies
 * the settings for its pool size.
 */
package com.melsaro.topaz.cmdb.history.server.rawevent.task;

import com.melsaro.topaz.cmdb.server.base.itc.task.AbstractWorkerTask;
import com.melsaro.topaz.cmdb.server.base.itc.task.cfg.TaskConfig;
import com.melsaro.topaz.cmdb.server.manage.environment.GlobalEnvironment;

public class RawEventTaskFactory
{
  public static AbstractWorkerTask createTask(TaskConfig workerTaskConfig, GlobalEnvironment env)
  {
    return new RawEventTask(env);
  }
}
