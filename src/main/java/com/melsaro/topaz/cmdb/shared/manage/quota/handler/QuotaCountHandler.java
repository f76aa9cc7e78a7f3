/*
 * Contract for one kind of quota: its customer and server quota names, measuring current counts
 * for many customers, and rejecting requests that would exceed the quota.
 */
package com.melsaro.topaz.cmdb.shared.manage.quota.handler;

import com.melsaro.topaz.cmdb.shared.manage.CmdbRequest;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerIDs;
import com.melsaro.topaz.cmdb.shared.manage.quota.exception.CmdbQuotaException;

import java.util.List;

public interface QuotaCountHandler
{
    String getCustomerQuotaName();

    String getServerQuotaName();

    /*should return list of DataCount objects*/
    List handle(CmdbCustomerIDs customerIDs);

    void checkQuota(CmdbRequest request) throws CmdbQuotaException;
}
