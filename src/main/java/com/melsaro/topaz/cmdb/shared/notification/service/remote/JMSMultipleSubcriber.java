package com.melsaro.topaz.cmdb.shared.notification.service.remote;

import com.melsaro.topaz.cmdb.shared.base.Lifecycle;

/**
 * One JMS connection that many listeners subscribe through, each with its own selector.
 */
public interface JMSMultipleSubcriber extends Lifecycle
{
}
