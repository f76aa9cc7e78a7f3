/*
 * Holds the quota name and limit that the quota-setting updates share, set once by the
 * constructor. Subclasses read both through the protected getters in their quotaUpdateExecute and
 * supply the owner themselves; neither value is checked.
 */
package com.melsaro.topaz.cmdb.shared.manage.quota.operation.update.impl;

/**
 * Base of the updates that set a named quota's limit; subclasses say whose quota it is.
 */
public abstract class AbstractQuotaUpdateAddQuotaInfo extends AbstractUpdateQuotaOperation
{
    private String _quotaName;
    private int _quota;

    protected AbstractQuotaUpdateAddQuotaInfo(String quotaName, int quota)
    {
        setQuotaName(quotaName);
        setQuota(quota);
    }

    protected String getQuotaName()
    {
        return _quotaName;
    }

    private void setQuotaName(String quotaName)
    {
        _quotaName = quotaName;
    }

    protected int getQuota()
    {
        return _quota;
    }

    private void setQuota(int quota)
    {
        _quota = quota;
    }
}
