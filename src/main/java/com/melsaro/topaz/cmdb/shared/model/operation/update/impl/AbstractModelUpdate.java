/*
 * Base for model update operations that hooks them into the generic operation visitor.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.update.impl;

import com.melsaro.topaz.cmdb.shared.manage.operation.CmdbOperationVisitor;
import com.melsaro.topaz.cmdb.shared.model.operation.impl.AbstractModelOperation;
import com.melsaro.topaz.cmdb.shared.model.operation.update.ModelUpdate;

public abstract class AbstractModelUpdate extends AbstractModelOperation implements ModelUpdate
{
	public AbstractModelUpdate()
	{
		super();
	}

	/**
	 * The parent's accept runs first, then visitor.visit is called with this object.
	 */
	public void accept(CmdbOperationVisitor cmdbOperationVisitor)
	{
		super.accept(cmdbOperationVisitor);
		cmdbOperationVisitor.visit(this);
	}

}
