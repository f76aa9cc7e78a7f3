/*
 * Declares JMX operations for server snapshots and for server-wide or per-customer quotas.
 */
package com.melsaro.topaz.cmdb.server.base.jmx.server;

public abstract interface CmdbServerJmxServicesMBean
{
  public abstract String getServerSnapshot(boolean detailed);

  public abstract void dumpServerSnapshotToLog();

  /**
   * With no parameters and a get prefix, standard MBean rules expose this as a read-only
   * attribute.
   */
  public abstract String getCurrentQuotasAndCounts();

  public abstract void setServerQuota(String quotaName, int quota);

  public abstract void setCustomerQuota(int customerId, String quotaName, int quota);
}
