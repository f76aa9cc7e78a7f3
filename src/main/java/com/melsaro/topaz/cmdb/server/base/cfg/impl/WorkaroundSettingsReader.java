/*
 * Serves configuration values from a fixed in-memory Properties table that a static initializer
 * fills once, behind the SettingsReader interface. Every typed getter goes through getString and
 * the private getProperty lookup, which trims the name and throws NoSuchElementException when the
 * key is absent; the numeric and boolean getters then parse that string. Each overload taking a
 * default wraps the strict version and returns the default on any Throwable, so a missing key and
 * an unparsable value both fall back. The table is static, so all instances read the same entries.
 */
package com.melsaro.topaz.cmdb.server.base.cfg.impl;

import com.melsaro.topaz.cmdb.server.base.cfg.SettingsReader;

import java.util.NoSuchElementException;
import java.util.Properties;

public class WorkaroundSettingsReader implements SettingsReader
{
    /**
     * Shared by every instance; no method shown here writes to it after the static initializer, so
     * its contents stay fixed for the life of the class.
     */
    private static Properties _settings = new Properties ();

    static
    {
        _settings.put("notification.number.of.publish.tasks", "20");
        _settings.put("notification.jms.connection.factory", "ConnectionFactory");
        _settings.put("notification.topic.jndi.name", "topic/CMDB_NOTIFICATION");
        // Built once at class-load time from the topaz.home system property; if that property is
        // unset, string concatenation puts the text null in front of the path.
        _settings.put("classmodel.persistency.file", System.getProperty("topaz.home") + "/cmdb/classmodel/persistency/classmodel.xml");

        // Stored as strings and parsed on read, so getInt("tql.threads.pool.size") gives 2 and
        // getLong("tql.scheduler.timer.time") gives 2000.
        _settings.put("tql.threads.pool.size", "2");
        _settings.put("tql.scheduler.timer.time", "2000");

        _settings.put("dal.classmodel.db.name", "");
        _settings.put("dal.classmodel.db.type", "");
        _settings.put("dal.classmodel.host.name", "");
        _settings.put("dal.classmodel.user.name", "");
        _settings.put("dal.classmodel.password", "");
        _settings.put("dal.classmodel.server", "");
        _settings.put("dal.classmodel.sid", "");
        _settings.put("dal.classmodel.port", "");

        _settings.put("dal.datamodel.db.name", "");
        _settings.put("dal.datamodel.db.type", "");
        _settings.put("dal.datamodel.host.name", "");
        _settings.put("dal.datamodel.user.name", "");
        _settings.put("dal.datamodel.password", "");
        _settings.put("dal.datamodel.server", "");
        _settings.put("dal.datamodel.sid", "");
        _settings.put("dal.datamodel.port", "");
    }

    public int getInt(String paramName) throws NoSuchElementException
    {
        // A present value that is not a decimal int makes parseInt throw NumberFormatException,
        // which the signature does not declare.
        return Integer.parseInt(getString(paramName));
    }

    public long getLong(String paramName) throws NoSuchElementException
    {
        return Long.parseLong(getString(paramName));
    }

    public int getInt(String paramName, int defaultValue)
    {
        try
        {
            return getInt(paramName);
        }
        catch (Throwable t)
        {
            return defaultValue;
        }
    }

    public long getLong(String paramName, long defaultValue)
    {
        try
        {
            return getLong(paramName);
        }
        catch (Throwable t)
        {
            return defaultValue;
        }
    }

    public float getFloat(String paramName) throws NoSuchElementException
    {
        return Float.parseFloat(getString(paramName));
    }

    public float getFloat(String paramName, float defaultValue)
    {
        try
        {
            return getFloat(paramName);
        }
        catch (Throwable t)
        {
            return defaultValue;
        }
    }

    public boolean getBoolean(String paramName) throws NoSuchElementException
    {
        // Boolean.valueOf yields true only for "true", in any letter case; any other present value
        // gives false, so the default overload falls back only when the key is missing.
        return Boolean.valueOf(getString(paramName)).booleanValue();
    }

    public boolean getBoolean(String paramName, boolean defaultValue)
    {
        try
        {
            return getBoolean(paramName);
        }
        catch (Throwable t)
        {
            return defaultValue;
        }
    }

    public String getString(String paramName, String defaultValue)
    {
        try
        {
            return getString(paramName);
        }
        catch (Throwable t)
        {
            return defaultValue;
        }
    }

    public String getString(String paramName) throws NoSuchElementException
    {
        return getProperty(paramName);
    }

    private String getProperty(String paramName) throws NoSuchElementException
    {
        // The name is trimmed before lookup, so " tql.threads.pool.size " still finds its entry,
        // while the exception message quotes the untrimmed name.
        String parametrValue = (String) _settings.getProperty(paramName.trim());
        if (parametrValue == null)
        {
            String exceptionMessage = "parametr[" + paramName + "] doesn't exist in configuration.";
            throw new NoSuchElementException(exceptionMessage);
        }
        return parametrValue;
    }

    public String getTopazHome()
    {
        throw new UnsupportedOperationException("wasn't implemented");
    }

    public boolean isExist(String paramName) throws NoSuchElementException
    {
        try
        {
            // getProperty never returns null, so this comparison is true whenever it returns;
            // absence is reported only through the caught exception.
            return (getProperty(paramName) != null);
        }
        catch (NoSuchElementException e)
        {
            return false;
        }
    }
}
