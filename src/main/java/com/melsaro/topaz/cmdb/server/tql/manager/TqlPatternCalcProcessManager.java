package com.melsaro.topaz.cmdb.server.tql.manager;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;

/**
 * The manager the calculation processes of patterns run on; a process sends the calculations,
 * repository updates and notifications it needs as operations of its own.
 */
public interface TqlPatternCalcProcessManager extends SubsystemManager {
}
