package com.melsaro.topaz.cmdb.shared.manage.monitor.info.impl;

import com.melsaro.topaz.cmdb.shared.manage.CmdbRequest;
import com.melsaro.topaz.cmdb.shared.manage.monitor.info.CmdbRequestMonitorInfo;
import com.melsaro.topaz.cmdb.shared.manage.monitor.info.ServerMonitorInfo;
import com.melsaro.topaz.cmdb.shared.manage.monitor.info.TaskMonitorInfo;
import com.melsaro.topaz.cmdb.shared.manage.monitor.info.ThreadMonitorInfo;

import java.util.List;

/**
 * Factory class to create the different ServerMonitorInfo objects. This class is to be used manager side only.
 */
public class ServerMonitorInfoFactory {

  /**
   * Factory method to create a <code>CmdbRequestMonitorInfo</code> object.
   *
   * @param cmdbRequest the actual request.
   * @param runningTime the running time of the request.
   * @return the required object.
   * @see CmdbRequestMonitorInfo
   */
  public static CmdbRequestMonitorInfo createRequestMonitorInfo(CmdbRequest cmdbRequest, long runningTime) {
    return new CmdbRequestMonitorInfoImpl(cmdbRequest, runningTime);
  }

  /**
   * Create a <code>ThreadMonitorInfo</code> object.
   *
   * @param threadName the name of the thread.
   * @param cmdbRequestMonitorInfo the request that the thread is executing. Null if no request is executed.
   * @return the required object.
   * @see ThreadMonitorInfo
   */
  public static ThreadMonitorInfo createThreadMonitorInfo(String threadName, CmdbRequestMonitorInfo cmdbRequestMonitorInfo) {
    // Pass null request info for an idle thread; the result then reports isExecutingRequest as
    // false, the same as the one-argument overload.
    return new ThreadMonitorInfoImpl(threadName, cmdbRequestMonitorInfo);
  }

  /**
   * Create a <code>ThreadMonitorInfo</code> object. This object represents a non working thread (also known as blocked thread).
   *
   * @param threadName the name of the thread.
   * @return the required object.
   * @see ThreadMonitorInfo
   */
  public static ThreadMonitorInfo createThreadMonitorInfo(String threadName) {
    // Leaves the request info null, so toString prints this thread as BLOCKED on queue.
    return new ThreadMonitorInfoImpl(threadName);
  }

  /**
   * Create a <code>TaskMonitorInfo</code> object.
   *
   * @param taskName the task name.
   * @param queueSize the size of the queue relating to this task.
   * @param threadsInfo the threads of the task.
   * @return the required object.
   * @see TaskMonitorInfo
   */
  public static TaskMonitorInfo createTaskMonitorInfo(String taskName, int queueSize, List threadsInfo) {
    // The thread list is stored by reference, so later changes to it show in the task info. It
    // must not be null, because toString calls size on it.
    return new TaskMonitorInfoImpl(taskName, queueSize, threadsInfo);
  }

  /**
   * Create a ServerMonitorInfo object.
   *
   * @param taskMonitorInfoList a List of TaskMonitorInfo objects.
   * @return the ServerMonitorInfo object.
   * @see ServerMonitorInfo
   */
  public static ServerMonitorInfo createServerMonitorInfo(List taskMonitorInfoList) {
    // The list is wrapped read-only, not copied. A null list throws NullPointerException here.
    return new ServerMonitorInfoImpl(taskMonitorInfoList);
  }
}
