/*
 * Keeps one topic session on the connection held by the base adapter: createSession opens it,
 * getSession gives it to subclasses, and closeAndCleanSession closes it. createSession needs the
 * base adapter's connection to be made first. Calling createSession twice without closing replaces
 * the field, leaving the earlier session unreferenced here.
 */
package com.melsaro.topaz.cmdb.shared.notification.service.remote;

import com.melsaro.topaz.cmdb.client.notification.JMSEnvironment;

import javax.jms.JMSException;
import javax.jms.TopicSession;

/**
 * A JMS adapter that works through one session of its connection.
 */
public abstract class AbstractSingleSessionJMSAdapter extends AbstractJMSAdapter {

	private TopicSession _session = null;

	protected AbstractSingleSessionJMSAdapter(JMSEnvironment jmsEnvironment, String subscriberID) {
		super(jmsEnvironment, subscriberID);
	}

	protected void createSession() throws JMSException {
		// false makes the session non-transacted, and AUTO_ACKNOWLEDGE has the session acknowledge
		// each message as it is received.
		setSession(getConn().createTopicSession(false, TopicSession.AUTO_ACKNOWLEDGE));
	}

	protected void closeAndCleanSession() {
		TopicSession session = getSession();
		try {
			if (session != null) {
				session.close();
			}
		} catch (JMSException e) {
			// A close failure is logged with the subscriber ID and not rethrown, so this cleanup
			// never throws.
			getConcreteLogger().error(
					new StringBuffer()
						.append("error occurred during session closure for subscriber [")
						.append(getSubscriberID())
						.append("]. caused by: ")
						.append(e)
						.toString()
			);
		} finally {
			// Cleared in finally, so even after a failed close no stale session is handed out and
			// the next createSession starts over.
			setSession(null);
		}
	}

	protected TopicSession getSession() {
		return _session;
	}

	private void setSession(TopicSession session) {
		_session = session;
	}
}
