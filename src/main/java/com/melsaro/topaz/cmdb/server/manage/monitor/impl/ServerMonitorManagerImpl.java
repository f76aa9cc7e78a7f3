/*
 * Builds monitoring snapshots of running tasks from two task managers that the constructor fixes:
 * one holding global tasks and one holding per-customer tasks. Both public queries take their
 * manager's task iterator and pass it to one shared helper, which turns each task into its
 * TaskMonitorInfo and collects the results. A new list is built on every call, so callers receive
 * a point-in-time copy rather than a live view. The startUp and shutdown lifecycle methods do
 * nothing, so the managers are the only state.
 */
package com.melsaro.topaz.cmdb.server.manage.monitor.impl;

import com.melsaro.topaz.cmdb.server.base.itc.mgr.TasksManager;
import com.melsaro.topaz.cmdb.server.base.itc.task.AbstractRequestExecuteTask;
import com.melsaro.topaz.cmdb.server.manage.environment.GlobalEnvironment;
import com.melsaro.topaz.cmdb.server.manage.monitor.ServerMonitorManager;
import com.melsaro.topaz.cmdb.server.manage.subsystem.AbstractGlobalSubsystemManager;
import com.melsaro.topaz.cmdb.shared.manage.monitor.info.TaskMonitorInfo;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.ArrayList;
import java.util.List;

public class ServerMonitorManagerImpl extends AbstractGlobalSubsystemManager implements ServerMonitorManager {
    private TasksManager _globalTasks;
    private TasksManager _localTasks;

    public ServerMonitorManagerImpl(GlobalEnvironment globalEnvironment, TasksManager globalTasksManager, TasksManager localTasksManager) {
        super(globalEnvironment);
        setGlobalTasks(globalTasksManager);
        setLocalTasks(localTasksManager);
    }

    public List getGlobalTasksMonitorInfo() {
        ReadOnlyIterator itr = getGlobalTasks().getTasksIterator();
        return createTasksMonitorInfoList(itr);
    }

    /**
     * Customer tasks are read from the local manager, not from a separate customer-specific one.
     */
    public List getCustomerTasksMonitorInfo() {
        ReadOnlyIterator itr = getLocalTasks().getTasksIterator();
        return createTasksMonitorInfoList(itr);
    }

    /**
     * Every element must be an AbstractRequestExecuteTask, or the cast throws ClassCastException;
     * an empty iterator yields an empty list.
     */
    private List createTasksMonitorInfoList(ReadOnlyIterator itr) {
        List tasksMonitorInfo = new ArrayList();
        while (itr.hasNext()) {
            AbstractRequestExecuteTask task = null;
            task = (AbstractRequestExecuteTask) itr.next();
            TaskMonitorInfo taskMonitorInfo = task.getTaskMonitorInfo();
            tasksMonitorInfo.add(taskMonitorInfo);
        }
        return tasksMonitorInfo;
    }

    public void startUp() {
    }

    public void shutdown() {
    }

    private TasksManager getGlobalTasks() {
        return _globalTasks;
    }

    private void setGlobalTasks(TasksManager globalTasks) {
        _globalTasks = globalTasks;
    }

    private TasksManager getLocalTasks() {
        return _localTasks;
    }

    private void setLocalTasks(TasksManager localTasks) {
        _localTasks = localTasks;
    }
}
