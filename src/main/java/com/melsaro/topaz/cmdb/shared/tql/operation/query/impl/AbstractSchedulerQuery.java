/*
 * Base for TQL queries; its final queue name places every subclass on the scheduler task queue.
 */
package com.melsaro.topaz.cmdb.shared.tql.operation.query.impl;

public abstract class AbstractSchedulerQuery extends AbstractTqlQuery {
    public final String getExecutionTaskQueueName() {
        return "Tql Scheduler Task";
    }
}
