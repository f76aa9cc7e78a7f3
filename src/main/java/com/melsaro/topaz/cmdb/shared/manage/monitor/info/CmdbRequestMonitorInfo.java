package com.melsaro.topaz.cmdb.shared.manage.monitor.info;

import com.melsaro.topaz.cmdb.shared.manage.CmdbRequest;

import java.io.Serializable;

/**
 * Snapshot of one request under execution; serializable so it can be returned inside a response.
 */
public interface CmdbRequestMonitorInfo extends Serializable {

  /**
   * Get the number of milliseconds the request is currently running for.
   *
   * @return long - the number of milliseconds.
   */
  long getRunningTime();

  /**
   * Get the request to be executed by the thread.
   *
   * @return CmdbRequest - the CMDB request.
   */
  CmdbRequest getCmdbRequest();
}
