/*
 * Runs queued requests for this task: each message must be a CmdbRequest, whose operation is run
 * against the customer's data under a read or write lock, and for synchronous requests a response
 * is put on the response queue. The final execute marks when the operation left the queue and
 * applies the quota check to update operations. It then calls the overridable two-argument
 * execute, and any Throwable is turned into an exception response. Subclasses supply per-customer
 * data through getCustomerData, and getTaskMonitorInfo reports what each worker thread is running
 * and for how long.
 */
package com.melsaro.topaz.cmdb.server.base.itc.task;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.client.manage.api.util.CmdbApiUtil;
import com.melsaro.topaz.cmdb.server.base.itc.lock.CmdbLock;
import com.melsaro.topaz.cmdb.server.base.itc.queue.BlockingQueue;
import com.melsaro.topaz.cmdb.server.base.itc.task.cfg.TaskConfig;
import com.melsaro.topaz.cmdb.server.base.itc.task.customer.CmdbCustomerData;
import com.melsaro.topaz.cmdb.shared.manage.CmdbRequest;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbResponseException;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbResponseImpl;
import com.melsaro.topaz.cmdb.shared.manage.monitor.info.CmdbRequestMonitorInfo;
import com.melsaro.topaz.cmdb.shared.manage.monitor.info.TaskMonitorInfo;
import com.melsaro.topaz.cmdb.shared.manage.monitor.info.ThreadMonitorInfo;
import com.melsaro.topaz.cmdb.shared.manage.monitor.info.impl.ServerMonitorInfoFactory;
import com.melsaro.topaz.cmdb.shared.manage.operation.CmdbOperation;
import com.melsaro.topaz.cmdb.shared.manage.operation.CmdbOperationExecutionLog;
import com.melsaro.topaz.cmdb.shared.manage.operation.update.CmdbUpdate;
import com.melsaro.topaz.cmdb.shared.manage.quota.handler.QuotaCountHandler;
import com.melsaro.topaz.cmdb.shared.manage.quota.handler.impl.CountHandlerFactory;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractRequestExecuteTask extends AbstractTask {
    private static Log _logger = LogFactory.getEasyLog(AbstractRequestExecuteTask.class);

    /**
     * Handlers from CountHandlerFactory, consulted in list order by validateRequest, and only for
     * update operations.
     */
    private List _quotaCountHandlers;

    // The queue where the response for the request can be put
    private BlockingQueue _responseQueue;

    /**
     * The task name followed by " Response", so a task named Foo gets "Foo Response"; it becomes
     * the message of every response built by the two-argument execute.
     */
    private String _resopnseTitle;

    /**
     * Read from the CMDB setting quota.check.enabled, which defaults to true when the setting is
     * absent.
     */
    private boolean _shouldPerformQuotaCheck;

    /**
     * getName() is called here, so it depends on super(cfg) having set the name; a null response
     * queue makes setResponseQueue throw IllegalArgumentException.
     */
    protected AbstractRequestExecuteTask (TaskConfig cfg, BlockingQueue responseBlockingQueue) {
        super (cfg);
        setResponseQueue (responseBlockingQueue);
        setResopnseTitle (new StringBuffer ().append (getName ()).append (" Response").toString ());
        setQuotaCountHandlers (CountHandlerFactory.getCountHandlers());
        setShouldPerformQuotaCheck (cfg.getCMDBCfg().getBoolean("quota.check.enabled", true));
    }

    public final String getResopnseTitle () {
        return _resopnseTitle;
    }

    public TaskMonitorInfo getTaskMonitorInfo () {

        //Build the threads information 
        List threadsMonitorInfo = new ArrayList (this.getThreadsNum());
        // One entry per thread index from 0 to getThreadsNum() - 1; a thread with no running
        // message gets an entry carrying only its name.
        for (int i = 0; i < this.getThreadsNum(); ++i) {

            String threadName = getThreadNameByIndex (i);
            CmdbRequest cmdbRequest = (CmdbRequest)getRunningMessageByThreadIndex (i);
            long startTime = getStartTimeOfMessageByThreadIndex (i);

            ThreadMonitorInfo threadMonitorInfo;

            if (cmdbRequest != null) {
                // Elapsed time is now minus the message's start time, so a request started at 1000
                // ms and sampled at 1500 ms shows 500 ms.
                CmdbRequestMonitorInfo cmdbRequestMonitorInfo = ServerMonitorInfoFactory.createRequestMonitorInfo (cmdbRequest, System.currentTimeMillis() - startTime);
                threadMonitorInfo = ServerMonitorInfoFactory.createThreadMonitorInfo (threadName, cmdbRequestMonitorInfo);
            } else {
                threadMonitorInfo = ServerMonitorInfoFactory.createThreadMonitorInfo (threadName);
            }

            threadsMonitorInfo.add (threadMonitorInfo);
        }

        return ServerMonitorInfoFactory.createTaskMonitorInfo (this.getName (), getTaskQueueSize (), threadsMonitorInfo);
    }

    public final void execute (Object message) {
        // A null message also fails instanceof, and the error text then reports the class as
        // "null".
        if (!(message instanceof CmdbRequest)) {
            throw new IllegalArgumentException ("Attempt to send message from" +
                    " [class=" + (message == null ? "null" : "" + message.getClass ()) + "]" + " to local task [name=" +
                    getName () + "]" + " which isn't instanceof class CmdbRequest");
        }

        CmdbRequest request = (CmdbRequest)message;
        CmdbOperation cmdbOperation = request.getOperation ();

        // mark the point where the operation leaves the queue
        CmdbOperationExecutionLog operationExecutionLog = (CmdbOperationExecutionLog)cmdbOperation;
        operationExecutionLog.onQueueExit ();

        CmdbApiUtil.setCurrentStackTrace ( operationExecutionLog.getStackTrace () );

        // Create a response with an N/A message.
        CmdbResponse response = new CmdbResponseImpl ( "N/A", request.getID (), request.getContext () );

        // Catching Throwable, not just Exception, means errors thrown by validation or execution
        // also become a response instead of escaping the thread.
        try {
            validateRequest ( request );
            execute (request, response);
        } catch (Throwable throwable) {
            // The error response replaces the "N/A" response, so anything execute already wrote
            // into it is discarded.
            response = taskErrorHandling (throwable, request.getID ());
        } finally {
            if (response == null) {
                response = new CmdbResponseException ("Got 'null' response for unknown reason.", request.getID ());
            }

            // Only synchronous requests get a response on the queue; for asynchronous ones the
            // result, including an error response, is not sent anywhere and errors only appear in
            // the log.
            if (request.isSynchronic ()) {
                // The queued response must carry the request's ID, so a mismatch is replaced by an
                // exception response with the request ID and the text of the mismatched response.
                if (! response.getID ().equals (request.getID ())) {
                    String errorMsg = new StringBuffer ()
                            .append ("\nGot response with ID (").append (response.getID ()).append (")")
                            .append (" which is different from request ID (").append (request.getID ()).append ("):\n" )
                            .append ("Return new CmdbResponseException with the request ID as error handling\n")
                            .append ("The oreginal response:\n")
                            .append (response.toString ())
                            .toString ();
                    response = new CmdbResponseException (errorMsg, request.getID ());
                }
                getResponseQueue().put (response);
            }
        }
    }

    /**
     * Sets the title as the message, then holds the customer's lock for the whole operation call;
     * the finally block releases it even when the operation throws. An override that does not call
     * this method skips that locking.
     */
    protected void execute (CmdbRequest reqest, CmdbResponse response) throws CmdbResponseException {
        CmdbOperation operation = reqest.getOperation ();
        response.setMessage (getResopnseTitle ());
        CmdbCustomerData customerData = getCustomerData (reqest.getCustomerID ());

        // Operations that are CmdbUpdate take the customer's write lock; all other operations take
        // its read lock.
        CmdbLock lock = getOperationLock ( operation, customerData );
        lock.lock ();
        try {
            operation.execute (customerData.getCommonManager (), response);
        } finally {
            lock.unlock ();
        }
    }

    protected abstract CmdbCustomerData getCustomerData (CmdbCustomerID customerId);

    private CmdbLock getOperationLock (CmdbOperation operation, CmdbCustomerData customerData) {
        if (operation instanceof CmdbUpdate) {
            return customerData.getWriteLock ();
        }
        return customerData.getReadLock ();
    }

    protected BlockingQueue getResponseQueue () {
        return _responseQueue;
    }

    /**
     * Does nothing when quota checking is disabled or the operation is not a CmdbUpdate; otherwise
     * an exception from any handler stops the loop and the final execute turns it into an error
     * response.
     */
    protected void validateRequest (CmdbRequest request) {
        if (!shouldPerformQuotaCheck ()) {
            return;
        }
        if (request.getOperation() instanceof CmdbUpdate) {
            List quotaCountHandlers = getQuotaCountHandlers();
            for (int i = 0; i < quotaCountHandlers.size(); i++) {
                QuotaCountHandler quotaCountHandler = (QuotaCountHandler) quotaCountHandlers.get(i);
                quotaCountHandler.checkQuota (request);
            }
        }
    }
    private void setResponseQueue (BlockingQueue responseQueue) {
        if (responseQueue == null) {
            throw new IllegalArgumentException ("Attempt to set 'null' response queue");
        }
        _responseQueue = responseQueue;
    }

    private void setResopnseTitle (String resopnseTitle) {
        _resopnseTitle = resopnseTitle;
    }

    /**
     * Logs every failure at error level; a thrown CmdbResponseException is returned unchanged with
     * its own ID, which the synchronous ID check may still replace, while any other Throwable is
     * wrapped with the request ID.
     */
    private CmdbResponseException taskErrorHandling (Throwable throwable, String requestID) {
        String errorMsg = "Local Task Internal Error, " + this + ": " + throwable;
        _logger.error (errorMsg, throwable);

        if (throwable instanceof CmdbResponseException) {
            return (CmdbResponseException) throwable;
        }
        return new CmdbResponseException (errorMsg, throwable, requestID);
    }

    private List getQuotaCountHandlers() {
        return _quotaCountHandlers;
    }

    private void setQuotaCountHandlers(List quotaCountHandlers) {
        _quotaCountHandlers = quotaCountHandlers;
    }

    private boolean shouldPerformQuotaCheck() {
        return _shouldPerformQuotaCheck;
    }

    private void setShouldPerformQuotaCheck(boolean shouldPerformQuotaCheck) {
        _shouldPerformQuotaCheck = shouldPerformQuotaCheck;
    }
}
