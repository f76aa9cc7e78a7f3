/*
 * Records the addition of CMDB objects as history changes of the ADD_OBJECT type. It takes the
 * objects and their iterator from the object-change base and sets only the event type. It also
 * turns off two hooks: shouldSaveChange reports false, and updateEndTime does nothing.
 */
package com.melsaro.topaz.cmdb.history.server.dal.command.update.object;

import com.melsaro.topaz.cmdb.history.client.change.base.ChangeConstants;
import com.melsaro.topaz.cmdb.server.dal.command.impl.CmdbDalCommandSession;
import com.melsaro.topaz.cmdb.shared.classmodel.type.CmdbType;
import com.melsaro.topaz.cmdb.shared.model.changer.Changer;
import com.melsaro.topaz.cmdb.shared.model.data.id.CmdbDataID;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;

import java.sql.SQLException;
import java.util.Date;

public class HistoryDalAddObjectsChangeCommand extends AbstractHistoryDalObjectChangeCommand
{
    /**
     * Returned by getEventType; every instance shares this one static value.
     */
    private static String EVENT_TYPE = ChangeConstants.CHANGE_TYPES.ADD_OBJECT;

    public HistoryDalAddObjectsChangeCommand(CmdbDalCommandSession commandSession, Changer changer, Date eventDate,
	    CmdbObject object)
    {
	super(commandSession, changer, eventDate, object);
    }

    public HistoryDalAddObjectsChangeCommand(CmdbDalCommandSession commandSession, Changer changer, Date eventDate,
	    CmdbObjects objects)
    {
	super(commandSession, changer, eventDate, objects);
    }

    protected String getEventType()
    {
	return EVENT_TYPE;
    }

    protected boolean shouldSaveChange()
    {
	return false;
    }

    /**
     * Left empty, so no end time is updated for an added object; all arguments are ignored and no
     * SQLException can come from here.
     */
    protected void updateEndTime(Date si_changeTime, CmdbDataID si_dataID, CmdbType si_propType, String si_propName,
	    Long si_changeID) throws SQLException
    {
    }
}
