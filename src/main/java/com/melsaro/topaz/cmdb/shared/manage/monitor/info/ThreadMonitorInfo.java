package com.melsaro.topaz.cmdb.shared.manage.monitor.info;

import java.io.Serializable;

/**
 * One thread of a task. A null executed-request info means the thread is waiting on its queue, and
 * isExecutingRequest must agree with that null check.
 */
public interface ThreadMonitorInfo extends Serializable {

  /**
   * Get the unique name of this thread.
   *
   * @return The name of the thread.
   */
  String getThreadName();

  /**
   * Check whether or not this thread is currently executing a request.
   *
   * @return true if the thread is currently executing a request,
   *         false otherwise - the thread is waiting on this threads request queue for
   *         requests to arrive.
   */
  boolean isExecutingRequest();


  /**
   * If this thread is currently executes a request, get the <code>CmdbRequestMonitorInfo</code>
   * object, otherwise retrun null.
   *
   * @return CmdbRequestMonitorInfo - the info if in execution, otherwise null.
   */
  CmdbRequestMonitorInfo getExecutedRequestMonitorInfo();

}
