/*
 * Contract for TQL operations: an execute step that works against a SubsystemManager and writes
 * into a CmdbResponse, plus double dispatch to a TqlOperationVisitor.
 */
package com.melsaro.topaz.cmdb.shared.tql.operation;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.operation.CmdbOperation;

public interface TqlOperation extends CmdbOperation {
    void tqlExecute(SubsystemManager subsystemManager, CmdbResponse response);

    void acceptTqlVisitor(TqlOperationVisitor op);
}
