package com.melsaro.topaz.cmdb.shared.manage.admin.notificaion.listener;

import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.change.impl.AbstractCmdbChangeListener;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;

/**
 * Base class for admin change listeners. It holds customer id and responsible subsystem
 */
abstract class AbstractCmdbAdminChangeListener extends AbstractCmdbChangeListener {
    AbstractCmdbAdminChangeListener(CmdbCustomerID customerID){
        // Every admin listener is bound to the CMDB_ADMIN subsystem; subclasses supply only the
        // customer ID.
        super(CmdbConstants.Subsystem.CMDB_ADMIN,customerID);
    }
}
