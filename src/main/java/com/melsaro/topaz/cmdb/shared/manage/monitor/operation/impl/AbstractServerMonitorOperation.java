/*
 * Adds no members; joins the global operation base class with the server monitor operation type
 * for its subclasses.
 */
package com.melsaro.topaz.cmdb.shared.manage.monitor.operation.impl;

import com.melsaro.topaz.cmdb.shared.manage.monitor.operation.ServerMonitorOperation;
import com.melsaro.topaz.cmdb.shared.manage.operation.impl.AbstractGlobalOperation;

public abstract class AbstractServerMonitorOperation extends AbstractGlobalOperation implements ServerMonitorOperation {
}
