/*
 * Keeps one CMDB instance per customer in a map keyed by customer ID, creating instances through
 * CmdbInstanceFactory and shutting them down on removal. Writes are synchronized and
 * copy-on-write: addInstance and removeInstance clone the map, change the clone and put it into
 * the field, so getInstance and getLoadedCustomerIDs read a map that is not modified in place.
 * Instances are added unstarted, and only started ones count as loaded.
 */
package com.melsaro.topaz.cmdb.server.manage.instance;

import com.melsaro.topaz.cmdb.server.base.itc.mgr.TasksManager;
import com.melsaro.topaz.cmdb.server.manage.CustomerConfig;
import com.melsaro.topaz.cmdb.server.manage.service.ServicesManager;
import com.melsaro.topaz.cmdb.shared.base.Lifecycle;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerIDs;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.impl.CmdbCustomerIDsFactory;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * CMDB Instance Manager holds all the initialized CMDB instances.
 */

public class CmdbInstanceManager implements Lifecycle
{

    /**
     * Always a HashMap, since getShalowCloneOfInstances casts to one; it is replaced whole on
     * every add or remove.
     */
    private Map _instances;

    private TasksManager _tasksManager;

    private ServicesManager _servicesManager;

    public CmdbInstanceManager(TasksManager tasksManager, ServicesManager servicesManager)
    {
        setInstances(new HashMap());
        setTasksManager(tasksManager);
        setServicesManager(servicesManager);
    }

    public void startUp()
    {
    }

    public void shutdown()
    {
    }

    public CmdbInstance getInstance(CmdbCustomerID customerID)
    {
        CmdbInstance instance = null;
        try
        {
            // A missing customer yields null, not an exception; only a throwable from the lookup
            // itself, such as from the key's hashCode or equals, becomes IllegalArgumentException.
            instance = (CmdbInstance) getInstances().get(customerID);
        } catch (Throwable t)
        {
            throw new IllegalArgumentException(new StringBuffer().append("Asking for an instance [customerID=").append(customerID).append("] that doesn't exist").toString());
        }
        return instance;
    }

    public synchronized CmdbInstance createAndAddInstance(CmdbCustomerID customerID, CustomerConfig config)
    {
        // Confirm not null
        if (customerID == null)
        {
            throw new IllegalArgumentException(new StringBuffer().append("customer id [ ").append(customerID).append(" ] is null !!!").toString());
        }

        // Confirm not in instances
        if (hasInstance(customerID))
        {
            // Checked while holding the lock, so concurrent creations for one customer run one
            // after another and the second sees the first.
            throw new IllegalArgumentException(new StringBuffer().append("instance of customer id [ ").append(customerID).append(" ] already exist !!!").toString());
        }

        // creating new instance for customerID
        CmdbInstance newInstance = CmdbInstanceFactory.generateInstance(customerID, getTasksManager(), config, getServicesManager());

        // Adding instance to instances container
        addInstance(newInstance);

        // The instance is returned unstarted and stays out of getLoadedCustomerIDs until startUp
        // is called on it; a null config fails in the CmdbInstance constructor before anything is
        // added.
        return newInstance;
    }

    public int getInstanceNumber()
    {
        // Counts every held instance, started or not.
        return getInstances().size();
    }

    public boolean hasInstance(CmdbCustomerID customerID)
    {
        if (getInstance(customerID) != null)
        {
            return true;
        } else
        {
            return false;
        }
    }

    public CmdbCustomerIDs getLoadedCustomerIDs()
    {
        CmdbCustomerIDs cmdbCustomerIDs = CmdbCustomerIDsFactory.createCustomerIDs();

        // Read once into a local so the loop walks one snapshot even if an add or remove puts a
        // new map in the field meanwhile.
        Map instances = getInstances();
        if (instances.isEmpty() == false)
        {
            Iterator custIdsItr = instances.keySet().iterator();
            while (custIdsItr.hasNext())
            {
                CmdbCustomerID customerID = (CmdbCustomerID) custIdsItr.next();
                // Only started-up instances count as loaded; a freshly created one not yet started
                // is skipped.
                if (((CmdbInstance) instances.get(customerID)).isInstanceStartedUp())
                {
                    cmdbCustomerIDs.addCustomerID(customerID);
                }
            }
        }
        return cmdbCustomerIDs;
    }

    public synchronized void removeInstance(CmdbCustomerID customerID)
    {
        // get the instance for the specified customer
        CmdbInstance removedInstance = null;
        if (hasInstances())
        {
            removedInstance = (CmdbInstance) getInstances().get(customerID);
            // if the instance found, then shut it down and remove it
            // from the instances table
            if (removedInstance != null)
            {
                // Removal sits in the finally block, so the instance leaves the table even when
                // shutdown throws; that throwable then reaches the caller after the removal.
                try
                {
                    removedInstance.shutdown();
                } finally
                {
                    // ensure the instance is removed from main instances table
                    Map clone = getShalowCloneOfInstances();
                    clone.remove(customerID);
                    setInstances(clone);
                }
                return;
            }
        }
        // Reached when the table is empty or holds no instance for this customer.
        throw new IllegalArgumentException(new StringBuffer().append("Attempt to remove CMDB instance [customerID=").append(customerID).append("] ").append(
                "that doesn't exist in instances table").toString());
    }

    private synchronized void addInstance(CmdbInstance newInstance)
    {
        // Change a copy and publish it with setInstances, so a reader holding the old map never
        // sees it change.
        Map clone = getShalowCloneOfInstances();
        // Keyed by the instance's own getID(), which comes from its local environment.
        clone.put(newInstance.getID(), newInstance);

        setInstances(clone);

        storeInstance(newInstance);
    }

    private Map getShalowCloneOfInstances()
    {
        // Shallow: the copy shares the CmdbInstance objects, and only the key-to-instance mapping
        // is duplicated.
        return (Map) ((HashMap) getInstances()).clone();
    }

    private void storeInstance(CmdbInstance newInstance)
    {
    }

    private boolean hasInstances()
    {
        return ((getInstances() != null) && (getInstances().isEmpty() == false));
    }

    private Map getInstances()
    {
        return _instances;
    }

    private void setInstances(Map instances)
    {
        _instances = instances;
    }

    private Iterator getInstancesIterator()
    {
        if (hasInstances())
        {
            return getInstances().values().iterator();
        } else
        {
            return Collections.EMPTY_LIST.iterator();
        }
    }

    private TasksManager getTasksManager()
    {
        return _tasksManager;
    }

    private void setTasksManager(TasksManager tasksManager)
    {
        _tasksManager = tasksManager;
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
