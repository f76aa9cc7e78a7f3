/*
 * Static factory returning a new HistoryQueryTask built from the global environment, which
 * provides the settings reader its config needs.
 */
package com.melsaro.topaz.cmdb.history.server.task;

import com.melsaro.topaz.cmdb.server.base.itc.task.AbstractWorkerTask;
import com.melsaro.topaz.cmdb.server.base.itc.task.cfg.TaskConfig;
import com.melsaro.topaz.cmdb.server.manage.environment.GlobalEnvironment;

public class HistoryQueryTaskFactory
{
  public static AbstractWorkerTask createTask(TaskConfig workerTaskConfig, GlobalEnvironment env)
  {
    return new HistoryQueryTask(env);
  }
}
