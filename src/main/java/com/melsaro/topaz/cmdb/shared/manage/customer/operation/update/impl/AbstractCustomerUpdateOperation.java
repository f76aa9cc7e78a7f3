/*
 * Base of the updates that act on a customer. It holds the target customer ID, routes execution to
 * the "Customer Update Task" queue, and casts the global manager to CustomerManager for
 * customerUpdateExecute. Because it is a CmdbUpdate, AbstractCmdbOperation.execute audits every
 * run, whether it succeeds or throws.
 */
package com.melsaro.topaz.cmdb.shared.manage.customer.operation.update.impl;

import com.melsaro.topaz.cmdb.server.manage.customer.CustomerManager;
import com.melsaro.topaz.cmdb.server.manage.subsystem.GlobalSubsystemManager;
import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.cmdb.shared.manage.operation.impl.AbstractGlobalOperation;
import com.melsaro.topaz.cmdb.shared.manage.operation.update.CmdbUpdate;

/**
 * Base of the operations that load and unload a customer. They run against the server's customer
 * manager, since the customer they name may not be loaded yet.
 */
public abstract class AbstractCustomerUpdateOperation extends AbstractGlobalOperation implements CmdbUpdate
{
    /**
     * Set once by the constructor. The setter is private, so the target customer cannot change
     * after creation.
     */
    private CmdbCustomerID _customerID;

    protected AbstractCustomerUpdateOperation(CmdbCustomerID customerID)
    {
        setCustomerID(customerID);
    }

    public String getExecutionTaskQueueName()
    {
        return "Customer Update Task";
    }

    /**
     * Assumes the task's manager is the CustomerManager, or the cast throws ClassCastException.
     */
    protected void doExecute(GlobalSubsystemManager manager, CmdbResponse response) throws CmdbException
    {
        customerUpdateExecute((CustomerManager) manager, response);
    }

    /**
     * Subclasses read the target through the protected getCustomerID.
     */
    public abstract void customerUpdateExecute(CustomerManager cmdbCustomerManager, CmdbResponse response) throws CmdbException;

    protected CmdbCustomerID getCustomerID()
    {
        return _customerID;
    }

    private void setCustomerID(CmdbCustomerID customerID)
    {
        _customerID = customerID;
    }
}
