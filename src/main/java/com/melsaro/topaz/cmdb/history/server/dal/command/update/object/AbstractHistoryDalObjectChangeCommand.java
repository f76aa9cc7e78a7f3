/*
 * Keeps the CMDB objects that one history change command records, and answers the hooks of the
 * add-change base command for object data. Both constructors leave a CmdbObjects collection in
 * _objects, whether one object or many were passed, so getDatasIterator works the same either way.
 * isObject reports true and both end IDs are null for any data. Subclasses supply the event type
 * and override any other hooks they need.
 */
package com.melsaro.topaz.cmdb.history.server.dal.command.update.object;

import com.melsaro.topaz.cmdb.history.server.dal.command.update.AbstractHistoryDalAddChangeCommand;
import com.melsaro.topaz.cmdb.server.dal.command.impl.CmdbDalCommandSession;
import com.melsaro.topaz.cmdb.shared.model.changer.Changer;
import com.melsaro.topaz.cmdb.shared.model.data.CmdbData;
import com.melsaro.topaz.cmdb.shared.model.data.id.CmdbDataID;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.impl.CmdbObjectFactory;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.Date;

public abstract class AbstractHistoryDalObjectChangeCommand extends AbstractHistoryDalAddChangeCommand
{
    /**
     * Assigned only through the private setter, which only the constructors call.
     */
    private CmdbObjects _objects;

    public AbstractHistoryDalObjectChangeCommand(CmdbDalCommandSession commandSession, Changer changer, Date eventDate,
	    CmdbObjects objects)
    {
	super(commandSession, changer, eventDate);
	setObjects(objects);
    }

    public AbstractHistoryDalObjectChangeCommand(CmdbDalCommandSession commandSession, Changer changer, Date eventDate,
	    CmdbObject object)
    {
	super(commandSession, changer, eventDate);

	// A single object is wrapped in a new one-element collection so the rest of the command treats
	// both constructors alike.
	CmdbObjects objects = CmdbObjectFactory.createObjects();
	objects.add(object);
	setObjects(objects);
    }

    protected boolean isObject()
    {
	return true;
    }

    protected ReadOnlyIterator getDatasIterator()
    {
	return getObjects().getObjectsIterator();
    }

    /**
     * No end ID is derived for object data; the argument is ignored, and getEnd2 does the same.
     */
    protected CmdbDataID getEnd1(CmdbData data)
    {
	return null;
    }

    protected CmdbDataID getEnd2(CmdbData data)
    {
	return null;
    }

    protected CmdbObjects getObjects()
    {
	return _objects;
    }

    private void setObjects(CmdbObjects value)
    {
	_objects = value;
    }
}
