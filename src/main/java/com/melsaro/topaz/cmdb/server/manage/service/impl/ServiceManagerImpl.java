/*
 * Loads one configured service's worker tasks into a shared TasksManager, and later builds one
 * subsystem manager for each loaded task. addServiceTasks goes through the service's task configs
 * in order and calls each configured factory class's public static createTask(TaskConfig,
 * GlobalEnvironment) by reflection. It validates and registers each task, then records the task's
 * name and config. If any task fails, the tasks added so far are removed and the records are
 * cleared. addSubsystemManagers works only after a full load: it calls each task's configured
 * static createSubsystemManager(LocalEnvironment) and registers the result under the task name.
 */
package com.melsaro.topaz.cmdb.server.manage.service.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.topaz.cmdb.server.base.itc.mgr.TasksManager;
import com.melsaro.topaz.cmdb.server.base.itc.task.AbstractManyReadManyWriteWorkerTask;
import com.melsaro.topaz.cmdb.server.base.itc.task.AbstractManyReadOneWriteWorkerTask;
import com.melsaro.topaz.cmdb.server.base.itc.task.AbstractOneWriteOneReadWorkerTask;
import com.melsaro.topaz.cmdb.server.base.itc.task.AbstractWorkerTask;
import com.melsaro.topaz.cmdb.server.base.itc.task.cfg.TaskConfig;
import com.melsaro.topaz.cmdb.server.manage.SubsystemManagers;
import com.melsaro.topaz.cmdb.server.manage.environment.GlobalEnvironment;
import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;
import com.melsaro.topaz.cmdb.server.manage.service.ServiceManager;
import com.melsaro.topaz.cmdb.server.manage.service.config.ServiceConfig;
import com.melsaro.topaz.cmdb.server.manage.service.config.ServiceTaskConfig;
import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.base.log.CmdbLogFactory;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class ServiceManagerImpl implements ServiceManager {
    /**
     * Resolved when the class is initialised; a missing class makes initialisation fail with
     * NoClassDefFoundError. getMethod matches these parameter types exactly, so factories must
     * declare exactly TaskConfig then GlobalEnvironment.
     */
    private static final Class[] CREATE_TASK_SIGNATURE_PARAMS = { classForName("com.melsaro.topaz.cmdb.server.base.itc.task.cfg.TaskConfig"), classForName("com.melsaro.topaz.cmdb.server.manage.environment.GlobalEnvironment") };
    private static final String TASK_FACTORY_CREATE_METHOD_NAME = "createTask";
    private static final Class[] CREATE_SUBSYSTEM_MANAGER_SIGNATURE_PARAMS = { classForName("com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment") };
    private static final String SUBSYSTEM_MANAGER_CREATE_METHOD_NAME = "createSubsystemManager";
    /**
     * Static, so it is shared by every instance; the two-argument constructor replaces it for all
     * of them, not just the new one.
     */
    private static Log _logger = CmdbLogFactory.getCMDBInfoLog();
    /**
     * Becomes true only after every task of the service has loaded, and is never reset.
     * addSubsystemManagers refuses to run while it is false.
     */
    private boolean _isTasksLoaded;
    /**
     * Maps a task name to the ServiceTaskConfig it came from; each entry is added together with
     * the matching entry in _taskNames.
     */
    private Map _taskNameToTaskConfig;
    /**
     * Keeps the load order, which the HashMap does not, so subsystem managers are created in the
     * same order as the tasks.
     */
    private List _taskNames;
    private ServiceConfig _serviceConfig;

    public ServiceManagerImpl(ServiceConfig serviceConfig) {
        setServiceConfig(serviceConfig);
        setTaskNameToTaskConfig(new HashMap());
        setTaskNames(new ArrayList());
    }

    public ServiceManagerImpl(ServiceConfig serviceConfig, Log infoLogger) {
        this(serviceConfig);
        setLogger(infoLogger);
    }

    /**
     * Catches Throwable, so errors as well as exceptions become a false result plus a log entry.
     * By then launchServiceTasks has already removed any partly loaded tasks.
     */
    public boolean addServiceTasks(TasksManager tasksManager, GlobalEnvironment globalEnvironment) {
        boolean isSuccessful = false;
        try {
            launchServiceTasks(tasksManager, globalEnvironment);
            _logger.info(new StringBuffer().append("all tasks of service [").append(getServiceName()).append("] are loaded successfully !!!").toString());
            isSuccessful = true;
        } catch (Throwable e) {
            _logger.error(new StringBuffer().append("failed to load tasks of service [").append(getServiceName()).append("] due to error").toString(), e);
        }
        return isSuccessful;
    }

    /**
     * Returns false without touching subsystemManagers if the tasks never loaded. Every manager is
     * created before any is registered, so a factory failure registers none of this service's
     * managers.
     */
    public boolean addSubsystemManagers(SubsystemManagers subsystemManagers, LocalEnvironment localEnvironment) {
        if (!isTasksLoaded()) {
            return false;
        }
        try {
            List createdSubsystemManagers = createSubsystemManagers(localEnvironment);
            for (Iterator iterator = createdSubsystemManagers.iterator(); iterator.hasNext();) {
                TempSubsystemMgrConfig tempSubsystemMgrConfig = (TempSubsystemMgrConfig) iterator.next();
                subsystemManagers.addManager(tempSubsystemMgrConfig.getTaskName(), tempSubsystemMgrConfig.getSubsystemManager());
            }
        } catch (Exception e) {
            _logger.error(new StringBuffer().append("cannot add subsystem managers for service [").append(getServiceName()).append("] due to error").toString(), e);
            return false;
        }
        _logger.info(new StringBuffer().append("all subsystem managers for service [").append(getServiceName()).append("] are added successfully ").toString());
        return true;
    }

    /**
     * Each name in _taskNames has a map entry, because both are filled in the same step. With
     * tasks "a" then "b", the result is two pairs in that order.
     */
    private List createSubsystemManagers(LocalEnvironment localEnvironment) throws ClassNotFoundException {
        List createdSubsystemManagers = new ArrayList();
        for (Iterator iterator = getTaskNames().iterator(); iterator.hasNext();) {
            String taskName = (String) iterator.next();
            ServiceTaskConfig serviceTaskConfig = (ServiceTaskConfig) getTaskNameToTaskConfig().get(taskName);
            String taskManagerFactoryClass = serviceTaskConfig.getTaskManagerFactoryClass();
            SubsystemManager subsystemManager = null;
            subsystemManager = createSubsystemManager(taskManagerFactoryClass, localEnvironment);
            createdSubsystemManagers.add(new TempSubsystemMgrConfig(taskName, subsystemManager));
        }
        return createdSubsystemManagers;
    }

    /**
     * invoke with a null target means the factory method must be static. A missing method gives a
     * CmdbException naming the class. Failures inside the factory, or a result that is not a
     * SubsystemManager, are wrapped in a second CmdbException.
     */
    private SubsystemManager createSubsystemManager(String taskManagerFactoryClass, LocalEnvironment localEnvironment) throws ClassNotFoundException {
        Class taskManagerFactoryClazz = loadClassName(taskManagerFactoryClass);
        Method subsystemManagerCreateMethod = null;
        try {
            subsystemManagerCreateMethod = taskManagerFactoryClazz.getMethod("createSubsystemManager", CREATE_SUBSYSTEM_MANAGER_SIGNATURE_PARAMS);
        } catch (NoSuchMethodException e) {
            throw new CmdbException(new StringBuffer().append("subsystem manager factory class [").append(taskManagerFactoryClass).append("] has no method [").append("createSubsystemManager").append("], parameters: [LocalEnvironment]").toString());
        }
        try {
            SubsystemManager subsystemManager = (SubsystemManager) subsystemManagerCreateMethod.invoke(null, localEnvironment);
            return subsystemManager;
        } catch (Exception e) {
            throw new CmdbException(new StringBuffer().append("cannot create subsystem manager by factory [").append(taskManagerFactoryClass).append("] due to error").toString(), e);
        }
    }

    /**
     * i advances only after a task is launched and recorded; a failure leaves by rethrowing, so
     * the loop cannot repeat a config. For example, with configs A, B and C where C fails, A and B
     * are removed from tasksManager. Both records are then emptied and _isTasksLoaded stays false.
     */
    private void launchServiceTasks(TasksManager tasksManager, GlobalEnvironment globalEnvironment) throws Exception {
        List serviceTasksConfig = getServiceTasksConfig();
        for (int i = 0; i < serviceTasksConfig.size();) {
            ServiceTaskConfig serviceTaskConfig = (ServiceTaskConfig) serviceTasksConfig.get(i);
            try {
                String taskName = launchTask(serviceTaskConfig, tasksManager, globalEnvironment);
                getTaskNameToTaskConfig().put(taskName, serviceTaskConfig);
                getTaskNames().add(taskName);
                i++;
            } catch (Throwable e) {
                unloadTasks(tasksManager, getTaskNames());
                getTaskNameToTaskConfig().clear();
                getTaskNames().clear();
                throw e;
            }
        }
        setTasksLoaded(true);
    }

    private void unloadTasks(TasksManager tasksManager, Collection taskNames) {
        for (Iterator iterator = taskNames.iterator(); iterator.hasNext();) {
            String taskName = (String) iterator.next();
            tasksManager.removeTask(taskName);
        }
    }

    /**
     * The steps are: resolve the factory, build the TaskConfig, invoke, validate, check the name,
     * add. Invocation and validation errors are wrapped in one CmdbException. The duplicate-name
     * check sits outside that try, so its exception propagates unwrapped. Because tasksManager is
     * shared, a name clash with another service's task also fails here.
     */
    private String launchTask(ServiceTaskConfig serviceTaskConfig, TasksManager tasksManager, GlobalEnvironment globalEnvironment) throws ClassNotFoundException {
        String taskFactoryClassName = serviceTaskConfig.getTaskFactoryClass();
        Method taskFactoryMethod = getTaskFactoryMethod(taskFactoryClassName);
        TaskConfig taskConfig = createTaskConfig(serviceTaskConfig, globalEnvironment);
        AbstractWorkerTask abstractWorkerTask = null;
        try {
            abstractWorkerTask = (AbstractWorkerTask) taskFactoryMethod.invoke(null, new Object[] { taskConfig, globalEnvironment });
            validateTask(abstractWorkerTask);
        } catch (Exception e) {
            throw new CmdbException(new StringBuffer().append("cannot create task by factory [").append(taskFactoryClassName).append("] due to error").toString(), e);
        }
        if (tasksManager.hasTask(abstractWorkerTask.getName())) {
            throw new CmdbException(new StringBuffer().append("cannot create task with name [").append(abstractWorkerTask.getName()).append("] because it's already exist").toString());
        }
        tasksManager.addTask(abstractWorkerTask);
        return abstractWorkerTask.getName();
    }

    /**
     * A task is accepted only if its name is non-null and non-empty and it extends one of the
     * three worker-task base classes; a direct AbstractWorkerTask subclass is rejected.
     */
    private void validateTask(AbstractWorkerTask abstractWorkerTask) {
        if ((abstractWorkerTask.getName() == null) || (abstractWorkerTask.getName().length() == 0)) {
            throw new CmdbException("task's name is null or empty !!!");
        }
        if ((!(abstractWorkerTask instanceof AbstractManyReadManyWriteWorkerTask)) && (!(abstractWorkerTask instanceof AbstractManyReadOneWriteWorkerTask)) && (!(abstractWorkerTask instanceof AbstractOneWriteOneReadWorkerTask)))
            throw new CmdbException("task doesn't inherit from one of the abstract classes: AbstractManyReadManyWriteWorkerTask,AbstractManyReadOneWriteWorkerTask,AbstractOneWriteOneReadWorkerTask");
    }

    /**
     * getMethod finds only public methods, inherited ones included; a ClassNotFoundException from
     * loading the class passes through unwrapped.
     */
    private Method getTaskFactoryMethod(String taskFactoryClassName) throws ClassNotFoundException {
        Class taskFactoryClass = loadClassName(taskFactoryClassName);
        try {
            Method taskCreateMethod = taskFactoryClass.getMethod("createTask", CREATE_TASK_SIGNATURE_PARAMS);
            return taskCreateMethod;
        } catch (NoSuchMethodException e) {
            throw new CmdbException(new StringBuffer().append("task factory class [").append(taskFactoryClassName).append("] has no method [").append("createTask").append("], parameters: [TaskConfig,GlobalEnvironment]").toString());
        }
    }

    /**
     * The thread count comes from the per-task service config, while the settings reader comes
     * from the shared global environment.
     */
    private TaskConfig createTaskConfig(ServiceTaskConfig serviceTaskConfig, GlobalEnvironment globalEnvironment) {
        return new TaskConfig(serviceTaskConfig.getTotalThreadsNum(), globalEnvironment.getSettingsReader());
    }

    /**
     * Class.forName resolves the name with the class loader that loaded this class.
     */
    private Class loadClassName(String classNameToLoad) throws ClassNotFoundException {
        return Class.forName(classNameToLoad);
    }

    private void setLogger(Log logger) {
        _logger = logger;
    }

    private boolean isTasksLoaded() {
        return this._isTasksLoaded;
    }

    private void setTasksLoaded(boolean tasksLoaded) {
        this._isTasksLoaded = tasksLoaded;
    }

    private List getServiceTasksConfig() {
        return getServiceConfig().getServiceTasksConfig();
    }

    public String getServiceName() {
        return getServiceConfig().getServiceName();
    }

    private Map getTaskNameToTaskConfig() {
        return this._taskNameToTaskConfig;
    }

    private void setTaskNameToTaskConfig(Map taskNameToTaskConfig) {
        this._taskNameToTaskConfig = taskNameToTaskConfig;
    }

    private ServiceConfig getServiceConfig() {
        return this._serviceConfig;
    }

    private List getTaskNames() {
        return this._taskNames;
    }

    private void setTaskNames(List taskNames) {
        this._taskNames = taskNames;
    }

    private void setServiceConfig(ServiceConfig serviceConfig) {
        this._serviceConfig = serviceConfig;
    }

    /**
     * Turns the checked ClassNotFoundException into an Error, so it can be used in the static
     * field initialisers above.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Pairs a task name with its newly created manager, so that creating all managers can finish
     * before any of them is registered.
     */
    private static class TempSubsystemMgrConfig {
        private String _taskName;
        private SubsystemManager _subsystemManager;

        public TempSubsystemMgrConfig(String taskName, SubsystemManager subsystemManager) {
            this._taskName = taskName;
            this._subsystemManager = subsystemManager;
        }

        public String getTaskName() {
            return this._taskName;
        }

        public SubsystemManager getSubsystemManager() {
            return this._subsystemManager;
        }
    }
}
