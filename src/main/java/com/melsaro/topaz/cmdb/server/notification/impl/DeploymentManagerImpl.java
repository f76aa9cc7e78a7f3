/*
 * Keeps a customer's change listeners and fans published changes out to them. Registering starts a
 * listener and binds it round robin to a publish task; publishChanges issues one asynchronous
 * NotificationCommandPublishChanges per listener of the subsystem, to that listener's task;
 * unregistering or shutdown removes the listener and shuts it down. Every method touching the two
 * maps synchronizes on the manager, so registration, removal and publishing never interleave.
 */
package com.melsaro.topaz.cmdb.server.notification.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;
import com.melsaro.topaz.cmdb.server.manage.subsystem.AbstractSubsystemManager;
import com.melsaro.topaz.cmdb.server.notification.DeploymentManager;
import com.melsaro.topaz.cmdb.server.notification.task.publish.operation.NotificationCommandPublishChanges;
import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.base.log.CmdbLogFactory;
import com.melsaro.topaz.cmdb.shared.change.CmdbChangeListener;
import com.melsaro.topaz.cmdb.shared.change.CmdbChangeListenerCorseGrained;
import com.melsaro.topaz.cmdb.shared.change.CmdbChangeListenerFineGrained;
import com.melsaro.topaz.cmdb.shared.change.CmdbChanges;
import com.melsaro.topaz.cmdb.shared.change.id.ChangeListenerID;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Listeners are kept by ID in registration order. Each listener is bound at registration to one
 * publish task, taken in turn, and every delivery to it runs there as an asynchronous command.
 */
class DeploymentManagerImpl extends AbstractSubsystemManager implements DeploymentManager
{
    private static Log _logger = LogFactory.getEasyLog(DeploymentManagerImpl.class);

    private List _publishTaskNames;
    /**
     * Maps ID to listener in registration order, so a publish issues its commands in that order.
     */
    private Map _listeners;
    /**
     * Maps ID to the bound task name; register and unregister keep it in step with _listeners.
     */
    private Map _listenersTaskNames;
    /**
     * Round robin position, always below the list size as long as the list keeps its size.
     */
    private int _nextTaskIndex;

    DeploymentManagerImpl(LocalEnvironment localEnvironment, List publishTaskNames)
    {
        super(localEnvironment);
        setPublishTaskNames(publishTaskNames);
        setListeners(new LinkedHashMap());
        setListenersTaskNames(new HashMap());
    }

    public void startUp()
    {
        CmdbLogFactory.getCMDBInfoLog().info("Deployment Manager is started up properly !!!");
    }

    /**
     * Listeners still registered are shut down and dropped.
     */
    public synchronized void shutdown()
    {
        // Walks a copy of the keys because unregisterListener removes from the map; iterating the
        // map itself would throw ConcurrentModificationException.
        for (Iterator itr = new ArrayList(getListeners().keySet()).iterator(); itr.hasNext();) {
            unregisterListener((ChangeListenerID) itr.next());
        }
        CmdbLogFactory.getCMDBInfoLog().info("Deployment Manager is shutdown properly !!!");
    }

    public void registerFineGrainedListener(CmdbChangeListenerFineGrained listener)
    {
        registerListener(listener);
    }

    public void registerCorseGrainedListener(CmdbChangeListenerCorseGrained listener)
    {
        registerListener(listener);
    }

    private synchronized void registerListener(CmdbChangeListener listener)
    {
        if (listener == null) {
            throw new IllegalArgumentException("listener is null");
        }
        // Started before being stored, so a listener whose startUp throws is never registered and
        // takes no task slot.
        listener.startUp();
        getListeners().put(listener.getID(), listener);
        // With tasks [A, B, C], listeners registered in turn get A, B, C, A; removals do not move
        // the index, so bindings are never rebalanced.
        getListenersTaskNames().put(listener.getID(), getPublishTaskNames().get(_nextTaskIndex));
        _nextTaskIndex = (_nextTaskIndex + 1) % getPublishTaskNames().size();
        if (_logger.isDebugEnabled()) {
            _logger.debug("listener [" + listener + "] is registered for customer " + getCustomerID());
        }
    }

    public synchronized void unregisterListener(ChangeListenerID listenerID)
    {
        // Both maps are cleared before the null check, so an unknown ID simply returns.
        CmdbChangeListener listener = (CmdbChangeListener) getListeners().remove(listenerID);
        getListenersTaskNames().remove(listenerID);
        if (listener == null) {
            return;
        }
        // A failing shutdown is logged and swallowed, so the listener stays removed and shutdown()
        // still unregisters the rest.
        try {
            listener.shutdown();
        } catch (RuntimeException e) {
            _logger.error("listener [" + listener + "] failed to shut down", e);
        }
        if (_logger.isDebugEnabled()) {
            _logger.debug("listener [" + listener + "] is unregistered for customer " + getCustomerID());
        }
    }

    public synchronized void publishChanges(CmdbConstants.Subsystem subsystem, CmdbChanges changes)
    {
        // A null or empty set produces no commands.
        if (changes == null || changes.isEmpty()) {
            return;
        }
        for (Iterator itr = getListeners().values().iterator(); itr.hasNext();) {
            CmdbChangeListener listener = (CmdbChangeListener) itr.next();
            // Listeners of other subsystems are skipped; subsystem is dereferenced here, so it
            // must not be null once any listener is registered.
            if (subsystem.equals(listener.getSubsystem())) {
                // Looked up per listener, not chosen anew for each publish.
                String taskName = (String) getListenersTaskNames().get(listener.getID());
                // Queued without waiting; every command of this call shares the same changes
                // object.
                executeAsynchronousOperation(new NotificationCommandPublishChanges(taskName, listener, changes));
            }
        }
    }

    private List getPublishTaskNames()
    {
        return _publishTaskNames;
    }

    private void setPublishTaskNames(List publishTaskNames)
    {
        // Checked up front because registration reads index 0 and divides by the size; an empty
        // list would fail at the first registration.
        if (publishTaskNames == null || publishTaskNames.isEmpty()) {
            throw new IllegalArgumentException("publish task names are null or empty");
        }
        _publishTaskNames = publishTaskNames;
    }

    private Map getListeners()
    {
        return _listeners;
    }

    private void setListeners(Map listeners)
    {
        _listeners = listeners;
    }

    private Map getListenersTaskNames()
    {
        return _listenersTaskNames;
    }

    private void setListenersTaskNames(Map listenersTaskNames)
    {
        _listenersTaskNames = listenersTaskNames;
    }
}
