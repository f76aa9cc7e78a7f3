/*
 * Gives a reader with no settings at all, for places where no settings source is available; each
 * call builds a new empty reader.
 */
package com.melsaro.topaz.cmdb.server.base.cfg.impl;

import com.melsaro.topaz.cmdb.server.base.cfg.SettingsLoader;
import com.melsaro.topaz.cmdb.server.base.cfg.SettingsReader;

/**
 * Loader used when the settings can't be reached: its reader holds no settings, so every caller's
 * default applies.
 */
class PropertiesDefaultSettingsLoader implements SettingsLoader
{
    PropertiesDefaultSettingsLoader()
    {
    }

    public SettingsReader loadSettingsReader()
    {
        return CmdbSettingsFactory.createDefaultSettingsReader();
    }
}
