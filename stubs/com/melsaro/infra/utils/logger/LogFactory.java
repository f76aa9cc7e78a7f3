// Replaces the maker's logger factory (com.melsaro.infra.utils.logger.LogFactory): hands out Log objects over log4j 1.2 loggers.
package com.melsaro.infra.utils.logger;

import org.apache.log4j.Logger;

public class LogFactory
{
    public static Log getEasyLog(Class clazz)
    {
        return new Log(Logger.getLogger(clazz));
    }

    public static Log getEasyLog(String name)
    {
        return new Log(Logger.getLogger(name));
    }
}
