/*
 * Graph update base that only forwards the operation list and changer to ModelUpdateUpdateBulks;
 * the one-argument constructor uses EMPTY_CHANGER.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.update.impl;

import com.melsaro.topaz.cmdb.shared.model.changer.Changer;

import java.util.List;

public abstract class AbstractModelGraphUpdate extends ModelUpdateUpdateBulks
{
	protected AbstractModelGraphUpdate(List modelUpdateOperations)
	{
		this(modelUpdateOperations, Changer.EMPTY_CHANGER);
	}

	protected AbstractModelGraphUpdate(List modelUpdateOperations, Changer changer)
	{
		super(modelUpdateOperations, changer);
	}
}
