/*
 * Defines quota bookkeeping for the customers and the server together. Customer quotas are
 * registered per customer, counts are set as absolute values, checks only read, and removing a
 * customer subtracts its counts from the server totals so those totals stay sums.
 * checkCustomerQuota and setCustomerCurrentCount need the quota to have been added first.
 */
package com.melsaro.topaz.cmdb.server.manage.quota;

import com.melsaro.topaz.cmdb.server.manage.subsystem.GlobalSubsystemManager;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;

import java.util.Map;
import java.util.Set;

/**
 * Keeps the quotas of the loaded customers and of the server with their current counts (the
 * manager of the "Quota Management Task"). A server count is the sum of the customers' counts of
 * the paired customer quota.
 */
public interface QuotaManager extends GlobalSubsystemManager
{
    /**
     * Adds (or sets again) a quota of the customer, with count 0 when new.
     */
    public void addCustomerQuota(CmdbCustomerID customerID, String quotaName, int quota);

    /**
     * Changes the limit of an existing quota of the customer, keeping its count.
     */
    public void changeCustomerQuota(CmdbCustomerID customerID, String quotaName, int quota);

    /**
     * Changes the limit of a server quota, keeping its count.
     */
    public void changeServerQuota(String serverQuotaName, int quota);

    /**
     * Whether the customer's count, and the server's count of the paired server quota, may grow
     * by the given amount. Counts nothing.
     */
    public QuotaCheckResponse checkCustomerQuota(CmdbCustomerID customerID, String quotaName, int countToBeIncreased);

    /**
     * Sets every count, of the customers and of the server, to 0.
     */
    public void resetAllCounts();

    /**
     * Takes the customer's new total, not an increase; when a count goes from 40 to 55, the paired
     * server count rises by 15.
     */
    public void setCustomerCurrentCount(CmdbCustomerID customerID, String quotaName, int count);

    /**
     * Drops the customer's quotas, taking its counts off the server counts.
     */
    public void removeCustomerCounts(CmdbCustomerID customerID);

    /**
     * The IDs of the customers that have quotas.
     */
    public Set getExistingCustomerIDs();

    /**
     * Copies: CmdbCustomerID to CustomerQuotasAndCounts.
     */
    public Map getCustomersQuotasAndCounts();

    /**
     * Copies: server quota name to QuotaCount.
     */
    public Map getServerQuotasAndCounts();
}
