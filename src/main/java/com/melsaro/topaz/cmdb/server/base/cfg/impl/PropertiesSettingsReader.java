/*
 * Every typed getter goes through getValue, which fetches the raw string and trims it when the
 * reader was built with trimming. The getter then parses that string or falls back to the caller's
 * default. The table, name and trim flag are set once in the constructor.
 */
package com.melsaro.topaz.cmdb.server.base.cfg.impl;

import com.melsaro.topaz.cmdb.server.base.cfg.SettingsReader;

import java.util.Properties;

/**
 * Settings reader over a properties table. A missing key, or a value that does not parse as the
 * asked type, gives the caller's default.
 */
class PropertiesSettingsReader implements SettingsReader
{
    private static final String TOPAZ_HOME_PROPERTY = "topaz.home";

    private Properties _properties;
    private String _name;
    /**
     * Whether getValue strips surrounding blanks before a value is parsed or returned.
     */
    private boolean _trimValues;

    PropertiesSettingsReader(Properties properties, String name, boolean trimValues)
    {
        setProperties(properties);
        setName(name);
        setTrimValues(trimValues);
    }

    public int getInt(String paramName, int defaultValue)
    {
        String value = getValue(paramName);
        if (value == null) {
            return defaultValue;
        }
        try {
            // With trimming off, a value " 42" fails to parse and gives the default; with trimming
            // on it gives 42. A number beyond int range also gives the default.
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public long getLong(String paramName, long defaultValue)
    {
        String value = getValue(paramName);
        if (value == null) {
            return defaultValue;
        }
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Only "true" (any case) gives true; any other present value gives false.
     */
    public boolean getBoolean(String paramName, boolean defaultValue)
    {
        String value = getValue(paramName);
        if (value == null) {
            return defaultValue;
        }
        // So "yes" or "1" gives false rather than the default.
        return Boolean.valueOf(value).booleanValue();
    }

    public String getString(String paramName, String defaultValue)
    {
        String value = getValue(paramName);
        // An empty value is returned as it is, not replaced by the default.
        return value == null ? defaultValue : value;
    }

    /**
     * The working folder when the system property topaz.home is not set.
     */
    public String getTopazHome()
    {
        return System.getProperty(TOPAZ_HOME_PROPERTY, ".");
    }

    private String getValue(String paramName)
    {
        // getProperty also consults the table's own defaults, if the Properties was built with
        // any.
        String value = getProperties().getProperty(paramName);
        if (value != null && isTrimValues()) {
            value = value.trim();
        }
        return value;
    }

    public String toString()
    {
        // For example "cmdb.conf 12 settings", used in messages.
        return new StringBuffer().append(getName()).append(" ").append(getProperties().size()).append(" settings").toString();
    }

    private Properties getProperties()
    {
        return _properties;
    }

    private void setProperties(Properties properties)
    {
        _properties = properties;
    }

    private String getName()
    {
        return _name;
    }

    private void setName(String name)
    {
        _name = name;
    }

    private boolean isTrimValues()
    {
        return _trimValues;
    }

    private void setTrimValues(boolean trimValues)
    {
        _trimValues = trimValues;
    }
}
