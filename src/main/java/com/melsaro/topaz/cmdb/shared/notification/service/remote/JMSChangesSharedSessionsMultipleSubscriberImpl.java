package com.melsaro.topaz.cmdb.shared.notification.service.remote;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.client.notification.JMSEnvironment;
import com.melsaro.topaz.cmdb.shared.change.id.ChangeListenerID;
import com.melsaro.topaz.cmdb.shared.manage.CmdbContext;
import com.melsaro.topaz.cmdb.shared.notification.exception.NotificationRuntimeException;
import com.melsaro.topaz.cmdb.shared.notification.service.ChangesHandler;
import com.melsaro.topaz.cmdb.shared.util.Stopper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;
import javax.jms.TopicConnection;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;

public class JMSChangesSharedSessionsMultipleSubscriberImpl extends AbstractMultiSessionJMSAdapter implements JMSMultipleSubcriber
{
    private static Log         _logger                 = LogFactory.getEasyLog(JMSChangesSharedSessionsMultipleSubscriberImpl.class);
    private boolean            _isSubscriberDurable;
    //mapping of Application name to range of session indexes used by this application
    private Map                _sessionAppRange;
    // mapping between listener ID to Topic subscriber object, one subscriber per receiver
    private Map                _subscribers;                                                                                          

    //constructor receives Map of applications name and number of sessions to be shared between listeners of application with such name
    public JMSChangesSharedSessionsMultipleSubscriberImpl(JMSEnvironment aEnvironment, Map aSessionsPerApplication)
    {
        super(aEnvironment, "N/A", countNumberOfSessions(aSessionsPerApplication));

        //create Map of application name and  index of start session used by this application (by that application's listeners)
        createSessionApplicationRange(aSessionsPerApplication);

        setSubscribers(new HashMap());
        
        String aIsSubscribersDurable = System.getProperty("cmdbIsSubscribersDurable");
        if (aIsSubscribersDurable != null)
        {
        	if ("true".equalsIgnoreCase(aIsSubscribersDurable))
        	{
        		setSubscriberDurable(true);
        	}
        	else
        	{
        		setSubscriberDurable(false);
        	}
        }
        else
        {
        	setSubscriberDurable(false);
        }
        _logger.info("subscribers mode is  " + (isSubscriberDurable() ? "durable" : "not durable"));
    }
    
    /**
     * add subscriber that listens to JMS message
     * @param aChangesHandler - handler that notifies about changes
     * @param aID - id of subscriber
     * @param aSelctor - selector associated with current subscriber
     * @param aContext - Caller context
     * @throws NotificationRuntimeException - in case of failure
     */
    public void addSubscriber(ChangesHandler aChangesHandler, ChangeListenerID aID, String aSelctor, CmdbContext aContext)
    {
        //get application name otherwise we will not know where to look in the next command
        int aStartSessionIndex = getSessionIndex(getApplicationName(aContext.getCallerApplicationName()), aID);

        // get the shared session at that index
        TopicSession aSession = getSession(aStartSessionIndex);

        try
        {
            //create subscriber for particular session
            TopicSubscriber aSubscriber = registerSubscriberInSession(aSession, aChangesHandler, aID, aSelctor, aContext);

            //save Topic subscriber  associated with session
            saveTopicSubscriber(aID, aSubscriber);

            getConcreteLogger().info("listener with id [" + aID + "] with selector [" + aSelctor + "] was subscribed to session number "
                                    + aStartSessionIndex + " ,context [" + aContext + "]");
        } catch (JMSException aException)
        {
            String errorMessage = "cannot subscribe listener [" + aID + "] , selector [" + aSelctor + "] context: " + aContext;
            getConcreteLogger().fatal(errorMessage, aException);
            throw new NotificationRuntimeException(errorMessage, aException);
        }
    }

    /**
     * removes subscriber listening to JMS
     * @param aID - subscriber id
     */
    public void removeSubscriber(ChangeListenerID aID)
    {
        //removes topic subcriber associated with aID
        removeTopicSubscriber(aID);
        getConcreteLogger().info("listener with id [" + aID + "] was unsubscribed from session");
    }

    /**
     * override base class notify method in order to output log entry and provide more specific information
     */
    protected void concreteStart() throws JMSException
    {
        getConcreteLogger().info("JMSChangesSharedSessionsMultipleSubscriber is started up properly with " + getSessions().length + " sessions ");
    }
    
    //create topic connection according to isSubscriberDurable flag
    protected TopicConnection createTopicConnection() throws JMSException
    {
    	//if subscriber is durable create Topic connection with appropriate id, user and password from the
    	//system properties cmdbSubscriberUser and cmdbSubscriberPassword (CMDB_Subscriber by default)
    	if (isSubscriberDurable())
    	{
    		return  getConnectionFactory().createTopicConnection(System.getProperty("cmdbSubscriberUser", "CMDB_Subscriber"),
    		                                                     System.getProperty("cmdbSubscriberPassword", "CMDB_Subscriber"));
    	}
    	return super.createTopicConnection();
    }

    /**
     * defines actions to be taken in order to stop and clean JMS resources before stopping the adapter, while general stop and cleanup was
     * already done, free all allocated resources : e.g. close all channels to sending
     */
    protected void concreteStopAndCleanJMSResources()
    {
        // copy of the keys, since removeSubscriber modifies the subscribers map
        Set aSubscribers = new HashSet(getSubscribers().keySet());
        // iterate over all taken listener's id and remove each once
        for (Iterator aIter = aSubscribers.iterator(); aIter.hasNext();)
        {
            ChangeListenerID aID = (ChangeListenerID) aIter.next();
            removeSubscriber(aID);
        }
    }

    // gives adapter description, may be used during concrete classes specific logging
    protected String getConcreteDescription()
    {
        return "JMS changes receiver with shared sessions ";
    }
    
    /**
     * register "shared" subscriber in particular session,  each subscriber has own message listener
     * @return TopicSubscriber object
     * @throws JMSException
     */
    private TopicSubscriber registerSubscriberInSession(TopicSession aTopicSession, ChangesHandler aChangesHandler, ChangeListenerID aID, String aSelctor, CmdbContext aContext)
        throws JMSException
    {
    	TopicSubscriber aSubscriber = null;
        //if subscriber is durable create durable subscriber
        if (isSubscriberDurable())
        {
            aSubscriber = aTopicSession.createDurableSubscriber(getTopic(), aID.toString(), aSelctor, false);
        }
        else//subscriber is not durable, create topic subscriber from session
        {
            aSubscriber = aTopicSession.createSubscriber(getTopic(), aSelctor, false);
        }
        //create listener for particular subscriber
        JMSChangesListener aListener = new JMSChangesListener(aChangesHandler, aID, aSelctor, aContext.getCallerApplicationName());

        // registers message listener on subsriber's session
        aSubscriber.setMessageListener(aListener);
        
        return aSubscriber;
    }

    /**
     * save TopicSubscriber object associated with session , used for subscriber removal
     */
    private void saveTopicSubscriber(ChangeListenerID aID, TopicSubscriber aSubscriber)
    {
        getSubscribers().put(aID, aSubscriber);
    }

    /**
     * removes Topic subscriber from subscribers maps after that closes subscriber connection
     */
    private void removeTopicSubscriber(ChangeListenerID aID)
    {
        TopicSubscriber aSubscriber = (TopicSubscriber) getSubscribers().remove(aID);
        if (aSubscriber != null)
        {
            closeTopicSubscriber(aSubscriber);
        }
    }

    /**
     * close Topic subscriber associated with particular connection
     */
    private void closeTopicSubscriber(TopicSubscriber aSubscriber)
    {
        if (aSubscriber != null)
        {
            try
            {
                // close subscriber
                aSubscriber.close();
            } catch (JMSException aException)
            {
                getConcreteLogger().error("problem occured during JMS receiver closure for subscriber [" + getSubscriberID() + "], details: " + aException);
            }
        }
    }

    /**
     * returns next session index that has to be used by given caller application, before getting that index, this method invokes next index on
     * it application range indexes
     * @return - next session index of the application range
     */
    private int getSessionIndex(String aCallerApplication, ChangeListenerID aID)
    {
        //get ranges of indexes available for that caller / application
        SessionRange aRange = (SessionRange) getSessionAppRange().get(aCallerApplication);
        if (aRange == null)
        {
            String aMessage = "cannot register listener with id [" + aID + " ] , caller application with name " + aCallerApplication + " doesn't exist";
            getConcreteLogger().error(aMessage);
            throw new NotificationRuntimeException(aMessage);
        }

        return aRange.getNextSession();
    }

    // provides concrete class specific logging capabilities (e.g. during JMS errors, noticiations etc..)
    protected Log getConcreteLogger()
    {
        return _logger;
    }

    // Map of subscribers keyed by listener ID, in other words each listener has it's own subscriber with it's own message listener.
    private Map getSubscribers()
    {
        return _subscribers;
    }

    // Map of subscribers keyed by listener ID, in other words each listener has it's own subscriber with it's own message listener.
    private void setSubscribers(Map aSubscribers)
    {
        _subscribers = aSubscribers;
    }

    //Map between caller application which is set via caller context while performing TQL query, and sessions range that may be used by that
    //application, this mapping is saved in order to save created sessions (only sessions created during adapter initialization).
    //this session range is saved in SessionRange object saved as a value of this map.
    private Map getSessionAppRange()
    {
        return _sessionAppRange;
    }

    //this value also used to save mapping of session and new subscriber, every new subscriber of particular JMS adapter take it's own session
    //for realizing of guarantee delivery pattern, since there is number of sessions that may be reused by applications, this number may be added to
    //given application. All that is needed is to save list of session and take take new session each time the new subscriber is created
    private void setSessionAppRange(Map aSessionAppRange)
    {
        _sessionAppRange = aSessionAppRange;
    }

    /**
     * this method receives Map between caller application (this application is set by caller of TQL query API and does not just a real
     * application name) and number of sessions needed to be allocated to caller application
     */
    private void createSessionApplicationRange(Map aSessionsForApplication)
    {
        // debug description of the session ranges allocated to each application
        StringBuffer sb = new StringBuffer("list of applications and session sharing: \n");
        if (aSessionsForApplication == null || aSessionsForApplication.size() == 0)
        {
            throw new IllegalArgumentException("map of sessions per application is null or empty");
        }

        //We assume that session index are consecutive values, i. e sessions indexes range is for example 12-15 but not 12-13,15,17
        //this is true since we create a session one after anhother in sequential loop.
        // start session index is not varies per session but it's valid range indexes, i. e 16- 19 but not 17-19
        int aStartSessionIndex = 0;
        // allocate and create application session range , each session range is between minimum and  maximum session index.
        Map aSessionAppRange = new HashMap();
        Set aApplications = aSessionsForApplication.keySet();
        for (Iterator aIter = aApplications.iterator(); aIter.hasNext();)
        {
            String aAppName = (String) aIter.next();
            Integer aNumberOfSessions = (Integer) aSessionsForApplication.get(aAppName);
            // create session range for receiver of particular applciation.
            SessionRange aAppRange = new SessionRange(aStartSessionIndex, aStartSessionIndex + aNumberOfSessions.intValue() -1);
            //saves range per application
            aSessionAppRange.put(getApplicationName(aAppName), aAppRange);
            //update aStartSessionIndex variable by adding number of sessions of particular application.
            aStartSessionIndex+= aNumberOfSessions.intValue();
            
			sb.append("application name: ").append(aAppName).append(" start session: ").append(aAppRange.getStartIndex())
					.append(", end session: ").append(aAppRange.getEndIndex()).append("\n");			
        }

        setSessionAppRange(aSessionAppRange);
        if (getConcreteLogger().isDebugEnabled())
        	getConcreteLogger().debug(sb.toString());
    }

    /**
     * this is static helper method that may be used by class constructor in order to create adapter before invocation of other class methods
     */
    private static int countNumberOfSessions(Map aSessionsForApplication)
    {
        int aSessionCount = 0;
        Set aApplications = aSessionsForApplication.keySet();
        for (Iterator aIter = aApplications.iterator(); aIter.hasNext();)
        {
            String aAppName = (String) aIter.next();
            Integer aNumberOfSessions = (Integer) aSessionsForApplication.get(aAppName);
            if (aNumberOfSessions == null)
            {
                throw new IllegalArgumentException("application with name " + aAppName + " has null number if sessions");
            }
            if (aNumberOfSessions.intValue() < 1)
            {
                throw new IllegalArgumentException("application with name " + aAppName + " has less than 1 number of sessions");
            }
            aSessionCount += aNumberOfSessions.intValue();
        }

        return aSessionCount;
    }
    
    private String getApplicationName(String aCallerApplicationName)
    {
        int aPartialApplicationNameLength =	aCallerApplicationName.length() > 8 ? 8 : aCallerApplicationName.length();
        return aCallerApplicationName.substring(0, aPartialApplicationNameLength);
    }
    
    /**
     * helper class used to keep track of indexes session in application range
     */
    private static class SessionRange
    {
        // range start actual index
        int _startIndex;
        // range end actual index, these values are set during application creation and used for sessions allocation
        int _endIndex;
        // next index used by application reciever, this value is changing during new subcriber adding
        // current index can be set to be in range, i. e from a to z, a,b,c,d,..z,a,b.. etc
        int _nextIndex;

        public SessionRange(int aStartIndex, int aEndIndex)
        {
            setStartIndex(aStartIndex);
            //set end index
            setEndIndex(aEndIndex);
            //last index is initially set to be first index
            setNextIndex(getStartIndex());
        }

        //returns the current session index and advances to the next one (wrapping to the range start when the end is passed)
        public int getNextSession()
        {
            //get the current index from range
            int aCurrentIndex = getNextIndex();
            // increment next index value once
            int aNextIndex = getNextIndex() + 1;
            //check if next index excidned range maximum value, if so set index to be minimum range value
            if (aNextIndex > getEndIndex())
            {
                aNextIndex = getStartIndex();
            }
            // saves aNextIndex for the next value to be returned
            setNextIndex(aNextIndex);
            return aCurrentIndex;
        }

        private int getStartIndex()
        {
            return _startIndex;
        }

        private void setStartIndex(int aStartIndex)
        {
            _startIndex = aStartIndex;
        }

        private int getEndIndex()
        {
            return _endIndex;
        }

        private void setEndIndex(int aEndIndex)
        {
            _endIndex = aEndIndex;
        }

        private int getNextIndex()
        {
            return _nextIndex;
        }

        private void setNextIndex(int aNextIndex)
        {
            _nextIndex = aNextIndex;
        }
    }

    /**
     * message listener used to notify ChangesHandler about incoming message
     */
    private static class JMSChangesListener implements MessageListener
    {
        private static Log  _logger = LogFactory.getEasyLog(JMSChangesListener.class);
        //user defined handler that receives changes
        ChangesHandler _changesHandler;
        //id of user defined listener that is associated with this message listener
        String              _subscriberID;
        //notification selector used to filter out incoming messages
        String              _selector;
        // ID of change listener
        ChangeListenerID    _changeListenerID;
        //caller application name, used for logging
        String              _callerApplicationName;

        JMSChangesListener(ChangesHandler aChangesHandler, ChangeListenerID aChangeListenerID, String aSelector, String aCallerApplicationName)
        {
            setChangesReceiver(aChangesHandler);
            //set ID of change lsitener
            setChangeListenerID(aChangeListenerID);
            //set ID of subscriber
            setSubscriberID(aChangeListenerID.toString());
            //set selector
            setSelector(aSelector);
            //caller application where message was originated
            setCallerApplicationName(aCallerApplicationName);
        }

        /**
         * OnMessage notifies changes handler about incoming JMSChangesMessage object in form of collection of CmdbChanges objects
         */
        public void onMessage(Message aMessage)
        {
            try
            {
                //cast message to be ObjectMessage, payload content of this message is JMSChangesMessage object
                JMSChangesMessage aChangesMessage = (JMSChangesMessage) ((ObjectMessage) aMessage).getObject();

                //logs debug message that some message was arrived
                if (_logger.isDebugEnabled())
                {
                    _logger.debug("message with id: " + aMessage.getStringProperty("CMDB_MESSAGE_ID") + " was received, number of changes: "
                                  + aChangesMessage.getCmdbChanges().size() + " , subscriber's selector [" + getSelector() + "] , caller application [" + getCallerApplicationName()
                                  + "] , subscriber ID: " + getSubscriberID());
                }

                // time to be spent on handling changes
                Stopper aStop = new Stopper().start();

                // pass the changes to the user defined handler
                getChangesReceiver().onChanges(aChangesMessage.getCmdbChanges(), getChangeListenerID());

                long aHandleTime = aStop.elapsedTime();

                //logs debug message that message with particular ID has taken  time in order to be notifies
                if (_logger.isDebugEnabled())
                {
                    _logger.debug(aHandleTime + " [ms] took to publish message with id: " + aMessage.getStringProperty("CMDB_MESSAGE_ID"));
                }
            }
            catch (JMSException aException)
            {
                _logger.error("error occured during receive of JMS message, details: " + aException, aException);
            }
            catch (RuntimeException aRuntimeException)
            {
                _logger.error("unknown runtime exception occured during receive of JMS message, details: " + aRuntimeException,
                                aRuntimeException);
            }
        }

        private String getCallerApplicationName()
        {
            return _callerApplicationName;
        }

        private void setCallerApplicationName(String aCallerApplicationName)
        {
            _callerApplicationName = aCallerApplicationName;
        }

        private ChangeListenerID getChangeListenerID()
        {
            return _changeListenerID;
        }

        private void setChangeListenerID(ChangeListenerID aChangeListenerID)
        {
            _changeListenerID = aChangeListenerID;
        }

        private String getSubscriberID()
        {
            return _subscriberID;
        }

        private void setSubscriberID(String aSubscriberID)
        {
            if (aSubscriberID == null || aSubscriberID.length() == 0)
            {
                throw new IllegalArgumentException("subscriber ID is null !!!");
            }
            _subscriberID = aSubscriberID;
        }

        private String getSelector()
        {
            return _selector;
        }

        private void setSelector(String aSelector)
        {
            _selector = aSelector;
        }

        private ChangesHandler getChangesReceiver()
        {
            return _changesHandler;
        }

        private void setChangesReceiver(ChangesHandler aChangesHandler)
        {
            _changesHandler = aChangesHandler;
        }
    }

	private boolean isSubscriberDurable() 
	{
		return _isSubscriberDurable;
	}
	
	private void setSubscriberDurable(boolean aIsSubscriberDurable) 
	{
		this._isSubscriberDurable = aIsSubscriberDurable;
	}
}
