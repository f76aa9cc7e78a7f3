/*
 * Pairs a quota limit with its mutable current count.
 */
package com.melsaro.topaz.cmdb.shared.manage.quota;

public interface QuotaCount
{
    int getCount();

    void setCount(int count);

    int getQuota();

    //must be clonable
    QuotaCount getClone();
}
