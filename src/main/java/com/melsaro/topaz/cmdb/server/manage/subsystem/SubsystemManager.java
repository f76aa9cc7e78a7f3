/*
 * Adds to the common manager contract the per-customer facts a task needs, namely which customer
 * it serves, that customer's class model and that customer's settings, read from the manager
 * itself.
 */
package com.melsaro.topaz.cmdb.server.manage.subsystem;

import com.melsaro.topaz.cmdb.server.base.cfg.SettingsReader;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;

/**
 * A manager of one customer, held by a task under the customer's ID.
 */
public interface SubsystemManager extends CommonManager
{
    /**
     * The ID under which the holding task keeps this manager.
     */
    public CmdbCustomerID getCustomerID();

    /**
     * The customer's class model, loaded on first use.
     */
    public CmdbClassModel getSynchronizedClassModel();

    /**
     * The customer's settings.
     */
    public SettingsReader getLocalSettings();
}
