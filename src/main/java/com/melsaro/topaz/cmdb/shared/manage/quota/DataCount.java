/*
 * Carries a freshly measured count for one customer's named quota.
 */
package com.melsaro.topaz.cmdb.shared.manage.quota;

import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;

public interface DataCount
{
    CmdbCustomerID getCustomerID();

    String getQuotaName();

    int getNewCount();
}
