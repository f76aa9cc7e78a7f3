package com.melsaro.topaz.cmdb.shared.manage.monitor.info.impl;

import com.melsaro.topaz.cmdb.shared.manage.monitor.info.CmdbRequestMonitorInfo;
import com.melsaro.topaz.cmdb.shared.manage.monitor.info.ThreadMonitorInfo;
import com.melsaro.topaz.cmdb.shared.manage.operation.CmdbOperationExecutionLog;

import java.util.List;

/**
 * Thread monitor information class.
 */
class ThreadMonitorInfoImpl implements ThreadMonitorInfo {

  private String _threadName;
  private CmdbRequestMonitorInfo _cmdbRequestMonitorInfo;


  /**
   * Create the object.
   * @param threadName the unique name of the thread.
   * @param cmdbRequestMonitorInfo the CMDB request if in execution or null if blocked.
   * @see com.melsaro.topaz.cmdb.shared.manage.monitor.info.ThreadMonitorInfo for more details.
   */
  public ThreadMonitorInfoImpl(String threadName, CmdbRequestMonitorInfo cmdbRequestMonitorInfo) {
    // The order of the two setters does not matter, because neither reads the other field.
    setCmdbRequestMonitorInfo(cmdbRequestMonitorInfo);
    setThreadName(threadName);
  }

  /**
   * Create the thread monitor info for a thread which is blocked (no request in execution).
   *
   * @param threadName the name of the thread.
   *
   * @see com.melsaro.topaz.cmdb.shared.manage.monitor.info.ThreadMonitorInfo for more details.
   */
  public ThreadMonitorInfoImpl(String threadName) {
    // The request info stays null, so isExecutingRequest returns false for this thread.
    setThreadName(threadName);
  }

  /**
   * Get the unique name of this thread.
   *
   * @return The name of the thread.
   */
  public String getThreadName() {
    return _threadName;
  }

  /**
   * Set the name of the thread.
   *
   * @param threadName - the name.
   * @see #getThreadName() for more details.
   */
  private void setThreadName(String threadName) {
    _threadName = threadName;
  }

  /**
   * Check whether or not this thread is currently executing a request.
   *
   * @return true if the thread is currently executing a request,
   *         false otherwise - the thread is waiting on this threads request queue for
   *         requests to arrive.
   */
  public boolean isExecutingRequest() {
    return getExecutedRequestMonitorInfo() != null;
  }

  /**
   * If this thread is currently executes a request, get the <code>CmdbRequestMonitorInfo</code>
   * object, otherwise retrun null.
   *
   * @return CmdbRequestMonitorInfo - the info if in execution, otherwise null.
   */
  public CmdbRequestMonitorInfo getExecutedRequestMonitorInfo() {
    return _cmdbRequestMonitorInfo;
  }

  /**
   * Set the CMDB request monitor information.
   *
   * @param cmdbRequestMonitorInfo - the request monitor info.
   */
  private void setCmdbRequestMonitorInfo(CmdbRequestMonitorInfo cmdbRequestMonitorInfo) {
    _cmdbRequestMonitorInfo = cmdbRequestMonitorInfo;
  }

  /**
   * Same test as isExecutingRequest; used only by toString.
   */
  private boolean hasRequestMonitorInfo() {
    return getExecutedRequestMonitorInfo() != null;
  }

  /**
   * A nice text representation of the object.
   * @return the string.
   */
  public String toString() {
    StringBuffer sb = new StringBuffer("* thread name: ").append(getThreadName());
    // Requires the request's operation to be a CmdbOperationExecutionLog, or the cast below throws
    // ClassCastException. A null request or a null operation gives NullPointerException.
    if (hasRequestMonitorInfo()) {
      // Prints the time captured when the snapshot was taken, not a recomputed value. For example,
      // 1500 gives "is executing request for 1500 [ms]".
      sb.append(" is executing request for ").append(getExecutedRequestMonitorInfo().getRunningTime()).append(" [ms]");
      sb.append("\n        request details: ").append(getExecutedRequestMonitorInfo().getCmdbRequest());

      // add operation stack trace to this string
      List stackTrace = ((CmdbOperationExecutionLog)getExecutedRequestMonitorInfo().getCmdbRequest().getOperation()).getStackTrace();
      sb.append("\n        operation stack trace: ").append(stackTrace);
    }
    else {
      sb.append(" is BLOCKED on queue");
    }
    return sb.toString();
  }
}
