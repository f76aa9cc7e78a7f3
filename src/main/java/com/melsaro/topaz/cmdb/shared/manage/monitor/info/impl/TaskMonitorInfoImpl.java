package com.melsaro.topaz.cmdb.shared.manage.monitor.info.impl;

import com.melsaro.topaz.cmdb.shared.manage.monitor.info.TaskMonitorInfo;
import com.melsaro.topaz.cmdb.shared.manage.monitor.info.ThreadMonitorInfo;

import java.util.Iterator;
import java.util.List;

class TaskMonitorInfoImpl implements TaskMonitorInfo {

  private String _taskName;
  private int _taskQueueSize;
  private List _threadsInfo;

  public TaskMonitorInfoImpl(String taskName, int queueSize, List threadsInfo) {
    setTaskName(taskName);
    setTaskQueueSize(queueSize);
    setThreadsInfo(threadsInfo);
  }

  /**
   * Get the name of this task.
   *
   * @return String - the name.
   */
  public String getTaskName() {
    return _taskName;
  }

  /**
   * Get the number of requests that are submitted to this task and are waiting to be executed.
   * The number that are currently in the process of execution will be ignored.
   *
   * @return int - the number of requests waiting.
   */
  public int getQueueSize() {
    return _taskQueueSize;
  }

  /**
   * Get a list of all of the <code>ThreadMonitorInfo<code>s which are currently available on this task.
   *
   * @return List - a list of <code>ThreadMonitorInfo</code> objects representing the thread of this task.
   * @see ThreadMonitorInfo
   */
  public List getThreadsInfo() {
    return _threadsInfo;
  }

  /**
   * Set the name of this task.
   *
   * @param taskName - the task name.
   * @see #getTaskName() for more details.
   */
  private void setTaskName(String taskName) {
    _taskName = taskName;
  }

  /**
   * Set the number of quesed requests waiting to be executed.
   *
   * @param taskQueueSize - the queued requests waiting to be executed for this task.
   * @see #getQueueSize() for more details.
   */
  private void setTaskQueueSize(int taskQueueSize) {
    _taskQueueSize = taskQueueSize;
  }

  /**
   * Set the list of threads for this task.
   *
   * @param threadsInfo - the list.
   * @see #getThreadsInfo() for more details.
   */
  private void setThreadsInfo(List threadsInfo) {
    // Stored by reference with no copy. The list must hold ThreadMonitorInfo objects, because
    // toString casts each element.
    _threadsInfo = threadsInfo;
  }

  /**
   * Only executing threads are printed. Blocked threads count toward "threads number" but are not
   * listed.
   */
  public String toString() {
    StringBuffer sb = new StringBuffer("Task Name: ").append(getTaskName());
    sb.append("\nqueue size: ").append(getQueueSize());
    // Throws NullPointerException if the task was built with a null thread list.
    sb.append("\nthreads number: ").append(getThreadsInfo().size());
    sb.append("\nrequest executing threads: ");
    int count = 0;
    final List threadsInof = getThreadsInfo();
    for (Iterator itr = threadsInof.iterator(); itr.hasNext();) {
      ThreadMonitorInfo threadMonitorInfo = (ThreadMonitorInfo) itr.next();
      if (threadMonitorInfo.isExecutingRequest()) {
        count++;
        sb.append("\n   ").append(threadMonitorInfo);
      }
    }
    // With no executing thread, NONE follows the label on the same line, giving "request executing
    // threads: NONE". Otherwise each executing thread appears on its own indented line.
    if (count == 0) {
      sb.append("NONE");
    }
    return sb.toString();
  }
}
