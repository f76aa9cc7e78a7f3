/*
 * Removes the given objects the same way the links command removes links. The object IDs are
 * grouped by type in first-seen order and handed to removeDatas, which deletes them from each
 * class table and drops their list values.
 */
package com.melsaro.topaz.cmdb.server.dal.command.datamodel.impl;

import com.melsaro.topaz.cmdb.server.dal.command.impl.CmdbDalCommandSession;
import com.melsaro.topaz.cmdb.shared.dal.exception.CmdbDalValidationException;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Removes objects; their links must be removed before (the model update does so).
 */
public class CmdbDalRemoveObjectsComplexCommand extends CmdbDalRemoveDatasComplexCommand
{
	private CmdbObjects _cmdbObjects = null;

	public CmdbDalRemoveObjectsComplexCommand(CmdbObjects cmdbObjects, CmdbDalCommandSession commandSession)
	{
		super(commandSession);
		setCmdbObjects(cmdbObjects);
	}

	protected void validateInput()
	{
		// An empty collection fails validation instead of doing nothing.
		if (getCmdbObjects() == null || getCmdbObjects().isEmpty())
		{
			throw new CmdbDalValidationException("Can't remove null or empty cmdb objects");
		}
	}

	protected Object perform()
	{
		Map idsByType = new LinkedHashMap();
		for (ReadOnlyIterator iter = getCmdbObjects().getObjectsIterator(); iter.hasNext();)
		{
			CmdbObject object = (CmdbObject) iter.next();
			// Objects of one type collect into one ID list, keyed by their type name.
			addToTypeList(idsByType, object.getType(), object.getID());
		}
		removeDatas(idsByType);
		return null;
	}

	/**
	 * Read by validateInput and perform; the field is set only once, from the constructor.
	 */
	protected CmdbObjects getCmdbObjects()
	{
		return _cmdbObjects;
	}

	private void setCmdbObjects(CmdbObjects cmdbObjects)
	{
		_cmdbObjects = cmdbObjects;
	}
}
