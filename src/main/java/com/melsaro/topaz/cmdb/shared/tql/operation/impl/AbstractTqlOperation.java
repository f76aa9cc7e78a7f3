/*
 * Base for TQL operations that routes the generic doExecute hook of AbstractCmdbOperation into
 * tqlExecute, which subclasses implement.
 */
package com.melsaro.topaz.cmdb.shared.tql.operation.impl;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.operation.impl.AbstractCmdbOperation;
import com.melsaro.topaz.cmdb.shared.tql.operation.TqlOperation;
import com.melsaro.topaz.cmdb.shared.tql.operation.TqlOperationVisitor;

public abstract class AbstractTqlOperation extends AbstractCmdbOperation implements TqlOperation {
    /**
     * Final, so every subclass runs through tqlExecute instead of overriding this hook.
     */
    protected final void doExecute(SubsystemManager subsystemManager,
                                   CmdbResponse response) throws CmdbException {
        tqlExecute(subsystemManager,
                   response);
    }

    /**
     * Does nothing by default; an operation that should reach a TQL visitor overrides this to call
     * its matching visit overload.
     */
    @Override
    public void acceptTqlVisitor(TqlOperationVisitor op) {
    }
}
