/*
 * Global subsystem manager that exposes the list of count handlers used for quota counting.
 */
package com.melsaro.topaz.cmdb.server.manage.quota;

import com.melsaro.topaz.cmdb.server.manage.subsystem.GlobalSubsystemManager;

import java.util.List;

public interface QuotaCollectCountsManager extends GlobalSubsystemManager {
    public List getCountHandlers();
}
