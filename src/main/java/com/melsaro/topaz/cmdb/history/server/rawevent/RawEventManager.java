package com.melsaro.topaz.cmdb.history.server.rawevent;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;

/**
 * RawEventManager is a subsystem manager, which main responsibility is to subscribe for model change
 * events, and publish them as RawEvent.
 *
 */
public interface RawEventManager extends SubsystemManager{
}
