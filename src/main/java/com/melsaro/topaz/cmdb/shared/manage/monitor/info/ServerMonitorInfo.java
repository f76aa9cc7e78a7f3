package com.melsaro.topaz.cmdb.shared.manage.monitor.info;

import java.io.Serializable;
import java.util.List;

/**
 * Class holding all of the monitor info taken from the server. See server framework for a more general
 * explanation of what the terms used here mean.
 */
public interface ServerMonitorInfo extends Serializable {

  /**
   * TaskMonitorInfo for all of the tasks in the server environment.
   *
   * @return a List of TaskMonitorInfo objects.
   */
  List getTasksMonitorInfo();

  /**
   * Print the monitor information related to the framework status server side in a nice way.
   *
   * @return the information as a string to print as is.
   */
  public String getInfoAsString();
}
