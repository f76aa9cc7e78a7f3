/*
 * Turns history updates of objects and links into raw events. During a deployment, each updated
 * property whose class attribute carries one of the configured qualifiers is copied, together with
 * the display label, into a reduced object or link. These are collected as update changes. The
 * whole batch is published once when the deployment finishes. Add and remove callbacks do nothing.
 * The qualifier set is static, so every instance shares it and each constructor replaces it. The
 * class model is cached at startUp and is needed to look up each changed item's class.
 */
package com.melsaro.topaz.cmdb.history.server.rawevent.listener.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.topaz.cmdb.history.client.change.info.HistoryChangeInfo;
import com.melsaro.topaz.cmdb.history.client.change.info.HistoryLinkChangeInfo;
import com.melsaro.topaz.cmdb.history.client.change.info.HistoryObjectChangeInfo;
import com.melsaro.topaz.cmdb.history.server.rawevent.listener.RawEventModelChangeListenerFineGrained;
import com.melsaro.topaz.cmdb.history.server.rawevent.publisher.RawEventPublisher;
import com.melsaro.topaz.cmdb.history.shared.base.HistoryConstants;
import com.melsaro.topaz.cmdb.history.shared.base.RawEventLogFactory;
import com.melsaro.topaz.cmdb.history.shared.change.manage.impl.AbstractHistoryChangeListenerFineGrained;
import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.change.CmdbChange;
import com.melsaro.topaz.cmdb.shared.change.CmdbChanges;
import com.melsaro.topaz.cmdb.shared.change.impl.CmdbChangeFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModelQuery;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.operation.query.impl.ClassModelQueryGetWholeClassModel;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.cmdb.shared.model.change.impl.ModelChangesFactory;
import com.melsaro.topaz.cmdb.shared.model.data.CmdbData;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.link.impl.CmdbLinkFactory;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.impl.CmdbObjectFactory;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.cmdb.shared.model.property.ExtendedCmdbProperty;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyFactory;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.HashSet;
import java.util.Iterator;

public class RawEventModelChangeListenerFineGrainedImpl extends AbstractHistoryChangeListenerFineGrained implements RawEventModelChangeListenerFineGrained {
	/**
	 * Logger from RawEventLogFactory; logs debug output per received change, info around
	 * publishing and errors on publish failure.
	 */
	private static Log _logger = RawEventLogFactory.getRawEventLog();
    /**
     * Public static, so it is shared by all instances and reassigned by every constructor; the
     * most recently constructed listener's qualifiers apply to all of them.
     */
    public static HashSet _rawEventQualifierSet;
	
    private CmdbClassModel _classModel;    
    private RawEventPublisher _rawEventPublisher;
    /**
     * Update changes collected for the current deployment and replaced by onStartDeployment.
     */
    private CmdbChanges _cmdbChanges;
    
	/**
	 * setPublisher throws CmdbException for a null publisher before the qualifier set is stored,
	 * so a failed construction leaves the shared set unchanged.
	 */
	public RawEventModelChangeListenerFineGrainedImpl(CmdbCustomerID customerID, RawEventPublisher rawEventPublisher, HashSet rawEventQualifiers) throws Exception {
        super(customerID);
               
        setPublisher(rawEventPublisher);
        setRawEventQualifierSet(rawEventQualifiers);
	}
	
	public void startUp() {
        super.startUp();
        
        getSynchronizedClassModel();
	}
	
	public void shutdown() {
        super.shutdown();
	}
	
    /**
     * Lazily queries the whole class model once and caches it; a null result is rejected by
     * setClassModel with IllegalArgumentException.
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
		// A fresh change batch per deployment keeps earlier changes from being published again.
		setCmdbChanges(CmdbChangeFactory.createCmdbChanges());
        return;
	}

    public void onFinishDeployment() {
        // onStartDeployment must have run first; otherwise getCmdbChanges returns null here.
        if(!getCmdbChanges().isEmpty()) {
            sendRawEvent();
        }
        return;
    }
    
    /**
     * Only updates can produce raw events; additions and removals are ignored.
     */
    public void onAddObject(HistoryObjectChangeInfo historyObjectChangeInfo) {    	    	
		return;
	}

	public void onAddLink(HistoryLinkChangeInfo cmdbLinkChangeInfo) {		    	
		return;
	}
	
    public void onRemoveObject(HistoryObjectChangeInfo historyObjectChangeInfo) {		
    	return;
	}

    public void onRemoveLink(HistoryLinkChangeInfo cmdbLinkChangeInfo) {    	
    	return;
	}	
    
    public void onUpdateObject(HistoryObjectChangeInfo historyObjectChangeInfo) {
        if(_logger.isDebugEnabled()) {
        	_logger.debug("Received history object change " + historyObjectChangeInfo);
        }
        
        checkAndCreateRawEvent(historyObjectChangeInfo);
    }
    
    public void onUpdateLink(HistoryLinkChangeInfo historyLinkChangeInfo) {
        if(_logger.isDebugEnabled()) {
        	_logger.debug("Received history link change " + historyLinkChangeInfo);
        }
        
        checkAndCreateRawEvent(historyLinkChangeInfo);
    }
    
    /**
     * Adds at most one update-objects change and one update-links change per call, and adds
     * nothing when no property qualifies. The class is looked up by the data's type name in the
     * cached model, so startUp must have loaded it.
     */
    private void checkAndCreateRawEvent(HistoryChangeInfo historyObjectChangeInfo) {
        CmdbObjects cmdbRelevantObjects = CmdbObjectFactory.createObjects();
        CmdbLinks cmdbRelevantLinks = CmdbLinkFactory.createLinks();
                
	    CmdbData cmdbData = historyObjectChangeInfo.getData();
	    String className = cmdbData.getType();
	    CmdbClassModel cmdbClassModel = getClassModel();
	    // The cast requires the model object to also implement CmdbClassModelQuery; otherwise it
	    // throws ClassCastException.
	    CmdbClass cmdbClass = ((CmdbClassModelQuery)cmdbClassModel).getClass(className);

	    accumulateRelevantDatas(cmdbData, cmdbClass, historyObjectChangeInfo, cmdbRelevantObjects, cmdbRelevantLinks);
	    	    
        if (!cmdbRelevantObjects.isEmpty()) {        	
	        CmdbChange cmdbChange = ModelChangesFactory.createUpdateObjectsChange(cmdbRelevantObjects);
	        getCmdbChanges().add(cmdbChange);
        }
        
        if (!cmdbRelevantLinks.isEmpty()) {        	
	        CmdbChange cmdbChange = ModelChangesFactory.createUpdateLinksChange(cmdbRelevantLinks);
	        getCmdbChanges().add(cmdbChange);
        }
    }
    
    /**
     * Each qualifying property becomes its own reduced object or link that carries only that
     * property plus the display label. An update touching two qualifying attributes, for example,
     * yields two entries with the same ID.
     */
    private void accumulateRelevantDatas(CmdbData cmdbData, CmdbClass cmdbClass, HistoryChangeInfo historyChangeInfo, CmdbObjects cmdbRelevantObjects, CmdbLinks cmdbRelevantLinks) {
	    ReadOnlyIterator iterProperties = cmdbData.getPropertiesIterator();

	    while( iterProperties.hasNext() ) {
	    	CmdbProperty cmdbProperty = (CmdbProperty)iterProperties.next();
	    	// Extended properties whose previous value is empty are skipped, so a first-time value
	    	// produces no raw event; plain properties are not put through this test.
	    	if (cmdbProperty instanceof ExtendedCmdbProperty ) {
	    		if(((ExtendedCmdbProperty)cmdbProperty).isPrevValueEmpty()) {
	    			continue;
	    		}
	    	}
	    	String attributeName = cmdbProperty.getKey();
	    	
	    	// Every configured qualifier is checked against the attribute that has the property's
	    	// key in the changed data's class.
	    	for(Iterator iterQualifiers = getRawEventQualifierSet().iterator(); iterQualifiers.hasNext();) {
	    		String rawEventQualifier = (String)iterQualifiers.next();
	    		if(cmdbClass.getAttributeByName(attributeName).hasQualifier(rawEventQualifier)) {
	    			CmdbProperties cmdbProperties2Send = CmdbPropertyFactory.createProperties();
	    			cmdbProperties2Send.add(cmdbProperty);
	    			if (_logger.isDebugEnabled()) {
	    				_logger.debug("The changed property is: " + cmdbProperty);
	    			}
	    			// The display label comes from the change info's layout properties, so the
	    			// receiver can identify the item without its other attributes.
	    			cmdbProperties2Send.add(historyChangeInfo.getLayoutProperty(HistoryConstants.ATTRIBUTES.DISPLAY_LABEL));
	    			
	    			// The class decides whether the data is cast to an object or a link; data of
	    			// the other kind throws ClassCastException.
	    			if(cmdbClass.isTypeOfObject()) {
	    				CmdbObject cmdbObject = (CmdbObject)cmdbData;
	    				CmdbObject cmdbObject2Send = CmdbObjectFactory.createObject(cmdbObject.getID(), cmdbObject.getType(), cmdbProperties2Send); 
	    				cmdbRelevantObjects.add(cmdbObject2Send);
	    			}
	    			else {
	    				
	    				CmdbLink cmdbLink = (CmdbLink)cmdbData;
	    				// The reduced link keeps the original ID, both ends and the type, with
	    				// only the selected properties.
	    				CmdbLink cmdbLink2Send = CmdbLinkFactory.createLink(cmdbLink.getID(), cmdbLink.getEnd1(), cmdbLink.getEnd2(), cmdbLink.getType(), cmdbProperties2Send); 
	    				cmdbRelevantLinks.add(cmdbLink2Send);
	    			}
	    			
	    			
	    			// Stopping at the first matching qualifier adds a property once, even if its
	    			// attribute carries several configured qualifiers.
	    			break;
	    		}
	    	}	    	
	    }	    
    }

    /**
     * Publishes the whole change batch in one publisher call; exceptions are logged and swallowed,
     * so a failure does not reach the deployment caller.
     */
    protected void sendRawEvent() {        
        CmdbChanges cmdbChanges = getCmdbChanges();
        if(!cmdbChanges.isEmpty()) {
            try {
                if(_logger.isInfoEnabled()) {
                	_logger.info("start publishing changes " + cmdbChanges);
                }
                getPublisher().sendRawEvent(cmdbChanges);
                if(_logger.isInfoEnabled()) {
                	_logger.info("finished publishing changes " + cmdbChanges);
                }
            }
            catch(Exception ex) {
            	_logger.error("Failed to publish the message for cmdbChanges " + cmdbChanges, ex);
            }
        }
    }
    
    /**
     * Returns the shared static set that the most recent constructor stored.
     */
    protected static HashSet getRawEventQualifierSet()
    {
      return _rawEventQualifierSet;
    }
    
    private static void setRawEventQualifierSet(HashSet rawEventQualifierSet)
    {
      _rawEventQualifierSet = rawEventQualifierSet;
    }
    
    protected CmdbClassModel getClassModel() {
		return _classModel;
	}
	
	/**
	 * Rejecting null guarantees that once a model is cached it is non-null.
	 */
	private void setClassModel(CmdbClassModel classModel) {
        if(classModel == null) {
            throw new IllegalArgumentException("Class model was null.");
        }
		this._classModel = classModel;
	}
	
    private void setPublisher(RawEventPublisher rawEventPublisher) {
        if(rawEventPublisher == null) {
            throw new CmdbException("The RawEventPublisher is null. The alert will not be published");
        }
        _rawEventPublisher = rawEventPublisher;
    }

    private RawEventPublisher getPublisher() {
        return _rawEventPublisher;
    }

	protected CmdbChanges getCmdbChanges() {
		return _cmdbChanges;
	}

	/**
	 * Called only from onStartDeployment in this class.
	 */
	private void setCmdbChanges(CmdbChanges changes) {
		_cmdbChanges = changes;
	}
}
