/*
 * Supplies the logger part of Retriable; subclasses still implement performAction,
 * getListOfExceptions and getActionDescription.
 */
package com.melsaro.topaz.cmdb.shared.util.retry.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.shared.util.retry.Retriable;

/**
 * Base of the retriable actions; logs through the log of the concrete class unless overridden.
 */
public abstract class AbstractRetriable implements Retriable
{
    public Log getLogger()
    {
        // getClass gives the runtime subclass, so warnings are logged under the concrete action's
        // class; the log is looked up on every call.
        return LogFactory.getEasyLog(getClass());
    }
}
