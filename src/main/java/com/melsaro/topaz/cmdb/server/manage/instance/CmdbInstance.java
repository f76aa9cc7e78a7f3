package com.melsaro.topaz.cmdb.server.manage.instance;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.topaz.cmdb.server.base.itc.mgr.TasksManager;
import com.melsaro.topaz.cmdb.server.dal.dao.CmdbDalUtilDAO;
import com.melsaro.topaz.cmdb.server.manage.CustomerConfig;
import com.melsaro.topaz.cmdb.server.manage.SubsystemManagers;
import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;
import com.melsaro.topaz.cmdb.server.manage.environment.subsystem.CmdbSubsystemEnvironment;
import com.melsaro.topaz.cmdb.server.manage.service.ServicesManager;
import com.melsaro.topaz.cmdb.server.manage.subsystem.observer.SubsystemManagersObserversContainer;
import com.melsaro.topaz.cmdb.server.manage.subsystem.observer.impl.SubsystemManagersObserverFactory;
import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.base.Lifecycle;
import com.melsaro.topaz.cmdb.shared.base.log.CmdbLogFactory;
import com.melsaro.topaz.cmdb.shared.bean.CmdbMutableBean;
import com.melsaro.topaz.cmdb.shared.manage.CmdbRequest;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.cmdb.shared.model.digest.CmdbDigest;

/**
 *
 *         CMDB Instance represents an instance of the CMDB system per customer.
 *         Each cmdb customer has its own instance with his data housed inside
 *         by subsystems. Each CMDB Instance will hold an instance of
 *         SubsystemManager, each SubsystemManagers from every valid CMDB
 *         Instance may be registered in the ITC Tasks manager as an
 *         CmdbSubsystem
 */

public class CmdbInstance extends CmdbMutableBean implements Lifecycle
{

    private static final String REGISTER_JMS_LISTENERS_PARAMETER = "testMode";

    private static Log _infoLogger = CmdbLogFactory.getCMDBInfoLog();

    private boolean _isInstanceStartedUp;

    private CustomerConfig _customerConfig;

    private ServicesManager _servicesManager;

    private LocalEnvironment _localEnvironment;

    private SubsystemManagers _subsystemManagers;

    private TasksManager _tasksManager;

    /* package */CmdbInstance(CmdbCustomerID customerID, TasksManager tasksManager, CustomerConfig config, ServicesManager servicesManager)
    {
        // The customer config is checked last, so a null config throws IllegalArgumentException
        // after the other fields are set, and no instance is returned.
        setTasksManager(tasksManager);
        setServicesManager(servicesManager);
        setLocalEnvironment(new LocalEnvironment(customerID));

        // private setter
        setInstanceStartedUp(false);

        // customer configuration, must not be null
        setCustomerConfig(config);

    }

    /**
     * Order matters. The local environment starts first because the subsystem managers and their
     * observers are built from it. Services register their subsystem managers before those
     * managers start. The started flag is set only after all of this succeeds, so an exception
     * leaves it false.
     */
    public void startUp()
    {
        getLocalEnvironment().startUp();

        // create subsystem managers
        setSubsystemManagers(new SubsystemManagers(getLocalEnvironment(), getCustomerConfig(), getTasksManager(), createSubsystemManagersObservers()));

        addServicesSubsystemManagers();

        getSubsystemManagers().startUp();

        // private setter authorized to initialize the instance
        setInstanceStartedUp(true);

        CmdbLogFactory.getCMDBInfoLog().info(new StringBuffer().append("CMDB Instance is started up for customer [id=").append(getID()).append("]").toString());
    }

    public void shutdown()
    {
        // The flag is cleared first so that getLoadedCustomerIDs stops listing this customer while
        // shutdown is still in progress.
        setInstanceStartedUp(false);

        // A failure in the subsystem managers is logged and swallowed so that the local
        // environment is still shut down.
        try
        {
            // Null when startUp never ran or failed before the managers were created.
            if (getSubsystemManagers() != null)
            {
                getSubsystemManagers().shutdown();
            }
        } catch (Throwable t)
        {
            _infoLogger.error("error occured in shuttdown of subsystem managers, details: ", t);
        }
        // Not guarded, so an exception here reaches the caller.
        getLocalEnvironment().shutdown();

        CmdbLogFactory.getCMDBInfoLog().info(new StringBuffer().append("CMDB Instance is shutdown for customer [id=").append(getID()).append("]").toString());
    }

    private void addServicesSubsystemManagers()
    {
        getServicesManager().addSubsystemManagers(getSubsystemManagers(), getLocalEnvironment());
    }

    private SubsystemManagersObserversContainer createSubsystemManagersObservers()
    {
        SubsystemManagersObserversContainer observersContainer = SubsystemManagersObserverFactory.createSubsystemManagersObservers(getLocalEnvironment());

        return observersContainer;
    }

    /**
     * Always throws, for any task name or request.
     */
    public void sendRequestToTask(String taskName, CmdbRequest request)
    {
        throw new UnsupportedOperationException();
    }

    private LocalEnvironment getLocalEnvironment()
    {
        return _localEnvironment;
    }

    private void setLocalEnvironment(LocalEnvironment localEnvironment)
    {
        _localEnvironment = localEnvironment;
    }

    /**
     * Delegates to the local environment, which exists from construction, so this works before
     * startUp.
     */
    public CmdbSubsystemEnvironment getSubsystemEnvironment(CmdbConstants.Subsystem subsystem)
    {
        return getLocalEnvironment().getSubsystemEnvironment(subsystem);
    }

    public void setSubsystemEnvironment(CmdbSubsystemEnvironment subsystemEnvironment)
    {
        getLocalEnvironment().setSubsystemEnvironment(subsystemEnvironment);
    }

    /**
     * @see CmdbDalUtilDAO
     */
    public CmdbDalUtilDAO getDalUtilDAO()
    {
        return getLocalEnvironment().getDalUtilDAO();
    }

    public CmdbDigest getDigest()
    {
        throw new UnsupportedOperationException("wasn't implemented");
    }

    /**
     * @see CmdbCustomerID#getID()
     */
    public CmdbCustomerID getID()
    {
        // The customer ID comes from the local environment created in the constructor, so it is
        // available before startUp and after shutdown.
        return getLocalEnvironment().getCustomerID();
    }

    public boolean isInstanceStartedUp()
    {
        return _isInstanceStartedUp;
    }

    /**
     * this is check is done for situation of dynamic startup of customers. cmdb instance can not hold
     * this property because cmdb instance is used as entity in other places in the product as db that
     * hold only static data. if test mode is used with other parameter JMS listeners should not be
     * registered and JMS manager should not register listeners
     */
    public static boolean isJMSListenerAdaptersShouldBeRegistered()
    {
        // Listeners are registered when the property is unset or equals "topaz". Any other value
        // returns false.
        String value = System.getProperty(REGISTER_JMS_LISTENERS_PARAMETER);
        if (value == null || "topaz".equals(value))
        {
            return true;
        }

        return false;
    }

    private void setInstanceStartedUp(boolean instanceStartedUp)
    {
        _isInstanceStartedUp = instanceStartedUp;
    }

    private SubsystemManagers getSubsystemManagers()
    {
        return _subsystemManagers;
    }

    private void setSubsystemManagers(SubsystemManagers subsystemManagers)
    {
        _subsystemManagers = subsystemManagers;
    }

    private TasksManager getTasksManager()
    {
        return _tasksManager;
    }

    private void setTasksManager(TasksManager tasksManager)
    {
        _tasksManager = tasksManager;
    }

    private CustomerConfig getCustomerConfig()
    {
        return _customerConfig;
    }

    /**
     * Rejects null so that startUp never builds subsystem managers without a configuration.
     */
    private void setCustomerConfig(CustomerConfig customerConfig)
    {
        if(customerConfig==null)
        {
            throw new IllegalArgumentException("customer configuration is null !!!");
        }
        _customerConfig = customerConfig;
    }

    private ServicesManager getServicesManager()
    {
        return _servicesManager;
    }

    private void setServicesManager(ServicesManager servicesManager)
    {
        _servicesManager = servicesManager;
    }
}
