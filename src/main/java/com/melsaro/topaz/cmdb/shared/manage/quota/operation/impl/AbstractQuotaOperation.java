package com.melsaro.topaz.cmdb.shared.manage.quota.operation.impl;

import com.melsaro.topaz.cmdb.shared.manage.operation.impl.AbstractGlobalOperation;
import com.melsaro.topaz.cmdb.shared.manage.quota.operation.QuotaOperation;

public abstract class AbstractQuotaOperation extends AbstractGlobalOperation implements QuotaOperation {

    /**
     * Gets the executionTaskQueueName attribute of the AbstractQuotaOperation object
     *
     * @return The executionTaskQueueName value
     */
    public String getExecutionTaskQueueName() {
        // Default queue for quota operations; command operations override it with their own queue
        // name.
        return "Quota Management Task";
    }
}
