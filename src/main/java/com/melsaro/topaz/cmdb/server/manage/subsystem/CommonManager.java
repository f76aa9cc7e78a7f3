package com.melsaro.topaz.cmdb.server.manage.subsystem;

import com.melsaro.topaz.cmdb.shared.base.Lifecycle;
import com.melsaro.topaz.cmdb.shared.manage.operation.util.OperationExecutor;

/**
 * A manager that tasks run operations with: started and shut down with its owner, and able to send
 * operations of its own to the other tasks.
 */
public interface CommonManager extends Lifecycle, OperationExecutor
{
}
