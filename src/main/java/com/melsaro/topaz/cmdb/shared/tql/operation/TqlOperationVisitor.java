/*
 * Visitor over TQL operations that extends the general CmdbOperationVisitor with one visit
 * overload each for the create and create-or-update pattern updates.
 */
package com.melsaro.topaz.cmdb.shared.tql.operation;

import com.melsaro.topaz.cmdb.shared.manage.operation.CmdbOperationVisitor;
import com.melsaro.topaz.cmdb.shared.tql.operation.update.impl.TqlUpdatePatternCreate;
import com.melsaro.topaz.cmdb.shared.tql.operation.update.impl.TqlUpdatePatternCreateOrUpdate;

public interface TqlOperationVisitor extends CmdbOperationVisitor {

    void visit(TqlUpdatePatternCreate op);

    void visit(TqlUpdatePatternCreateOrUpdate op);
}
