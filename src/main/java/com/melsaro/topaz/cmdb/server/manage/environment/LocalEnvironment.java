/*
 * Gathers what one customer's server-side code needs and ties its lifecycle together. Construction
 * loads the customer's settings, creates an empty subsystem map, names a scheduler after the
 * customer and builds the DAL manager; startUp and shutdown then drive the scheduler and the DAL
 * manager. Subsystem environments are added later, one per subsystem, and looked up by the
 * subsystem constant. The global environment is not held in a field but fetched from the server
 * singleton.
 */
package com.melsaro.topaz.cmdb.server.manage.environment;

import com.melsaro.topaz.cmdb.server.base.cfg.SettingsReader;
import com.melsaro.topaz.cmdb.server.base.cfg.impl.SettingsLoaderFactory;
import com.melsaro.topaz.cmdb.server.base.itc.schedule.Scheduler;
import com.melsaro.topaz.cmdb.server.base.itc.schedule.impl.SchedulerFactory;
import com.melsaro.topaz.cmdb.server.dal.dao.CmdbDalManager;
import com.melsaro.topaz.cmdb.server.dal.dao.CmdbDalUtilDAO;
import com.melsaro.topaz.cmdb.server.dal.dao.impl.CmdbDalManagerFactory;
import com.melsaro.topaz.cmdb.server.manage.CmdbServer;
import com.melsaro.topaz.cmdb.server.manage.environment.subsystem.CmdbSubsystemEnvironment;
import com.melsaro.topaz.cmdb.server.manage.environment.subsystem.impl.CmdbSubsystemEnvironmentFactory;
import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.base.Lifecycle;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;

import java.util.Map;

/**
 * The environment of one customer: its settings, its DAL manager, the environments of its
 * subsystems and the scheduler of its periodic jobs. The settings are read and the DAL manager is
 * built at construction; startUp starts the scheduler and the DAL manager, shutdown stops them.
 */
public class LocalEnvironment implements Lifecycle
{
    private CmdbCustomerID _customerID;
    private SettingsReader _settingsReader;
    /**
     * Raw map from CmdbConstants.Subsystem to CmdbSubsystemEnvironment; a put with a key already
     * present replaces the earlier environment.
     */
    private Map _subsystemEnvironments;
    private Scheduler _scheduler;
    private CmdbDalManager _dalManager;
    private boolean _disableCoarseGrainElementsInsert;

    /**
     * The customer ID is stored first because the settings loader and the scheduler name use it,
     * and the DAL manager is built last because it receives this partly built environment, after
     * every other field is set.
     */
    public LocalEnvironment(CmdbCustomerID customerID)
    {
        setCustomerID(customerID);
        setSettingsReader(SettingsLoaderFactory.createSettingsLoader(customerID).loadSettingsReader());
        setSubsystemEnvironments(CmdbSubsystemEnvironmentFactory.createSubsystemEnvironmentsMap());
        // Putting the customer ID in the name gives each customer's scheduler a name of its own.
        setScheduler(SchedulerFactory.createScheduler("CMDB Scheduler " + customerID));
        setDalManager(CmdbDalManagerFactory.create(this));
    }

    public void startUp()
    {
        getScheduler().startUp();
        getDalManager().startUp();
    }

    /**
     * The scheduler stops first, so no periodic job reaches a DAL that is shutting down.
     */
    public void shutdown()
    {
        getScheduler().shutdown();
        getDalManager().shutdown();
    }

    public CmdbCustomerID getCustomerID()
    {
        return _customerID;
    }

    private void setCustomerID(CmdbCustomerID customerID)
    {
        _customerID = customerID;
    }

    public SettingsReader getSettingsReader()
    {
        return _settingsReader;
    }

    private void setSettingsReader(SettingsReader settingsReader)
    {
        _settingsReader = settingsReader;
    }

    /**
     * The environment of the running server.
     */
    public GlobalEnvironment getGlobalEnvironment()
    {
        // Read through the CmdbServer singleton on each call rather than from a stored field, so
        // it returns whatever environment the running server holds at that moment.
        return CmdbServer.getInstance().getGlobalEnvironment();
    }

    /**
     * Null for a subsystem that has no environment.
     */
    public CmdbSubsystemEnvironment getSubsystemEnvironment(CmdbConstants.Subsystem subsystem)
    {
        return (CmdbSubsystemEnvironment) getSubsystemEnvironments().get(subsystem);
    }

    /**
     * Replaces the environment of the subsystem the given environment belongs to.
     */
    public void setSubsystemEnvironment(CmdbSubsystemEnvironment subsystemEnvironment)
    {
        // The key comes from the environment itself, so a DalCmdbSubsystemEnvironment always lands
        // under Subsystem.DAL and replaces any DAL environment set before it.
        getSubsystemEnvironments().put(subsystemEnvironment.getSubsystem(), subsystemEnvironment);
    }

    private Map getSubsystemEnvironments()
    {
        return _subsystemEnvironments;
    }

    private void setSubsystemEnvironments(Map subsystemEnvironments)
    {
        _subsystemEnvironments = subsystemEnvironments;
    }

    public Scheduler getScheduler()
    {
        return _scheduler;
    }

    private void setScheduler(Scheduler scheduler)
    {
        _scheduler = scheduler;
    }

    public CmdbDalManager getDalManager()
    {
        return _dalManager;
    }

    private void setDalManager(CmdbDalManager dalManager)
    {
        _dalManager = dalManager;
    }

    public CmdbDalUtilDAO getDalUtilDAO()
    {
        // Shortcut to the util DAO of the DAL manager built in the constructor.
        return getDalManager().getUtilDAO();
    }

    /**
     * Whether the DAL writes updated objects and links one by one (fine grain) instead of all of
     * a class at once (coarse grain); set by the administrator, false at load.
     */
    public boolean isDisableCoarseGrainElementsInsert()
    {
        return _disableCoarseGrainElementsInsert;
    }

    public void setDisableCoarseGrainElementsInsert(boolean disableCoarseGrainElementsInsert)
    {
        _disableCoarseGrainElementsInsert = disableCoarseGrainElementsInsert;
    }
}
