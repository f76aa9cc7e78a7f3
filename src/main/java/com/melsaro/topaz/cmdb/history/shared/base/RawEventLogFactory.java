/*
 * Holds one log, named cmdb.rawevent, which is created when the class loads and returned to every
 * caller.
 */
package com.melsaro.topaz.cmdb.history.shared.base;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

/**
 * The one log of the raw event publishing.
 */
public class RawEventLogFactory
{
    private static final Log _rawEventLog = LogFactory.getEasyLog("cmdb.rawevent");

    private RawEventLogFactory()
    {
    }

    public static Log getRawEventLog()
    {
        return _rawEventLog;
    }
}
