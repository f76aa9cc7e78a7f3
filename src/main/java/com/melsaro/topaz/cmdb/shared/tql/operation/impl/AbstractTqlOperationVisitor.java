/*
 * No-op adapter for TqlOperationVisitor: both TQL visit overloads have empty bodies, so a concrete
 * visitor extends this class and overrides only the overloads it needs, inheriting the rest from
 * AbstractCmdbOperationVisitor.
 */
package com.melsaro.topaz.cmdb.shared.tql.operation.impl;

import com.melsaro.topaz.cmdb.shared.manage.operation.impl.AbstractCmdbOperationVisitor;
import com.melsaro.topaz.cmdb.shared.tql.operation.TqlOperationVisitor;
import com.melsaro.topaz.cmdb.shared.tql.operation.update.impl.TqlUpdatePatternCreate;
import com.melsaro.topaz.cmdb.shared.tql.operation.update.impl.TqlUpdatePatternCreateOrUpdate;

public abstract class AbstractTqlOperationVisitor extends AbstractCmdbOperationVisitor implements TqlOperationVisitor {
    public void visit(TqlUpdatePatternCreate op) {
    }

    public void visit(TqlUpdatePatternCreateOrUpdate op) {
    }
}
