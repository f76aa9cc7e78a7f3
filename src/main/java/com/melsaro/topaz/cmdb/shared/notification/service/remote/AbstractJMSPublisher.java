package com.melsaro.topaz.cmdb.shared.notification.service.remote;

import com.melsaro.topaz.cmdb.client.notification.JMSEnvironment;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.util.queue.Queue;
import com.melsaro.topaz.cmdb.shared.util.queue.impl.BoundedQueueImpl;
import com.melsaro.topaz.cmdb.shared.util.retry.exception.RetryFailException;
import com.melsaro.topaz.cmdb.shared.util.retry.exception.RetryFailUnexpectedCheckedException;
import com.melsaro.topaz.cmdb.shared.util.retry.impl.AbstractRetriable;

import java.util.Enumeration;

import javax.jms.DeliveryMode;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.TopicPublisher;

/**
 * abstract implementation of JMS publisher.
 * messages that fail to be published are kept in a bounded queue and
 * are flushed before the next publish.
 *
 */
public abstract class AbstractJMSPublisher extends AbstractSingleSessionJMSAdapter {

	private TopicPublisher _sender = null;

	private Queue _messagesQueue = null;

	public AbstractJMSPublisher(JMSEnvironment jmsEnvironment, String subscriberID) {
		super(jmsEnvironment, subscriberID);
		
		// The queue bound comes from "notification.queue.size.max" and must be stored as an
		// Integer.
		Integer maxQueueSize = (Integer)jmsEnvironment.get("notification.queue.size.max");
		setMessagesQueue(new BoundedQueueImpl(maxQueueSize));
	}
	
	protected String getConcreteDescription() {
		return "JMS changes publisher ";
	}
	
	/**
	 * The same lock is held for the flush and the new publish. The new command is tried even if
	 * the flush stops early; if it fails, it is added behind the messages still waiting.
	 */
	protected synchronized void executePublishCommand(AbstractPublishChanges command) {
		performMessagesQueueFlush();
		performExecutePublishCommand(command, true);
	}
	
	/**
	 * performs ordinary publish of changes using {@link AbstractRetriable} commands.
	 * @param command the publish command
	 * @param enqueueOnFail specifies whether to enqueue command on failure or not.
	 * @return true in case that changes were published, false otherwise
	 */
	private boolean performExecutePublishCommand(AbstractPublishChanges command,
			boolean enqueueOnFail) {
		boolean isSucceeded = false;
		try {
			getDefaultRetriableExecutor().execute(command);
			
			isSucceeded = true; //change was published
		} catch (RetryFailException e) {
			if (enqueueOnFail) {
				getMessagesQueue().enqueue(command);
			}
			getConcreteLogger().fatal(
					new StringBuffer()
						.append("cannot publish [")
						.append(command.getLogMessage())
						.append("] , message is enqueued (queue size: ")
						.append(getMessagesQueue().size())
						.append(" ) , details: ")
						.toString()
					, e);
		} catch (RetryFailUnexpectedCheckedException e) {
			if (enqueueOnFail) {
				getMessagesQueue().enqueue(command);
			}
			getConcreteLogger().fatal(
					new StringBuffer()
						.append("cannot publish [")
						.append(command.getLogMessage())
						.append("] due to unexpected error , message is enqueued (queue size: ")
						.append(getMessagesQueue().size())
						.append(" ), details: ")
						.toString()
					, e);
		}
		return isSucceeded;
	}
	
	/**
	 * flushes queue of messages.
	 * the method tries to publish the waiting messages in the queue in order, if succeeded, message is being dequeued;
	 * the flush stops at the first message that fails to be published.
	 * @return true in case that all waiting items in queue are sent, false otherwise.
	 */
	protected synchronized boolean performMessagesQueueFlush() {
		if (getMessagesQueue().isEmpty()) {
			return true;
		}
		int queueSize = getMessagesQueue().size();
		if (getConcreteLogger().isDebugEnabled()) {
			getConcreteLogger().debug(
					new StringBuffer()
						.append("trying to flush ")
						.append(getMessagesQueue().size())
						.append(" messages in queue")
						.toString()
			);
		}
		int count = 0;
		Queue publishCommands = getMessagesQueue();
		while (!publishCommands.isEmpty()) {
			// The head is only read here and is removed after it is published, so a failed message
			// keeps its place at the front.
			AbstractPublishChanges abstractPublishChangesCommand = (AbstractPublishChanges) publishCommands.front();
			// Passing false keeps a failed message from being added to the queue a second time
			// while it is still at its head.
			boolean isSucceeded = performExecutePublishCommand(abstractPublishChangesCommand, false);
			if (!isSucceeded) {
				// The flush stops at the first failure to keep the order. For example, with 5
				// queued and the third failing, count is 2, 3 remain, and false is returned.
				break;
			} else {
				publishCommands.dequeue();
				count++;
			}
		}
		if (getConcreteLogger().isDebugEnabled()) {
			getConcreteLogger().debug(
					new StringBuffer()
						.append("succeeded to flush ")
						.append(count)
						.append(" messages out of ")
						.append(queueSize)
						.toString()
			);
		}
		//the flush is successful only if no waiting messages are left in queue
		return getMessagesQueue().isEmpty();
	}

	protected void concreteStart() throws JMSException {
		setSender(getSession().createPublisher(getTopic()));
		// Non-persistent delivery lets the provider drop these messages if it fails.
		getSender().setDeliveryMode(DeliveryMode.NON_PERSISTENT);
	}

	protected void concreteStopAndCleanJMSResources() {
		TopicPublisher sender = getSender();
		// A close failure is logged so that the session and connection are still shut down
		// afterwards.
		if (sender != null) {
			try {
				sender.close();
			} catch (JMSException e) {
				getConcreteLogger().error(
						new StringBuffer()
							.append("problem occured in close of TopicPublisher for subscriber id [")
							.append(getSubscriberID())
							.append("] , details: ")
							.append(e)
							.toString()
				);
			}
		}
	}
	
	/**
	 * the command to publish to JMS, can be executed via RetriableExecutor in order to execute retries.
	 *
	 */
	protected abstract class AbstractPublishChanges extends AbstractRetriable {

		public void performAction() throws Throwable {
			Message message = getMessageToSend();
			//mark the message with a unique id
			String messageID = CmdbObjectID.Factory.createObjectID().toString();
			// The measured time covers setting the property as well as the publish itself.
			long startTime = System.currentTimeMillis();
			
			message.setStringProperty("CMDB_MESSAGE_ID", messageID);
			getSender().publish(message);
			if (getLogger().isDebugEnabled()) {
				long endTime = System.currentTimeMillis();
				long publishTime = endTime - startTime;
				StringBuffer sb = new StringBuffer();
				// Walking the message properties happens only when debug logging is on.
				for(Enumeration propNames = message.getPropertyNames(); propNames.hasMoreElements(); ) {
					String propName = (String) propNames.nextElement();
					sb.append(propName).append("=").append(message.getObjectProperty(propName)).append(", "); 
				}
				getLogger().debug(new StringBuffer()
						.append("message with id: ")
						.append(messageID)
						.append(" was published, publish time [")
						.append(publishTime)
						.append("] , details: ")
						.append(getLogMessage())
						.append(" , jms properties: ")
						.append(sb.toString())
						.toString()
				);
			}
		}
		
		protected abstract Message getMessageToSend() throws JMSException;
		
		public abstract String getLogMessage();

		public String getActionDescription() {
			return new StringBuffer().append("publishing ").append(getLogMessage())
					.toString();
		}
		
		public Class[] getListOfExceptions() {
			return new Class[] {JMSException.class};
		}

	}
	
	private Queue getMessagesQueue() {
		return _messagesQueue;
	}

	private void setMessagesQueue(Queue messagesQueue) {
		_messagesQueue = messagesQueue;
	}
	
	private TopicPublisher getSender() {
		return _sender;
	}

	private void setSender(TopicPublisher sender) {
		_sender = sender;
	}
}
