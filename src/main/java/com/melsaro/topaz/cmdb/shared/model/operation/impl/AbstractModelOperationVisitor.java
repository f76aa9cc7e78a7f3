/*
 * Base for model operation visitors: it adds no-op handlers for add-objects and bulk operations on
 * top of the general operation visitor, so subclasses override only the cases they need.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.impl;

import com.melsaro.topaz.cmdb.shared.manage.operation.impl.AbstractCmdbOperationVisitor;
import com.melsaro.topaz.cmdb.shared.model.operation.ModelOperationVisitor;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.AbstractModelUpdateBulks;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.add.AbstractModelUpdateAddObjects;

public abstract class AbstractModelOperationVisitor extends AbstractCmdbOperationVisitor implements ModelOperationVisitor
{

	public void visit(AbstractModelUpdateAddObjects abstractModelUpdateAddObjects)
	{
	}

	public void visit(AbstractModelUpdateBulks abstractModelUpdateBulks)
	{
	}
}
