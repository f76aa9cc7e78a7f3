/*
 * A static factory that wraps an operation executor in the post-process subscriber, so callers see
 * only the ClassModelDiffSubscriber interface.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.extension.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffSubscriber;
import com.melsaro.topaz.cmdb.shared.manage.operation.util.OperationExecutor;

/**
 * Creates the subscriber that runs the follow-up work of a committed class model change.
 */
public class PostProcessExtensionFactory {

    /**
     * @param operationExecutor executes the follow-up operations, e.g. the class model manager
     */
    public static ClassModelDiffSubscriber create(OperationExecutor operationExecutor) {
        // Each call builds a new subscriber around the given executor; nothing is cached between
        // calls.
        return new PostProcessExtensionSubscriberImpl(operationExecutor);
    }
}
