/*
 * Reads objects the way the links layout command reads links. The object IDs are grouped by type
 * and read in one call to readElementsByLayout, with false and OBJECT_ID_RESTORER. The resulting
 * rows are keyed by ID and are turned back into CmdbObjects by a second walk over the input, so
 * the output keeps the input order.
 */
package com.melsaro.topaz.cmdb.server.dal.command.datamodel.impl;

import com.melsaro.topaz.cmdb.server.dal.command.impl.CmdbDalCommandSession;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.shared.dal.exception.CmdbDalValidationException;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.object.impl.CmdbObjectFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementSimpleLayout;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads the properties the layout names (for each object's class) of the given objects. The
 * objects come back in the given order; objects that are not stored are left out. A named
 * property without a value comes back empty.
 */
public class CmdbDalGetObjectsLayoutComplexCommand extends CmdbDalDataModelComplexCommand
{
	private ModelObjects _modelObjects;
	private ElementSimpleLayout _layout;

	/**
	 * @param layout the properties to read; null reads all the persistent attributes
	 */
	public CmdbDalGetObjectsLayoutComplexCommand(ModelObjects modelObjects, ElementSimpleLayout layout, CmdbDalCommandSession commandSession)
	{
		super(commandSession);
		_modelObjects = modelObjects;
		_layout = layout;
	}

	protected void validateInput()
	{
		if (_modelObjects == null)
		{
			throw new CmdbDalValidationException("Can't get layout of null objects");
		}
	}

	protected Object perform() throws Exception
	{
		// The types keep the order of the first object of each type.
		Map idsByType = new LinkedHashMap();
		for (ReadOnlyIterator iter = _modelObjects.getObjectsIterator(); iter.hasNext();)
		{
			ModelObject modelObject = (ModelObject) iter.next();
			addToTypeList(idsByType, modelObject.getType(), modelObject.getID());
		}

		// Objects that are not stored have no entry in this map, and that is what leaves them out
		// of the loop below.
		Map rows = readElementsByLayout(idsByType, _layout, false, OBJECT_ID_RESTORER);

		CmdbObjects cmdbObjects = CmdbObjectFactory.createObjects();
		for (ReadOnlyIterator iter = _modelObjects.getObjectsIterator(); iter.hasNext();)
		{
			ModelObject modelObject = (ModelObject) iter.next();
			ElementRow row = (ElementRow) rows.get(modelObject.getID());
			if (row != null)
			{
				// Only the ID and the properties come from the row; the type is taken from the
				// model object.
				cmdbObjects.add(CmdbObjectFactory.createObject((CmdbObjectID) row.getID(), modelObject.getType(), row.getProperties()));
			}
		}
		// An empty ModelObjects, or one whose objects are all unstored, gives an empty
		// CmdbObjects.
		return cmdbObjects;
	}
}
