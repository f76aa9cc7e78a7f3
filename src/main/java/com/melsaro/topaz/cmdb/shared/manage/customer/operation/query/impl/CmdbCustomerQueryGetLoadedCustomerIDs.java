/*
 * Fetches the IDs of the loaded customers and carries them back to the caller. On the server,
 * customerQueryExecute puts the manager's CmdbCustomerIDs into the response under
 * LOADED_CUSTOMER_IDS. On the caller's copy, updateQueryWithResponse reads the same key into
 * _customerIDs.
 */
package com.melsaro.topaz.cmdb.shared.manage.customer.operation.query.impl;

import com.melsaro.topaz.cmdb.server.manage.customer.CustomerQueryManager;
import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerIDs;

/**
 * The IDs of the customers whose instances have started up.
 */
public class CmdbCustomerQueryGetLoadedCustomerIDs extends AbstractCustomerQuery
{
    /**
     * The server side and the caller side must both use this key.
     */
    private static final String LOADED_CUSTOMER_IDS = "LOADED_CUSTOMER_IDS";

    private CmdbCustomerIDs _customerIDs;

    public String getOperationName()
    {
        return "Cmdb customer query: get loaded customer ids";
    }

    public void customerQueryExecute(CustomerQueryManager cmdbCustomerManager, CmdbResponse response) throws CmdbException
    {
        response.addResult(LOADED_CUSTOMER_IDS, cmdbCustomerManager.getLoadedCustomerIDs());
    }

    public void updateQueryWithResponse(CmdbResponse response)
    {
        // When the key is absent, the IDs stay null. This happens with a CmdbResponseException,
        // whose getResult answers null.
        setCustomerIDs((CmdbCustomerIDs) response.getResult(LOADED_CUSTOMER_IDS));
    }

    /**
     * Null until the query has run.
     */
    public CmdbCustomerIDs getCustomerIDs()
    {
        return _customerIDs;
    }

    private void setCustomerIDs(CmdbCustomerIDs customerIDs)
    {
        _customerIDs = customerIDs;
    }
}
