/*
 * The public entry point for DataCount values, since DataCountImpl itself is package-private; each
 * call builds a new instance.
 */
package com.melsaro.topaz.cmdb.shared.manage.quota.impl;

import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.cmdb.shared.manage.quota.DataCount;

public class QuotaFactory
{
    public static DataCount createDataCount(CmdbCustomerID customerID, String quotaName, int newCount)
    {
        return new DataCountImpl(customerID, quotaName, newCount);
    }
}
