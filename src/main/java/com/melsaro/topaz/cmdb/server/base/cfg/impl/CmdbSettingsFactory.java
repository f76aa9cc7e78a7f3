/*
 * Builds the settings readers that the loaders hand out, both backed by a properties table;
 * callers see only the SettingsReader interface.
 */
package com.melsaro.topaz.cmdb.server.base.cfg.impl;

import com.melsaro.topaz.cmdb.server.base.cfg.SettingsReader;

import java.util.Properties;

public class CmdbSettingsFactory
{
    /**
     * @param properties the settings, key to value
     * @param name a name for the settings, shown in messages
     * @param trimValues whether surrounding blanks of the values are removed before they are used
     */
    public static SettingsReader createSettings(Properties properties, String name, boolean trimValues)
    {
        // The table is kept as passed, not copied, so later changes to it show in the reader.
        return new PropertiesSettingsReader(properties, name, trimValues);
    }

    /**
     * A reader without settings: every getter answers its caller's default.
     */
    public static SettingsReader createDefaultSettingsReader()
    {
        // An empty table makes every lookup miss, so the trim flag has no effect here.
        return new PropertiesSettingsReader(new Properties(), "default settings", true);
    }
}
