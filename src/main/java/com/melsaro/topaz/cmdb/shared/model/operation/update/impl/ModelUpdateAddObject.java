/*
 * Single-object add operation built on the protected single-object constructors of
 * ModelUpdateAddObjects; it defaults the changer to EMPTY_CHANGER and only renames the operation.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.update.impl;

import com.melsaro.topaz.cmdb.shared.model.changer.Changer;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;

public class ModelUpdateAddObject extends ModelUpdateAddObjects
{
	public ModelUpdateAddObject(CmdbObject cmdbObject)
	{
		this(cmdbObject, Changer.EMPTY_CHANGER);
	}

	public ModelUpdateAddObject(CmdbObject cmdbObject, Changer changer)
	{
		super(cmdbObject, changer);
	}

	public String getOperationName()
	{
		return "Model Update: Add Object";
	}
}
