/*
 * Declares no members; marks server monitor operations as global CMDB operations.
 */
package com.melsaro.topaz.cmdb.shared.manage.monitor.operation;

import com.melsaro.topaz.cmdb.shared.manage.operation.CmdbGlobalOperation;

public interface ServerMonitorOperation extends CmdbGlobalOperation {
}
