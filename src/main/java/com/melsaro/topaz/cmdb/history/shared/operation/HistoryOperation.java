package com.melsaro.topaz.cmdb.history.shared.operation;

import com.melsaro.topaz.cmdb.shared.manage.operation.CmdbOperation;

/**
 * Marker type for the operations that run against the history subsystem managers.
 */
public interface HistoryOperation extends CmdbOperation
{
}
