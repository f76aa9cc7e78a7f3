package com.melsaro.topaz.cmdb.shared.notification.service.remote;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.topaz.cmdb.client.notification.JMSEnvironment;
import com.melsaro.topaz.cmdb.shared.base.Lifecycle;
import com.melsaro.topaz.cmdb.shared.notification.exception.NotificationRuntimeException;
import com.melsaro.topaz.cmdb.shared.util.retry.Retriable;
import com.melsaro.topaz.cmdb.shared.util.retry.RetriableExecutor;
import com.melsaro.topaz.cmdb.shared.util.retry.exception.RetryFailException;
import com.melsaro.topaz.cmdb.shared.util.retry.exception.RetryFailUnexpectedCheckedException;
import com.melsaro.topaz.cmdb.shared.util.retry.impl.AbstractRetriable;
import com.melsaro.topaz.cmdb.shared.util.retry.impl.RetriableExecutorFactory;

import java.io.Serializable;
import java.util.Hashtable;

import javax.jms.ExceptionListener;
import javax.jms.JMSException;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * the class contains logic to start and stop(including cleanup of JMS resources)
 * JMS resources.
 * start is performed with retries; stop of the concrete JMS resources is separated
 * from stop of the shared connection and session.
 */
public abstract class AbstractJMSAdapter implements Lifecycle, Serializable {


	protected static final String CMDB_SUBSCRIBER_ID = "CMDB_SUBSCRIBER_ID";
	
	private TopicConnectionFactory _connectionFactory = null;
	
	private TopicConnection _conn = null;

	private Topic _topic = null; //topic looked up from JNDI

	private Hashtable _env = null; //JMS related/JNDI props
	
	/**
	 * the subscriber id, used mainly in log messages to distinguish between instances.
	 */
	private String _subscriberID = null;

	/**
	 * used to execute JMS commands - in case of need execute retries
	 */
	private RetriableExecutor _defaultRetriableExecutor = null;

	private Retriable _jmsStartCommand = null;

	/**
	 * constructor.
	 * @param jmsEnvironment the jms environment that contains relevant params
	 * - for e.g. number of retries, interval between retries, connection factory, etc. 
	 * @param subscriberID the subscriber id, in order to distinguish between instances
	 * in logger.
	 */
	public AbstractJMSAdapter(JMSEnvironment jmsEnvironment, String subscriberID) {
		
		// The subscriber ID is checked first, so a null or empty ID throws
		// NotificationRuntimeException before the retry settings are read.
		setSubscriberID(subscriberID);
		// The environment table is stored by reference and later also serves as the JNDI
		// environment for the InitialContext.
		setEnv(jmsEnvironment);

		createRetriableExecutor(jmsEnvironment);

		// Only the start command is built here; no JMS resources are touched until startUp runs
		// it.
		setJmsStartCommand(new JMSStartCommand());
	}
	
	/**
	 * gets the Logger of the concrete class.
	 * @return the concrete logger
	 */
	abstract protected Log getConcreteLogger();
		
	/**
	 * performs stop of the concrete JMS resources of the subscriber.
	 * the method does not contain stop of shared JMS resources(connection and session) - 
	 * those will be stopped in {@link #stopAndCleanJMSResources()} separately.
	 */
	abstract protected void concreteStopAndCleanJMSResources();
	
	/**
	 * performs start of JMS resources that is specific to concrete type
	 * of JMS connection using the shared connection that is established prior to method's call.
	 * @throws JMSException exception that should be handled on upper level
	 * (can be thrown for e.g. invalid topic, 
	 * problem to contact JMS provider, badly formed JMS Selector, etc.)
	 */
	abstract protected void concreteStart() throws JMSException;
	
	/**
	 * gets the description of the concrete type of adapter that implements the method.
	 * @return the concrete description text message
	 */
	abstract protected String getConcreteDescription();

	/**
	 * create JMS session to be used by subscriber.
	 * @throws JMSException exception that should be handled on upper level
	 */
	abstract protected void createSession() throws JMSException;
	
	/**
	 * closes and cleans the JMS session(s) of the subscriber.
	 */
	abstract protected void closeAndCleanSession();
	
	/**
	 * creates the executor and performs retry module setup.
	 * @param jmsEnvironment the jms environment for retries setup 
	 */
	private void createRetriableExecutor(JMSEnvironment jmsEnvironment) {
		// Both retry values must be present and of exactly these types; a missing one throws
		// IllegalArgumentException, and a value of another type fails the cast.
		Integer retriesNum = (Integer)jmsEnvironment.get("notification.retry.number");
		Long intervalBetweenRetries = (Long)jmsEnvironment.get("notification.retry.interval.msec");
		if (retriesNum != null && intervalBetweenRetries != null) {
			setDefaultRetriableExecutor(RetriableExecutorFactory.create(retriesNum.intValue(), intervalBetweenRetries.longValue()));
		} else {
			throw new IllegalArgumentException("number of retries or intreval between retries is null !!!");
		}
	}
	
	/**
	 * A start that fails even after retries is logged as fatal and not rethrown, so the caller
	 * returns normally with no connection set up.
	 */
	public void startUp() {
		try {
			start();
			String logMessage = new StringBuffer()
										.append(getConcreteDescription())
										.append(" is started up properly for subsciber [")
										.append(getSubscriberID())
										.append("] !!!")
										.toString();
			getConcreteLogger().info(logMessage);
		} catch (NotificationRuntimeException e) {
			String errorMsg = new StringBuffer()
										.append(" failed to start up ")
										.append(getConcreteDescription())
										.append(" for subsciber [")
										.append(getSubscriberID())
										.append("] due to error")
										.toString();
			getConcreteLogger().fatal(errorMsg, e);
		}
	}

	public void shutdown() {
		stopAndCleanJMSResources();
		String logMessage = new StringBuffer()
										.append(getConcreteDescription())
										.append(" for subscriber [")
										.append(getSubscriberID())
										.append("] is shut down !!!")
										.toString();
		getConcreteLogger().info(logMessage);
	}
	
	/**
	 * initializes and starts the subscriber resources - JNDI related and relevant JMS resources, using retries
	 * (in case of JMS problems).
	 * @throws NotificationRuntimeException in case of failure to start after retries
	 * or in case of an unexpected error.
	 */
	private void start() {
		try {
			// Both retry failure types become NotificationRuntimeException, the only type that
			// startUp catches.
			getDefaultRetriableExecutor().execute(getJmsStartCommand());
		} catch (RetryFailException e) {
			throw new NotificationRuntimeException(
					new StringBuffer()
						.append("failed to start after reties ")
						.append(getConcreteDescription())
						.append(" due to error").toString(), 
					e);
		} catch (RetryFailUnexpectedCheckedException e) {
			throw new NotificationRuntimeException(
					new StringBuffer()
						.append("failed to start ")
						.append(getConcreteDescription())
						.append(" due to unexpected error").toString(), 
					e);
		}
	}
	
	/**
	 * performs initialization of JMS resources: looks up connection factory and topic
	 * in JNDI, creates connection and session and starts the connection.
	 * @throws NamingException in case of invalid JNDI environment properties
	 * (bad configuration).
	 * @throws JMSException in case of problem to connect to JMS provider.
	 */
	protected void initConnectionAndSession() throws NamingException, JMSException {
		//pre-cautious clean-up in case something still exists from previous failure
		if (getConn() != null) {
			// Each retry attempt runs this method again, so resources left by a failed attempt are
			// released first, concrete ones included.
			stopAndCleanJMSResources();
		}
		// The lookup runs outside the try because no connection exists yet; a NamingException
		// needs no cleanup and goes straight to the retry executor.
		lookUpForConnFactoryAndTopic();
		try {
			createAndSetTopicConnection();
			createSession();
			startConnection();
		} catch (JMSException e) {
			// Only the session and connection are released here; the exception is rethrown so the
			// executor can count the attempt as failed.
			stopConnectionAndSession();
			throw e; //let the upper level handle
		}
	}
	
	/**
	 * stops the JMS resources of the subscriber: the concrete resources first,
	 * then the connection and session.
	 */
	protected void stopAndCleanJMSResources() {
		// Concrete resources are created on the session, so they are closed before the session and
		// connection are.
		concreteStopAndCleanJMSResources(); //close specific JMS resources
		stopConnectionAndSession(); //connection and session are stopped/closed/set to null here
	}

	/**
	 * the method stops and clean JMS connection and session. 
	 */
	private void stopConnectionAndSession() {
		// Delivery is stopped before the session and then the connection are closed; each step
		// logs its own errors, so a failure does not skip the later steps.
		stopConnection();
		closeAndCleanSession();
		closeAndCleanConnection();
	}
	
	/**
	 * starts the connection for communication with JMS provider.
	 * @throws JMSException in case of connection problems to JMS.
	 */
	private void startConnection() throws JMSException {
		getConn().start();
	}
	
	/**
	 * the method creates connection and sets its exception listener.
	 * @throws JMSException
	 */
	private void createAndSetTopicConnection() throws JMSException {
		setConn(createTopicConnection());
		// Errors the provider reports asynchronously reach this listener, which only logs them;
		// nothing here restarts the connection.
		getConn().setExceptionListener(new JMSExceptionListener());
	}

	/**
	 * creates the connection.
	 * @return the created topic connection.
	 * @throws JMSException
	 */
	protected TopicConnection createTopicConnection() throws JMSException {
		// Relies on lookUpForConnFactoryAndTopic having set the factory first; subclasses may
		// override this to create the connection differently.
		return getConnectionFactory().createTopicConnection();
	}

	/**
	 * performs JNDI lookups for connection factory and topic.
	 * @throws NamingException
	 */
	private void lookUpForConnFactoryAndTopic() throws NamingException {
		InitialContext iniCtx =  new InitialContext(getEnv());

		// The connection factory name and the topic name are read from the same table that is
		// passed as the JNDI environment.
		TopicConnectionFactory tcf = (TopicConnectionFactory) iniCtx.lookup((String)getEnv().get("notification.jms.connection.factory"));
		setConnectionFactory(tcf);
			    	
		setTopic((Topic) iniCtx.lookup((String)getEnv().get(getTopicNameParameter())));
	}
	
	/**
	 * gets JNDI name of topic property name.
	 * @return the topic name property name
	 */
	private String getTopicNameParameter() {
		return "notification.topic.jndi.name";
	}
	
	
	/**
	 * closes TopicConnection and clean the relevant pointer.
	 *
	 */
	private void closeAndCleanConnection() {
		try {
			//conn may not be initialized in case of failure to establish it at first
			TopicConnection conn = getConn();
			if (conn != null) {
				conn.close();
			}
		} catch (JMSException e) {
			getConcreteLogger().error(
					new StringBuffer()
					.append("problem occured during JMS connection close for subscriber [")
					.append(getSubscriberID())
					.append("], details: ")
					.append(e)
					.toString()
			);
		} finally {
			// The field is cleared even when close fails, so the next start attempt does not try
			// to clean up this connection again.
			setConn(null);
		}
	}

	/**
	 * stops TopicConnection.
	 *
	 */
	private void stopConnection() {
		// Errors on stop are logged rather than thrown, so the session and connection are still
		// closed afterwards.
		TopicConnection conn = getConn();
		try {
			if (conn != null) {
				conn.stop();
			}
		} catch (JMSException e) {
			getConcreteLogger().error(
					new StringBuffer()
					.append("problem occured during JMS connection stop for subscriber [")
					.append(getSubscriberID())
					.append("], details: ")
					.append(e)
					.toString()
			);
		}
	}
	
	protected String getSubscriberID() {
		return _subscriberID;
	}
	
	private void setSubscriberID(String subscriberID) {
		if (subscriberID == null || subscriberID.length() == 0) {
			throw new NotificationRuntimeException("subsciber ID is null or empty !!!");
		}
		_subscriberID = subscriberID;
	}

	protected TopicConnection getConn() {
		return _conn;
	}

	private void setConn(TopicConnection conn) {
		_conn = conn;
	}

	protected Topic getTopic() {
		return _topic;
	}
	
	private void setTopic(Topic topic) {
		_topic = topic;
	}
	
	protected Hashtable getEnv() {
		return _env;
	}

	private void setEnv(Hashtable env) {
		_env = env;
	}

	protected RetriableExecutor getDefaultRetriableExecutor() {
		return _defaultRetriableExecutor;
	}

	private void setDefaultRetriableExecutor(RetriableExecutor defaultRetriableExecutor) {
		_defaultRetriableExecutor = defaultRetriableExecutor;
	}

	protected TopicConnectionFactory getConnectionFactory() {
		return _connectionFactory;
	}

	private void setConnectionFactory(TopicConnectionFactory connectionFactory) {
		_connectionFactory = connectionFactory;
	}

	private Retriable getJmsStartCommand() {
		return _jmsStartCommand;
	}

	private void setJmsStartCommand(Retriable jmsStartCommand) {
		_jmsStartCommand = jmsStartCommand;
	}

	/**
	 * JMS exception listener that logs communication problems with JMS.
	 */
	private class JMSExceptionListener implements ExceptionListener {

		public void onException(JMSException e) {
			getConcreteLogger().error(
					new StringBuffer()
							.append("received exception from JMS exception listener for subscriber [")
							.append(getSubscriberID())
							.append("] , trying to reconnect, details: ")
							.toString()
							, e
			);
		}
	}
	
	private class JMSStartCommand extends AbstractRetriable {

		/**
		 * concreteStart uses the connection and session opened by initConnectionAndSession, so the
		 * order must stay as it is. If concreteStart fails, the next attempt releases everything
		 * at the top of initConnectionAndSession.
		 */
		public void performAction() throws Throwable {
			initConnectionAndSession();
			concreteStart();
		}

		public Class[] getListOfExceptions() {
			// These are the exception types this command reports to the executor.
			return new Class[] {NamingException.class, JMSException.class};
		}
		public String getActionDescription() {
			return new StringBuffer()
						.append(" starting ")
						.append(getConcreteDescription())
						.append(" for subscriber [")
						.append(getSubscriberID())
						.append("]")
						.toString();
		}
		
		public Log getLogger() {
			return getConcreteLogger();
		}
	}
}
