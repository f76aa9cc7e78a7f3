/*
 * Extends Serializable, so the operation can travel inside a request. A non-transient field that
 * is not serializable makes serializing the operation throw NotSerializableException.
 */
package com.melsaro.topaz.cmdb.shared.manage.operation;

import com.melsaro.topaz.cmdb.server.manage.subsystem.CommonManager;
import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;

import java.io.Serializable;

/**
 * A unit of work sent to the server: a query, an update or a command. The server routes it to
 * the task named by getExecutionTaskQueueName, whose thread runs execute against the manager that
 * task holds for the customer of the request. The operation leaves its results in the response,
 * and updateWithResponse then copies them into the caller's operation object.
 */
public interface CmdbOperation extends Serializable
{
    /**
     * Feeds the audit messages, the execution trace and toString in AbstractCmdbOperation.
     */
    String getOperationName();

    /**
     * The name of the task that executes this operation, e.g. "Model Update Task".
     */
    String getExecutionTaskQueueName();

    /**
     * Runs on the executing task's thread with that task's manager. Results belong in the response
     * rather than in fields, because the caller reads them from its own copy through
     * updateWithResponse.
     */
    void execute(CommonManager manager, CmdbResponse response) throws CmdbException;

    /**
     * Called on the caller's side with the response of the executed operation.
     */
    void updateWithResponse(CmdbResponse response);

    /**
     * Double dispatch hook: the operation hands itself to the visit overload of its kind.
     */
    void accept(CmdbOperationVisitor cmdbOperationVisitor);
}
