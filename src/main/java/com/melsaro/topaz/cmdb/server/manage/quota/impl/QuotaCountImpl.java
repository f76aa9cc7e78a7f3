/*
 * Pairs a quota limit with its current count. The count setter is public but the limit setter is
 * package-private, so only this package changes limits, and toString prints count/limit, such as
 * "8/10".
 */
package com.melsaro.topaz.cmdb.server.manage.quota.impl;

import com.melsaro.topaz.cmdb.shared.manage.quota.QuotaCount;

import java.io.Serializable;

class QuotaCountImpl implements QuotaCount, Serializable
{
    private int _quota;
    private int _count;

    QuotaCountImpl(int quota, int count)
    {
        setQuota(quota);
        setCount(count);
    }

    public int getCount()
    {
        return _count;
    }

    public void setCount(int count)
    {
        _count = count;
    }

    public int getQuota()
    {
        return _quota;
    }

    void setQuota(int quota)
    {
        _quota = quota;
    }

    public QuotaCount getClone()
    {
        return new QuotaCountImpl(getQuota(), getCount());
    }

    public String toString()
    {
        return new StringBuffer().append(getCount()).append("/").append(getQuota()).toString();
    }
}
