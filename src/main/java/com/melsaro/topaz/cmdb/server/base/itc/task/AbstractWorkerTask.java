/*
 * Keeps per-customer state for request execution: addCustomerData pairs a customer's manager with
 * a fresh lock from the subclass's getLock, and getCustomerData hands that pair to the request
 * execution of the base class. Customers can be added and removed at any time while requests run.
 */
package com.melsaro.topaz.cmdb.server.base.itc.task;

import com.melsaro.topaz.cmdb.server.base.itc.lock.CmdbReadWriteLock;
import com.melsaro.topaz.cmdb.server.base.itc.task.cfg.TaskConfig;
import com.melsaro.topaz.cmdb.server.base.itc.task.customer.CmdbCustomerData;
import com.melsaro.topaz.cmdb.server.manage.environment.GlobalEnvironment;
import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;

import java.util.Hashtable;
import java.util.Map;

/**
 * A task serving every loaded customer: it holds one subsystem manager per customer, each with a
 * lock of its own, and runs a request with the manager of the request's customer. Its responses go
 * to the response queue of the global environment.
 */
public abstract class AbstractWorkerTask extends AbstractRequestExecuteTask
{
    /**
     * Customer ID to CmdbCustomerData; a Hashtable, since customers are added and removed while the
     * task threads read it.
     */
    private Map _customersData;

    protected AbstractWorkerTask(TaskConfig cfg, GlobalEnvironment globalEnv)
    {
        // Responses go to the environment's shared response queue, not to a queue belonging to
        // this task.
        super(cfg, globalEnv.getResponseQueue());
        _customersData = new Hashtable();
    }

    /**
     * A customer added again replaces its manager, with a new lock.
     */
    public void addCustomerData(CmdbCustomerID customerID, SubsystemManager manager)
    {
        // A null customer ID throws NullPointerException, because Hashtable accepts no null key.
        _customersData.put(customerID, new CmdbCustomerData(manager, getLock()));
    }

    public void removeCustomerData(CmdbCustomerID customerID)
    {
        // Removing a customer the task doesn't hold does nothing.
        _customersData.remove(customerID);
    }

    /**
     * Null for a customer the task holds no manager for.
     */
    protected CmdbCustomerData getCustomerData(CmdbCustomerID customerID)
    {
        return (CmdbCustomerData) _customersData.get(customerID);
    }

    /**
     * A new lock for a customer added to the task; its kind says which operations of one customer
     * may run at once.
     */
    protected abstract CmdbReadWriteLock getLock();
}
