/*
 * Wraps a local CmdbApi and a context that the constructor builds once from the customer, the
 * system user and the caller application name. Customer operations pass that context, either
 * plainly or with the extra false argument for the asynchronous form. Global operations ignore it
 * and pass the shared global context constant instead. Subclasses supply only the customer ID.
 */
package com.melsaro.topaz.cmdb.shared.manage.operation.util;

import com.melsaro.topaz.cmdb.client.manage.api.CmdbApi;
import com.melsaro.topaz.cmdb.client.manage.api.impl.CmdbApiFactory;
import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.manage.CmdbContext;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbContextFactory;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbResponseException;
import com.melsaro.topaz.cmdb.shared.manage.operation.CmdbGlobalOperation;
import com.melsaro.topaz.cmdb.shared.manage.operation.CmdbOperation;

/**
 * Executes operations through the local API, as the CMDB system user, for the customer given at
 * construction; global operations run in the global context. Each operation is routed to the task
 * it names, so it never runs on the caller's thread.
 */
public abstract class AbstractOperationExecutor implements OperationExecutor
{
    /**
     * Set once by the constructor and never changed afterwards; every customer operation of this
     * executor shares it.
     */
    private CmdbContext _context;
    private CmdbApi _cmdbApi;

    protected AbstractOperationExecutor(CmdbCustomerID customerID)
    {
        setContext(CmdbContextFactory.createCmdbContext(customerID, CmdbConstants.API.CMDB_SYSTEM_USER, CmdbConstants.API.CMDB_CALLER_APP_NAME));
        setCmdbApi(CmdbApiFactory.createCMDBAPI(CmdbApi.LOCAL_TYPE));
    }

    /**
     * Returns when the operation has run; a failure is thrown as CmdbResponseException.
     */
    public void executeOperation(CmdbOperation operation) throws CmdbResponseException
    {
        getCmdbApi().executeCMDBOperation(operation, getContext());
    }

    /**
     * Returns once the operation is queued.
     */
    public void executeAsynchronousOperation(CmdbOperation operation) throws CmdbResponseException
    {
        // Uses the same context as executeOperation; the false argument is what selects the
        // asynchronous form.
        getCmdbApi().executeCMDBOperation(operation, getContext(), false);
    }

    public void executeGlobalOperation(CmdbGlobalOperation operation)
    {
        // Uses the global context constant instead of _context, so the customer given at
        // construction plays no part here; no checked exception is declared.
        getCmdbApi().executeCMDBOperation(operation, CmdbConstants.API.CMDB_GLOBAL_CONTEXT);
    }

    private CmdbContext getContext()
    {
        return _context;
    }

    private void setContext(CmdbContext context)
    {
        _context = context;
    }

    private CmdbApi getCmdbApi()
    {
        return _cmdbApi;
    }

    private void setCmdbApi(CmdbApi cmdbApi)
    {
        _cmdbApi = cmdbApi;
    }
}
