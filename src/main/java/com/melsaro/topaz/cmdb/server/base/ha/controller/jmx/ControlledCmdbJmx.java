/*
 * Extends the CMDB JMX bean so that a launcher controller can start, stop and probe CMDB per
 * customer through the ServiceProvider callbacks. The constructor fixes the mode from the
 * cmdbIsControlled system property. In controlled mode, start registers this bean with
 * LauncherJMXFacade, and the controller then drives startService, stopService and isServiceAlive
 * with a ServiceDescriptor. Otherwise start and stop load and unload the default customer
 * directly. Each load, unload or liveness query is a CMDB operation passed to executeCMDBOperation
 * with a context from createContext. A BacMsam monitor is registered for the customer number named
 * in the global settings.
 */
package com.melsaro.topaz.cmdb.server.base.ha.controller.jmx;

import com.melsaro.am.platform.controller.Service;
import com.melsaro.am.platform.controller.ServiceDescriptor;
import com.melsaro.am.platform.controller.spi.LauncherJMXFacade;
import com.melsaro.am.platform.controller.spi.ServiceProvider;
import com.melsaro.topaz.cmdb.server.bac.monitor.impl.CmdbMonitorFactory;
import com.melsaro.topaz.cmdb.server.base.jmx.CmdbJmx;
import com.melsaro.topaz.cmdb.server.manage.CustomerConfig;
import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.manage.CmdbContext;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.cmdb.shared.manage.customer.operation.query.impl.CmdbCustomerQueryIsCustomerLoaded;
import com.melsaro.topaz.cmdb.shared.manage.customer.operation.update.impl.CmdbCustomerUpdateLoadCustomer;
import com.melsaro.topaz.cmdb.shared.manage.customer.operation.update.impl.CmdbCustomerUpdateUnloadCustomer;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbContextFactory;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbResponseException;
import com.melsaro.topaz.cmdb.shared.util.Stopper;
import com.melsaro.topaz.tmc.bizprocess.customers.CustomersFactory;
import com.melsaro.topaz.tmc.bizprocess.customers.CustomersTBP;
import com.melsaro.topaz.util.msam.BacMsamMonitor;
import com.melsaro.topaz.util.msam.BacMsamMonitorsRegistry;
import com.melsaro.topaz.util.msam.BacMsamRegistryNotFoundException;

/**
 * CMDB JMX with support of controller.
 */
public class ControlledCmdbJmx extends CmdbJmx implements ServiceProvider
{
    /**
     * Passed as the user id in every context that createContext builds.
     */
    private int USER_ID = 123321;

    //the service(s) CMDB status collector and loader will expose
    private static final Service[] SERVICES = new Service[] { Service.getService("CMDB") };
    private boolean _isControlled;
    private boolean _isBacMsamMonitorRegistered;

    public ControlledCmdbJmx()
    {
        String cmdbControlled = System.getProperty("cmdbIsControlled");
        // Only the exact, case-sensitive value "no" disables controlled mode; an unset property or
        // a value such as "NO" leaves the bean controlled.
        _isControlled = !"no".equals(cmdbControlled);
    }

    /* basic MBean behavior (may register the monitor to the Controller) */

    public void start () throws Exception
    {
        // The base start runs first; if it throws, no registration, customer load or monitor setup
        // happens.
        super.start();

        if (isControlled())
        {
            //Controller mode - register provider in controller
            try
            {
                LauncherJMXFacade.getFacade().registerProvider(this);
                _infoLogger.info("CMDB server is registerd in controller !!!");
            }
            catch (Exception e)
            {
                _infoLogger.error("could not register CMDB in controller due to exception: " + e, e);
                // Rethrown so that start fails when the controller rejects registration; the
                // statistics monitor step below is then skipped.
                throw e;
            }
        }
        else
        {
            //Non-controller mode - load default customer
            _infoLogger.info("CMDB server is starting without controller - load default customer !!!");
            loadCustomer(CmdbConstants.Customer.Default.ID);
        }

        // This step runs in both modes and uses the customer number configured for monitoring, not
        // the customer just loaded.
        if (shouldReturnStatistics())
        {
            CmdbCustomerID customerID = CmdbCustomerID.Factory.createCMDBCustomerID(getCustomerIdForMonitor());
            registerBacMsamMonitor(customerID);
            // The flag lets a later loadCustomer for the monitored customer skip a second
            // registration.
            setBacMsamMonitorRegistered(true);
        }
    }

    public void stop() throws Exception
    {
        if (isControlled())
        {
            try
            {
                LauncherJMXFacade.getFacade().unregisterProvider(this);
                _infoLogger.info("CMDB server is unregisterd in controller !!!");
            }
            catch (Exception e) //not rethrowing the exception
            {
                _infoLogger.error("could not unregister CMDB in controller due to exception: " + e, e);
            }
        }
        else
        {
            //Non-controller mode - unload default customer
            unloadCustomer(CmdbConstants.Customer.Default.ID);
        }

        super.stop();
    }

    /* controlled cmdb behavior */

    public Service[] getServices()
    {
        return SERVICES;
    }

    public void startService(ServiceDescriptor serviceDescriptor) throws Exception
    {
        int customerIDInt = serviceDescriptor.getCustomerID();

        // The customer name is looked up here only; stopService and isServiceAlive build the id
        // from the number alone.
        CustomersTBP customers = CustomersFactory.create();
        String customerName = customers.getCustomerName(customerIDInt);

        CmdbCustomerID customerID = createCmdbCustomerID(customerIDInt, customerName);
        loadCustomer(customerID);
    }

    private void loadCustomer(CmdbCustomerID customerID)
    {
        _infoLogger.info("");
        _infoLogger.info("**********************************************************");
        _infoLogger.info("CMDB JMX: starting to load customer " + customerID + " ");
        _infoLogger.info("**********************************************************\n");

        // Timing starts before the load operation; the success log divides elapsedTime by 1000 for
        // its [sec] figure.
        Stopper stopper = new Stopper().start();

        CustomerConfig config = new CustomerConfig();
        // The monitor is loaded only for the customer whose number equals the configured one, e.g.
        // setting 7 with customer 7 gives true; when the setting is missing, its -1 default
        // matches no customer except one with id -1.
        if (shouldMonitorCustomer(customerID))
        {
            config.setLoadMonitor(true);
        }
        else
        {
            config.setLoadMonitor(false);
        }

        CmdbCustomerUpdateLoadCustomer customerUpdateLoadCustomer =
                new CmdbCustomerUpdateLoadCustomer(customerID, config);
        try
        {
            getCmdbServer().executeCMDBOperation(customerUpdateLoadCustomer, createContext(customerID), true);

            _infoLogger.info("******************************************************************************************");
            _infoLogger.info("CMDB JMX: customer " + customerID + " is started up successfully" + " (start up time - " +
                    (stopper.elapsedTime() / 1000) + "[sec])");
            _infoLogger.info("******************************************************************************************");

        }
        catch (CmdbResponseException e)
        {
            _infoLogger.error("CMDB JMX: failed to start customer " + customerID + " due to exception: ", e);
            // loadCustomer declares no throws clause, so CmdbResponseException is unchecked;
            // rethrowing it skips the monitor registration below and fails startService or start.
            throw e;
        }

        // The flag is read but not set on this path; only start sets it.
        if(!isBacMsamMonitorRegistered() && shouldMonitorCustomer(customerID))
        {
            registerBacMsamMonitor(customerID);
        }
    }

    private void registerBacMsamMonitor(CmdbCustomerID customerID)
    {
        BacMsamMonitor msamMonitor = CmdbMonitorFactory.create(customerID, getCmdbServer().getGlobalSettings());
        try
        {
            BacMsamMonitorsRegistry.registerMonitor(msamMonitor);
        }
        catch (BacMsamRegistryNotFoundException e)
        {
            _infoLogger.error(e.getMessage());
        }
    }

    private boolean shouldMonitorCustomer(CmdbCustomerID customerID)
    {
        int configCustomerNum = getCustomerIdForMonitor();
        if (configCustomerNum==customerID.getID())
        {
            return true;
        }
        return false;
    }


    private int getCustomerIdForMonitor()
    {
        // Falls back to -1 when the setting is absent, which shouldMonitorCustomer then compares
        // against real customer numbers.
        return getCmdbServer().getGlobalSettings().getInt("monitor.scheduler.load.customer.number", -1);
    }

    private boolean shouldReturnStatistics()
    {
        // Statistics monitoring stays off unless quota.statistics.enabled is set to true.
        return getCmdbServer().getGlobalSettings().getBoolean("quota.statistics.enabled", false);
    }

    public void stopService(ServiceDescriptor serviceDescriptor) throws Exception
    {
        int customerIDInt = serviceDescriptor.getCustomerID();
        CmdbCustomerID customerID = createCmdbCustomerID(customerIDInt);
        unloadCustomer(customerID);
    }

    private void unloadCustomer(CmdbCustomerID customerID)
    {
        CmdbCustomerUpdateUnloadCustomer customerUpdateUnloadoadCustomer = new CmdbCustomerUpdateUnloadCustomer(customerID);
        getCmdbServer().executeCMDBOperation(customerUpdateUnloadoadCustomer, createContext(customerID), true);

        _infoLogger.info("instance of CMDB server is shutdown for customer " + customerID);
    }

    public boolean isServiceAlive(ServiceDescriptor serviceDescriptor)
    {
        CmdbCustomerID customerID = createCmdbCustomerID(serviceDescriptor.getCustomerID());
        CmdbCustomerQueryIsCustomerLoaded isCustomerLoaded = new CmdbCustomerQueryIsCustomerLoaded(customerID);
        // The query object carries its own result, so it must be executed before isCustomerLoaded
        // is read from it.
        getCmdbServer().executeCMDBOperation(isCustomerLoaded, createContext(customerID), true);
        return isCustomerLoaded.isCustomerLoaded();
    }

    /* controller-related stuff */

    public String getStatistics()
    {
        return "getStatistics is not implemented yet !!!";
    }

    public double getCapacityUsage()
    {
        return -1;
    }

    public double getCapacityUsageByService(ServiceDescriptor serviceDescriptor)
    {
        return -1;
    }

    /* utility methods */

    CmdbCustomerID createCmdbCustomerID(int customerID)
    {
        return CmdbCustomerID.Factory.createCMDBCustomerID(customerID);
    }

    CmdbCustomerID createCmdbCustomerID(int customerID, String customerName)
    {
        return CmdbCustomerID.Factory.createCMDBCustomerID(customerID, customerName);
    }

    CmdbContext createContext(CmdbCustomerID customerID)
    {
        // Every operation sent by this bean carries the customer id, USER_ID and this fixed source
        // label.
        return CmdbContextFactory.createCmdbContext(customerID, USER_ID, "Controlled CmdbJmx MBean");
    }

    private boolean isControlled ()
    {
        return _isControlled;
    }

    private boolean isBacMsamMonitorRegistered()
    {
        return _isBacMsamMonitorRegistered;
    }

    private void setBacMsamMonitorRegistered(boolean bacMsamMonitorRegistered)
    {
        // Called only from start, after the statistics monitor has been registered.
        _isBacMsamMonitorRegistered = bacMsamMonitorRegistered;
    }
}
