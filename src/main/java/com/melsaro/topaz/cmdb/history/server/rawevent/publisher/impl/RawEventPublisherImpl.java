/*
 * Publishes CMDB change batches and removal id sets as JMS object messages. Each public send drops
 * empty input, then wraps the payload in a command object and passes it to the inherited
 * executePublishCommand. The command builds the message on the publisher's session and supplies
 * the log text and logger. Both sends are synchronized on the publisher instance.
 */
package com.melsaro.topaz.cmdb.history.server.rawevent.publisher.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.topaz.cmdb.client.notification.JMSEnvironment;
import com.melsaro.topaz.cmdb.history.server.rawevent.publisher.RawEventPublisher;
import com.melsaro.topaz.cmdb.history.shared.base.RawEventLogFactory;
import com.melsaro.topaz.cmdb.shared.change.CmdbChanges;
import com.melsaro.topaz.cmdb.shared.model.id.CmdbObjectAndLinkIds;
import com.melsaro.topaz.cmdb.shared.notification.service.remote.AbstractJMSPublisher;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.ObjectMessage;

class RawEventPublisherImpl extends AbstractJMSPublisher
  implements RawEventPublisher
{
  /**
   * Shared by every instance and handed to both command classes through getConcreteLogger.
   */
  private static Log _logger = RawEventLogFactory.getRawEventLog();
  private static final String FACTORY_JNDI_NAME = "appilog/TopicConnectionFactory";
  private static final String LOADER_TOPIC = "appilog/worldTopic";

  public RawEventPublisherImpl(JMSEnvironment jmsEnv)
  {
    // The base class receives the environment and an "N/A" argument. The two puts below then write
    // the connection factory and topic JNDI names into that same environment object.
    super(jmsEnv, "N/A");
    jmsEnv.put("notification.jms.connection.factory", "appilog/TopicConnectionFactory");
    jmsEnv.put("notification.topic.jndi.name", "appilog/worldTopic");
  }

  protected Log getConcreteLogger()
  {
    return _logger;
  }

  public synchronized void sendRawEvent(CmdbChanges cmdbChanges)
  {
    // A null argument fails here on isEmpty. An empty change set returns without creating a
    // command or touching JMS.
    if (!cmdbChanges.isEmpty()) {
      PublishRawEventChanges changes = new PublishRawEventChanges(this, cmdbChanges);
      executePublishCommand(changes);
    }
  }

  public synchronized void sendRemoveDatas(CmdbObjectAndLinkIds cmdbObjectAndLinkIds)
  {
    // Same guard as sendRawEvent: an empty id set is dropped without a message.
    if (!cmdbObjectAndLinkIds.isEmpty()) {
      PublishRemoveDatas changes = new PublishRemoveDatas(this, cmdbObjectAndLinkIds);
      executePublishCommand(changes);
    }
  }

  /**
   * Command for a removal notification; it holds the ids and the owning publisher, which supplies
   * the session and logger.
   */
  private static class PublishRemoveDatas extends AbstractJMSPublisher.AbstractPublishChanges
  {
    private final RawEventPublisherImpl publisher;
    CmdbObjectAndLinkIds _cmdbObjectAndLinkIds;

    public PublishRemoveDatas(RawEventPublisherImpl publisher, CmdbObjectAndLinkIds cmdbObjectAndLinkIds)
    {
      // The qualified super call passes the publisher as the enclosing instance that the inner
      // base class AbstractPublishChanges requires.
      publisher.super();

      this.publisher = publisher;
      setCmdbObjectAndLinkIds(cmdbObjectAndLinkIds);
    }

    protected Message getMessageToSend()
      throws JMSException
    {
      ObjectMessage message = this.publisher.getSession().createObjectMessage();
      // The event id goes in a string property, which JMS message selectors can match, while the
      // ids travel as the serialized object body.
      message.setStringProperty("eventmessage_eventid", "cmdb_remove_data");
      message.setObject(getCmdbObjectAndLinkIds());
      return message;
    }

    public String getLogMessage() {
      return new StringBuffer().append("Remove notification was sent [").append(getCmdbObjectAndLinkIds()).append(']').toString();
    }

    public Log getLogger()
    {
      return this.publisher.getConcreteLogger();
    }

    public CmdbObjectAndLinkIds getCmdbObjectAndLinkIds() {
      return this._cmdbObjectAndLinkIds;
    }

    public void setCmdbObjectAndLinkIds(CmdbObjectAndLinkIds cmdbObjectAndLinkIds) {
      this._cmdbObjectAndLinkIds = cmdbObjectAndLinkIds;
    }
  }

  private static class PublishRawEventChanges extends AbstractJMSPublisher.AbstractPublishChanges
  {
    private CmdbChanges _cmdbChanges;
    private final RawEventPublisherImpl publisher;

    public PublishRawEventChanges(RawEventPublisherImpl publisher, CmdbChanges cmdbChanges)
    {
      publisher.super();

      this.publisher = publisher;
      setCmdbChanges(cmdbChanges);
    }

    protected Message getMessageToSend()
      throws JMSException
    {
      ObjectMessage message = this.publisher.getSession().createObjectMessage();
      // Raw events carry two properties, event id and class name, whereas the removal message sets
      // only the event id.
      message.setStringProperty("eventmessage_eventid", "world_create_object");
      message.setStringProperty("eventmessage_classname", "rawevent");
      message.setObject(getCmdbChanges());
      return message;
    }

    public String getLogMessage() {
      // Embeds the change set's toString between brackets, the same format the removal command
      // uses.
      return new StringBuffer().append("Change notification was sent [").append(getCmdbChanges()).append("]").toString();
    }

    public Log getLogger()
    {
      return this.publisher.getConcreteLogger();
    }

    private CmdbChanges getCmdbChanges() {
      return this._cmdbChanges;
    }

    private void setCmdbChanges(CmdbChanges changes) {
      this._cmdbChanges = changes;
    }
  }
}
