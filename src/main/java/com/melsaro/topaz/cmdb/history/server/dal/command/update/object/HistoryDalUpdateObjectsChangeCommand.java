/*
 * Records updates of CMDB objects as history changes of the UPDATE_OBJECT type, using the
 * object-change base for the objects and their iterator. It differs from the remove command by
 * reporting false from shouldSaveChange. It differs from the add command by keeping the inherited
 * updateEndTime.
 */
package com.melsaro.topaz.cmdb.history.server.dal.command.update.object;

import com.melsaro.topaz.cmdb.history.client.change.base.ChangeConstants;
import com.melsaro.topaz.cmdb.server.dal.command.impl.CmdbDalCommandSession;
import com.melsaro.topaz.cmdb.shared.model.changer.Changer;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;

import java.util.Date;

public class HistoryDalUpdateObjectsChangeCommand extends AbstractHistoryDalObjectChangeCommand
{
    private static String EVENT_TYPE = ChangeConstants.CHANGE_TYPES.UPDATE_OBJECT;

    public HistoryDalUpdateObjectsChangeCommand(CmdbDalCommandSession commandSession, Changer changer, Date eventDate,
	    CmdbObject object)
    {
	super(commandSession, changer, eventDate, object);
    }

    public HistoryDalUpdateObjectsChangeCommand(CmdbDalCommandSession commandSession, Changer changer, Date eventDate,
	    CmdbObjects objects)
    {
	super(commandSession, changer, eventDate, objects);
    }

    @Override
    protected String getEventType()
    {
	return EVENT_TYPE;
    }

    /**
     * Returns false on every call, the same answer the add command gives.
     */
    @Override
    protected boolean shouldSaveChange()
    {
	return false;
    }
}
