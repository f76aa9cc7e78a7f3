/*
 * Implements CmdbOperationVisitor with do-nothing handlers for model updates and TQL updates, so a
 * subclass overrides only the visit overload it needs.
 */
package com.melsaro.topaz.cmdb.shared.manage.operation.impl;

import com.melsaro.topaz.cmdb.shared.manage.operation.CmdbOperationVisitor;
import com.melsaro.topaz.cmdb.shared.model.operation.update.ModelUpdate;
import com.melsaro.topaz.cmdb.shared.tql.operation.update.TqlUpdate;

/**
 * The visit methods are empty, so a concrete visitor overrides only the kinds it handles and
 * ignores the rest.
 */
public abstract class AbstractCmdbOperationVisitor implements CmdbOperationVisitor
{
    public void visit(ModelUpdate modelUpdate)
    {
    }

    public void visit(TqlUpdate tqlUpdate)
    {
    }
}
