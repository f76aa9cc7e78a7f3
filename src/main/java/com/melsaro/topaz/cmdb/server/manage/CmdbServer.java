/*
 * Owns the lifetime of one server. startUp wires settings, the notification publisher, the request
 * handler and two task managers in a fixed order, where each step reads what the one before
 * created; shutdown stops the same parts roughly in reverse. The running server is kept in a
 * static field that tasks and managers read back, and a static counter gives every request a
 * unique ID. Requests go through the SyncManager built from the settings, and task queues are
 * found by name, global tasks first.
 */
package com.melsaro.topaz.cmdb.server.manage;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.topaz.cmdb.client.manage.api.CmdbRequestHandler;
import com.melsaro.topaz.cmdb.server.base.cfg.SettingsReader;
import com.melsaro.topaz.cmdb.server.base.cfg.impl.SettingsLoaderFactory;
import com.melsaro.topaz.cmdb.server.base.itc.mgr.TasksManager;
import com.melsaro.topaz.cmdb.server.base.itc.queue.BlockingQueue;
import com.melsaro.topaz.cmdb.server.base.itc.schedule.Scheduler;
import com.melsaro.topaz.cmdb.server.base.itc.schedule.impl.AbstractPeriodicTask;
import com.melsaro.topaz.cmdb.server.base.itc.schedule.impl.SchedulerFactory;
import com.melsaro.topaz.cmdb.server.base.itc.task.AbstractTask;
import com.melsaro.topaz.cmdb.server.base.itc.task.cfg.TaskConfig;
import com.melsaro.topaz.cmdb.server.classmodel.task.ClassModelTask;
import com.melsaro.topaz.cmdb.server.enrichment.admin.task.EnrichmentAdminTask;
import com.melsaro.topaz.cmdb.server.enrichment.definition.task.EnrichmentDefinitionTask;
import com.melsaro.topaz.cmdb.server.enrichment.calculator.task.EnrichmentCalculatorTask;
import com.melsaro.topaz.cmdb.server.manage.customer.task.CustomerQueryTask;
import com.melsaro.topaz.cmdb.server.manage.customer.task.CustomerUpdateTask;
import com.melsaro.topaz.cmdb.server.manage.quota.task.QuotaCollectCountsTask;
import com.melsaro.topaz.cmdb.server.manage.quota.task.QuotaManagementTask;
import com.melsaro.topaz.cmdb.server.model.task.ModelUpdateTask;
import com.melsaro.topaz.cmdb.server.monitor.task.CmdbMonitorCollectStatisticsTask;
import com.melsaro.topaz.cmdb.server.notification.task.DeploymentTask;
import com.melsaro.topaz.cmdb.server.tql.task.TqlCalculatorTask;
import com.melsaro.topaz.cmdb.server.tql.task.TqlPatternCalcProcessTask;
import com.melsaro.topaz.cmdb.server.tql.task.TqlPatternManagerTask;
import com.melsaro.topaz.cmdb.server.tql.task.TqlResultRepositoryMapTask;
import com.melsaro.topaz.cmdb.server.tql.task.TqlResultRepositoryTask;
import com.melsaro.topaz.cmdb.server.tql.task.TqlResultsUtilsTask;
import com.melsaro.topaz.cmdb.server.tql.task.TqlSchedulerTask;
import com.melsaro.topaz.cmdb.server.manage.customer.CustomerManager;
import com.melsaro.topaz.cmdb.server.manage.customer.CustomerQueryManager;
import com.melsaro.topaz.cmdb.server.manage.customer.impl.CustomerManagerFactory;
import com.melsaro.topaz.cmdb.server.manage.environment.GlobalEnvironment;
import com.melsaro.topaz.cmdb.server.manage.instance.CmdbInstanceManager;
import com.melsaro.topaz.cmdb.server.manage.monitor.ServerMonitorManager;
import com.melsaro.topaz.cmdb.server.manage.monitor.impl.ServerMonitorManagerImpl;
import com.melsaro.topaz.cmdb.server.manage.monitor.task.ServerMonitorTask;
import com.melsaro.topaz.cmdb.server.manage.quota.QuotaCollectCountsManager;
import com.melsaro.topaz.cmdb.server.manage.quota.QuotaManager;
import com.melsaro.topaz.cmdb.server.manage.quota.impl.QuotaManagerFactory;
import com.melsaro.topaz.cmdb.server.manage.service.ServicesManager;
import com.melsaro.topaz.cmdb.server.manage.service.config.impl.ServicesConfigFactory;
import com.melsaro.topaz.cmdb.server.manage.service.impl.ServicesManagerFactory;
import com.melsaro.topaz.cmdb.server.manage.subsystem.GlobalSubsystemManager;
import com.melsaro.topaz.cmdb.server.manage.sync.SyncManager;
import com.melsaro.topaz.cmdb.server.manage.task.ManagementTask;
import com.melsaro.topaz.cmdb.server.model.task.ModelQueryTask;
import com.melsaro.topaz.cmdb.server.model.task.ModelTopologyTask;
import com.melsaro.topaz.cmdb.server.monitor.task.CmdbMonitorStatisticsQueryTask;
import com.melsaro.topaz.cmdb.server.notification.adapter.jms.publisher.JMSPublisher;
import com.melsaro.topaz.cmdb.server.notification.adapter.jms.publisher.impl.JMSPublisherFactory;
import com.melsaro.topaz.cmdb.server.notification.task.publish.PublishTaskUtil;
import com.melsaro.topaz.cmdb.server.plugins.task.PluginsTask;
import com.melsaro.topaz.cmdb.server.tql.task.TqlNotificationManagerTask;
import com.melsaro.topaz.cmdb.server.tql.task.TqlPatternsCacheTask;
import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.base.Lifecycle;
import com.melsaro.topaz.cmdb.shared.base.log.CmdbLogFactory;
import com.melsaro.topaz.cmdb.shared.manage.CmdbContext;
import com.melsaro.topaz.cmdb.shared.manage.CmdbRequest;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbResponseException;
import com.melsaro.topaz.cmdb.shared.manage.operation.CmdbOperation;
import com.melsaro.topaz.cmdb.shared.manage.quota.handler.impl.CountHandlerFactory;
import com.melsaro.topaz.cmdb.shared.manage.quota.operation.command.impl.QuotaCommandCollectCounts;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The CMDB server of this JVM. startUp reads the global settings, builds the global environment,
 * the tasks (global tasks with the server's managers, worker tasks that hold the managers of each
 * loaded customer, and the tasks of the configured services) and the instance manager the
 * customers are loaded into, then registers the server as the instance. An operation is sent as a
 * request to the management task, which passes it to the task the operation names; the task runs
 * it with the manager of the context's customer and its response comes back the same way.
 */
public class CmdbServer implements Lifecycle
{
    /**
     * Gets only the start-up and shutdown lines.
     */
    private static Log _infoLogger = CmdbLogFactory.getCMDBInfoLog();

    /**
     * Static, so every caller in the JVM sees the one server registered last.
     */
    private static CmdbServer _instance;

    /**
     * Shared by all servers in the JVM, so request IDs stay unique even across two server
     * instances.
     */
    private static long _lastRequestNumber;

    /**
     * This field and the ones below stay null until startUp sets them; the getters return null
     * before that.
     */
    private SettingsReader _globalSettings;
    /**
     * Carries the settings, the JMS publisher and the response queue to every task built from it.
     */
    private GlobalEnvironment _globalEnvironment;
    private CmdbRequestHandler _requestHandler;
    /**
     * Holds the management task and the tasks of the server-wide managers.
     */
    private TasksManager _globalTasksManager;
    /**
     * Holds the worker tasks and is handed to the services and instance managers.
     */
    private TasksManager _localTasksManager;
    private ServicesManager _servicesManager;
    /**
     * Built from the local tasks manager and the services manager, so it exists only after both.
     */
    private CmdbInstanceManager _instanceManager;
    /**
     * This and the four fields below are the server-wide managers, created in createGlobalManagers
     * and listed by getGlobalManagers.
     */
    private CustomerManager _customerManager;
    private CustomerQueryManager _customerQueryManager;
    private QuotaManager _quotaManager;
    private QuotaCollectCountsManager _quotaCollectCountsManager;
    private ServerMonitorManager _serverMonitorManager;
    private Scheduler _scheduler;

    /**
     * The server started last, or null when none runs.
     */
    public static CmdbServer getInstance()
    {
        // Reads the static field without taking the lock that setInstance uses.
        return _instance;
    }

    /**
     * Synchronized on the class, the same lock createRequestID takes.
     */
    private static synchronized void setInstance(CmdbServer instance)
    {
        _instance = instance;
    }

    public void startUp()
    {
        // Settings come first because every later step reads from them.
        setGlobalSettings(SettingsLoaderFactory.createSettingsLoader().loadSettingsReader());
        // The publisher of the change notifications, shared by every customer's JMS adapters.
        JMSPublisher jmsPublisher = JMSPublisherFactory.create(getGlobalSettings());
        // Started before the global environment that hands it out, and stopped last in shutdown.
        jmsPublisher.startUp();
        setGlobalEnvironment(new GlobalEnvironment(getGlobalSettings(), jmsPublisher));
        // The session timeout comes from the settings, with SyncManager.DEFAULT_WAITING_TIMEOUT
        // when it is not set.
        setRequestHandler(new SyncManager(getGlobalSettings().getInt(CmdbConstants.CmdbServer.PARAM_SESSION_TIMEOUT, SyncManager.DEFAULT_WAITING_TIMEOUT)));
        // Two separate managers: the global one holds the management and server-wide tasks, the
        // local one the worker tasks. queueLookup searches them in that order.
        setGlobalTasksManager(new TasksManager());
        setLocalTasksManager(new TasksManager());

        // Registered before any task runs, since tasks and managers reach the server through it.
        setInstance(this);

        // The management task comes first: its queue is the response queue every other task is
        // built with.
        ManagementTask managementTask = new ManagementTask(
                new TaskConfig(getGlobalSettings().getInt("task.threads.pool.size.management", 5), getGlobalSettings()), this);
        getGlobalEnvironment().setResponseQueue(managementTask.getInQueue());
        // Its pool size comes from task.threads.pool.size.management, 5 when unset; it is the
        // first global task.
        getGlobalTasksManager().addTask(managementTask);

        // Worker tasks go in before the services manager and instance manager, which both receive
        // the local tasks manager.
        addLocalTasks();
        // The services manager gets the local tasks manager and the environment, and is started at
        // once.
        setServicesManager(ServicesManagerFactory.createServiceManager(ServicesConfigFactory.createServicesConfig(), getLocalTasksManager(), getGlobalEnvironment()));
        getServicesManager().startUp();

        // Created after the services manager is started, since it is built with it.
        setInstanceManager(new CmdbInstanceManager(getLocalTasksManager(), getServicesManager()));
        getInstanceManager().startUp();

        // Must follow the instance manager, because the customer managers are built with it.
        createGlobalManagers();
        // Must follow createGlobalManagers, whose managers these tasks wrap; before it the getters
        // would return null.
        addGlobalTasks();
        // Last, so the task named by the periodic job, QuotaCollectCountsTask, is already
        // registered when the scheduler starts.
        scheduleQuotaCountsCollection();

        _infoLogger.info("CMDB server is started up");
    }

    /**
     * The worker tasks, each holding the managers the customers register under its name.
     */
    private void addLocalTasks()
    {
        // All worker tasks share this one environment, and with it the response queue set on it
        // earlier.
        GlobalEnvironment env = getGlobalEnvironment();
        TasksManager tasks = getLocalTasksManager();
        tasks.addTask(new DeploymentTask(env));
        tasks.addTask(new ClassModelTask(env));
        tasks.addTask(new ModelQueryTask(env));
        tasks.addTask(new ModelTopologyTask(env));
        tasks.addTask(new ModelUpdateTask(env));
        tasks.addTask(new TqlNotificationManagerTask(env));
        tasks.addTask(new TqlCalculatorTask(env));
        tasks.addTask(new TqlPatternCalcProcessTask(env));
        tasks.addTask(new TqlPatternManagerTask(env));
        tasks.addTask(new TqlPatternsCacheTask(env));
        tasks.addTask(new TqlResultRepositoryMapTask(env));
        tasks.addTask(new TqlResultRepositoryTask(env));
        tasks.addTask(new TqlSchedulerTask(env));
        tasks.addTask(new TqlResultsUtilsTask(env));
        tasks.addTask(new EnrichmentDefinitionTask(env));
        tasks.addTask(new EnrichmentCalculatorTask(env));
        tasks.addTask(new EnrichmentAdminTask(env));
        tasks.addTask(new CmdbMonitorStatisticsQueryTask(env));
        tasks.addTask(new CmdbMonitorCollectStatisticsTask(env));
        tasks.addTask(new PluginsTask(env));
        // The publish tasks come from the settings; each list element is cast to AbstractTask.
        for (Iterator itr = new PublishTaskUtil(getGlobalSettings()).createPublishTasks(env).iterator(); itr.hasNext();) {
            tasks.addTask((AbstractTask) itr.next());
        }
    }

    private void createGlobalManagers()
    {
        GlobalEnvironment env = getGlobalEnvironment();
        // Both customer managers get the instance manager, which must exist by now.
        setCustomerManager(CustomerManagerFactory.createCustomerManager(env, getInstanceManager()));
        setCustomerQueryManager(CustomerManagerFactory.createCustomerQueryManager(env, getInstanceManager()));
        // The two quota managers get the count handlers from CountHandlerFactory.
        setQuotaManager(QuotaManagerFactory.createQuotaManager(env, CountHandlerFactory.getCountHandlers()));
        setQuotaCollectCountsManager(QuotaManagerFactory.createQuotaCollectCountsManager(env, CountHandlerFactory.getCountHandlers()));
        // The monitor is given both task managers, global and worker.
        setServerMonitorManager(new ServerMonitorManagerImpl(env, getGlobalTasksManager(), getLocalTasksManager()));
        // Managers are started only once all five exist, in the order of getGlobalManagers.
        for (Iterator itr = getGlobalManagers().iterator(); itr.hasNext();) {
            ((GlobalSubsystemManager) itr.next()).startUp();
        }
    }

    /**
     * The global tasks, each holding one of the server's managers.
     */
    private void addGlobalTasks()
    {
        GlobalEnvironment env = getGlobalEnvironment();
        getGlobalTasksManager().addTask(new CustomerUpdateTask(getCustomerManager(), env));
        getGlobalTasksManager().addTask(new CustomerQueryTask(getCustomerQueryManager(), env));
        getGlobalTasksManager().addTask(new QuotaManagementTask(getQuotaManager(), env));
        getGlobalTasksManager().addTask(new QuotaCollectCountsTask(getQuotaCollectCountsManager(), env));
        getGlobalTasksManager().addTask(new ServerMonitorTask(getServerMonitorManager(), env));
    }

    /**
     * The quota counts of the loaded customers are collected every quota.scheduler.interval.sec
     * seconds of the global settings, first after one interval.
     */
    private void scheduleQuotaCountsCollection()
    {
        // The setting is in seconds and is scaled to milliseconds as a long. A setting of
        // 3,000,000 gives 3,000,000,000 ms, which would overflow an int product.
        long interval = 1000L * getGlobalSettings().getInt(CmdbConstants.Quota.SettingNames.PARAM_QUOTA_COUNT_INTERVAL_SEC, CmdbConstants.Quota.PARAM_QUOTA_COUNT_INTERVAL_DEFAULT);
        // The scheduler is created and started here, so getScheduler is null until start-up
        // reaches this point.
        setScheduler(SchedulerFactory.createScheduler("CMDB Server Scheduler"));
        getScheduler().startUp();
        // The job sends its command to the task named QuotaCollectCountsTask.NAME under the global
        // context, not a customer context.
        getScheduler().addPeriodicTask(new AbstractPeriodicTask(QuotaCollectCountsTask.NAME, interval, CmdbConstants.API.CMDB_GLOBAL_CONTEXT)
        {
            protected CmdbOperation createCommand()
            {
                // A new command is built each time the scheduler asks for one.
                return new QuotaCommandCollectCounts();
            }
        }, interval);
    }

    /**
     * Stops the periodic jobs, the tasks and the managers; the customers are unloaded before, by
     * their operations.
     */
    public void shutdown()
    {
        // Needs a completed startUp, since every getter here returns null before it. The scheduler
        // stops first, so no quota job is queued to tasks that are shutting down.
        getScheduler().shutdown();
        // The instance manager goes before the task managers it was built with.
        getInstanceManager().shutdown();
        getGlobalTasksManager().shutdown();
        getLocalTasksManager().shutdown();
        getServicesManager().shutdown();
        // The global managers are stopped after their tasks, in getGlobalManagers order.
        for (Iterator itr = getGlobalManagers().iterator(); itr.hasNext();) {
            ((GlobalSubsystemManager) itr.next()).shutdown();
        }
        // The publisher, started first, is stopped last.
        getGlobalEnvironment().getJmsPublisher().shutdown();
        // Clears the registration only if this server still holds it, so a server registered later
        // stays visible.
        if (getInstance() == this) {
            setInstance(null);
        }
        _infoLogger.info("CMDB server is shutdown");
    }

    /**
     * Shortcut for a synchronous call.
     */
    public CmdbResponse executeCMDBOperation(CmdbOperation operation, CmdbContext context) throws CmdbResponseException
    {
        return executeCMDBOperation(operation, context, true);
    }

    /**
     * Runs the operation for the context's customer. A synchronous call returns when the operation
     * has run, with the operation updated from the response; an asynchronous one returns once the
     * operation is queued. A failure is thrown as CmdbResponseException.
     */
    public CmdbResponse executeCMDBOperation(CmdbOperation operation, CmdbContext context, boolean synchronic) throws CmdbResponseException
    {
        // Each request gets the next ID from the shared counter, for example request-8 after
        // request-7.
        CmdbRequest request = new CmdbRequestImpl(createRequestID(), operation, context, synchronic);
        // The handler is the SyncManager from startUp. When it throws CmdbResponseException, the
        // line below is skipped and the operation is not updated.
        CmdbResponse response = getRequestHandler().handleReqest(request);
        if (synchronic) {
            operation.updateWithResponse(response);
        }
        return response;
    }

    public SettingsReader getGlobalSettings()
    {
        return _globalSettings;
    }

    public GlobalEnvironment getGlobalEnvironment()
    {
        return _globalEnvironment;
    }

    /**
     * The queue of a global task; null for an unknown name.
     */
    public BlockingQueue globalQueueLookup(String taskName)
    {
        // Only the global tasks manager is searched.
        return getGlobalTasksManager().queueLookup(taskName);
    }

    /**
     * The queue of a global or worker task; null for an unknown name.
     */
    public BlockingQueue queueLookup(String taskName)
    {
        BlockingQueue queue = globalQueueLookup(taskName);
        // Global tasks are searched first, so a global task hides a worker task with the same
        // name.
        return queue != null ? queue : getLocalTasksManager().queueLookup(taskName);
    }

    public CmdbRequestHandler getRequestHandler()
    {
        return _requestHandler;
    }

    private static synchronized String createRequestID()
    {
        // Pre-increment under the class lock keeps IDs unique across threads: two threads asking
        // together get request-1 and request-2, never the same number.
        return new StringBuffer().append("request-").append(++_lastRequestNumber).toString();
    }

    private List getGlobalManagers()
    {
        // A new list on each call, in the order the managers are started and stopped; its entries
        // are null before createGlobalManagers.
        List managers = new ArrayList();
        managers.add(getCustomerManager());
        managers.add(getCustomerQueryManager());
        managers.add(getQuotaManager());
        managers.add(getQuotaCollectCountsManager());
        managers.add(getServerMonitorManager());
        return managers;
    }

    private void setGlobalSettings(SettingsReader globalSettings)
    {
        _globalSettings = globalSettings;
    }

    private void setGlobalEnvironment(GlobalEnvironment globalEnvironment)
    {
        _globalEnvironment = globalEnvironment;
    }

    private void setRequestHandler(CmdbRequestHandler requestHandler)
    {
        _requestHandler = requestHandler;
    }

    private TasksManager getGlobalTasksManager()
    {
        return _globalTasksManager;
    }

    private void setGlobalTasksManager(TasksManager globalTasksManager)
    {
        _globalTasksManager = globalTasksManager;
    }

    private TasksManager getLocalTasksManager()
    {
        return _localTasksManager;
    }

    private void setLocalTasksManager(TasksManager localTasksManager)
    {
        _localTasksManager = localTasksManager;
    }

    private ServicesManager getServicesManager()
    {
        return _servicesManager;
    }

    private void setServicesManager(ServicesManager servicesManager)
    {
        _servicesManager = servicesManager;
    }

    private CmdbInstanceManager getInstanceManager()
    {
        return _instanceManager;
    }

    private void setInstanceManager(CmdbInstanceManager instanceManager)
    {
        _instanceManager = instanceManager;
    }

    private CustomerManager getCustomerManager()
    {
        return _customerManager;
    }

    private void setCustomerManager(CustomerManager customerManager)
    {
        _customerManager = customerManager;
    }

    private CustomerQueryManager getCustomerQueryManager()
    {
        return _customerQueryManager;
    }

    private void setCustomerQueryManager(CustomerQueryManager customerQueryManager)
    {
        _customerQueryManager = customerQueryManager;
    }

    private QuotaManager getQuotaManager()
    {
        return _quotaManager;
    }

    private void setQuotaManager(QuotaManager quotaManager)
    {
        _quotaManager = quotaManager;
    }

    private QuotaCollectCountsManager getQuotaCollectCountsManager()
    {
        return _quotaCollectCountsManager;
    }

    private void setQuotaCollectCountsManager(QuotaCollectCountsManager quotaCollectCountsManager)
    {
        _quotaCollectCountsManager = quotaCollectCountsManager;
    }

    private ServerMonitorManager getServerMonitorManager()
    {
        return _serverMonitorManager;
    }

    private void setServerMonitorManager(ServerMonitorManager serverMonitorManager)
    {
        _serverMonitorManager = serverMonitorManager;
    }

    private Scheduler getScheduler()
    {
        return _scheduler;
    }

    private void setScheduler(Scheduler scheduler)
    {
        _scheduler = scheduler;
    }

    /**
     * A request for the customer of its context.
     */
    private static class CmdbRequestImpl implements CmdbRequest
    {
        private String _ID;
        private CmdbOperation _operation;
        private CmdbContext _context;
        /**
         * True when the caller waits for the response; executeCMDBOperation only updates the
         * operation in that case.
         */
        private boolean _synchronic;

        CmdbRequestImpl(String ID, CmdbOperation operation, CmdbContext context, boolean synchronic)
        {
            _ID = ID;
            _operation = operation;
            _context = context;
            _synchronic = synchronic;
        }

        public String getID()
        {
            return _ID;
        }

        public CmdbOperation getOperation()
        {
            return _operation;
        }

        public CmdbContext getContext()
        {
            return _context;
        }

        public CmdbCustomerID getCustomerID()
        {
            // Read from the context on each call rather than stored.
            return getContext().getCustomerID();
        }

        public boolean isSynchronic()
        {
            return _synchronic;
        }

        public String toString()
        {
            // Example: request [id=request-7] followed by the operation's and the context's
            // strings.
            return new StringBuffer().append("request [id=").append(getID()).append("] ").append(getOperation()).append(" ").append(getContext()).toString();
        }
    }
}
