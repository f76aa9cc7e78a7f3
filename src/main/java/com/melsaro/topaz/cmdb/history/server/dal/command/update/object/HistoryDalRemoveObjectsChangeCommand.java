/*
 * Records the removal of CMDB objects as history changes of the REMOVE_OBJECT type. Unlike the add
 * and update commands it does not override shouldSaveChange, so the inherited answer applies. It
 * replaces addPropertiesInfoToBatch with a method that does nothing, so the removed objects give
 * no property entries.
 */
package com.melsaro.topaz.cmdb.history.server.dal.command.update.object;

import com.melsaro.topaz.cmdb.history.client.change.base.ChangeConstants;
import com.melsaro.topaz.cmdb.server.dal.command.impl.CmdbDalCommandSession;
import com.melsaro.topaz.cmdb.shared.model.changer.Changer;
import com.melsaro.topaz.cmdb.shared.model.data.id.CmdbDataID;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.sql.SQLException;
import java.util.Date;

public class HistoryDalRemoveObjectsChangeCommand extends AbstractHistoryDalObjectChangeCommand
{
    /**
     * Returned by getEventType for every instance of this command.
     */
    private static String EVENT_TYPE = ChangeConstants.CHANGE_TYPES.REMOVE_OBJECT;

    public HistoryDalRemoveObjectsChangeCommand(CmdbDalCommandSession commandSession, Changer changer, Date eventDate,
	    CmdbObject object)
    {
	super(commandSession, changer, eventDate, object);
    }

    public HistoryDalRemoveObjectsChangeCommand(CmdbDalCommandSession commandSession, Changer changer, Date eventDate,
	    CmdbObjects objects)
    {
	super(commandSession, changer, eventDate, objects);
    }

    protected String getEventType()
    {
	return EVENT_TYPE;
    }

    /**
     * The property iterator, change ID and object ID are all ignored, so nothing is added to the
     * batch for any removed object.
     */
    protected void addPropertiesInfoToBatch(ReadOnlyIterator propNameAndValueIter, Long changeID, CmdbDataID objectID)
	    throws SQLException
    {
	// Deliberately sub-classed to avoid setting property changes for object removal
    }
}
