package com.melsaro.topaz.cmdb.history.server.rawevent.listener.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.history.server.rawevent.listener.ModelChangeListenerFineGrained;
import com.melsaro.topaz.cmdb.history.server.rawevent.publisher.RawEventPublisher;
import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.operation.query.impl.ClassModelQueryGetWholeClassModel;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.cmdb.shared.model.change.manage.AbstractModelChangeListenerFineGrained;
import com.melsaro.topaz.cmdb.shared.model.id.CmdbObjectAndLinkIds;
import com.melsaro.topaz.cmdb.shared.model.id.impl.CmdbObjectAndLinkIdsFactory;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;
import com.melsaro.topaz.cmdb.shared.model.link.id.impl.CmdbLinkIdsFactory;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.object.id.impl.CmdbObjectIdsFactory;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

public class ModelChangeListenerFineGrainedImpl extends AbstractModelChangeListenerFineGrained implements ModelChangeListenerFineGrained {
	
    /**
     * Static logger for the "cmdb.plugins" category, shared by every instance; logs debug output
     * per removal, info around publishing and errors on publish failure.
     */
    private static Log _pluginsLogger = LogFactory.getEasyLog("cmdb.plugins");
    
    /**
     * Set once by getSynchronizedClassModel and then reused; it stays null until startUp or that
     * method runs.
     */
    private CmdbClassModel _classModel;
    private RawEventPublisher _rawEventPublisher;      
    /**
     * Removed-ID batch for the current deployment; it is replaced by onStartDeployment and not
     * cleared after publishing.
     */
    private CmdbObjectAndLinkIds _cmdbObjectAndLinkIds;  
	
	/**
	 * setRawEventPublisher throws CmdbException for a null publisher, so no instance exists
	 * without one.
	 */
	public ModelChangeListenerFineGrainedImpl(CmdbCustomerID customerID, RawEventPublisher rawEventPublisher) throws Exception {
        super(customerID);       
        setRawEventPublisher(rawEventPublisher);		
	}
	
	public void startUp() {
        super.startUp();        
        getSynchronizedClassModel();
	}
	
	public void shutdown() {
        super.shutdown();
	}
	
    /**
     * Lazily runs a whole-class-model query through executeOperation and caches the result, so
     * later calls return the cached model without querying again; setClassModel throws
     * IllegalArgumentException if the query yields null.
     */
    protected CmdbClassModel getSynchronizedClassModel() {
        if(getClassModel() == null) {
            ClassModelQueryGetWholeClassModel getClassModel = new ClassModelQueryGetWholeClassModel(true);
            executeOperation(getClassModel);
            setClassModel(getClassModel.getClassModel());
        }
        return getClassModel();
    }
    
	public void onStartDeployment() {
        // A new empty set of object and link IDs per deployment keeps IDs from an earlier
        // deployment from being sent again.
        setCmdbObjectAndLinkIds(CmdbObjectAndLinkIdsFactory.create(CmdbObjectIdsFactory.create(), CmdbLinkIdsFactory.create()));
		return;
	}
	
    public void onFinishDeployment() {
    	// onStartDeployment must have run first; otherwise getCmdbObjectAndLinkIds returns null
    	// here.
    	if (!getCmdbObjectAndLinkIds().isEmpty()) {
    		sendRemoveDatas();    		    		
    	}
        return;
    }
    
	/**
	 * Additions and updates are ignored; only removals are recorded.
	 */
	public void onAddObjects(CmdbObjects cmdbObjects) {
		return;
	}

	public void onAddLinks(CmdbLinks cmdbLinks) {    	
    	return;
	}

	public void onRemoveObjects(CmdbObjects cmdbObjects) {
        if(_pluginsLogger.isDebugEnabled()) {
        	_pluginsLogger.debug("Received object remove " + cmdbObjects);
        }
        // Only each removed object's ID is kept and its properties are dropped; removing three
        // objects, for example, adds three object IDs to the batch.
        ReadOnlyIterator iterObjects = cmdbObjects.getObjectsIterator();
        while(iterObjects.hasNext()) {
            CmdbObject cmdbObject = (CmdbObject)iterObjects.next();
            CmdbObjectID cmdbObjectID = cmdbObject.getID();
            getCmdbObjectAndLinkIds().add(cmdbObjectID);
        }
	}

	public void onRemoveLinks(CmdbLinks cmdbLinks) {
        if(_pluginsLogger.isDebugEnabled()) {
        	_pluginsLogger.debug("Received link remove " + cmdbLinks);
        }
        ReadOnlyIterator iterLinks = cmdbLinks.getLinksIterator();
        while(iterLinks.hasNext()) {
            CmdbLink cmdbLink = (CmdbLink)iterLinks.next();
            CmdbLinkID cmdbLinkID = cmdbLink.getID();
            getCmdbObjectAndLinkIds().add(cmdbLinkID);
        }
	}

	public void onUpdateObjects(CmdbObjects cmdbObjects) {
		return;
	}

	public void onUpdateLinks(CmdbLinks cmdbLinks) {
		return;
	}
	
    /**
     * Publishes all accumulated IDs in a single publisher call; any exception is logged and
     * swallowed, so a publish failure does not propagate to the deployment caller.
     */
    protected void sendRemoveDatas() {
        CmdbObjectAndLinkIds cmdbObjectAndLinkIds = getCmdbObjectAndLinkIds();
        if(!cmdbObjectAndLinkIds.isEmpty()) {
            try {
                if(_pluginsLogger.isInfoEnabled()) {
                	_pluginsLogger.info("start publishing remove " + cmdbObjectAndLinkIds);
                }
                getRawEventPublisher().sendRemoveDatas(cmdbObjectAndLinkIds);
                if(_pluginsLogger.isInfoEnabled()) {
                	_pluginsLogger.info("finished publishing remove " + cmdbObjectAndLinkIds);
                }
            }
            catch(Exception ex) {
            	_pluginsLogger.error("Failed to publish the message remove " + cmdbObjectAndLinkIds, ex);
            }
        }
    }
    
    protected CmdbClassModel getClassModel() {
        return _classModel;
    }
    
    /**
     * Rejecting null guarantees the cached model is non-null once set.
     */
    private void setClassModel(CmdbClassModel classModel) {
        if(classModel == null) {
            throw new IllegalArgumentException("Class model was null.");
        }
        _classModel = classModel;
    }

    private RawEventPublisher getRawEventPublisher() {
        return _rawEventPublisher;
    }

    private void setRawEventPublisher(RawEventPublisher rawEventPublisher) {
        if(rawEventPublisher == null) {
            throw new CmdbException("The rawEventPublisher is null. The alert will not be published");
        }
        _rawEventPublisher = rawEventPublisher;
    }

    public CmdbObjectAndLinkIds getCmdbObjectAndLinkIds() {
        return _cmdbObjectAndLinkIds;
    }

    /**
     * Public, so the batch can also be replaced from outside; onStartDeployment uses it to begin
     * each deployment.
     */
    public void setCmdbObjectAndLinkIds(
            CmdbObjectAndLinkIds cmdbObjectAndLinkIds) {
        _cmdbObjectAndLinkIds = cmdbObjectAndLinkIds;
    }
}
