/*
 * Keeps the customers' quota counts and the server totals in three maps guarded by this object's
 * monitor: every public method is synchronized, and the private helpers run only inside them. The
 * constructor pairs each customer quota name with a server quota. setCustomerCurrentCount and
 * removeCustomerCounts keep each server count the sum of its customers' counts by passing
 * differences to addToServerCount. checkCustomerQuota tests the customer count, then the paired
 * server count, against the same increase. The getters return copies, so callers never hold the
 * live QuotaCount objects.
 */
package com.melsaro.topaz.cmdb.server.manage.quota.impl;

import com.melsaro.topaz.cmdb.server.manage.environment.GlobalEnvironment;
import com.melsaro.topaz.cmdb.server.manage.quota.QuotaCheckResponse;
import com.melsaro.topaz.cmdb.server.manage.quota.QuotaManager;
import com.melsaro.topaz.cmdb.server.manage.quota.load.QuotaLoader;
import com.melsaro.topaz.cmdb.server.manage.quota.load.impl.QuotaLoaderFactory;
import com.melsaro.topaz.cmdb.server.manage.subsystem.AbstractGlobalSubsystemManager;
import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.cmdb.shared.manage.quota.CustomerQuotasAndCounts;
import com.melsaro.topaz.cmdb.shared.manage.quota.QuotaCount;
import com.melsaro.topaz.cmdb.shared.manage.quota.handler.QuotaCountHandler;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The server quotas are read from the global settings at construction, one per count handler,
 * under the handler's server quota name. The customer quotas are added as customers load. Checks
 * use the strict checker: a count may reach its quota but not pass it.
 */
class QuotaManagerImpl extends AbstractGlobalSubsystemManager implements QuotaManager
{
    /**
     * CmdbCustomerID to CustomerQuotasAndCounts.
     */
    private Map _customersQuotasAndCounts;

    /**
     * Server quota name to QuotaCount.
     */
    private Map _serverQuotasAndCounts;

    /**
     * Customer quota name to the name of the server quota that sums it.
     */
    private Map _customerToServerQuotaNames;

    private QuotaChecker _quotaChecker;

    QuotaManagerImpl(GlobalEnvironment globalEnvironment, List countHandlers)
    {
        super(globalEnvironment);
        _customersQuotasAndCounts = new HashMap();
        _serverQuotasAndCounts = new HashMap();
        _customerToServerQuotaNames = new HashMap();
        _quotaChecker = QuotaCheckerFactory.createQuotaChecker();

        // One loader over the global settings supplies each server quota's limit by name.
        QuotaLoader serverQuotaLoader = QuotaLoaderFactory.createQuotaLoader(globalEnvironment.getSettingsReader());
        for (Iterator itr = countHandlers.iterator(); itr.hasNext();) {
            QuotaCountHandler handler = (QuotaCountHandler) itr.next();
            String serverQuotaName = handler.getServerQuotaName();
            // When two handlers name the same server quota, both customer quotas sum into it; the
            // second put replaces the first QuotaCountImpl, which still has count 0 here, so
            // nothing is lost. A repeated customer quota name keeps the last handler's server
            // quota.
            _customerToServerQuotaNames.put(handler.getCustomerQuotaName(), serverQuotaName);
            _serverQuotasAndCounts.put(serverQuotaName, new QuotaCountImpl(serverQuotaLoader.getQuotaValue(serverQuotaName), 0));
        }
    }

    public void startUp()
    {
    }

    public void shutdown()
    {
    }

    /**
     * The customer's entry is created with its first quota, so getExistingCustomerIDs lists the
     * customer from then on. Server counts are untouched because a new quota starts at 0 and a
     * re-added one keeps its count.
     */
    public synchronized void addCustomerQuota(CmdbCustomerID customerID, String quotaName, int quota)
    {
        CustomerQuotasAndCounts customerQuotas = (CustomerQuotasAndCounts) _customersQuotasAndCounts.get(customerID);
        if (customerQuotas == null) {
            customerQuotas = new CustomerQuotasAndCountsImpl();
            _customersQuotasAndCounts.put(customerID, customerQuotas);
        }
        customerQuotas.addQuota(quotaName, quota);
    }

    /**
     * Throws CmdbException when the customer has no quotas or lacks this quota.
     */
    public synchronized void changeCustomerQuota(CmdbCustomerID customerID, String quotaName, int quota)
    {
        getCustomerQuotas(customerID).changeQuota(quotaName, quota);
    }

    /**
     * Only server quotas made by the constructor exist; an unknown name throws and no quota is
     * created.
     */
    public synchronized void changeServerQuota(String serverQuotaName, int quota)
    {
        QuotaCountImpl serverQuotaCount = (QuotaCountImpl) _serverQuotasAndCounts.get(serverQuotaName);
        if (serverQuotaCount == null) {
            throw new CmdbException("server quota [" + serverQuotaName + "] doesn't exist, it can't be changed");
        }
        serverQuotaCount.setQuota(quota);
    }

    /**
     * The customer quota is checked first, and a failing response is returned at once; otherwise
     * the paired server quota, if any, is checked with the same increase. With the customer at 5
     * of 10, the server at 99 of 100 and an increase of 3, the customer check passes but 102
     * passes the server limit, so the server's response comes back.
     */
    public synchronized QuotaCheckResponse checkCustomerQuota(CmdbCustomerID customerID, String quotaName, int countToBeIncreased)
    {
        QuotaCheckResponse customerResponse = getQuotaChecker().checkQuota(quotaName, getCustomerQuotaCount(customerID, quotaName), countToBeIncreased);
        if (!customerResponse.canBeIncreased()) {
            return customerResponse;
        }
        // A customer quota with no server pairing is judged on the customer's count alone.
        QuotaCount serverQuotaCount = getServerQuotaCount(quotaName);
        if (serverQuotaCount != null) {
            QuotaCheckResponse serverResponse = getQuotaChecker().checkQuota(getServerQuotaName(quotaName), serverQuotaCount, countToBeIncreased);
            if (!serverResponse.canBeIncreased()) {
                return serverResponse;
            }
        }
        return customerResponse;
    }

    /**
     * Counts are zeroed on both levels together, which keeps each server count the sum of the
     * customer counts; limits are kept.
     */
    public synchronized void resetAllCounts()
    {
        for (Iterator itr = _customersQuotasAndCounts.values().iterator(); itr.hasNext();) {
            ((CustomerQuotasAndCounts) itr.next()).resetAllCounts();
        }
        for (Iterator itr = _serverQuotasAndCounts.values().iterator(); itr.hasNext();) {
            ((QuotaCount) itr.next()).setCount(0);
        }
    }

    /**
     * The server count of the paired server quota moves by the change of the customer's count.
     */
    public synchronized void setCustomerCurrentCount(CmdbCustomerID customerID, String quotaName, int count)
    {
        // The difference is taken before the count is overwritten; in the other order it would
        // always be 0. Throws CmdbException for an unknown customer or quota.
        QuotaCount quotaCount = getCustomerQuotaCount(customerID, quotaName);
        addToServerCount(quotaName, count - quotaCount.getCount());
        quotaCount.setCount(count);
    }

    /**
     * A customer without quotas is left as it is.
     */
    public synchronized void removeCustomerCounts(CmdbCustomerID customerID)
    {
        // The entry is removed first, then each of its counts is subtracted from the paired server
        // count; a customer at 30 against a server count of 100 leaves the server at 70.
        CustomerQuotasAndCounts customerQuotas = (CustomerQuotasAndCounts) _customersQuotasAndCounts.remove(customerID);
        if (customerQuotas == null) {
            return;
        }
        for (Iterator itr = customerQuotas.getQuotaNames().iterator(); itr.hasNext();) {
            String quotaName = (String) itr.next();
            addToServerCount(quotaName, -customerQuotas.getQuotaCount(quotaName).getCount());
        }
    }

    public synchronized Set getExistingCustomerIDs()
    {
        // Returns a new HashSet, so later loads and removals don't change the set the caller
        // holds.
        return new HashSet(_customersQuotasAndCounts.keySet());
    }

    /**
     * Each customer's quotas are deep-copied through getClone, so the caller can't change counts
     * outside the lock.
     */
    public synchronized Map getCustomersQuotasAndCounts()
    {
        Map copy = new HashMap();
        for (Iterator itr = _customersQuotasAndCounts.entrySet().iterator(); itr.hasNext();) {
            Map.Entry entry = (Map.Entry) itr.next();
            copy.put(entry.getKey(), ((CustomerQuotasAndCounts) entry.getValue()).getClone());
        }
        return copy;
    }

    public synchronized Map getServerQuotasAndCounts()
    {
        Map copy = new HashMap();
        for (Iterator itr = _serverQuotasAndCounts.entrySet().iterator(); itr.hasNext();) {
            Map.Entry entry = (Map.Entry) itr.next();
            copy.put(entry.getKey(), ((QuotaCount) entry.getValue()).getClone());
        }
        return copy;
    }

    /**
     * Takes the customer quota name, not the server one, and resolves the pairing itself; for a
     * quota with no server quota the change does nothing.
     */
    private void addToServerCount(String customerQuotaName, int delta)
    {
        QuotaCount serverQuotaCount = getServerQuotaCount(customerQuotaName);
        if (serverQuotaCount != null) {
            serverQuotaCount.setCount(serverQuotaCount.getCount() + delta);
        }
    }

    /**
     * Used by the methods that need the customer to exist already; only addCustomerQuota creates
     * an entry.
     */
    private CustomerQuotasAndCounts getCustomerQuotas(CmdbCustomerID customerID)
    {
        CustomerQuotasAndCounts customerQuotas = (CustomerQuotasAndCounts) _customersQuotasAndCounts.get(customerID);
        if (customerQuotas == null) {
            throw new CmdbException("customer [" + customerID + "] doesn't exist in the quota manager !!!");
        }
        return customerQuotas;
    }

    private QuotaCount getCustomerQuotaCount(CmdbCustomerID customerID, String quotaName)
    {
        QuotaCount quotaCount = getCustomerQuotas(customerID).getQuotaCount(quotaName);
        if (quotaCount == null) {
            throw new CmdbException("customer [" + customerID + "] has no quota [" + quotaName + "] !!!");
        }
        return quotaCount;
    }

    /**
     * Null when the customer quota has no server quota.
     */
    private QuotaCount getServerQuotaCount(String customerQuotaName)
    {
        String serverQuotaName = getServerQuotaName(customerQuotaName);
        return serverQuotaName == null ? null : (QuotaCount) _serverQuotasAndCounts.get(serverQuotaName);
    }

    private String getServerQuotaName(String customerQuotaName)
    {
        return (String) _customerToServerQuotaNames.get(customerQuotaName);
    }

    private QuotaChecker getQuotaChecker()
    {
        return _quotaChecker;
    }
}
