/*
 * Gives the MBeans a small toolkit. executeOperation builds a context for a customer and runs the
 * operation through a fresh local API, and executeGlobalOperation does the same with the global
 * context. The append methods render quota counts as text lines sorted by name. Nothing is cached
 * between calls.
 */
package com.melsaro.topaz.cmdb.server.base.jmx;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.topaz.cmdb.client.manage.api.CmdbApi;
import com.melsaro.topaz.cmdb.client.manage.api.impl.CmdbApiFactory;
import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.base.log.CmdbLogFactory;
import com.melsaro.topaz.cmdb.shared.manage.CmdbContext;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbContextFactory;
import com.melsaro.topaz.cmdb.shared.manage.operation.CmdbGlobalOperation;
import com.melsaro.topaz.cmdb.shared.manage.operation.CmdbOperation;
import com.melsaro.topaz.cmdb.shared.manage.quota.CustomerQuotasAndCounts;
import com.melsaro.topaz.cmdb.shared.manage.quota.QuotaCount;
import com.melsaro.topaz.cmdb.shared.model.changer.Changer;
import com.melsaro.topaz.cmdb.shared.model.changer.ChangerType;
import com.melsaro.topaz.cmdb.shared.model.changer.impl.ChangerFactory;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Base of the administrators' MBeans. Their operations run through the local API on the server
 * CmdbJmx started: for the customer of the given id, as the CMDB system user, or in the global
 * context. Each call returns when the operation has run; a failure is thrown as
 * CmdbResponseException.
 */
public abstract class AbstractCmdbJmxServices
{
    /**
     * Shared by all subclasses for their info messages.
     */
    protected static Log _infoLogger = CmdbLogFactory.getCMDBInfoLog();

    /**
     * Names the caller in the contexts and changers these services create.
     */
    private static final String CALLER_APP_NAME = "CMDB JMX services";

    protected void executeOperation(CmdbOperation operation, int customerId)
    {
        // Converts the plain number to a customer ID, then runs the operation as for an ID.
        executeOperation(operation, createCustomerID(customerId));
    }

    protected void executeOperation(CmdbOperation operation, CmdbCustomerID customerID)
    {
        // A new context per call, for the given customer, the system user and this caller name.
        CmdbContext context = CmdbContextFactory.createCmdbContext(customerID, CmdbConstants.API.CMDB_SYSTEM_USER, CALLER_APP_NAME);
        getApi().executeCMDBOperation(operation, context);
    }

    protected void executeGlobalOperation(CmdbGlobalOperation operation)
    {
        // Global operations use the shared global context constant rather than a context built per
        // call.
        getApi().executeCMDBOperation(operation, CmdbConstants.API.CMDB_GLOBAL_CONTEXT);
    }

    protected CmdbCustomerID createCustomerID(int customerId)
    {
        return CmdbCustomerID.Factory.createCMDBCustomerID(customerId);
    }

    /**
     * The changer the model updates of the administrators are recorded with.
     */
    protected Changer createChanger()
    {
        return ChangerFactory.createChanger(ChangerType.CMDB, CALLER_APP_NAME);
    }

    /**
     * "  <quota name>: <count> of <quota>" a line, for each server quota (name to QuotaCount).
     */
    protected void appendServerQuotaCounts(StringBuffer text, Map serverQuotaCounts)
    {
        // Copied into a TreeMap so the lines come sorted by quota name, whatever the order of the
        // given map.
        for (Iterator itr = new TreeMap(serverQuotaCounts).entrySet().iterator(); itr.hasNext();) {
            Map.Entry entry = (Map.Entry) itr.next();
            appendQuotaCount(text, (String) entry.getKey(), (QuotaCount) entry.getValue());
        }
    }

    /**
     * The same lines for each quota of the customer.
     */
    protected void appendCustomerQuotaCounts(StringBuffer text, CustomerQuotasAndCounts customerQuotaCounts)
    {
        // The same sorting, applied to the customer's quota names.
        for (Iterator itr = new TreeSet(customerQuotaCounts.getQuotaNames()).iterator(); itr.hasNext();) {
            String quotaName = (String) itr.next();
            appendQuotaCount(text, quotaName, customerQuotaCounts.getQuotaCount(quotaName));
        }
    }

    private void appendQuotaCount(StringBuffer text, String quotaName, QuotaCount quotaCount)
    {
        // For example, name "objects", count 120 and quota 1000 give "  objects: 120 of 1000"
        // followed by a newline.
        text.append("  ").append(quotaName).append(": ").append(quotaCount.getCount()).append(" of ").append(quotaCount.getQuota()).append('\n');
    }

    private CmdbApi getApi()
    {
        // A new API object on each call; nothing is held between operations.
        return CmdbApiFactory.createCMDBAPI(CmdbApi.LOCAL_TYPE);
    }
}
