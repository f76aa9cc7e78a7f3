/*
 * Runs two fine-grained model change listeners that share one raw event publisher. startUp creates
 * and starts the publisher on a JMS environment, then reads semicolon-separated qualifiers from
 * local settings. It registers a qualifier-filtered listener and a plain listener through
 * deployment commands and records each listener's ID. shutdown unregisters each listener whose ID
 * was recorded, then shuts down the publisher. A startup failure is logged and not rethrown, so
 * steps done before the failure stay in place.
 */
package com.melsaro.topaz.cmdb.history.server.rawevent.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.topaz.cmdb.history.server.rawevent.RawEventManager;
import com.melsaro.topaz.cmdb.history.server.rawevent.listener.RawEventModelChangeListenerFineGrained;
import com.melsaro.topaz.cmdb.history.server.rawevent.listener.impl.ModelChangeListenerFineGrainedImpl;
import com.melsaro.topaz.cmdb.history.server.rawevent.listener.impl.RawEventModelChangeListenerFineGrainedImpl;
import com.melsaro.topaz.cmdb.history.server.rawevent.publisher.RawEventPublisher;
import com.melsaro.topaz.cmdb.history.server.rawevent.publisher.impl.RawEventPublisherFactory;
import com.melsaro.topaz.cmdb.history.shared.base.RawEventLogFactory;
import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;
import com.melsaro.topaz.cmdb.server.manage.subsystem.AbstractSubsystemManager;
import com.melsaro.topaz.cmdb.shared.base.log.CmdbLogFactory;
import com.melsaro.topaz.cmdb.shared.change.id.ChangeListenerID;
import com.melsaro.topaz.cmdb.shared.notification.operation.command.impl.DeploymentCommandRegisterFineGrainedListener;
import com.melsaro.topaz.cmdb.shared.notification.operation.command.impl.DeploymentCommandUnregisterListener;
import com.melsaro.topaz.cmdb.shared.notification.service.util.CmdbNotificationJMSUtil;

import java.util.HashSet;
import java.util.StringTokenizer;

/**
 * Impl for Raw Events Manager
 *
 */
class RawEventManagerImpl extends AbstractSubsystemManager implements RawEventManager
{
	/**
	 * Log
	 */
	private static Log _logger = RawEventLogFactory.getRawEventLog();

	/**
	 * Shared by both listeners; stays null until startUp gets past publisher creation.
	 */
	private RawEventPublisher _rawEventPublisher;

	/**
	 * ID for the fine grained listener on the model (for publishing events)
	 */
	private ChangeListenerID _rawEventModelChangeListenerID;

	/**
	 * ID for handling model change events
	 */
	private ChangeListenerID _modelChangeListenerID;

	/**
	 * Constructor
	 *
	 * @param localEnv the environment
	 */
	RawEventManagerImpl(LocalEnvironment localEnv)
	{
		super(localEnv);
	}

	/**
	 * Start up
	 */
	public void startUp() {
		try {
			// Any exception from registration ends startUp here without the success message;
			// callers are not told of the failure.
			register2RawEventModelChanges();
		} catch (Exception ex) {
			_logger.error("RawEventManager was not startup properly!!!", ex);
			return;
		}

		if (CmdbLogFactory.getCMDBInfoLog().isInfoEnabled()) {
			_logger.info("RawEventManager was startup properly!!!");
		}
	}

	/**
	 * Shutdown
	 */
	public void shutdown()
	{
		// May run after a failed or partial startUp; the null checks in the unregister step skip
		// whatever was never set up.
		unregister2RawEventModelChanges();

		if (_logger.isInfoEnabled()) {
			_logger.info("RawEventManager was shutdown properly!!!");
		}
	}

	/**
	 * Add the manager to the model change events for Raw Events publishing
	 *
	 * @throws Exception will be thrown in case of failure
	 */
	private void register2RawEventModelChanges() throws Exception
	{
		// create the publisher
		setRawEventPublisher(RawEventPublisherFactory.create(CmdbNotificationJMSUtil.createJMSEnvironment()));
		// Started before either listener that holds it is registered.
		getRawEventPublisher().startUp();  // prepare the publisher to be used.

		// listen for all the model changes which will be the Raw Event listener
		String rawEventQualifiers = getLocalSettings().getString("plugins.raw.event.qualifiers", "");

		// StringTokenizer skips empty tokens and the set drops duplicates, so "a;b;;a" yields {a,
		// b}, and an empty setting yields an empty set.
		HashSet rawEventQualifierSet = new HashSet();
		StringTokenizer st = new StringTokenizer(rawEventQualifiers, ";");
		while(st.hasMoreElements()) {
			String rawEventQualifier = (String)st.nextElement();
			rawEventQualifierSet.add(rawEventQualifier);
		}

		// This listener gets the customer ID, the publisher and the qualifier set; the second
		// listener gets no qualifiers.
		RawEventModelChangeListenerFineGrained historyModelListener =
			new RawEventModelChangeListenerFineGrainedImpl(getCustomerID(), getRawEventPublisher(), rawEventQualifierSet);

		DeploymentCommandRegisterFineGrainedListener register  =
			new DeploymentCommandRegisterFineGrainedListener(historyModelListener);

		// The ID is stored only after this command returns, so if it throws, shutdown will not try
		// to unregister this listener.
		executeOperation(register);

		setRawEventModelChangeListenerID(historyModelListener.getID());

		// register the plain model change listener as well
		ModelChangeListenerFineGrainedImpl modelListener =
			new ModelChangeListenerFineGrainedImpl(getCustomerID(), getRawEventPublisher());

		// Reuses the same variable for the second registration command.
		register  =	new DeploymentCommandRegisterFineGrainedListener(modelListener);

		executeOperation(register);

		setModelChangeListenerID(modelListener.getID());
	}

	/**
	 * Unregisters the manager from the model change events
	 */
	private void unregister2RawEventModelChanges() {
		// Each listener is unregistered only if its ID was recorded during startUp.
		if (getRawEventModelChangeListenerID() != null) {
			DeploymentCommandUnregisterListener register =
				new DeploymentCommandUnregisterListener(getRawEventModelChangeListenerID());
			executeOperation(register);
		}

		if (getModelChangeListenerID() != null) {
			DeploymentCommandUnregisterListener register =
				new DeploymentCommandUnregisterListener(getModelChangeListenerID());
			executeOperation(register);

			setModelChangeListenerID(null);
		}

		// Shut down last, after both listeners are removed.
		if (getRawEventPublisher() != null) {
			getRawEventPublisher().shutdown();
		}
	}

	/**
	 * Internal
	 */
	private ChangeListenerID getRawEventModelChangeListenerID() {
		return _rawEventModelChangeListenerID;
	}

	/**
	 * Internal
	 */
	private void setRawEventModelChangeListenerID(ChangeListenerID rawEventModelChangeListenerID) {
		_rawEventModelChangeListenerID = rawEventModelChangeListenerID;
	}

	/**
	 * Internal
	 */
	private RawEventPublisher getRawEventPublisher() {
		return _rawEventPublisher;
	}

	/**
	 * Internal
	 */
	private void setRawEventPublisher(RawEventPublisher rawEventPublisher) {
		// A null from the publisher factory fails here, and startUp catches and logs the
		// exception.
		if (rawEventPublisher == null) {
			throw new IllegalArgumentException("raw event publisher is null");
		}

		_rawEventPublisher = rawEventPublisher;
	}

	/**
	 * Internal
	 */
	public ChangeListenerID getModelChangeListenerID() {
		// Public, unlike the other accessors; shutdown resets this ID to null after unregistering.
		return _modelChangeListenerID;
	}

	/**
	 * Internal
	 */
	public void setModelChangeListenerID(ChangeListenerID modelChangeListenerID) {
		_modelChangeListenerID = modelChangeListenerID;
	}
}
