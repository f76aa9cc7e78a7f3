/*
 * Stores one customer's quotas in a HashMap from quota name to QuotaCountImpl, with no locking of
 * its own; QuotaManagerImpl creates and calls it only inside its synchronized methods. Limits
 * change through addQuota and changeQuota, and counts change through the QuotaCount values
 * themselves.
 */
package com.melsaro.topaz.cmdb.server.manage.quota.impl;

import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.manage.quota.CustomerQuotasAndCounts;
import com.melsaro.topaz.cmdb.shared.manage.quota.QuotaCount;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * The quotas of one customer, quota name to QuotaCount.
 */
class CustomerQuotasAndCountsImpl implements CustomerQuotasAndCounts, Serializable
{
    private HashMap _quotaCounts;

    CustomerQuotasAndCountsImpl()
    {
        _quotaCounts = new HashMap();
    }

    /**
     * Deep copy: each QuotaCount is cloned too, so changing a count in the copy leaves this object
     * untouched.
     */
    public CustomerQuotasAndCounts getClone()
    {
        CustomerQuotasAndCountsImpl clone = new CustomerQuotasAndCountsImpl();
        for (Iterator itr = _quotaCounts.entrySet().iterator(); itr.hasNext();) {
            Map.Entry entry = (Map.Entry) itr.next();
            clone._quotaCounts.put(entry.getKey(), ((QuotaCount) entry.getValue()).getClone());
        }
        return clone;
    }

    /**
     * Null for a quota the customer doesn't have.
     */
    public QuotaCount getQuotaCount(String quotaName)
    {
        return (QuotaCount) _quotaCounts.get(quotaName);
    }

    /**
     * A quota added again keeps its count and takes the new limit.
     */
    public void addQuota(String quotaName, int quotaCount)
    {
        // The cast holds because every value put in this map is a QuotaCountImpl.
        QuotaCountImpl existing = (QuotaCountImpl) _quotaCounts.get(quotaName);
        if (existing != null) {
            existing.setQuota(quotaCount);
        } else {
            _quotaCounts.put(quotaName, new QuotaCountImpl(quotaCount, 0));
        }
    }

    /**
     * Unlike addQuota, a missing quota is an error here: a CmdbException is thrown and nothing is
     * added.
     */
    public void changeQuota(String quotaName, int quotaCount)
    {
        QuotaCountImpl existing = (QuotaCountImpl) _quotaCounts.get(quotaName);
        if (existing == null) {
            throw new CmdbException("quota [" + quotaName + "] doesn't exist, it can't be changed");
        }
        existing.setQuota(quotaCount);
    }

    public boolean hasQuota(String quotaName)
    {
        return _quotaCounts.containsKey(quotaName);
    }

    /**
     * Only the counts go to 0; every quota keeps its limit.
     */
    public void resetAllCounts()
    {
        for (Iterator itr = _quotaCounts.values().iterator(); itr.hasNext();) {
            ((QuotaCount) itr.next()).setCount(0);
        }
    }

    /**
     * Returns the map's live key set, not a copy.
     */
    public Set getQuotaNames()
    {
        return _quotaCounts.keySet();
    }

    public String toString()
    {
        return _quotaCounts.toString();
    }
}
