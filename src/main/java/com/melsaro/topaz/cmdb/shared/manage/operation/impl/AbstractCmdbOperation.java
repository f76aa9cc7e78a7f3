/*
 * Implements the lifecycle shared by every operation. A task calls onQueueExit when it takes the
 * operation from its queue, then execute: execute times the call, passes through executeOnManager
 * to the subclass's doExecute, and in a finally block audits operations that are CmdbUpdate. The
 * caller later calls updateWithResponse, which hands queries to updateQueryWithResponse. The
 * execution trace is one list shared by these steps: copied at construction, extended by
 * onQueueExit and exposed live by getStackTrace.
 */
package com.melsaro.topaz.cmdb.shared.manage.operation.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.client.manage.api.util.CmdbApiUtil;
import com.melsaro.topaz.cmdb.server.manage.subsystem.CommonManager;
import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.cmdb.shared.manage.operation.CmdbOperation;
import com.melsaro.topaz.cmdb.shared.manage.operation.CmdbOperationExecutionLog;
import com.melsaro.topaz.cmdb.shared.manage.operation.CmdbOperationVisitor;
import com.melsaro.topaz.cmdb.shared.manage.operation.query.CmdbQuery;
import com.melsaro.topaz.cmdb.shared.manage.operation.update.CmdbUpdate;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Base of the operations: execute hands the manager of the executing task to doExecute, and an
 * update is audited after it ran, whether it succeeded or threw. The stack trace starts as a copy
 * of the trace of the operation the creating thread is running, so an operation created while
 * another executes records what led to it.
 */
public abstract class AbstractCmdbOperation implements CmdbOperation, CmdbOperationExecutionLog
{
    /**
     * The loggers are static, so all operations share them and they are not serialized with an
     * operation.
     */
    private static Log _logger = LogFactory.getEasyLog(AbstractCmdbOperation.class);
    private static Log _shortAuditLogger = LogFactory.getEasyLog("cmdb.audit.short");
    private static Log _detailedAuditLogger = LogFactory.getEasyLog("cmdb.audit.detailed");

    /**
     * An ArrayList instance field, so it travels with the operation when the operation is
     * serialized.
     */
    private List _stackTrace;

    protected AbstractCmdbOperation()
    {
        // Copying keeps the append in onQueueExit from changing the creating thread's current
        // trace. For example, a current trace [A] becomes [A, B] in this operation only.
        setStackTrace(new ArrayList(CmdbApiUtil.getCurrentStackTrace()));
    }

    public void execute(CommonManager manager, CmdbResponse response) throws CmdbException
    {
        // Taken before the try, so the running time covers the whole call, including a run that
        // throws.
        long startTime = System.currentTimeMillis();
        try {
            executeOnManager(manager, response);
        } finally {
            // Only updates are audited; queries and other operations never are, even when they
            // fail.
            if (this instanceof CmdbUpdate) {
                audit(response, startTime);
            }
        }
    }

    /**
     * The manager must be the subsystem manager of the task that runs this operation, or the cast
     * throws ClassCastException. AbstractGlobalOperation hands over a global manager instead.
     */
    void executeOnManager(CommonManager manager, CmdbResponse response) throws CmdbException
    {
        doExecute((SubsystemManager) manager, response);
    }

    /**
     * Subclasses such as AbstractEnrichmentDefinitionOperation narrow the manager further with
     * their own cast.
     */
    protected abstract void doExecute(SubsystemManager manager, CmdbResponse response) throws CmdbException;

    /**
     * A failure while writing the audit is only logged, so it never hides the operation's own
     * outcome.
     */
    private void audit(CmdbResponse response, long startTime)
    {
        try {
            // The running time is now minus start; for example, a start at 1000 and an end at 1250
            // gives 250 ms. A null context, as on a CmdbResponseException, throws
            // NullPointerException here and is caught below.
            logAuditMessage(response.getContext().getCustomerID(), System.currentTimeMillis() - startTime, startTime);
        } catch (RuntimeException e) {
            _logger.error("failed to write the audit message of operation [" + getOperationName() + "]", e);
        }
    }

    /**
     * Writes the short audit message to the short audit log at info level and the detailed one to
     * the detailed audit log at debug level, each behind the customer, the start time and the
     * running time in milliseconds.
     */
    protected void logAuditMessage(CmdbCustomerID customerID, long runningTime, long startTime)
    {
        // The level check avoids building the prefix and the message when info is off.
        if (getshortAuditLogger().isInfoEnabled()) {
            getshortAuditLogger().info(getAuditPrefix(customerID, runningTime, startTime) + getShortAuditMessage());
        }
        // The same guard for the detailed log at debug level; the prefix is built again for this
        // line.
        if (getdetailedAuditLogger().isDebugEnabled()) {
            getdetailedAuditLogger().debug(getAuditPrefix(customerID, runningTime, startTime) + getDetailedAuditMessage());
        }
    }

    private String getAuditPrefix(CmdbCustomerID customerID, long runningTime, long startTime)
    {
        // For example, customer 7 with a running time of 250 gives "[customer=7] [start time=...]
        // [running time=250 ms] "; a null customer prints as null.
        return new StringBuffer().append("[customer=").append(customerID).append("] [start time=").append(new Date(startTime))
                .append("] [running time=").append(runningTime).append(" ms] ").toString();
    }

    protected Log getshortAuditLogger()
    {
        return _shortAuditLogger;
    }

    protected Log getdetailedAuditLogger()
    {
        return _detailedAuditLogger;
    }

    /**
     * Defaults to the operation name; the detailed message falls back to this one.
     */
    public String getShortAuditMessage()
    {
        return getOperationName();
    }

    public String getDetailedAuditMessage()
    {
        return getShortAuditMessage();
    }

    /**
     * A query copies its result back through updateQueryWithResponse; other operations read
     * nothing back unless they override this.
     */
    public void updateWithResponse(CmdbResponse response)
    {
        // Relies on the runtime type, so a query class that does not implement CmdbQuery reads
        // nothing back.
        if (this instanceof CmdbQuery) {
            ((CmdbQuery) this).updateQueryWithResponse(response);
        }
    }

    /**
     * Operations with no visit overload of their own are not visited.
     */
    public void accept(CmdbOperationVisitor cmdbOperationVisitor)
    {
    }

    /**
     * Appends this operation to its trace; the task then makes the trace the current one of its
     * thread, so operations created during the execution continue it.
     */
    public void onQueueExit()
    {
        // Appends to the live list, so calling it twice records the name twice.
        getStackTrace().add(getOperationName());
    }

    public List getStackTrace()
    {
        return _stackTrace;
    }

    private void setStackTrace(List stackTrace)
    {
        _stackTrace = stackTrace;
    }

    public String toString()
    {
        // For example, "Cmdb customer query: get loaded customer ids [task=Customer Query Task]".
        return new StringBuffer().append(getOperationName()).append(" [task=").append(getExecutionTaskQueueName()).append("]").toString();
    }
}
