package com.melsaro.topaz.cmdb.server.manage.quota.load.impl;

import com.melsaro.topaz.cmdb.server.base.cfg.SettingsReader;
import com.melsaro.topaz.cmdb.server.manage.quota.load.QuotaLoader;

public class QuotaLoaderFactory
{
    /**
     * A loader reading each quota from the given settings under the quota's name.
     */
    public static QuotaLoader createQuotaLoader(SettingsReader settingsReader)
    {
        return new SettingsQuotaLoader(settingsReader);
    }
}
