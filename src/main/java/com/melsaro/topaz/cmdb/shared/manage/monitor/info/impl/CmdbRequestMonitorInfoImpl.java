package com.melsaro.topaz.cmdb.shared.manage.monitor.info.impl;

import com.melsaro.topaz.cmdb.shared.manage.CmdbRequest;
import com.melsaro.topaz.cmdb.shared.manage.monitor.info.CmdbRequestMonitorInfo;

/**
 * Immutable after construction: the setters are private and called only from the constructor.
 * Instances are made through ServerMonitorInfoFactory.
 */
class CmdbRequestMonitorInfoImpl implements CmdbRequestMonitorInfo {

  private CmdbRequest _cmdbRequest;
  private long _runningTime;


  /**
   * Both values are kept as passed; the running time is in milliseconds and a null request is
   * accepted here.
   */
  public CmdbRequestMonitorInfoImpl(CmdbRequest cmdbRequest, long runningTime) {
    setCmdbRequest(cmdbRequest);
    setRunningTime(runningTime);
  }

  /**
   * Get the number of milliseconds this request is running for.
   *
   * @return long - the number of milliseconds running.
   */
  public long getRunningTime() {
    return _runningTime;
  }

  /**
   * Get the request to be executed by the thread.
   *
   * @return CmdbRequest - the CMDB request.
   */
  public CmdbRequest getCmdbRequest() {
    return _cmdbRequest;
  }

  /**
   * Set the CMDB request.
   *
   * @param cmdbRequest - the CMDB request.
   * @see #getCmdbRequest() for more details.
   */
  private void setCmdbRequest(CmdbRequest cmdbRequest) {
    _cmdbRequest = cmdbRequest;
  }

  /**
   * Set the running time for the request.
   *
   * @param runningTime - the number of milliseconds.
   * @see #getRunningTime() for more details.
   */
  private void setRunningTime(long runningTime) {
    _runningTime = runningTime;
  }
}
