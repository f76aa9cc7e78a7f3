/*
 * Resolves each quota limit directly from a SettingsReader, one setting per quota name, asking the
 * reader again on every call.
 */
package com.melsaro.topaz.cmdb.server.manage.quota.load.impl;

import com.melsaro.topaz.cmdb.server.base.cfg.SettingsReader;
import com.melsaro.topaz.cmdb.server.manage.quota.load.QuotaLoader;

/**
 * Reads a quota from the settings, under the quota's name (e.g. quota.name.customer.model.objects).
 * A quota missing from the settings is unlimited (Integer.MAX_VALUE).
 */
public class SettingsQuotaLoader implements QuotaLoader
{
    private SettingsReader _settingsReader;

    SettingsQuotaLoader(SettingsReader settingsReader)
    {
        _settingsReader = settingsReader;
    }

    public int getQuotaValue(String quotaName)
    {
        // A value present in the settings is returned as set, including 0; the MAX_VALUE default
        // applies only when the reader has none.
        return _settingsReader.getInt(quotaName, Integer.MAX_VALUE);
    }
}
