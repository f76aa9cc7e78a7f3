/*
 * Immutable result of one quota check, holding the verdict and the text that explains it; toString
 * gives that text, so logging the response prints the explanation.
 */
package com.melsaro.topaz.cmdb.server.manage.quota.impl;

import com.melsaro.topaz.cmdb.server.manage.quota.QuotaCheckResponse;

class QuotaCheckResponseImpl implements QuotaCheckResponse
{
    private boolean _canBeIncreased;
    private String _checkInfo;

    QuotaCheckResponseImpl(boolean canBeIncreased, String checkInfo)
    {
        _canBeIncreased = canBeIncreased;
        _checkInfo = checkInfo;
    }

    public boolean canBeIncreased()
    {
        return _canBeIncreased;
    }

    public String getCheckInfo()
    {
        return _checkInfo;
    }

    public String toString()
    {
        return getCheckInfo();
    }
}
