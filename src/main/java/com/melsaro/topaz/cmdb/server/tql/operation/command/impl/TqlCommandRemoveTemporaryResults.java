/*
 * Runs on the result repository map task. It casts the manager it gets to
 * TqlResultRepositoryCacheManager and calls removeTemporaryResults, which decides which results
 * are temporary and expired.
 */
package com.melsaro.topaz.cmdb.server.tql.operation.command.impl;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlResultRepositoryCacheManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.tql.operation.command.impl.AbstractTqlCommand;

/**
 * Periodic command that drops the temporary results whose time has passed from the result
 * repository cache.
 */
public class TqlCommandRemoveTemporaryResults extends AbstractTqlCommand {

    public String getOperationName() {
        return "Tql Command: Remove Temporary Results";
    }

    public String getExecutionTaskQueueName() {
        return "Tql Result Repository Map Task";
    }

    /**
     * A manager of any other type makes this cast throw ClassCastException.
     */
    public void tqlExecute(SubsystemManager manager, CmdbResponse response) {
        ((TqlResultRepositoryCacheManager) manager).removeTemporaryResults();
    }
}
