/*
 * Base for TQL update operations that extends visitor dispatch so that a visitor is reached
 * through the parent's path and also as an update.
 */
package com.melsaro.topaz.cmdb.shared.tql.operation.update.impl;

import com.melsaro.topaz.cmdb.shared.manage.operation.CmdbOperationVisitor;
import com.melsaro.topaz.cmdb.shared.tql.operation.impl.AbstractTqlOperation;
import com.melsaro.topaz.cmdb.shared.tql.operation.update.TqlUpdate;

public abstract class AbstractTqlUpdate extends AbstractTqlOperation implements TqlUpdate
{

    public void accept(CmdbOperationVisitor cmdbOperationVisitor)
    {
        // The parent's dispatch runs first, then the visit overload matching this type; removing
        // either line skips that visit.
        super.accept(cmdbOperationVisitor);
        cmdbOperationVisitor.visit(this);
    }
}
