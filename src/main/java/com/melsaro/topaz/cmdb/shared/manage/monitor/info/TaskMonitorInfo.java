package com.melsaro.topaz.cmdb.shared.manage.monitor.info;

import java.io.Serializable;
import java.util.List;

/**
 * Per-task snapshot. The queue size counts only waiting requests, and the thread list holds
 * ThreadMonitorInfo objects for both executing and blocked threads.
 */
public interface TaskMonitorInfo extends Serializable {

  /**
   * Get the name of this task.
   *
   * @return String - the name.
   */
  String getTaskName();

  /**
   * Get the number of requests that are submitted to this task and are waiting to be executed.
   * The number that are currently in the process of execution will be ignored.
   *
   * @return int - the number of requests waiting.
   */
  int getQueueSize();

  /**
   * Get a list of all of the <code>ThreadMonitorInfo<code>s which are currently available on this task.
   *
   * @return List - a list of <code>ThreadMonitorInfo</code> objects representing the thread of this task.
   * @see ThreadMonitorInfo
   */
  List getThreadsInfo();
}
