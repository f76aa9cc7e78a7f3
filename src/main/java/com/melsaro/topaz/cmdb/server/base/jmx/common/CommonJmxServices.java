/*
 * Reports quotas against counts as text, for the server and for each customer. Both public methods
 * first call collectQuotaCounts, which runs a collect-counts command and then a quota query as
 * global operations. They then format what that query holds through the inherited append helpers.
 */
package com.melsaro.topaz.cmdb.server.base.jmx.common;

import com.melsaro.topaz.cmdb.server.base.jmx.AbstractCmdbJmxServices;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.cmdb.shared.manage.quota.CustomerQuotasAndCounts;
import com.melsaro.topaz.cmdb.shared.manage.quota.operation.command.impl.QuotaCommandCollectCounts;
import com.melsaro.topaz.cmdb.shared.manage.quota.operation.query.impl.QuotaQueryGetQuotaAndCountInfo;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * The capacity of the server and of its customers: the counts of the quotas, collected anew,
 * against the quotas.
 */
public class CommonJmxServices extends AbstractCmdbJmxServices implements CommonJmxServicesMBean
{
    /**
     * "customer <id>:" and its quotas, for each loaded customer up to the given id.
     */
    public String getCustomerCapacity(int maxCustomerId)
    {
        // A TreeMap keyed by the Integer id prints customers in numeric order; for ids 12, 3 and 7
        // with maxCustomerId 10, only customer 3 and then customer 7 are printed.
        Map customers = new TreeMap();
        for (Iterator itr = collectQuotaCounts().getQuotaAndCountInfo().entrySet().iterator(); itr.hasNext();) {
            Map.Entry entry = (Map.Entry) itr.next();
            int customerId = ((CmdbCustomerID) entry.getKey()).getID();
            if (customerId <= maxCustomerId) {
                customers.put(new Integer(customerId), entry.getValue());
            }
        }
        StringBuffer text = new StringBuffer();
        for (Iterator itr = customers.entrySet().iterator(); itr.hasNext();) {
            Map.Entry entry = (Map.Entry) itr.next();
            text.append("customer ").append(entry.getKey()).append(":\n");
            appendCustomerQuotaCounts(text, (CustomerQuotasAndCounts) entry.getValue());
        }
        // With no customer at or below maxCustomerId, the result is an empty string.
        return text.toString();
    }

    /**
     * The server's quotas: the counts of all the customers against the server's limits.
     */
    public String getCMDBCapacity()
    {
        StringBuffer text = new StringBuffer("CMDB:\n");
        appendServerQuotaCounts(text, collectQuotaCounts().getServerQuotaAndCountInfo());
        return text.toString();
    }

    private QuotaQueryGetQuotaAndCountInfo collectQuotaCounts()
    {
        // The command runs before the query, so the query reads the counts after this collection.
        executeGlobalOperation(new QuotaCommandCollectCounts());
        QuotaQueryGetQuotaAndCountInfo getQuotas = new QuotaQueryGetQuotaAndCountInfo();
        executeGlobalOperation(getQuotas);
        return getQuotas;
    }
}
