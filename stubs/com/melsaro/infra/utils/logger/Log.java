// Replaces the maker's logger (com.melsaro.infra.utils.logger.Log): a thin layer over a log4j 1.2 Logger.
package com.melsaro.infra.utils.logger;

import org.apache.log4j.Logger;

public class Log
{
    private Logger _logger;

    Log(Logger logger)
    {
        setLogger(logger);
    }

    public boolean isDebugEnabled()
    {
        return getLogger().isDebugEnabled();
    }

    public boolean isInfoEnabled()
    {
        return getLogger().isInfoEnabled();
    }

    public boolean isWarnEnabled()
    {
        return getLogger().isEnabledFor(org.apache.log4j.Level.WARN);
    }

    public void debug(Object message)
    {
        getLogger().debug(message);
    }

    public void info(Object message)
    {
        getLogger().info(message);
    }

    public void info(Object message, Throwable t)
    {
        getLogger().info(message, t);
    }

    public void warn(Object message)
    {
        getLogger().warn(message);
    }

    public void error(Object message)
    {
        getLogger().error(message);
    }

    public void error(Object message, Throwable t)
    {
        getLogger().error(message, t);
    }

    public void fatal(Object message, Throwable t)
    {
        getLogger().fatal(message, t);
    }

    private Logger getLogger()
    {
        return _logger;
    }

    private void setLogger(Logger logger)
    {
        _logger = logger;
    }
}
