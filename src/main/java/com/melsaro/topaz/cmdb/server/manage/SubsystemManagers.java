/*
 * Builds the server subsystem managers for one customer environment, keeps each with its task name
 * in two parallel lists, and drives their startup and shutdown. Startup first attaches every
 * manager to its named task through the tasks manager. It then starts the managers in registration
 * order, telling the observers before and after each start. Shutdown walks the lists in reverse,
 * logs each failure and goes on, and detaches each manager from its task. When the deployment
 * manager starts, up to four JMS listener adapters are registered through deployment commands, and
 * their IDs are kept so they can be unregistered just before that manager shuts down.
 */
package com.melsaro.topaz.cmdb.server.manage;

import com.melsaro.topaz.cmdb.server.base.itc.mgr.TasksManager;
import com.melsaro.topaz.cmdb.server.classmodel.ClassModelManager;
import com.melsaro.topaz.cmdb.server.classmodel.impl.ClassModelManagerFactory;
import com.melsaro.topaz.cmdb.server.enrichment.admin.EnrichmentAdminManager;
import com.melsaro.topaz.cmdb.server.enrichment.admin.impl.EnrichmentAdminManagerFactory;
import com.melsaro.topaz.cmdb.server.enrichment.calculator.EnrichmentCalculatorManager;
import com.melsaro.topaz.cmdb.server.enrichment.calculator.impl.EnrichmentCalculatorManagerFactory;
import com.melsaro.topaz.cmdb.server.enrichment.definition.EnrichmentDefinitionManager;
import com.melsaro.topaz.cmdb.server.enrichment.definition.impl.EnrichmentDefinitionManagerFactory;
import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;
import com.melsaro.topaz.cmdb.server.manage.instance.CmdbInstance;
import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.manage.subsystem.observer.SubsystemManagersObserver;
import com.melsaro.topaz.cmdb.server.manage.subsystem.observer.SubsystemManagersObserversContainer;
import com.melsaro.topaz.cmdb.server.model.manager.ModelQueryManager;
import com.melsaro.topaz.cmdb.server.model.manager.ModelTopologyManager;
import com.melsaro.topaz.cmdb.server.model.manager.ModelUpdateManager;
import com.melsaro.topaz.cmdb.server.model.manager.impl.ModelQueryManagerFactory;
import com.melsaro.topaz.cmdb.server.model.manager.impl.ModelTopologyManagerFactory;
import com.melsaro.topaz.cmdb.server.model.manager.impl.ModelUpdateManagerFactory;
import com.melsaro.topaz.cmdb.server.monitor.MonitorCollectorManager;
import com.melsaro.topaz.cmdb.server.monitor.MonitorQueryManager;
import com.melsaro.topaz.cmdb.server.monitor.impl.MonitorCollectorManagerFactory;
import com.melsaro.topaz.cmdb.server.monitor.impl.MonitorQueryManagerFactory;
import com.melsaro.topaz.cmdb.server.notification.DeploymentManager;
import com.melsaro.topaz.cmdb.server.notification.adapter.jms.JMSListenerAdapterFactory;
import com.melsaro.topaz.cmdb.server.notification.adapter.jms.publisher.JMSPublisher;
import com.melsaro.topaz.cmdb.server.notification.impl.DeploymentManagerFactory;
import com.melsaro.topaz.cmdb.server.notification.task.publish.NotificationPublishManager;
import com.melsaro.topaz.cmdb.server.notification.task.publish.PublishTaskUtil;
import com.melsaro.topaz.cmdb.server.plugins.impl.PluginsManagerFactory;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlManager;
import com.melsaro.topaz.cmdb.server.tql.manager.impl.TqlManagerFactory;
import com.melsaro.topaz.cmdb.shared.base.Lifecycle;
import com.melsaro.topaz.cmdb.shared.base.log.CmdbLogFactory;
import com.melsaro.topaz.cmdb.shared.change.CmdbChangeListenerCorseGrained;
import com.melsaro.topaz.cmdb.shared.change.id.ChangeListenerID;
import com.melsaro.topaz.cmdb.shared.manage.operation.CmdbOperation;
import com.melsaro.topaz.cmdb.shared.manage.operation.util.AbstractOperationExecutor;
import com.melsaro.topaz.cmdb.shared.manage.operation.util.OperationExecutor;
import com.melsaro.topaz.cmdb.shared.notification.operation.command.impl.DeploymentCommandRegisterCorseGrainedListener;
import com.melsaro.topaz.cmdb.shared.notification.operation.command.impl.DeploymentCommandUnregisterListener;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class SubsystemManagers implements Lifecycle {
	/**
	 * IDs of the JMS listener adapters registered through deployment commands. It stays null until
	 * registration runs, and each registration pass replaces it with a new list.
	 */
	private List _jmsListenerAdapterIDs;
	/**
	 * Runs the listener register and unregister commands; only the four-argument constructor sets
	 * it.
	 */
	private OperationExecutor _operationExecutor;
	private LocalEnvironment _localEnvironment;
	private CustomerConfig _customerConfig;
	private TasksManager _tasksManager;
	/**
	 * Parallel with _subsystemManagers: entry i is the task name under which manager i is attached
	 * and detached. addManager keeps both lists the same length.
	 */
	private List _taskNames;
	private List _subsystemManagers;
	private SubsystemManagersObserversContainer _subsystemManagersObserversContainer;

	private ModelUpdateManager _modelUpdateManager;
	private ModelQueryManager _modelQueryManager;
	private ModelTopologyManager _modelTopologyManager;
	private TqlManager _tqlManager;
	private EnrichmentDefinitionManager _enrichmentDefinitionManager;
	private EnrichmentCalculatorManager _enrichmentCalculatorManager;
	private EnrichmentAdminManager _enrichmentAdminManager;
	private ClassModelManager _classModelManager;
	private DeploymentManager _deploymentManager;

	/**
	 * Filled from PublishTaskUtil; the setter rejects a null or empty list, so a fully built
	 * instance holds at least one publisher manager.
	 */
	private List _notificationPublisherManagers;
	private MonitorQueryManager _monitorQueryManager;
	private MonitorCollectorManager _monitorCollectorManager;

	/**
	 * Builds no managers and no operation executor, and both lists start empty. startUp therefore
	 * launches only managers added afterwards through addManager.
	 */
	public SubsystemManagers(LocalEnvironment localEnvironment, CustomerConfig config, TasksManager tasksManager,
								SubsystemManagersObserversContainer subsystemManagersObserversContainer,
								boolean isTest)
	{
		setLocalEnvironment(localEnvironment);
		setCustomerConfig(config);
		setTasksManager(tasksManager);
		setTaskNames(new ArrayList());
		setSubsystemManagers(new ArrayList());
		setSubsystemManagersObservers(subsystemManagersObserversContainer);
	}

    public SubsystemManagers(LocalEnvironment localEnvironment, CustomerConfig config, TasksManager tasksManager,
								SubsystemManagersObserversContainer subsystemManagersObserversContainer)
    {
        setLocalEnvironment(localEnvironment);
        setCustomerConfig(config);
	    setTasksManager(tasksManager);
	    setTaskNames(new ArrayList());
        setSubsystemManagers(new ArrayList());
	    setSubsystemManagersObservers(subsystemManagersObserversContainer);

        // An empty anonymous subclass of AbstractOperationExecutor, bound to this customer's ID,
        // runs the listener commands issued later from launch and shutdown.
        setOperationExecutor(new AbstractOperationExecutor(localEnvironment.getCustomerID()) {
        });

	    // A single PublishTaskUtil built from the environment's settings reader supplies both the
	    // publisher managers and the publish task names given to the concurrent deployment
	    // manager.
	    PublishTaskUtil publishTaskUtil = new PublishTaskUtil(getLocalEnvironment().getSettingsReader());
	    setNotificationPublisherManagers(
				      publishTaskUtil.createNotificationPublisherManagers(getLocalEnvironment()));
	    setDeploymentManager(
                DeploymentManagerFactory.createConcurrent(getLocalEnvironment(),
                                                            publishTaskUtil.createPublishTaskNames()));

		// The update, query and topology managers all receive the same data model DAO from the DAL
		// manager.
		setModelUpdateManager(
			ModelUpdateManagerFactory.create(getLocalEnvironment(),
					getLocalEnvironment().getDalManager().getDataModelDAO()));

		setModelQueryManager(
			ModelQueryManagerFactory.create(getLocalEnvironment(),
					getLocalEnvironment().getDalManager().getDataModelDAO()));

		setModelTopologyManager(
			ModelTopologyManagerFactory.create(getLocalEnvironment(),
					getLocalEnvironment().getDalManager().getDataModelDAO()));

		setTqlManager(
				TqlManagerFactory.create(getLocalEnvironment()));

		setEnrichmentDefinitionManager(
				EnrichmentDefinitionManagerFactory.create(getLocalEnvironment()));

		setEnrichmentCalculatorManager(
				EnrichmentCalculatorManagerFactory.create(getLocalEnvironment()));

		setEnrichmentAdminManager(
				EnrichmentAdminManagerFactory.create(getLocalEnvironment()));

		// The class model manager is the only one here given the class model DAO and the class
		// model deployment DAO.
		setClassModelManager(
				ClassModelManagerFactory.create(getLocalEnvironment(),
								getLocalEnvironment().getDalManager().getClassModelDAO(),
								getLocalEnvironment().getDalManager().getClassModelDeploymentDAO()));

		// Both monitor managers are always created here, and their setters reject null.
		// addAllBasicSubsytemManagers still registers them only when the customer config enables
		// monitor loading.
		setMonitorQueryManager(
				MonitorQueryManagerFactory.create(getLocalEnvironment()));

		setMonitorCollectorManager(
				MonitorCollectorManagerFactory.create(getLocalEnvironment()));

		// Must run last, because it reads every manager field set above.
		addAllBasicSubsytemManagers();
	}

	/**
	 * Registration order is startup order and the reverse of shutdown order: publishers in their
	 * list order, then deployment, class model, the three model managers, nine TQL sub-managers,
	 * three enrichment managers, plugins and optional monitoring. For example, two publishers with
	 * monitoring off give 2 + 18 = 20 entries, and 22 with monitoring on.
	 */
	private void addAllBasicSubsytemManagers()
	{
		List notificationPublishManagers = getNotificationPublisherManagers();
		Iterator itr = notificationPublishManagers.iterator();
		while(itr.hasNext())
		{
			// Publisher managers supply their own task names, unlike the fixed names below.
			NotificationPublishManager notificationPublishManager = (NotificationPublishManager) itr.next();
			addManager(notificationPublishManager.getTaskName(), notificationPublishManager);
		}

		addManager("Deployment Task", getDeploymentManager());
		addManager("Class Model Task", getClassModelManager());
		addManager("Model Query Task", getModelQueryManager());
		addManager("Model Topology Task", getModelTopologyManager());
		addManager("Model Update Task", getModelUpdateManager());
		// Each TQL sub-manager is fetched from the TqlManager and registered as a separate entry
		// under its own task name.
		addManager("Tql Notification Manager Task", getTqlManager().getTqlNotificationManager());
		addManager("Tql Calculator Task", getTqlManager().getTqlCalculatorManager());
		addManager("Tql Pattern Calc Process Task", getTqlManager().getTqlPatternCalcProcessManager());
		addManager("Tql Pattern Manager Task", getTqlManager().getTqlPatternManager());
		addManager("Tql Patterns Cache Task", getTqlManager().getTqlPatternsCacheManager());
		addManager("Tql Result Repository Map Task", getTqlManager().getTqlResultRepositoryCacheManager());
		addManager("Tql Result Repository Task", getTqlManager().getTqlResultRepositoryManager());
		addManager("Tql Scheduler Task", getTqlManager().getTqlSchedulerManager());
		addManager("Tql Results Utils Task", getTqlManager().getTqlResultUtilsManager());
		addManager("Enrichment Definition Task", getEnrichmentDefinitionManager());
		addManager("Enrichment Calculator Task", getEnrichmentCalculatorManager());
		addManager("Enrichment Admin Task", getEnrichmentAdminManager());
		// The plugins manager is created inline, so only the lists hold it and no getter returns
		// it.
		addManager("Plugins Task", PluginsManagerFactory.create(getLocalEnvironment()));
		// Read from the customer config; this is why setCustomerConfig refuses null.
		if (getCustomerConfig().isLoadMonitor()) {
			addManager("Monitor Statistics Query Task", getMonitorQueryManager());
			addManager("Monitor Collect Statistics Task", getMonitorCollectorManager());
		}
	}

	/**
	 * Appends to both lists at the same index without checking for duplicates, so a name or
	 * manager added twice is attached and started twice.
	 */
	public void addManager(String taskName, SubsystemManager subsystemManager)
	{
		getTaskNames().add(taskName);
		getSubsystemManagers().add(subsystemManager);
	}

	public void startUp()
	{
		launchManagers();
	}

	/**
	 * Walks the lists from the last index down, so the managers stop in the reverse of their
	 * startup order and the publisher managers stop last.
	 */
	public void shutdown()
	{
		List subsystemManagers = getSubsystemManagers();
		List taskNames = getTaskNames();
		for (int i = subsystemManagers.size() - 1; i >= 0; i--)
		{
			String taskName = (String) taskNames.get(i);
			SubsystemManager subsystemManager = (SubsystemManager) subsystemManagers.get(i);
			try
			{
				// Unregistering happens before the deployment manager's own shutdown, so the
				// unregister commands are issued while it is still running.
				if (subsystemManager instanceof DeploymentManager)
				{
					unregisterJMSListenerAdapters();
				}

				subsystemManager.shutdown();
			}
			catch (Throwable t)
			{
				// Throwable covers Errors too. A failing manager is logged with its toString and
				// the loop continues, so earlier-registered managers still shut down.
				CmdbLogFactory.getCMDBInfoLog().error(
						new StringBuffer().append("error occured in subsystem [").
								   append(subsystemManager).
								   append("] during shutdown ,details:").
								   toString(),
						t);
			}

			// Sits outside the try, so the manager is detached from its task even when its
			// shutdown failed. An exception thrown here, however, ends the loop.
			getTasksManager().removeManagerFromTask(taskName, getLocalEnvironment().getCustomerID());
		}
	}

	/**
	 * No exception handling: a failure from any manager or observer stops the launch, leaving
	 * later managers unstarted but still attached to their tasks.
	 */
	private void launchManagers()
	{
		List subsystemManagers = getSubsystemManagers();
		List taskNames = getTaskNames();

		//adds managers to tasks
		for (int i = 0; i < subsystemManagers.size(); i++)
		{
			String taskName = (String) taskNames.get(i);
			SubsystemManager subsystemManager = (SubsystemManager) subsystemManagers.get(i);
			// Every manager is attached to its task before the first one starts.
			getTasksManager().addManagerToTask(taskName, subsystemManager, getLocalEnvironment());
		}

		// Called once, before any manager starts.
		executeSubsystemManagerObserversStartup();

		for (int i = 0; i < subsystemManagers.size(); i++)
		{
			SubsystemManager subsystemManager = (SubsystemManager) subsystemManagers.get(i);
			executeSubsystemManagerObserversPreStartup(subsystemManager);
			subsystemManager.startUp();
			// Registration follows the deployment manager's startUp, because the register commands
			// are deployment commands. Post-startup observers and all later managers then see the
			// listeners already in place.
			if (subsystemManager instanceof DeploymentManager)
			{
				registerJMSListenerAdapters();
			}
			executeSubsystemManagerObserversPostStartup(subsystemManager);
		}
		// Called once after the last manager has started, closing the launch phase; shutdown()
		// does not call it.
		executeSubsystemManagerObserversShutdown();
	}

	/**
	 * Like the three helpers below, this walks the container's read-only iterator in its order,
	 * and an exception from one observer skips the rest.
	 */
	private void executeSubsystemManagerObserversPostStartup(SubsystemManager subsystemManager)
	{
		ReadOnlyIterator observersIterator = getSubsystemManagersObservers().getObserversIterator();
		while (observersIterator.hasNext()) {
			SubsystemManagersObserver observer = (SubsystemManagersObserver) observersIterator.next();
			// Runs after the manager's startUp and, for the deployment manager, after the listener
			// registration.
			observer.postStartup(subsystemManager);
		}
	}

	private void executeSubsystemManagerObserversPreStartup(SubsystemManager subsystemManager)
	{
		ReadOnlyIterator observersIterator = getSubsystemManagersObservers().getObserversIterator();
		while (observersIterator.hasNext()) {
			SubsystemManagersObserver observer = (SubsystemManagersObserver) observersIterator.next();
			// Runs just before this manager's startUp.
			observer.preStartup(subsystemManager);
		}
	}

	private void executeSubsystemManagerObserversStartup()
	{
		ReadOnlyIterator observersIterator = getSubsystemManagersObservers().getObserversIterator();
		while (observersIterator.hasNext()) {
			SubsystemManagersObserver observer = (SubsystemManagersObserver) observersIterator.next();
			observer.startUp();
		}
	}

	private void executeSubsystemManagerObserversShutdown()
	{
		ReadOnlyIterator observersIterator = getSubsystemManagersObservers().getObserversIterator();
		while (observersIterator.hasNext()) {
			SubsystemManagersObserver observer = (SubsystemManagersObserver) observersIterator.next();
			observer.shutdown();
		}
	}

	private void unregisterJMSListenerAdapters()
	{
		// With no prior registration the getter yields an empty list, so this does nothing. IDs
		// are not removed after unregistering, so a second call sends the same unregister commands
		// again.
		Iterator itr = getJmsListenerAdapterIDs().iterator();
		while (itr.hasNext())
		{
			ChangeListenerID listenerID = (ChangeListenerID) itr.next();
			DeploymentCommandUnregisterListener unregisterListener =
				new DeploymentCommandUnregisterListener(listenerID);
			invokeOpeartion(unregisterListener);
		}
	}

	private void registerJMSListenerAdapters()
	{
		// The CmdbInstance flag gates the whole registration. When it is off no ID list is
		// created, and shutdown later unregisters nothing.
		if (!CmdbInstance.isJMSListenerAdaptersShouldBeRegistered())
		{
			return;
		}

		final JMSPublisher jmsPublisher = getLocalEnvironment().getGlobalEnvironment().getJmsPublisher();
		// A new list replaces any earlier one, so IDs from a previous launch are no longer
		// tracked.
		setJmsListenerAdapterIDs(new ArrayList());

		// All four adapters publish through the global environment's JMS publisher for this
		// customer. Only the TQL result adapter also receives the settings reader.
		registerCorseGrainedListener(
			JMSListenerAdapterFactory.createClassModelListenerAdapter(
					getLocalEnvironment().getCustomerID(), jmsPublisher));

		registerCorseGrainedListener(
			JMSListenerAdapterFactory.createTqlDefinitionListenerAdapter(
					getLocalEnvironment().getCustomerID(), jmsPublisher));

		registerCorseGrainedListener(
			JMSListenerAdapterFactory.createTqlResultListenerAdapter(
					getLocalEnvironment().getCustomerID(), jmsPublisher, getLocalEnvironment().getSettingsReader()));

		registerCorseGrainedListener(
			JMSListenerAdapterFactory.createCmdbAdminListenerAdapter(
					getLocalEnvironment().getCustomerID(), jmsPublisher));
	}

	private void registerCorseGrainedListener(CmdbChangeListenerCorseGrained
			cmdbChangeListenerCorseGrained)
	{
		// Checked again per listener, so a flag that turns off mid-registration stops the
		// remaining registrations.
		if (!CmdbInstance.isJMSListenerAdaptersShouldBeRegistered())
		{
			return;

		}
		DeploymentCommandRegisterCorseGrainedListener registerCorseGrainedListener =
			new DeploymentCommandRegisterCorseGrainedListener(cmdbChangeListenerCorseGrained);

		// The ID is recorded only after the register command returns. A listener whose
		// registration threw is therefore never unregistered.
		invokeOpeartion(registerCorseGrainedListener);
		getJmsListenerAdapterIDs().add(cmdbChangeListenerCorseGrained.getID());
	}

	private List getJmsListenerAdapterIDs()
	{
		// Returns the immutable empty list before any registration, which is enough for the read
		// in unregisterJMSListenerAdapters. Additions happen only after
		// registerJMSListenerAdapters has set a real list.
		return _jmsListenerAdapterIDs == null ? Collections.EMPTY_LIST : _jmsListenerAdapterIDs;
	}

	private void setJmsListenerAdapterIDs(List jmsListenerAdapterIDs)
	{
		_jmsListenerAdapterIDs = jmsListenerAdapterIDs;
	}

	public List getNotificationPublisherManagers()
	{
		return _notificationPublisherManagers;
	}

	private void setNotificationPublisherManagers(List notificationPublisherManagers)
	{
		// An empty list is refused as well as null, because registration starts by iterating these
		// managers as tasks.
		if (notificationPublisherManagers == null || notificationPublisherManagers.size() == 0)
		{
			throw new IllegalArgumentException("list of notification publisher managers is null or empty !!!");
		}

		_notificationPublisherManagers = notificationPublisherManagers;
	}

	/**
	 * No null check, yet addAllBasicSubsytemManagers calls nine getters on this manager.
	 */
	private void setTqlManager(TqlManager tqlManager)
	{
		_tqlManager = tqlManager;
	}

	public TqlManager getTqlManager()
	{
		return _tqlManager;
	}

	/**
	 * Like the other two enrichment setters, this accepts null, unlike the model, deployment and
	 * class model setters.
	 */
	private void setEnrichmentDefinitionManager(EnrichmentDefinitionManager enrichmentDefinitionManager)
	{
		_enrichmentDefinitionManager = enrichmentDefinitionManager;
	}

	public EnrichmentDefinitionManager getEnrichmentDefinitionManager()
	{
		return _enrichmentDefinitionManager;
	}

	private void setEnrichmentCalculatorManager(EnrichmentCalculatorManager enrichmentCalculatorManager)
	{
		_enrichmentCalculatorManager = enrichmentCalculatorManager;
	}

	public EnrichmentCalculatorManager getEnrichmentCalculatorManager()
	{
		return _enrichmentCalculatorManager;
	}

	public EnrichmentAdminManager getEnrichmentAdminManager()
	{
		return _enrichmentAdminManager;
	}

	private void setEnrichmentAdminManager(EnrichmentAdminManager enrichmentAdminManager)
	{
		_enrichmentAdminManager = enrichmentAdminManager;
	}

	public ClassModelManager getClassModelManager()
	{
		return _classModelManager;
	}

	private void setClassModelManager(ClassModelManager classModelManager)
	{
		// Required, because the class model manager is registered as its own task.
		if (classModelManager == null)
		{
			throw new IllegalArgumentException("schema manager is null !!!");
		}

		_classModelManager = classModelManager;
	}

	public DeploymentManager getDeploymentManager()
	{
		return _deploymentManager;
	}

	private void setDeploymentManager(DeploymentManager deploymentManager)
	{
		// Required: both the listener registration and the unregister step on shutdown depend on
		// recognising this instance in the manager list.
		if (deploymentManager == null)
		{
			throw new IllegalArgumentException("deployment manager is null !!!");
		}
		_deploymentManager = deploymentManager;
	}

	public ModelUpdateManager getModelUpdateManager()
	{
		return _modelUpdateManager;
	}

	private void setModelUpdateManager(ModelUpdateManager modelUpdateManager)
	{
		if (modelUpdateManager == null) {
			throw new IllegalArgumentException("modelUpdate manager is null !!!");
		}
		_modelUpdateManager = modelUpdateManager;
	}

	public ModelQueryManager getModelQueryManager()
	{
		return _modelQueryManager;
	}

	private void setModelQueryManager(ModelQueryManager modelQueryManager)
	{
		if (modelQueryManager == null) {
			throw new IllegalArgumentException("modelQuery manager is null !!!");
		}
		_modelQueryManager = modelQueryManager;
	}

	public ModelTopologyManager getModelTopologyManager()
	{
		return _modelTopologyManager;
	}

	private void setModelTopologyManager(ModelTopologyManager modelTopologyManager)
	{
		if (modelTopologyManager == null) {
			throw new IllegalArgumentException("modelTopology manager is null !!!");
		}
		_modelTopologyManager = modelTopologyManager;
	}
	public MonitorQueryManager getMonitorQueryManager() {
		return _monitorQueryManager;
	}

	private void setMonitorQueryManager(MonitorQueryManager monitorQueryManager) {
		if (monitorQueryManager == null) {
			throw new IllegalArgumentException("monitorQueryManager manager is null !!!");
		}
		_monitorQueryManager = monitorQueryManager;
	}

	public MonitorCollectorManager getMonitorCollectorManager() {
		return _monitorCollectorManager;
	}

	/**
	 * Public, but the list keeps the instance registered at construction, so a later call changes
	 * only what getMonitorCollectorManager returns.
	 */
	public void setMonitorCollectorManager(MonitorCollectorManager monitorCollectorManager) {
		if (monitorCollectorManager == null) {
			throw new IllegalArgumentException("monitorCollectorManager manager is null !!!");
		}
		_monitorCollectorManager = monitorCollectorManager;
	}

	/**
	 * Every listener register and unregister command goes through this one executor call on the
	 * current thread.
	 */
	private void invokeOpeartion(CmdbOperation operation)
	{
		getOperationExecutor().executeOperation(operation);
	}

	private OperationExecutor getOperationExecutor()
	{
		return _operationExecutor;
	}

	private void setOperationExecutor(OperationExecutor operationExecutor)
	{
		_operationExecutor = operationExecutor;
	}

	private LocalEnvironment getLocalEnvironment()
	{
		return _localEnvironment;
	}

	private void setLocalEnvironment(LocalEnvironment localEnvironment)
	{
		_localEnvironment = localEnvironment;
	}

	private CustomerConfig getCustomerConfig()
	{
		return _customerConfig;
	}

	private void setCustomerConfig(CustomerConfig customerConfig)
	{
		// Required, because addAllBasicSubsytemManagers reads isLoadMonitor from it.
		if (customerConfig == null)
		{
			throw new IllegalArgumentException("customer configuration is null !!!");
		}
		_customerConfig = customerConfig;
	}

	private TasksManager getTasksManager()
	{
		return _tasksManager;
	}

	/**
	 * Not checked; every attach in launchManagers and every detach in shutdown goes through it
	 * with this customer's ID.
	 */
	private void setTasksManager(TasksManager tasksManager)
	{
		_tasksManager = tasksManager;
	}

	private List getTaskNames()
	{
		return _taskNames;
	}

	private void setTaskNames(List taskNames)
	{
		_taskNames = taskNames;
	}

	private List getSubsystemManagers()
	{
		return _subsystemManagers;
	}

	private void setSubsystemManagers(List subsystemManagers)
	{
		_subsystemManagers = subsystemManagers;
	}

	/**
	 * Read fresh by each of the four observer helpers, so observers added to the container before
	 * a call are included in it.
	 */
	private SubsystemManagersObserversContainer getSubsystemManagersObservers(){
		return _subsystemManagersObserversContainer;
	}
	private void setSubsystemManagersObservers(SubsystemManagersObserversContainer subsystemManagersObserversContainer)
	{
		_subsystemManagersObserversContainer = subsystemManagersObserversContainer;
	}
}
