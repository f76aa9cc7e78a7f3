/*
 * Builds the JMS-backed raw event publisher from a JMS environment, which keeps the
 * package-private implementation class behind the interface.
 */
package com.melsaro.topaz.cmdb.history.server.rawevent.publisher.impl;

import com.melsaro.topaz.cmdb.client.notification.JMSEnvironment;
import com.melsaro.topaz.cmdb.history.server.rawevent.publisher.RawEventPublisher;

public class RawEventPublisherFactory
{
  public static RawEventPublisher create(JMSEnvironment context)
  {
    return new RawEventPublisherImpl(context);
  }
}
