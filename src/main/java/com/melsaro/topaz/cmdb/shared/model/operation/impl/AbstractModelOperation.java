/*
 * Base for model operations; its acceptModelVisitor does nothing, so a model visitor gets no
 * callback unless a subclass overrides the method.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.impl;

import com.melsaro.topaz.cmdb.shared.manage.operation.impl.AbstractCmdbOperation;
import com.melsaro.topaz.cmdb.shared.model.operation.ModelOperation;
import com.melsaro.topaz.cmdb.shared.model.operation.ModelOperationVisitor;

public abstract class AbstractModelOperation extends AbstractCmdbOperation implements ModelOperation
{
	public void acceptModelVisitor(ModelOperationVisitor modelOperationVisitor)
	{
	}

}
