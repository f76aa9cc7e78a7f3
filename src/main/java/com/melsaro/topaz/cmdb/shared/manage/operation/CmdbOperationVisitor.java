/*
 * Has overloads only for ModelUpdate and TqlUpdate. Every other operation keeps the empty accept
 * of AbstractCmdbOperation and is skipped.
 */
package com.melsaro.topaz.cmdb.shared.manage.operation;

import com.melsaro.topaz.cmdb.shared.model.operation.update.ModelUpdate;
import com.melsaro.topaz.cmdb.shared.tql.operation.update.TqlUpdate;

/**
 * Visitor over operations; each kind of operation calls the overload of its kind from accept.
 */
public interface CmdbOperationVisitor
{
    void visit(ModelUpdate modelUpdate);

    void visit(TqlUpdate tqlUpdate);
}
