/*
 * Updates objects one at a time rather than in type groups. perform wraps each object in its own
 * single-element collection and passes it to the inherited update, so each object gets its own
 * grouping, statements and update time. The first failing object stops the loop with a
 * CmdbDalException, and later objects are not processed.
 */
package com.melsaro.topaz.cmdb.server.dal.command.datamodel.impl;

import com.melsaro.topaz.cmdb.server.dal.command.impl.CmdbDalCommandSession;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.impl.CmdbObjectFactory;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

public class CmdbDalUpdateObjectsFineGrainComplexCommand extends CmdbDalUpdateObjectsComplexCommand
{
	public CmdbDalUpdateObjectsFineGrainComplexCommand( CmdbObjects cmdbObjects, CmdbDalCommandSession commandSession )
	{
		super( cmdbObjects, commandSession );
	}

	protected Object perform()
	{
		ReadOnlyIterator objectsIter = getCmdbObjects().getObjectsIterator();
		while ( objectsIter.hasNext() )
		{
			CmdbObjects cmdbObjects = CmdbObjectFactory.createObjects();
			CmdbObject cmdbObject = (CmdbObject) objectsIter.next();
			cmdbObjects.add( cmdbObject );
			updateObjects( cmdbObjects );
		}

		return null;
	}
}
