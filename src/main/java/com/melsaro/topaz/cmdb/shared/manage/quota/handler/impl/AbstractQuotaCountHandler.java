/*
 * Shared base for quota handlers, which measures counts and enforces limits through a local CMDB
 * API created once per handler. checkQuota hands the request's operation to a subclass visitor to
 * learn how much the request would add. It then sends a global quota-exceeded query carrying the
 * customer ID and that amount, and throws if the answer refuses. handle measures each customer's
 * current count through the subclass's getCountForCustomer. Subclasses supply only the visitor,
 * the error code and the per-customer count.
 */
package com.melsaro.topaz.cmdb.shared.manage.quota.handler.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.client.manage.api.CmdbApi;
import com.melsaro.topaz.cmdb.client.manage.api.impl.CmdbApiFactory;
import com.melsaro.topaz.cmdb.server.manage.quota.QuotaCheckResponse;
import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.base.ErrorCode;
import com.melsaro.topaz.cmdb.shared.manage.CmdbContext;
import com.melsaro.topaz.cmdb.shared.manage.CmdbRequest;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerIDs;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbContextFactory;
import com.melsaro.topaz.cmdb.shared.manage.operation.CmdbGlobalOperation;
import com.melsaro.topaz.cmdb.shared.manage.operation.CmdbOperation;
import com.melsaro.topaz.cmdb.shared.manage.quota.exception.CmdbQuotaException;
import com.melsaro.topaz.cmdb.shared.manage.quota.handler.QuotaCountHandler;
import com.melsaro.topaz.cmdb.shared.manage.quota.impl.QuotaFactory;
import com.melsaro.topaz.cmdb.shared.manage.quota.operation.query.impl.QuotaQueryIsQuotaExceeded;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.ArrayList;
import java.util.List;

abstract class AbstractQuotaCountHandler implements QuotaCountHandler
{
    /**
     * One logger is shared by every handler subclass and is named after
     * ModelObjectsQuotaCountHandler, whose class is loaded by name on first use and cached in
     * modelObjectsQuotaCountHandlerClass.
     */
    private static Log _logger = LogFactory.getEasyLog(AbstractQuotaCountHandler.modelObjectsQuotaCountHandlerClass == null ? (AbstractQuotaCountHandler.modelObjectsQuotaCountHandlerClass = loadClass("com.melsaro.topaz.cmdb.shared.manage.quota.handler.impl.ModelObjectsQuotaCountHandler")) : AbstractQuotaCountHandler.modelObjectsQuotaCountHandlerClass);
    private String _customerQuotaName;
    private String _serverQuotaName;
    private CmdbApi _cmdbApi;

    /**
     * Rejects a null or empty customer quota name with IllegalArgumentException; the server name
     * is stored unchecked.
     */
    protected AbstractQuotaCountHandler(String customerQuotaName, String serverQuotaName)
    {
        setCustomerQuotaName(customerQuotaName);
        setServerQuotaName(serverQuotaName);
        setCmdbApi(CmdbApiFactory.createCMDBAPI(CmdbApi.LOCAL_TYPE));
    }

    public String getCustomerQuotaName()
    {
        return _customerQuotaName;
    }

    public void checkQuota(CmdbRequest request) throws CmdbQuotaException
    {
        QuotaCountHandlerVisitor visitor = getQuotaCountHandlerVisitor();
        // The visitor records the increase as it visits; any operation kind it does not handle
        // leaves the count at 0.
        request.getOperation().accept(visitor);

        CmdbCustomerID customerID = request.getCustomerID();
        int countToBeIncreased = visitor.getCountToIncrease();
        // Zero means the request adds nothing, so the quota query is skipped and the request
        // passes.
        if (countToBeIncreased == 0)
        {
            return;
        }
        QuotaQueryIsQuotaExceeded quotaExceededOper = new QuotaQueryIsQuotaExceeded(customerID, getCustomerQuotaName(), countToBeIncreased);
        // This resolves to the global-operation overload, so the query runs in the global context
        // and names the customer inside the operation itself.
        invokeOperation(quotaExceededOper);

        QuotaCheckResponse response = quotaExceededOper.getQuotaCheckResponse();
        if (!response.canBeIncreased())
        {
            // The message joins the request text with the response's check details, and the
            // subclass error code tells which quota was exceeded.
            throw new CmdbQuotaException(request + " cannot be executed due to quota exceed, details: " + response.getCheckInfo(), getErrorCode());
        }
        if (_logger.isDebugEnabled())
            _logger.debug("quota check was performed for request [" + request + "], checked count is " + countToBeIncreased);
    }

    protected abstract QuotaCountHandlerVisitor getQuotaCountHandlerVisitor();

    protected abstract ErrorCode getErrorCode();

    public final List handle(CmdbCustomerIDs customerIDs)
    {
        // Holds one DataCount per customer, in the iterator's order, so the list is presized to
        // the number of IDs.
        List dataCounts = new ArrayList(customerIDs.size());

        List derivedTypesNames = new ArrayList();
        derivedTypesNames.add("object");
        for (ReadOnlyIterator itr = customerIDs.getCustomerIdsIterator(); itr.hasNext();)
        {
            CmdbCustomerID customerID = (CmdbCustomerID) itr.next();
            // Each customer costs one query sent in that customer's own context.
            int count = getCountForCustomer(customerID);
            dataCounts.add(QuotaFactory.createDataCount(customerID, getCustomerQuotaName(), count));
        }
        return dataCounts;
    }

    protected abstract int getCountForCustomer(CmdbCustomerID customerID);

    private void setCustomerQuotaName(String quotaName)
    {
        if (quotaName == null || quotaName.length() == 0)
        {
            throw new IllegalArgumentException("quota name is null or empty !!!");
        }
        this._customerQuotaName = quotaName;
    }

    public String getServerQuotaName()
    {
        return _serverQuotaName;
    }

    private void setServerQuotaName(String quotaName)
    {
        this._serverQuotaName = quotaName;
    }

    /**
     * Runs a per-customer query such as a count lookup; the caller reads the result from the
     * operation object afterwards.
     */
    protected void invokeOperation(CmdbOperation oper, CmdbCustomerID customerID)
    {
        getCmdbApi().executeCMDBOperation(oper, createContext(customerID));
    }

    protected void invokeOperation(CmdbGlobalOperation operation)
    {
        getCmdbApi().executeCMDBOperation(operation, CmdbConstants.API.CMDB_GLOBAL_CONTEXT);
    }

    private CmdbContext createContext(CmdbCustomerID customerID)
    {
        return CmdbContextFactory.createCmdbContext(customerID, -1, "CMDB");
    }

    private CmdbApi getCmdbApi()
    {
        return _cmdbApi;
    }

    private void setCmdbApi(CmdbApi cmdbApi)
    {
        _cmdbApi = cmdbApi;
    }

    /**
     * Converts a missing class into NoClassDefFoundError, so the static logger initialisation
     * fails with an error instead of a checked exception.
     */
    static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        } catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    static Class modelObjectsQuotaCountHandlerClass;
}
