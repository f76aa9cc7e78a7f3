/*
 * Turns a settings file name into a reader: loadSettingsReader opens the file through
 * openConfFile, loads it into a Properties table and wraps it with value trimming on. Each call
 * reads the file again, so a changed file shows on the next call. Every failure is logged to the
 * CMDB info log and falls back to the empty reader, so callers always get a reader.
 */
package com.melsaro.topaz.cmdb.server.base.cfg.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.topaz.cmdb.server.base.cfg.SettingsLoader;
import com.melsaro.topaz.cmdb.server.base.cfg.SettingsReader;
import com.melsaro.topaz.cmdb.shared.base.log.CmdbLogFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the settings from a properties file (cmdb.conf). The file is looked for as given (absolute,
 * or relative to the working folder), then on the class path. A file that can't be found or read gives the default settings reader.
 */
class PropertiesFileSettingsLoader implements SettingsLoader
{
    private static Log _infoLogger = CmdbLogFactory.getCMDBInfoLog();

    private String _confFileName;

    PropertiesFileSettingsLoader(String confFileName)
    {
        setConfFileName(confFileName);
    }

    public SettingsReader loadSettingsReader()
    {
        // Declared outside the try so the finally block can close whichever stream was opened, on
        // success and on failure alike.
        InputStream in = null;
        try {
            in = openConfFile();
            // Null means openConfFile found neither a file nor a class-path resource of that name.
            if (in == null) {
                _infoLogger.error("Settings file [" + getConfFileName() + "] was not found. Default settings reader was created");
                return CmdbSettingsFactory.createDefaultSettingsReader();
            }
            Properties properties = new Properties();
            // A read error here goes to the IOException handler below, which also returns the
            // empty reader.
            properties.load(in);
            _infoLogger.info(properties.size() + " properties were loaded from settings file [" + getConfFileName() + "]");
            // Trimming is on, so trailing blanks of a value, which Properties.load keeps, are
            // dropped before parsing.
            return CmdbSettingsFactory.createSettings(properties, getConfFileName(), true);
        } catch (IOException e) {
            _infoLogger.error("Failed to read settings file [" + getConfFileName() + "]. Default settings reader was created", e);
            return CmdbSettingsFactory.createDefaultSettingsReader();
        } finally {
            if (in != null) {
                try {
                    // A failing close is ignored, so it cannot replace the reader already chosen.
                    in.close();
                } catch (IOException e) {
                    // nothing more to release
                }
            }
        }
    }

    private InputStream openConfFile() throws IOException
    {
        File file = new File(getConfFileName());
        // isFile is false both for a missing path and for a folder; in both cases the class path
        // is tried.
        if (file.isFile()) {
            return new FileInputStream(file);
        }
        // getResourceAsStream answers null when no resource has that name.
        return PropertiesFileSettingsLoader.class.getClassLoader().getResourceAsStream(getConfFileName());
    }

    private String getConfFileName()
    {
        return _confFileName;
    }

    private void setConfFileName(String confFileName)
    {
        _confFileName = confFileName;
    }
}
