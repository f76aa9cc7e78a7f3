/*
 * Identity of a change listener: its own ID, the subsystem whose changes it receives and the
 * customer it serves, on top of the startUp and shutdown calls of Lifecycle.
 */
package com.melsaro.topaz.cmdb.shared.change;

import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.base.Lifecycle;
import com.melsaro.topaz.cmdb.shared.change.id.ChangeListenerID;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;

/**
 * A listener to the changes of one subsystem of one customer. It is registered with the
 * deployment manager, which starts it up on registration and shuts it down on unregistration.
 */
public interface CmdbChangeListener extends Lifecycle
{
    /**
     * Tells apart two listeners that have the same subsystem and customer.
     */
    ChangeListenerID getID();

    CmdbConstants.Subsystem getSubsystem();

    CmdbCustomerID getCustomerID();
}
