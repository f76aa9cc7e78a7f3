package com.melsaro.topaz.cmdb.shared.manage.admin.notificaion.change;

import com.melsaro.topaz.cmdb.shared.change.CmdbChange;

/**
 * factory of admin changes.
 */
public class CmdbAdminChangeFactory {
    /**
     * Creates CMDB customer started up change.
     *
     * @return cmdb customer change of status to started.
     */
    public static CmdbChange createCustomerStartedChange() {
        // Returns a new change object on every call; callers see it only as CmdbChange.
        return new CmdbCustomerStartedUpChange();
    }
}
