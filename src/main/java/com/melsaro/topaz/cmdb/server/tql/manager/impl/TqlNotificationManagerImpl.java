/*
 * Turns TQL result changes for a pattern into notifications published to the PQL result subsystem.
 * addChanges first chooses between a chunk notification, built from just the pattern and version,
 * and a detailed one. The detailed path filters added, removed and updated entries through a
 * visibility filter and copies their objects and links into result maps keyed by element number.
 * It then publishes the resulting add, remove and update changes together in one command. register
 * and unRegister maintain a set of pattern ids, which subclasses can reach through getRegisterd.
 */
package com.melsaro.topaz.cmdb.server.tql.manager.impl;

import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;
import com.melsaro.topaz.cmdb.server.manage.subsystem.AbstractSubsystemManager;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.tql.calculator.TqlResultChange;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlNotificationManager;
import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.base.log.CmdbLogFactory;
import com.melsaro.topaz.cmdb.shared.change.CmdbChanges;
import com.melsaro.topaz.cmdb.shared.change.impl.CmdbChangeFactory;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbResponseException;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.notification.operation.command.impl.DeploymentCommandPublishChanges;
import com.melsaro.topaz.cmdb.shared.tql.change.TqlNotificationData;
import com.melsaro.topaz.cmdb.shared.tql.change.impl.TqlChangeAddElement;
import com.melsaro.topaz.cmdb.shared.tql.change.impl.TqlChangeRemoveElement;
import com.melsaro.topaz.cmdb.shared.tql.change.impl.TqlChangeUpdateElement;
import com.melsaro.topaz.cmdb.shared.tql.change.impl.TqlNotificationDataFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternElement;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl.PatternConditionFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl.PatternGraphFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.group.PatternGroupId;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementLayout;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlModifiableResultMap;
import com.melsaro.topaz.cmdb.shared.tql.result.impl.EmptyTqlResultMap;
import com.melsaro.topaz.cmdb.shared.tql.result.impl.TqlResultFactory;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.LinkResultEntry;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.ResultEntry;
import com.melsaro.topaz.cmdb.shared.tql.result.version.CmdbVersion;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.HashSet;
import java.util.NoSuchElementException;

class TqlNotificationManagerImpl extends AbstractSubsystemManager implements TqlNotificationManager{

	/**
	 * Pattern ids added by register and removed by unRegister; as a HashSet, registering an id
	 * twice keeps one entry, and removing an absent id does nothing.
	 */
	HashSet _registerd = new HashSet();
	
	public TqlNotificationManagerImpl(LocalEnvironment localEnvironment) {
		super(localEnvironment);
	}

	public void startUp() {
		CmdbLogFactory.getCMDBInfoLog().info("Tql Notification Manager started up properly !!!"); 
	}

	public void shutdown() {
	}
	
	public void register(CmdbPatternID patternId){

		_registerd.add(patternId);
		
	}
	
	public void unRegister(CmdbPatternID patternId){

		_registerd.remove(patternId);
		
	}
	
	/**
	 * Conversion helpers on this manager, which addChanges passes into the getObjects and getLinks
	 * calls of the added change.
	 */
	protected CmdbObjects getObjects(ModelObjects objects){
		return objects.toCmdbObjects();
	}
	
	protected CmdbLinks getLinks(ModelLinks objects){
		return objects.toCmdbLinks();
	}

	/**
	 * Hook that lets a subclass suppress notifications per pattern; this class notifies every
	 * pattern.
	 */
	protected boolean shouldSendNotification(Pattern pattern){
		return true;
	}
	
	protected HashSet getRegisterd(){
		return _registerd;
	}

	/**
	 * Defaults notifyChangesOnNonVisibleElements to false, so invisible elements are filtered out.
	 */
	public void addChanges(Pattern pattern, CmdbVersion version, TqlResultChange added, TqlResultChange removed, TqlResultChange updated){
	      addChanges(pattern, version, added, removed, updated, false);
	}
	
	public void addChanges(Pattern pattern, CmdbVersion version, TqlResultChange added, TqlResultChange removed, TqlResultChange updated, boolean notifyChangesOnNonVisibleElements)
	{
		if(!shouldSendNotification(pattern))
			return;

		// Version and total size decide the chunk path before any entry is examined, so a chunked
		// change never goes through the filter.
		boolean isToSendChunkNotification = isToSendChunkNotification(added, removed ,updated ,version, pattern);
		
		if(isToSendChunkNotification){
            sendChunkNotification(pattern,version);
		}else{
   	   		// The filter drops element numbers found inside compound link parameters, and also
   	   		// invisible elements unless notifyChangesOnNonVisibleElements is true.
   	   		IsVisibleFilter visibleFilter = TqlResultUtilsManagerFactory.createVisibleFilter(pattern, notifyChangesOnNonVisibleElements);
            TqlChangeAddElement changeAdd = null;
            TqlChangeRemoveElement changeRemove = null;
            TqlChangeUpdateElement changeUpdate = null;
			// A change object is created whenever the input is non-empty, even if the filter
			// rejects every entry and its map ends up empty.
			if(added!=null && added.size()!=0){
				TqlModifiableResultMap map = TqlResultFactory.createModifiableResultMap();
				ReadOnlyIterator enteries = added.getObjectResultEntryIterator();
				while(enteries.hasNext()) {
					ResultEntry resEntry = (ResultEntry)enteries.next();
					PatternElementNumber elementnumber = resEntry.getElementNumber();
					if (visibleFilter.filter(elementnumber)) {
	                  // Added entries may belong to element numbers missing from the pattern
	                  // definition; in that case a placeholder node is passed to getObjects.
	                  PatternElement patternElement = getPatternElementEvenIfNotExist(pattern, elementnumber);
						ElementLayout elementlayout = pattern.getLayout().getElementLayout(elementnumber);
						CmdbObjects objects = added.getObjects(elementlayout, this, pattern, patternElement);
						map.addObjects(elementnumber,objects);
					}
				}
				ReadOnlyIterator linkenteries = added.getLinkResultEntryIterator();
				while(linkenteries.hasNext()) {
					ResultEntry resEntry = (ResultEntry)linkenteries.next();
					PatternElementNumber elementnumber = resEntry.getElementNumber();
					if (visibleFilter.filter(elementnumber)) {
                        PatternElement linkDef = getPatternElementEvenIfNotExist(pattern, elementnumber);
						ElementLayout elementlayout = pattern.getLayout().getElementLayout(elementnumber);
						CmdbLinks links = added.getLinks(elementlayout, this, pattern, linkDef);
						map.addLinks(elementnumber,links);
					}
				}
                changeAdd = new TqlChangeAddElement(pattern, map, version);
			}	
			if(removed!=null && removed.size()!=0){
				TqlModifiableResultMap map = TqlResultFactory.createModifiableResultMap();
				ReadOnlyIterator enteries = removed.getObjectResultEntryIterator();
				while(enteries.hasNext()) {
					ResultEntry resEntry = (ResultEntry)enteries.next();
					PatternElementNumber elementnumber = resEntry.getElementNumber();
					if (visibleFilter.filter(elementnumber)) {
						// Removed entries are copied by element number alone, without a layout or
						// pattern element.
						CmdbObjects objects = removed.getObjects(elementnumber);
						map.addObjects(elementnumber,objects);
					}
				}
				ReadOnlyIterator linkenteries = removed.getLinkResultEntryIterator();
				while(linkenteries.hasNext()) {
					ResultEntry resEntry = (ResultEntry)linkenteries.next();
					PatternElementNumber elementnumber = resEntry.getElementNumber();
					if (visibleFilter.filter(elementnumber)) {
						CmdbLinks links = removed.getLinks(elementnumber);
						map.addLinks(elementnumber,links);
					}
				}
                changeRemove = new TqlChangeRemoveElement(pattern, map, version);
			}
			if(updated!=null && updated.size()!=0){
				TqlModifiableResultMap map = TqlResultFactory.createModifiableResultMap();
				ReadOnlyIterator objectenteries = updated.getObjectResultEntryIterator();
				while(objectenteries.hasNext()) {
					ResultEntry resEntry = (ResultEntry)objectenteries.next();
					PatternElementNumber elementnumber = resEntry.getElementNumber();
					if (visibleFilter.filter(elementnumber)) {
						ElementLayout elementlayout = pattern.getLayout().getElementLayout(elementnumber);
						// Updated entries need a layout; elements with none are skipped.
						if(elementlayout==null){
							continue;// for containment sub result
						}
						CmdbObjects objects = updated.getObjects(elementnumber);
						map.addObjects(elementnumber,objects);
					}
				}
				ReadOnlyIterator linkenteries = updated.getLinkResultEntryIterator();
				while(linkenteries.hasNext()) {
					// Link entries in this loop are cast to LinkResultEntry, while the added and
					// removed loops read them as ResultEntry.
					LinkResultEntry resEntry = (LinkResultEntry)linkenteries.next();
					PatternElementNumber elementnumber = resEntry.getElementNumber();
					if (visibleFilter.filter(elementnumber)) {
						ElementLayout elementlayout = pattern.getLayout().getElementLayout(elementnumber);
						if(elementlayout==null){
							continue;// for containment sub result
						}
						CmdbLinks links = updated.getLinks(elementnumber);
						map.addLinks(elementnumber,links);
					}
				}
                changeUpdate = new TqlChangeUpdateElement(pattern, map, version);
			}
        	// if there was no interesting change, we still want to inform the listener
			if (changeAdd == null && changeRemove == null && changeUpdate == null) {
            	// An empty add change still carries the version to listeners.
            	changeAdd = new TqlChangeAddElement(pattern, EmptyTqlResultMap.getInstance(), version);
			}
            deployChanges(changeAdd, changeRemove, changeUpdate);
        }
    }
	
	private boolean isToSendChunkNotification(TqlResultChange added, TqlResultChange removed,
			TqlResultChange updated, CmdbVersion cmdbVersion, Pattern pattern) {
		
		// The first result version always goes out as a chunk, whatever its size.
		if (cmdbVersion.getResultVersion().getVersionNumber()==1) {
			// force chunk if this is the first version id, this can be chunk only
			return true;
		}
		// With the default limit of 50000, 30000 added plus 25000 removed gives 55000, which is
		// sent as a chunk unless the pattern is in the server data group. Exactly 50000 is not a
		// chunk, because the comparison is strict.
		int maxChunkSize = getLocalSettings().getInt("tql.resultutils.chunk.maxnotificationsize", 50000);
		int changesSize = getChangeSize(added, removed, updated);
		
		boolean isBigChunk = changesSize > maxChunkSize;
		boolean isInternalListener = isInternalListener(pattern);
		
		if (isBigChunk && !isInternalListener) {
			return true;
		}
		return false;
	}
	
	/**
	 * Only patterns in the server data group count as internal, and these receive detailed changes
	 * however large.
	 */
	private boolean isInternalListener(Pattern pattern) {
		// TQL changes are accepted even on big chunks for pattern group serverdata 
		if (PatternGroupId.PATTERN_GROUP_SERVERDATA.equals(pattern.getGroupId())) {
			return true;
		}
		
		return false;
	}

	private int getChangeSize(TqlResultChange added, TqlResultChange removed,
			TqlResultChange updated) {
		// Null changes count as zero, so the sum covers only the changes that are present.
		int changesSize = 0;
		if (added!=null) {
			changesSize+=added.size();
		}
		if (removed!=null) {
			changesSize+=removed.size();
		}
		if (updated!=null) {
			changesSize+=updated.size();
		}
		return changesSize;
	}

	/**
	 * Returns the definition element when the graph has one. Otherwise it builds a new pattern
	 * node with that number and an object class condition, and this node is not added to the
	 * pattern graph.
	 */
	private PatternElement getPatternElementEvenIfNotExist(Pattern pattern, PatternElementNumber elementnumber) {
    	if (hasElement(pattern, elementnumber)) {
    		return pattern.getPatternGraph().getDefinitionElement(elementnumber);	
    	}
    	ElementCondition elementCondition = PatternConditionFactory.createElementCondition("object", true);
    	// create node parameters for containment links that are not selected by the user
    	PatternNode patternNode = PatternGraphFactory.createPatternNode(elementnumber, elementCondition, true, null);
    	return patternNode;
	}
	
	private boolean hasElement(Pattern pattern, PatternElementNumber elementNumber) {
		// Both a null result and a NoSuchElementException from the lookup count as absent.
		try {
			PatternElement patternElement = pattern.getPatternGraph().getDefinitionElement(elementNumber);
			return patternElement != null;
		} catch (NoSuchElementException e) {
			return false;
		} 
	}
	
    /**
     * Wraps one chunk notification, built from the pattern and version, in a single-change set and
     * publishes it to the PQL result subsystem.
     */
    public void sendChunkNotification(Pattern pattern ,CmdbVersion version){
        TqlNotificationData chunkNotification = TqlNotificationDataFactory.createChunkNotification(pattern, version);
        CmdbChanges changes = CmdbChangeFactory.createCmdbChangesForOneChange(chunkNotification);
        DeploymentCommandPublishChanges deploy = new DeploymentCommandPublishChanges(CmdbConstants.Subsystem.PQL_RESULT, changes);   
        executeAsynchronousOperation(deploy);
    }

    protected void deployChanges(TqlChangeAddElement added, TqlChangeRemoveElement removed, TqlChangeUpdateElement updated)throws CmdbResponseException {
		// Null changes are left out, and the rest go in the order add, remove, update into a
		// single publish command. addChanges always passes at least one non-null change.
		CmdbChanges changes = CmdbChangeFactory.createCmdbChanges();
		if (added != null) {
			changes.add(added);
		}
		if (removed != null) {
			changes.add(removed);
		}
		if (updated != null) {
			changes.add(updated);
		}
		DeploymentCommandPublishChanges deploy = new DeploymentCommandPublishChanges(CmdbConstants.Subsystem.PQL_RESULT, changes);   
		executeAsynchronousOperation(deploy);
	}

}
