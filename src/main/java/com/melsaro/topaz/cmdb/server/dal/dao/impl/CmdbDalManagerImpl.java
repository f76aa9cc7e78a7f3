/*
 * Holds the four DAOs of the data access layer for one local environment and creates them all in
 * the constructor. Startup brings up the class model deployer, class model and data model DAOs in
 * that order, and a failure in any of them aborts with CmdbDalException. The util DAO starts last,
 * and a failure there is only logged. Shutdown stops the DAOs in a different order, logs any
 * failure instead of throwing it, and clears the fields only when every DAO shut down.
 */
package com.melsaro.topaz.cmdb.server.dal.dao.impl;

import com.melsaro.topaz.cmdb.server.dal.dao.CmdbDalClassModelDAO;
import com.melsaro.topaz.cmdb.server.dal.dao.CmdbDalClassModelDeployerDAO;
import com.melsaro.topaz.cmdb.server.dal.dao.CmdbDalDataModelDAO;
import com.melsaro.topaz.cmdb.server.dal.dao.CmdbDalManager;
import com.melsaro.topaz.cmdb.server.dal.dao.CmdbDalUtilDAO;
import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;
import com.melsaro.topaz.cmdb.server.manage.subsystem.AbstractSubsystemManager;
import com.melsaro.topaz.cmdb.shared.base.log.CmdbLogFactory;
import com.melsaro.topaz.cmdb.shared.dal.exception.CmdbDalException;

/**
 *
 * DAL Manager impl
 *
 */
class CmdbDalManagerImpl extends AbstractSubsystemManager implements CmdbDalManager
{
    /**
     * Each DAO field is set once by the constructor and reset to null only by a shutdown that
     * completes; the getters then return null.
     */
    private CmdbDalDataModelDAO _modelDAO = null;
    private CmdbDalClassModelDAO _classModelDAO = null;
    private CmdbDalClassModelDeployerDAO _classModelDeployerDAO = null;
    private CmdbDalUtilDAO _utilDAO = null;

    /**
     * Constructor
     * 
     * @param localEnvironment
     */
    protected CmdbDalManagerImpl(LocalEnvironment localEnvironment)
    {
        super(localEnvironment);
        
        setModelDAO(CmdbDalDAOFactory.createDataModelDAO(getLocalEnvironment()));
        setClassModelDAO(CmdbDalDAOFactory.createClassModelDAO(getLocalEnvironment()));
        setClassModelDeployerDAO(CmdbDalDAOFactory.createClassModelDeployerDAO(localEnvironment));
        setUtilDAO(CmdbDalDAOFactory.createUtilDAO(localEnvironment));                
    }

    /**
     * Start Up DAL Manager
     */
    public void startUp()
    {
        try
        {               
            // An exception here skips every later startUp call, and DAOs already started are not
            // shut down by this method.
            getClassModelDeploymentDAO().startUp();        	
            getClassModelDAO().startUp();            
            getDataModelDAO().startUp();
        }
        catch (Exception sysEx)
        {            
            CmdbLogFactory.getCMDBInfoLog().info(
                "Customer [" + getCustomerID() 
                + "]: DAL Manager is NOT started up properly !!!");

            // The original exception is kept as the cause, and the util DAO is never started on
            // this path.
            throw new CmdbDalException("Customer [" + getCustomerID()
                    + "]: DAL Manager is NOT started up properly, due to exception: "
                    + sysEx, sysEx);
        }
        

        try
        {    
            getUtilDAO().startUp();
        }
        catch (Exception sysEx)
        {            
            // A failing util DAO is only logged and does not stop the start up
            CmdbLogFactory.getCMDBInfoLog().info(
                    "Customer [" + getCustomerID() 
                    + "]: DAL Manager is NOT started up properly !!!");
        }
        
        // Logged as a successful startup even when the util DAO failed, because that failure is
        // swallowed above.
        CmdbLogFactory.getCMDBInfoLog().info(
           "Customer [" + getCustomerID() 
                + "]: DAL Manager is started up properly !!!");
    }

    /**
     * Shutdown DAL Manager
     */
    public void shutdown()
    {
        try
        {
            // Data model goes first and util last, so the first three DAOs stop in the reverse of
            // their startup order.
            getDataModelDAO().shutdown();
            getClassModelDAO().shutdown();
            getClassModelDeploymentDAO().shutdown();
            getUtilDAO().shutdown();
            
            // Reached only if all four shutdown calls returned normally; if one throws, the later
            // DAOs are not shut down and every field keeps its reference.
            setModelDAO(null);
            setClassModelDAO(null);
            setClassModelDeployerDAO(null);
            setUtilDAO(null);
                       
            CmdbLogFactory.getCMDBInfoLog().info(
                "Customer [" + getCustomerID() 
                    + "]: DAL Manager is shutdown properly !!!");
        }
        catch (Exception sysEx)
        {            
            // The exception is logged with its stack trace and not rethrown, so callers of
            // shutdown never see the failure.
            CmdbLogFactory.getCMDBInfoLog().info(
                "Customer [" + getCustomerID() 
                    + "]: DAL Manager is NOT shutdown properly !!!", sysEx);
        } 
    }

	public CmdbDalDataModelDAO getDataModelDAO()
    {
        return _modelDAO;
    }

	public CmdbDalClassModelDAO getClassModelDAO()
	{
		return _classModelDAO;
	}

    private void setModelDAO(CmdbDalDataModelDAO modelDAO)
    {
        _modelDAO = modelDAO;
    }
    
    private void setClassModelDAO(CmdbDalClassModelDAO classModelDAO)
    {
    	_classModelDAO = classModelDAO;
    }    

	public CmdbDalClassModelDeployerDAO getClassModelDeploymentDAO()
	{
		return _classModelDeployerDAO;
	}
    
    private void setClassModelDeployerDAO(CmdbDalClassModelDeployerDAO classModelDeployerDAO)
    {
        _classModelDeployerDAO = classModelDeployerDAO;
    }
    
	public CmdbDalUtilDAO getUtilDAO()
	{
		return _utilDAO;
	}
	
    private void setUtilDAO(CmdbDalUtilDAO utilDAO)
    {
    	_utilDAO = utilDAO;
    }
}
