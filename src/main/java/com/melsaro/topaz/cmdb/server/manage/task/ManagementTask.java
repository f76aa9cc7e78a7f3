/*
 * Routes each message the dispatcher's queue receives. A response goes straight to the request
 * handler. A request is forwarded to the queue named by its operation; when no such queue exists,
 * it gets an error response or a log entry instead. The task keeps no state of its own beyond the
 * server, through which it reaches both the queue lookup and the request handler.
 */
package com.melsaro.topaz.cmdb.server.manage.task;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.server.base.itc.queue.BlockingQueue;
import com.melsaro.topaz.cmdb.server.base.itc.task.AbstractTask;
import com.melsaro.topaz.cmdb.server.base.itc.task.cfg.TaskConfig;
import com.melsaro.topaz.cmdb.server.manage.CmdbServer;
import com.melsaro.topaz.cmdb.shared.manage.CmdbRequest;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbResponseException;

/**
 * The server's dispatcher. Its queue receives the requests of the callers (from the request
 * handler) and the responses of every request task (the server makes this queue the response
 * queue of the global environment): a request goes on to the queue of the task its operation
 * names, a response back to the request handler, which wakes up the waiting caller.
 */
public class ManagementTask extends AbstractTask
{
    public static final String NAME = "Management Task";

    private static Log _logger = LogFactory.getEasyLog(ManagementTask.class);

    /**
     * Gives access to the task queues by name and to the request handler; it is set once, in the
     * constructor.
     */
    private CmdbServer _server;

    public ManagementTask(TaskConfig taskConfig, CmdbServer server)
    {
        super(taskConfig);
        _server = server;
    }

    public String getName()
    {
        return NAME;
    }

    public void init()
    {
    }

    public void shutdown()
    {
    }

    /**
     * A request for a task the server doesn't have is answered with an error response when its
     * caller waits for one, and only logged otherwise.
     */
    public void execute(Object message)
    {
        // Responses are checked first, because any message that is not a response is taken to be a
        // request.
        if (message instanceof CmdbResponse) {
            _server.getRequestHandler().handleResponse((CmdbResponse) message);
            return;
        }
        // A message that is neither a response nor a request fails this cast with a
        // ClassCastException.
        CmdbRequest request = (CmdbRequest) message;
        String taskName = request.getOperation().getExecutionTaskQueueName();
        // The queue name comes from the operation itself, so a topology command is looked up under
        // ModelTopologyTask.NAME.
        BlockingQueue queue = _server.queueLookup(taskName);
        if (queue != null) {
            queue.put(request);
            return;
        }
        String errorMessage = "no task [" + taskName + "] to execute operation [" + request.getOperation().getOperationName() + "]";
        _logger.error(errorMessage);
        // Only a synchronic caller waits for an answer, and the error response carries the
        // request's ID; an asynchronous request for a missing task leaves nothing but the log
        // entry above.
        if (request.isSynchronic()) {
            _server.getRequestHandler().handleResponse(new CmdbResponseException(errorMessage, request.getID()));
        }
    }
}
