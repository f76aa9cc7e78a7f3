/*
 * Add-objects operation that keeps the add-or-ignore objects behaviour it extends and adds only
 * constructors and an operation name. Callers can pass an object set or a single object, with
 * EMPTY_CHANGER used when no changer is given.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.update.impl;

import com.melsaro.topaz.cmdb.shared.model.changer.Changer;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.add.ModelUpdateAddOrIgnoreObjects;

public class ModelUpdateAddObjects extends ModelUpdateAddOrIgnoreObjects
{
	public ModelUpdateAddObjects(CmdbObjects objects)
	{
		this(objects, Changer.EMPTY_CHANGER);
	}

	/**
	 * Protected single-object constructors serve subclasses such as ModelUpdateAddObject.
	 */
	protected ModelUpdateAddObjects(CmdbObject object)
	{
		this(object, Changer.EMPTY_CHANGER);
	}

	public ModelUpdateAddObjects(CmdbObjects objects, Changer changer)
	{
		super(objects, changer);
	}

	protected ModelUpdateAddObjects(CmdbObject object, Changer changer)
	{
		super(object, changer);
	}

	public String getOperationName()
	{
		return "Model Update: Add Objects (delegator to ModelUpdateAddOrIgnoreObjects)";
	}
}
