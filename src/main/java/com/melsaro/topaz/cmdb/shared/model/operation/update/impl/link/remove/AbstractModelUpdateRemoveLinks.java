/*
 * Removes a caller-given set of links from the model in stages that are called from outside.
 * updatePreparation runs a topology analysis that sorts the given links into links to remove and
 * links missing from the topology. It also yields the objects to remove along with them and an
 * id-to-class map. The later stages read only those stored results, so preparation must run before
 * them. Persistency, topology, cache and change building do nothing unless there are links to
 * remove. Subclasses decide, through onRemoveNotExistingLinkError, whether a missing or
 * already-removed link is an error.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.update.impl.link.remove;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.server.base.cfg.SettingsReader;
import com.melsaro.topaz.cmdb.server.dal.command.CmdbDalDataModelTransaction;
import com.melsaro.topaz.cmdb.server.dal.dao.CmdbDalDataModelDAO;
import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.model.operation.query.topology.impl.ModelTopologyQueryAnalyzeRemoveLinks;
import com.melsaro.topaz.cmdb.server.model.operation.update.cache.impl.ModelCacheUpdateRemoveLinks;
import com.melsaro.topaz.cmdb.server.model.operation.update.cache.impl.ModelCacheUpdateRemoveObjects;
import com.melsaro.topaz.cmdb.server.model.operation.update.topology.impl.ModelTopologyUpdateRemoveObjects;
import com.melsaro.topaz.cmdb.server.model.operation.update.topology.impl.ModelUpdateTopologyRemoveLinks;
import com.melsaro.topaz.cmdb.shared.change.CmdbChange;
import com.melsaro.topaz.cmdb.shared.change.CmdbChanges;
import com.melsaro.topaz.cmdb.shared.change.impl.CmdbChangeFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.model.change.impl.ModelChangesFactory;
import com.melsaro.topaz.cmdb.shared.model.changer.Changer;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.link.impl.CmdbLinkFactory;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.AbstractExternalModelUpdate;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.BulkInitialInfo;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.ModelUpdateBulk;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.info.CmdbModifiableModelUpdateBulkInfo;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.EmptyIterator;

import java.util.Map;

public abstract class AbstractModelUpdateRemoveLinks extends AbstractExternalModelUpdate {
	private static Log _logger = LogFactory.getEasyLog(AbstractModelUpdateRemoveLinks.class);
    private CmdbLinks _givenLinks;
    private CmdbLinks _linksForRemove;
	private CmdbObjects _objectsForRemove;
    private CmdbLinks _notExistingLinks;

	/**
	 * Transient, so it is not kept when the operation is serialized; it is filled only by
	 * updatePreparation and read only by toCmdbChanges.
	 */
	private transient Map _idToClassMap;
	
	public AbstractModelUpdateRemoveLinks(CmdbLinks links) {
		this(links, Changer.EMPTY_CHANGER);
	}

	public AbstractModelUpdateRemoveLinks(CmdbLink link) {
		this(link, Changer.EMPTY_CHANGER);
	}

	public AbstractModelUpdateRemoveLinks(CmdbLinks links, Changer changer) {
		super(changer);
		
		setGivenLinks(links);
	}

	/**
	 * Wraps the single link in a new one-element collection so every later stage works on a
	 * collection.
	 */
	public AbstractModelUpdateRemoveLinks(CmdbLink link, Changer changer) {
		super(changer);
		
		CmdbLinks links = CmdbLinkFactory.createLinks();
		links.add(link);
		
		setGivenLinks(links);
	}
	
    /**
     * Runs the analysis as a subsystem operation and copies its four results into fields; until
     * this runs, those fields are unset.
     */
    public void updatePreparation(SubsystemManager subsystemManager) {
    	ModelTopologyQueryAnalyzeRemoveLinks analyzeRemoveLinks = new ModelTopologyQueryAnalyzeRemoveLinks(getGivenLinks());
		subsystemManager.executeOperation(analyzeRemoveLinks);
		
		setLinksForRemove(analyzeRemoveLinks.getLinksForRemove());
		setObjectsForRemove(analyzeRemoveLinks.getObjectsForRemove());
		setNotExistingLinks(analyzeRemoveLinks.getNotExistingLinks());
		setIdToClassMap(analyzeRemoveLinks.getIdToClassMap());		
    }

    public void updateValidation() {

    }
    
	/**
	 * Objects and links are removed in one transaction, objects first, and the transaction is
	 * started only when the analysis found links to remove.
	 */
	public void updatePersistency(CmdbDalDataModelDAO dataModelDAO) {
        if (hasLinksToRemove()) {
            CmdbDalDataModelTransaction transaction = dataModelDAO.startTransaction();
    		if (hasObjectsToRemove()) {
    			transaction.removeObjects(getObjectsForRemove());
    		}
    		transaction.removeLinks(getLinksForRemove());
    		transaction.execute();
        }
	}
    

	public void updateAgingTimes(CmdbDalDataModelDAO dataModelDAO, SettingsReader settings, CmdbClassModel classModel) {

	}
	
	/**
	 * Counts per type in three passes: every given link as input, then the links removed, then the
	 * objects removed. For example, 3 given links of one type, of which 2 exist, add 3 to the
	 * input count and 2 to the removed count. A later pass is skipped when the set it would count
	 * is empty.
	 */
	public void addModelUpdateInfo(CmdbModifiableModelUpdateBulkInfo modelUpdateBulkInfo) {
		if (getGivenLinks().size() == 0) {
			return;
		}
		
		ReadOnlyIterator givenLinkItr = getGivenLinks().getLinksIterator();
    	while (givenLinkItr.hasNext()) {
    		modelUpdateBulkInfo.increaseInputLinksCount(((CmdbLink)givenLinkItr.next()).getType(), 1);
    	}    	

	    if (hasLinksToRemove() == false) {
	    	return;
	    }

    	ReadOnlyIterator linkItr = getLinksForRemove().getLinksIterator();
    	while (linkItr.hasNext()) {
    		modelUpdateBulkInfo.increaseRemovedLinksCount(((CmdbLink)linkItr.next()).getType(), 1);
    	}

    	if (hasObjectsToRemove() == false) {
    		return;
    	}

    	ReadOnlyIterator objItr = getObjectsForRemove().getObjectsIterator();
    	while (objItr.hasNext()) {
    		modelUpdateBulkInfo.increaseRemovedObjectsCount(((CmdbObject)objItr.next()).getType(), 1);
    	}
	}

	/**
	 * The topology is updated with links first and then objects, while updateCache below applies
	 * objects first and then links.
	 */
	public void updateTopology(SubsystemManager subsystemManager) {
    	if (hasLinksToRemove()) {
            subsystemManager.executeOperation(new ModelUpdateTopologyRemoveLinks(getLinksForRemove()));
            if (hasObjectsToRemove()) {
                subsystemManager.executeOperation(new ModelTopologyUpdateRemoveObjects(getObjectsForRemove()));
            }
    	}	
	}

	public void updateCache(SubsystemManager subsystemManager) {
		if (hasLinksToRemove()) {
			if (hasObjectsToRemove()) {
				subsystemManager.executeOperation(new ModelCacheUpdateRemoveObjects(getObjectsForRemove()));
			}			
			subsystemManager.executeOperation(new ModelCacheUpdateRemoveLinks(getLinksForRemove()));	
		}
	}
	
	/**
	 * Only the multi-change form is supported for this operation; see toCmdbChanges.
	 */
	public CmdbChange toCmdbChange() {
    	throw new UnsupportedOperationException("mothod toCmdbChange isn't implemented for " + getClass().getName());
	}

	/**
	 * Returns null rather than an empty change set when nothing is removed; otherwise it holds one
	 * remove-links change and, if objects go too, one remove-objects change.
	 */
	public CmdbChanges toCmdbChanges() {
		if (hasLinksToRemove() == false) {
			return null;
		}
		
    	CmdbChanges cmdbChanges = CmdbChangeFactory.createCmdbChanges(getChanger());
        
        if (hasLinksToRemove()) {
        	cmdbChanges.add(ModelChangesFactory.createRemoveLinksChange(getLinksForRemove(), getIdToClassMap()));
        } 
        
    	if (hasObjectsToRemove()) {
    		cmdbChanges.add(ModelChangesFactory.createRemoveObjectsChange(getObjectsForRemove()));
    	}
    	    	    	
    	return cmdbChanges;
	}

	/**
	 * Valid only when the analysis found no given link missing from the topology.
	 */
	public boolean isValidModelUpdate() {
		return (hasNotExistingLinks() == false);
	}
	
	/**
	 * A missing link is excused when an earlier operation in the same bulk adds it; every other
	 * missing link goes to the error hook.
	 */
	public void bulkUpdateValidation(ModelUpdateBulk modelUpdateBulk) {
		if (isValidModelUpdate()) {
			return;
		}
		if (hasNotExistingLinks()) {
			ReadOnlyIterator iterator = getNotExistingLinks().getLinksIterator();
			while (iterator.hasNext()) {
				CmdbLink link = (CmdbLink)iterator.next();
				if (modelUpdateBulk.isLinkAdded(link) == false) {
					onRemoveNotExistingLinkError(link);
				}
			}
		}
	}
	
    protected abstract void onRemoveNotExistingLinkError(CmdbLink link);
	
    /**
     * Walks the given links rather than the analysed ones, counting each link's type and placing
     * it into the bulk chain.
     */
    public void addModelUpdateOperation(ModelUpdateBulk modelUpdateBulk, BulkInitialInfo bulkInitialInfo) {
    	ReadOnlyIterator iterator = getRemovedLinksIterator();
    	while (iterator.hasNext()) {
    		CmdbLink link = (CmdbLink)iterator.next();
    		bulkInitialInfo.increaseInputInfo(link.getType());
            addLinkToBulk(modelUpdateBulk, link);
    	}
    }
    
    /**
     * Places the link into the first bulk where its removal can go. If this bulk already removes
     * it, the error hook is called. If this bulk neither adds nor updates it, the removal is
     * recorded here. Otherwise the call recurses into the next bulk, creating it if needed, so the
     * removal comes after the add or update. For example, a link added in bulk 1 is recorded as
     * removed in a new bulk 2.
     */
    private void addLinkToBulk(ModelUpdateBulk modelUpdateBulk, CmdbLink link) {
        if (modelUpdateBulk.isLinkRemoved(link)) { // no reason to remove again
            onRemoveNotExistingLinkError(link);
        } else if ( ! (modelUpdateBulk.isLinkAdded(link) || modelUpdateBulk.isLinkUpdated(link))){
            modelUpdateBulk.addRemovedLink(link);
        } else {
            if ( ! modelUpdateBulk.hasNextBulk()) {
            	if ( ! isNewBulkAllowed(modelUpdateBulk)) {
                    _logger.debug("Error while trying to add operation of remove link " + link + " to bulk. The bulk operation contains more than " + MAX_BULKS_ALLOWED + " bulks");
            	}
                modelUpdateBulk.addNextBulk();
            }
            addLinkToBulk(modelUpdateBulk.getNextBulk(), link);
        }		
		
	}
    
    /**
     * Extends the parent audit text with the removed links, the removed objects and the links
     * skipped as missing, each section only when it is non-empty.
     */
    public String getDetailedAuditMessage() {
        StringBuffer sb = new StringBuffer(super.getDetailedAuditMessage());
        
        if (hasLinksToRemove()) {
            sb.append("\nThe CMDB links that were removed: ").append(getLinksForRemove());
        }
        if (hasObjectsToRemove()) {
        	sb.append("\nThe CMDB objects that were removed: ").append(getObjectsForRemove());
        }
        if (hasNotExistingLinks()) {
            sb.append("\nThe CMDB links that weren't removed (not existing in model topology): ").append(getNotExistingLinks());
        }
        return sb.toString();
    }
		
    protected boolean hasLinksToRemove() {
    	return hasCmdbLinks(getLinksForRemove());
    }
    
    protected boolean hasNotExistingLinks() {
    	return hasCmdbLinks(getNotExistingLinks());
    }
    
    protected boolean hasObjectsToRemove() {
    	return hasObjects(getObjectsForRemove());
    }
    
    /**
     * Yields an empty iterator instead of iterating when no given links are held.
     */
    protected ReadOnlyIterator getRemovedLinksIterator() {
    	return hasCmdbLinks(getGivenLinks()) ? getGivenLinks().getLinksIterator() : EmptyIterator.getInstance();
    }
    
    protected CmdbLinks getGivenLinks() {
		return _givenLinks;
	}
	
	/**
	 * Rejects null or empty input, so every instance holds at least one given link.
	 */
	private void setGivenLinks(CmdbLinks givenLinks) {
		if(givenLinks == null || givenLinks.isEmpty()) {
			throw new IllegalArgumentException("Couldn't remove null/empty links=" + givenLinks);
		}
		
		_givenLinks = givenLinks;
	}
	
	protected CmdbLinks getLinksForRemove() {
		return _linksForRemove;
	}
	
	private void setLinksForRemove(CmdbLinks linksForRemove) {
		_linksForRemove = linksForRemove;
	}	

    protected CmdbObjects getObjectsForRemove() {
		return _objectsForRemove;
	}

	private void setObjectsForRemove(CmdbObjects objectsForRemove) {
		_objectsForRemove = objectsForRemove;
	}

    protected CmdbLinks getNotExistingLinks() {
		return _notExistingLinks;
	}
	
	private void setNotExistingLinks(CmdbLinks notExistingLinks) {
		_notExistingLinks = notExistingLinks;
	}

	private Map getIdToClassMap() {
		return _idToClassMap;
	}

	private void setIdToClassMap(Map idToClassMap) {
		_idToClassMap = idToClassMap;
	}
}
