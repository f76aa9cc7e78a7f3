package com.melsaro.topaz.cmdb.server.base.itc.mgr;

import com.melsaro.topaz.cmdb.server.base.itc.queue.BlockingQueue;
import com.melsaro.topaz.cmdb.server.base.itc.task.AbstractTask;
import com.melsaro.topaz.cmdb.server.base.itc.task.AbstractWorkerTask;
import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;
import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.shared.base.Lifecycle;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.ReadOnlyIteratorImpl;

import java.util.Hashtable;
import java.util.Iterator;

/**
 * Represents a component that manages a collection of running tasks
 *
 */
public class TasksManager implements Lifecycle {

    /**
     * Maps task name to task. addTask puts every task in both this table and _queues under the
     * same name, so a repeated name replaces the earlier entry in both.
     */
    private Hashtable _tasks;

    private Hashtable _queues;

    public TasksManager () {
	_tasks = new Hashtable ();
	_queues = new Hashtable ();
    }

    /**
     * Adds a new task to the manager.
     *
     * @param task the new task
     */
    public void addTask (AbstractTask task) {
	// Hashtable rejects null keys and values, so a task with a null name or a null in-queue throws
	// NullPointerException here. The task is registered before startUp is called.
	_tasks.put (task.getName (), task);
	_queues.put (task.getName (), task.getInQueue ());
	task.startUp ();

    }

    /**
     * Gets the read only iterator of the stored tasks
     * @return the iterator
     */
    public ReadOnlyIterator getTasksIterator () {
        // Iterates the live values view of the table. Adding or removing tasks while a caller is
        // iterating makes that iterator throw ConcurrentModificationException.
        return new ReadOnlyIteratorImpl(_tasks.values ().iterator ());
    }

    /**
     * Checks if task with the given name was added to the manager.
     *
     * @param name the task name to perform the check for
     * @return a boolean indicating whether the task exists
     */
    public boolean hasTask (String name) {
	return _tasks.containsKey (name);
    }


    /**
     * Removes a task
     * @param name the name of task to remove
     * @return boolean value indicating whether the task was found in the collection
     */
    public boolean removeTask (String name) {
	AbstractTask task = (AbstractTask)_tasks.remove (name);
	_queues.remove (name);
	// An unknown name returns false and nothing is shut down.
	if (task == null) {
	    return false;
	}
	task.shutdown ();
	return true;
    }

    /**
     * Returns null for a name that was never added.
     */
    public BlockingQueue queueLookup (String name) {
	return (BlockingQueue)_queues.get (name);
    }

    /**
     * There is no startup work here; each task is started when addTask adds it.
     */
    public void startUp () {}

    /**
     * Shuts down all the tasks running under the manager.
     */
    public void shutdown () {
	// Calls taskShutdown on every task. The tasks stay in the table afterwards.
	Iterator iterator = _tasks.values ().iterator ();
	while (iterator.hasNext ()) {
	    AbstractTask task = (AbstractTask) iterator.next ();
	    task.taskShutdown ();
	}
    }

    /**
     * Adds a new subsystems manager for specific customer to specific task
     * @param taskName the name of the task to add the manager to
     * @param manager the subsystems manager to add
     * @param lenv the local environment which the manager belongs to
     */
    public void addManagerToTask (String taskName, SubsystemManager manager, LocalEnvironment lenv)  {
        // Rejects null and empty names first, which also keeps a null key away from Hashtable.get.
        if ( ( taskName == null ) || ( taskName.length() == 0 ) ) {
            throw new IllegalArgumentException ( "task name is null or empty !!!" );
        }
        // Assumes the named task is an AbstractWorkerTask; any other AbstractTask gives
        // ClassCastException.
        AbstractWorkerTask task = (AbstractWorkerTask)_tasks.get (taskName);
        if(task == null) {
            throw new IllegalArgumentException ( new StringBuffer ("task with name ").append( taskName ).append (" doesn't exist !!!").toString() );
        }

        // The customer key is taken from lenv, so lenv must not be null.
        task.addCustomerData ( lenv.getCustomerID(), manager );
    }

    /**
     * Removes the subsystems manager of specific customer from specific task
     * @param taskName the name of the task to remove the manager from
     * @param customerId the id of the customer to remove the manager for
     */
    public void removeManagerFromTask (String taskName, CmdbCustomerID customerId) {
        if ( ( taskName == null ) || ( taskName.length() == 0 ) ) {
            throw new IllegalArgumentException ( "task name is null or empty !!!" );
        }
        // Uses the same cast as addManagerToTask.
        AbstractWorkerTask task = (AbstractWorkerTask)_tasks.get (taskName);
        if(task == null) {
            throw new IllegalArgumentException ( new StringBuffer ("task with name ").append( taskName ).append (" doesn't exist !!!").toString() );
        }
        task.removeCustomerData ( customerId );
    }

}
