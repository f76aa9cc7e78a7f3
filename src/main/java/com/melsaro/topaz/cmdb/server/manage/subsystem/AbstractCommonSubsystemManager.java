/*
 * Gives each manager one context and one operation executor, both bound to the same customer and
 * created in the constructor. Because their setters are private and called only there, they are
 * never replaced afterwards. The three execute methods forward unchanged to the executor, so
 * subclasses get synchronous, asynchronous and global sending without wiring of their own, and
 * subclasses reach the context through getContext.
 */
package com.melsaro.topaz.cmdb.server.manage.subsystem;

import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.manage.CmdbContext;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbContextFactory;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbResponseException;
import com.melsaro.topaz.cmdb.shared.manage.operation.CmdbGlobalOperation;
import com.melsaro.topaz.cmdb.shared.manage.operation.CmdbOperation;
import com.melsaro.topaz.cmdb.shared.manage.operation.util.AbstractOperationExecutor;
import com.melsaro.topaz.cmdb.shared.manage.operation.util.OperationExecutor;

/**
 * Base of the managers: operations a manager sends run through the local API, as the CMDB system
 * user, for the customer the manager was built for.
 */
public abstract class AbstractCommonSubsystemManager implements CommonManager
{
    /**
     * Receives every operation this manager sends.
     */
    private OperationExecutor _operationExecutor;
    private CmdbContext _context;

    protected AbstractCommonSubsystemManager(CmdbCustomerID customerID)
    {
        // The context pairs the customer ID with the fixed system user and caller application
        // names from CmdbConstants.API.
        setContext(CmdbContextFactory.createCmdbContext(customerID, CmdbConstants.API.CMDB_SYSTEM_USER, CmdbConstants.API.CMDB_CALLER_APP_NAME));
        // The anonymous subclass has an empty body, so all executor behaviour comes from
        // AbstractOperationExecutor, built for the same customer ID as the context.
        setOperationExecutor(new AbstractOperationExecutor(customerID) {
        });
    }

    /**
     * A CmdbResponseException from the executor is not caught here; it reaches the caller.
     */
    public void executeOperation(CmdbOperation operation) throws CmdbResponseException
    {
        getOperationExecutor().executeOperation(operation);
    }

    /**
     * Same forwarding as executeOperation, through the executor's asynchronous call.
     */
    public void executeAsynchronousOperation(CmdbOperation operation) throws CmdbResponseException
    {
        getOperationExecutor().executeAsynchronousOperation(operation);
    }

    /**
     * Declares no checked exception, unlike the two calls above.
     */
    public void executeGlobalOperation(CmdbGlobalOperation operation)
    {
        getOperationExecutor().executeGlobalOperation(operation);
    }

    /**
     * The context the manager's operations run in, for jobs that run them on their own.
     */
    protected CmdbContext getContext()
    {
        return _context;
    }

    private void setContext(CmdbContext context)
    {
        _context = context;
    }

    private OperationExecutor getOperationExecutor()
    {
        return _operationExecutor;
    }

    private void setOperationExecutor(OperationExecutor operationExecutor)
    {
        _operationExecutor = operationExecutor;
    }
}
