package com.melsaro.topaz.cmdb.shared.manage.monitor.info.impl;

import com.melsaro.topaz.cmdb.shared.manage.monitor.info.ServerMonitorInfo;
import com.melsaro.topaz.cmdb.shared.manage.monitor.info.TaskMonitorInfo;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * {@link com.melsaro.topaz.cmdb.shared.manage.monitor.info.ServerMonitorInfo} implementation class.
 */
class ServerMonitorInfoImpl implements ServerMonitorInfo {

  /**
   * TaskMonitorInfo for all of the tasks in the server environment.
   */
  private List _tasksMonitorInfo;


  /**
   * Create the object.
   * @param tasksMonitorInfo a List of <code>TaskMonitorInfo</code> to be held in the object.
   */
  public ServerMonitorInfoImpl(List tasksMonitorInfo) {
    setTasksMonitorInfo(tasksMonitorInfo);

  }

  /**
   * @see ServerMonitorInfo#getTasksMonitorInfo for details.
   */
  public List getTasksMonitorInfo() {
    return _tasksMonitorInfo;
  }

  /**
   * Print the monitor information related to the framework status server side in a nice way.
   *
   * @return the information as a string to print as is.
   */
  public String getInfoAsString() {
    StringBuffer sb = new StringBuffer();
    sb.append("\n\n\n");
    sb.append("\n**************************************************************************************");
    sb.append("\n                              CMDB SERVER FRAMEWORK STATUS");
    sb.append("\n**************************************************************************************");
    List localTasksMonitorInfo = getTasksMonitorInfo();
    // Each task is rendered by its own toString and followed by a separator line. With no tasks,
    // only the banner is returned.
    for (Iterator itr = localTasksMonitorInfo.iterator(); itr.hasNext();) {
      TaskMonitorInfo taskMonitorInfo = (TaskMonitorInfo) itr.next();
      sb.append("\n").append(taskMonitorInfo);
      sb.append("\n==================================================================================");
    }
    return sb.toString();
  }

  /**
   * Set the list of TaskMonitorInfo objects in this object.
   * @param tasksMonitorInfo the list to set.
   */
  private void setTasksMonitorInfo(List tasksMonitorInfo) {
    // The wrapper stops callers of getTasksMonitorInfo from modifying the list, but it is a view:
    // changes made through the caller's own reference still show. A null list throws
    // NullPointerException.
    _tasksMonitorInfo = Collections.unmodifiableList(tasksMonitorInfo);
  }

  /**
   * Nice String representation of the object.
   */
  public String toString() {
    // Gives the same text as getInfoAsString.
    return getInfoAsString();
  }
}
