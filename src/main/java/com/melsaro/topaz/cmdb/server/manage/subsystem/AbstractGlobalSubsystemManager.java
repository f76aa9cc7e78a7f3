/*
 * Fixes the customer of every global manager to the global customer ID from CmdbConstants, so both
 * the inherited context and the inherited executor are scoped to that ID.
 */
package com.melsaro.topaz.cmdb.server.manage.subsystem;

import com.melsaro.topaz.cmdb.server.manage.environment.GlobalEnvironment;
import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;

/**
 * Base of the global managers; the operations they send run for the global customer.
 */
public abstract class AbstractGlobalSubsystemManager extends AbstractCommonSubsystemManager implements GlobalSubsystemManager
{
    /**
     * @param globalEnvironment the environment of the server the manager serves
     */
    protected AbstractGlobalSubsystemManager(GlobalEnvironment globalEnvironment)
    {
        super(CmdbConstants.Customer.Global.ID);
    }
}
