/*
 * Admin change, built by CmdbAdminChangeFactory, that notifies the listener it is executed on that
 * a customer has started up.
 */
package com.melsaro.topaz.cmdb.shared.manage.admin.notificaion.change;

import com.melsaro.topaz.cmdb.shared.manage.admin.notificaion.listener.CmdbAdminChangeListenerFineGrained;

class CmdbCustomerStartedUpChange extends AbstractCmdbAdminChange {
    public CmdbCustomerStartedUpChange() {
    }

    protected void executeCmdbAdminChange(CmdbAdminChangeListenerFineGrained changeListener) {
        changeListener.onCmdbCustomerStartedUp();
    }
}
