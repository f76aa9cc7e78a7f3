/*
 * Base of the customer queries. It routes them to the "Customer Query Task" queue and narrows the
 * global manager for the subclass. AbstractGlobalOperation passes a GlobalSubsystemManager to
 * doExecute, which casts it to CustomerQueryManager and calls customerQueryExecute. Subclasses
 * then read their result back in updateQueryWithResponse.
 */
package com.melsaro.topaz.cmdb.shared.manage.customer.operation.query.impl;

import com.melsaro.topaz.cmdb.server.manage.customer.CustomerQueryManager;
import com.melsaro.topaz.cmdb.server.manage.subsystem.GlobalSubsystemManager;
import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.operation.impl.AbstractGlobalOperation;
import com.melsaro.topaz.cmdb.shared.manage.operation.query.CmdbQuery;

/**
 * Base of the queries about loaded customers. They run on their own task, apart from the customer
 * updates, so a load in progress can still ask whether a customer is loaded.
 */
abstract class AbstractCustomerQuery extends AbstractGlobalOperation implements CmdbQuery
{
    public String getExecutionTaskQueueName()
    {
        return "Customer Query Task";
    }

    /**
     * Assumes the task's manager is a CustomerQueryManager, or the cast throws
     * ClassCastException.
     */
    protected void doExecute(GlobalSubsystemManager manager, CmdbResponse response) throws CmdbException
    {
        customerQueryExecute((CustomerQueryManager) manager, response);
    }

    /**
     * Runs on the query task's thread. Results must go into the response, because the caller's
     * copy of the operation sees only what updateQueryWithResponse reads back.
     */
    public abstract void customerQueryExecute(CustomerQueryManager cmdbCustomerManager, CmdbResponse response) throws CmdbException;
}
