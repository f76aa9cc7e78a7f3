/*
 * Gives the adapter a fixed pool of topic sessions, all opened on the one shared connection as
 * non-transacted and auto-acknowledge. The constructor checks the pool size, which must be from 1
 * to 100. createSession then builds an array of that size and fills every slot.
 * closeAndCleanSession closes each slot and sets it to null. Subclasses reach single sessions
 * through the package-level index accessors.
 */
package com.melsaro.topaz.cmdb.shared.notification.service.remote;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.client.notification.JMSEnvironment;

import javax.jms.JMSException;
import javax.jms.TopicSession;

public abstract class AbstractMultiSessionJMSAdapter extends AbstractJMSAdapter {

	static Log _logger = LogFactory.getEasyLog(AbstractMultiSessionJMSAdapter.class);
	
	private static int MAX_SESSIONS_NUM = 100;

	private TopicSession[] _sessions = null;
	
	private int _sessionsNum = 0;

	protected AbstractMultiSessionJMSAdapter(JMSEnvironment jmsEnvironment, String subscriberID, int numberOfSessions) {
		super(jmsEnvironment, subscriberID);
		// The count is checked here, so createSession never builds an empty or oversized array; a
		// count out of range stops construction with IllegalArgumentException.
		setSessionsNum(numberOfSessions);
	}
	
	/**
	 * refer to {@link AbstractJMSAdapter#createSession()}.
	 */
	protected void createSession() throws JMSException {
		// Each start attempt replaces the array; if one creation throws partway, the later slots
		// stay null.
		setSessions(new TopicSession[getSessionsNum()]);
		for(int i = 0; i < getSessionsNum(); i++) {
			setSession(i, createOneSession());
		}
	}

	/**
	 * creates one session.
	 * @return the created session.
	 * @throws JMSException in case of problem to create the session.
	 */
	private TopicSession createOneSession() throws JMSException {
		//Get a TopicSession
		return getConn().createTopicSession(false, TopicSession.AUTO_ACKNOWLEDGE);
	}

	/**
	 * closes active JMS sessions.
	 */
	protected void closeAndCleanSession() {
		//sessions are not created yet
		if (getSessions() == null) {
			// Reached when cleanup runs before createSession has ever built the array.
			return;
		}
		for(int i = 0; i < getSessionsNum(); i++) {
			try {
				closeSession(getSession(i));
			} catch (JMSException e) {
				_logger.error(
						new StringBuffer()
							.append("error occurred during session closure. caused by: ")
							.append(e)
							.toString()
				);
			} finally {
				// The slot is nulled even when close fails, so a later cleanup pass skips it
				// rather than closing it again.
				setSession(i, null);
			}
		}
	}

	private void closeSession(TopicSession topicSession) throws JMSException {
		// Null slots occur after a partial createSession or an earlier cleanup.
		if (topicSession != null) {
			topicSession.close();
		}
	}
	
	TopicSession getSession(int sessionIndex) {
		return getSessions()[sessionIndex];
	}

	void setSession(int sessionIndex, TopicSession session) {
		getSessions()[sessionIndex] = session;
	}
	
	protected TopicSession[] getSessions() {
		return _sessions;
	}

	private void setSessions(TopicSession[] sessions) {
		_sessions = sessions;
	}

	private int getSessionsNum() {
		return _sessionsNum;
	}

	private void setSessionsNum(int sessionsNum) {
		// Example: 0 or 101 is rejected, while 1 and 100 are accepted.
		if (sessionsNum >= 1 && sessionsNum <= MAX_SESSIONS_NUM) {
			_sessionsNum = sessionsNum;
		} else {
			throw new IllegalArgumentException(
					new StringBuffer()
						.append("illegal number of sessions - less than 1 or greater than ")
						.append(MAX_SESSIONS_NUM)
						.toString()
			);
		}
	}
}
