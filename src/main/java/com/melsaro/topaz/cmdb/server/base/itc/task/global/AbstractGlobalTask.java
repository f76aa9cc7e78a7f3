/*
 * Adapts request execution to one global manager: getCustomerData, which the base class asks for
 * on each request, always returns the same pair built in the constructor. The lock given by the
 * subclass therefore governs every request of the task.
 */
package com.melsaro.topaz.cmdb.server.base.itc.task.global;

import com.melsaro.topaz.cmdb.server.base.itc.lock.CmdbReadWriteLock;
import com.melsaro.topaz.cmdb.server.base.itc.task.AbstractRequestExecuteTask;
import com.melsaro.topaz.cmdb.server.base.itc.task.cfg.TaskConfig;
import com.melsaro.topaz.cmdb.server.base.itc.task.customer.CmdbCustomerData;
import com.melsaro.topaz.cmdb.server.manage.environment.GlobalEnvironment;
import com.melsaro.topaz.cmdb.server.manage.subsystem.GlobalSubsystemManager;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;

/**
 * A task serving one global subsystem manager: every request runs with that manager under the one
 * lock, whatever the customer of the request. Its responses go to the response queue of the
 * global environment.
 */
public abstract class AbstractGlobalTask extends AbstractRequestExecuteTask
{
    private CmdbCustomerData _globalData;

    protected AbstractGlobalTask(TaskConfig tcfg, GlobalEnvironment globalEnvironment, GlobalSubsystemManager globalSubsystemManager, CmdbReadWriteLock lock)
    {
        super(tcfg, globalEnvironment.getResponseQueue());
        _globalData = new CmdbCustomerData(globalSubsystemManager, lock);
    }

    /**
     * customerId is ignored, so requests of every customer, and of none, share the one manager and
     * lock.
     */
    protected CmdbCustomerData getCustomerData(CmdbCustomerID customerId)
    {
        return _globalData;
    }
}
