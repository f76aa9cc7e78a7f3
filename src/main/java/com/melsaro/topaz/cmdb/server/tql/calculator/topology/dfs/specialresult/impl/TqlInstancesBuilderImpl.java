package com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.specialresult.impl;

import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.tql.result.impl.TqlResultServerFactory;
import com.melsaro.topaz.cmdb.server.tql.result.instance.PatternServerInstance;
import com.melsaro.topaz.cmdb.server.tql.result.instance.PatternServerModifiableInstance;
import com.melsaro.topaz.cmdb.server.tql.result.resultentry.ModelLinkResultEntry;
import com.melsaro.topaz.cmdb.server.tql.result.resultentry.ModelObjectResultEntry;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.ResultEntry;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * the ancestor of the instances builders.
 * has the full building methods for objects and links.
 * 
 */
class TqlInstancesBuilderImpl extends AbstractTqlInstancesBuilder {

	//----------------------------------------------------------------------
	//	protected methods
	//----------------------------------------------------------------------
	/**
	 * Updates all the instances in the _inProcessInstances with the new object.
	 * 
	 * @param nodeNumber the node which the object is added to.
	 * @param object the added object.
	 */
	protected void updateAllInstances(PatternElementNumber nodeNumber, ModelObject object) {
		// Pass one: working instances are changed in place, and only those whose highest
		// enumeration is below the element's.
		Iterator iter = getInProcessInstancesWorkingGroup().iterator();
		// First we go over all the working instances
		while(iter.hasNext()){
			PatternServerModifiableInstance instance = (PatternServerModifiableInstance) iter.next();
			if (isInstanceNeedUpdate(instance, nodeNumber)){
				instance.addObject(nodeNumber, object);
			}
		}
		// Pass two only collects; the move happens afterwards, so the in-process collection is not
		// changed while iter1 walks it.
		List instancesToMoveToWorkingGroup = new LinkedList();
		Iterator iter1 = getInProcessInstances().iterator();
		while(iter1.hasNext()){
			// Read as PatternServerInstance here but cast to the modifiable type below, so every
			// in-process instance that qualifies must also be modifiable or a ClassCastException
			// follows.
			PatternServerInstance instance = (PatternServerInstance) iter1.next();
			if (isInstanceNeedUpdate(instance, nodeNumber)){
				instancesToMoveToWorkingGroup.add(instance);
			}
		}
		// Remove the updated instances from the group of the non working instances
		// and making them working instances.
		int len = instancesToMoveToWorkingGroup.size();
		for (int i = 0; i < len; i++) {
			PatternServerModifiableInstance instance = 
				(PatternServerModifiableInstance)instancesToMoveToWorkingGroup.get(i);
			// The working group was updated before these instances join it, so each moved instance
			// gets the object exactly once, at the next line; reversing the passes would add it
			// twice.
			getInProcessInstances().remove(instance);
			instance.addObject(nodeNumber, object);
			// An instance is removed from the in-process group before it joins the working group,
			// so it is never in both.
			getInProcessInstancesWorkingGroup().add(instance);
		}
	}

	/**
	 * Updates all the instances in the _inProcessInstances with the new link.
	 * 
	 * @param linkNumber the relation which the link is added to.
	 * @param link the added link.
	 */
	protected void updateAllInstances(PatternElementNumber linkNumber, ModelLink link) {
		Iterator iter = getInProcessInstancesWorkingGroup().iterator();
		// First we go over all the working instances
		while(iter.hasNext()){
			PatternServerModifiableInstance instance = (PatternServerModifiableInstance) iter.next();
			if (isInstanceNeedUpdate(instance, linkNumber)){
				instance.addLink(linkNumber, link);
			}
		}
		// Same two-pass order as the object version, for the same reasons.
		List instancesToMoveToWorkingGroup = new LinkedList();
		Iterator iter1 = getInProcessInstances().iterator();
		while(iter1.hasNext()){
			PatternServerInstance instance = (PatternServerInstance) iter1.next();
			if (isInstanceNeedUpdate(instance, linkNumber)){
				instancesToMoveToWorkingGroup.add(instance);
			}
		}
		// Remove the updated instances from the group of the non working instances
		// and making them working instances.
		int len = instancesToMoveToWorkingGroup.size();
		for (int i = 0; i < len; i++) {
			PatternServerModifiableInstance instance = 
				(PatternServerModifiableInstance)instancesToMoveToWorkingGroup.get(i);
			// Remove, add the link, then move to the working group, as with objects.
			getInProcessInstances().remove(instance);
			instance.addLink(linkNumber, link);
			getInProcessInstancesWorkingGroup().add(instance);
		}
	}

	private boolean isInstanceNeedUpdate(PatternServerInstance instance, PatternElementNumber elementNumber){
		Integer highestInstanceEnumeration = getInstanceHighestEnumeration(instance);
		Integer elementEnumeration = getElementNumberEnumeration(elementNumber);
		// Strictly greater: an instance updates only if all its entries come earlier. With entries
		// enumerated 1, 2 and 3, an element of enumeration 4 is added; one of enumeration 3 is
		// not.
		if (elementEnumeration.intValue() > highestInstanceEnumeration.intValue()){
			return true;
		}
		return false;
	}

	/**
	 * 
	 * Finds the highest enumeration in the instance including all kind of entrys.
	 * @param instance to go over.
	 */
	private Integer getInstanceHighestEnumeration(PatternServerInstance instance){
		// Starts at 1, so an empty instance reports 1 and an element of enumeration 1 never
		// qualifies for it (1 > 1 is false).
		Integer highestEnumeration = new Integer(1);
		// The data iterator is used so objects and links both count toward the highest
		// enumeration.
		ReadOnlyIterator iter = instance.getDataResultEntryIterator();
		while(iter.hasNext()){
			ResultEntry resultEntry = (ResultEntry)iter.next();
			Integer currentEnumeration = getElementNumberEnumeration(resultEntry.getElementNumber());
			if (currentEnumeration.intValue() > highestEnumeration.intValue()){
				highestEnumeration = currentEnumeration;
			}
		}
		return highestEnumeration;
	}

	/**
	 * Adds the added object to a new instance (by the object building principles).
	 * 
	 * @param nodeNumber the node which the added object represent.
	 * @param object the added object.
	 */
	protected void addNewInstance(PatternElementNumber nodeNumber, ModelObject object) {
		PatternServerModifiableInstance patternInstance = TqlResultServerFactory.createInstance();
		patternInstance.addObject(nodeNumber, object);
		// A new instance starts straight in the working group, with this object as its only entry.
		getInProcessInstancesWorkingGroup().add(patternInstance);
	}

	/**
	 * Adds the added link to a new instance (by the link building principles).
	 * 
	 * @param linkNumber the node which the added link represent.
	 * @param link the added link.
	 */
	protected void addNewInstance(PatternElementNumber linkNumber, ModelLink link) {
		PatternServerModifiableInstance patternInstance = 
			TqlResultServerFactory.createInstance();
		patternInstance.addLink(linkNumber, link);
		getInProcessInstancesWorkingGroup().add(patternInstance);
	}

	/**
	 * When an object is added to an existing node as part of the visiting algorithm
	 * there may be working instances which already hold the previous object of this node.
	 * Every such instance is duplicated with the new object, and the duplicates
	 * are added to the working instances.
	 * 
	 * @param nodeNumber the node which the new object is added to.  
	 * @param object the added object.
	 */
	protected void duplicateAllInstances(PatternElementNumber nodeNumber, ModelObject object) {
		int len = getInProcessInstancesWorkingGroup().size(); 
		// With no working instances there is nothing to copy, and the last-added lookup below is
		// skipped entirely.
		if (len == 0) {
			return ;
		}
		// Get the last object added to this node.
		ModelObject lastAdded = getLastAddedObject(nodeNumber);
		// Copies are gathered apart and added after the loop, so the working group is not changed
		// while iterated and new copies are not copied again.
		List duplicatedInstances = new LinkedList();
		// Choose the instances which hold the last added object of this node
		// and duplicate them with the new object.
		Iterator iter = getInProcessInstancesWorkingGroup().iterator();
		while (iter.hasNext()){
			PatternServerInstance instance = (PatternServerInstance)iter.next();
			// Object matching goes by node and ID; the link version matches on the link itself.
			if (instance.contains(nodeNumber, lastAdded.getID())){
				PatternServerInstance duplicateInstance = duplicateInstance(instance, nodeNumber, object);
				duplicatedInstances.add(duplicateInstance);
			}
		}
		getInProcessInstancesWorkingGroup().addAll(duplicatedInstances);
	}

	/**
	 * When a link is added to an existing relation as part of the visiting algorithm
	 * there may be working instances which already hold the previous link of this relation.
	 * Every such instance is duplicated with the new link, and the duplicates
	 * are added to the working instances.
	 * 
	 * @param linkNumber the relation which the new link is added to.  
	 * @param link the added link.
	 */
	protected void duplicateAllInstances(PatternElementNumber linkNumber, ModelLink link) {
		int len = getInProcessInstancesWorkingGroup().size(); 
		if (len == 0) {
			return ;
		}
		// Get the last link added to this relation.
		ModelLink lastAdded = getLastAddedLink(linkNumber);
		List duplicatedInstances = new LinkedList();
		// Choose the instances which hold the last added link of this relation
		// and duplicate them with the new link.
		Iterator iter = getInProcessInstancesWorkingGroup().iterator();
		while (iter.hasNext()){
			PatternServerInstance instance = (PatternServerInstance)iter.next();
			if (instance.contains(linkNumber, lastAdded)){
				PatternServerInstance duplicatedInstance = duplicateInstance(instance, linkNumber, link);
				duplicatedInstances.add(duplicatedInstance);
			}
		}
		getInProcessInstancesWorkingGroup().addAll(duplicatedInstances);
	}

	/**
	 * Adds the object to a copy of the instance (by the object building principles).
	 * Returns the copy.
	 * 
	 * @param instance the instance to duplicate.
	 * @param nodeNumber the node which the added object represent.
	 * @param object the added object.
	 */
	private PatternServerInstance duplicateInstance(PatternServerInstance instance, PatternElementNumber nodeNumber, ModelObject object) {
		PatternServerModifiableInstance duplicatedInstance = 
			TqlResultServerFactory.createInstance();
		// This enumeration is the cut point. With objects at 1, 2 and 3 and a new object for 2,
		// the copy keeps 1, takes the new object at 2 and drops 3.
		Integer newNodeEnumeration = getElementNumberEnumeration(nodeNumber);

		// go over the object entries and add all the objects which numbers are smaller than
		// the new number, and the new object for the entry equal to it.
		ReadOnlyIterator iter = instance.getObjectResultEntryIterator();
		while(iter.hasNext()){
			ModelObjectResultEntry resultEntry = (ModelObjectResultEntry)iter.next();
			PatternElementNumber resultEntryNumber = resultEntry.getElementNumber();
			Integer resultEntryNodeEnumeration = getElementNumberEnumeration(resultEntryNumber);
			if (resultEntryNodeEnumeration.intValue() < newNodeEnumeration.intValue()){
				duplicatedInstance.addObject(resultEntryNumber, instance.getObject(resultEntryNumber));
			}
			// Put the new object in place of the entry of the same node.
			if (resultEntryNodeEnumeration.intValue() == newNodeEnumeration.intValue()){
				duplicatedInstance.addObject(resultEntryNumber, object);
			}
		}

		// go over the link entries and add all the links which numbers are smaller than
		// the new number.
		ReadOnlyIterator iter1 = instance.getLinkResultEntryIterator();
		while(iter1.hasNext()){
			ModelLinkResultEntry resultEntry = (ModelLinkResultEntry)iter1.next();
			PatternElementNumber resultEntryNumber = resultEntry.getElementNumber();
			Integer resultEntryNodeEnumeration = getElementNumberEnumeration(resultEntryNumber);
			if (resultEntryNodeEnumeration.intValue() < newNodeEnumeration.intValue()){
				duplicatedInstance.addLink(resultEntryNumber, instance.getLink(resultEntryNumber));
			}
		}
		return duplicatedInstance;
	}

	/**
	 * Adds the link to a copy of the instance (by the link building principles).
	 * Returns the copy.
	 * 
	 * @param instance the instance to duplicate.
	 * @param linkNumber the relation which the added link represent.
	 * @param link the added link.
	 */
	private PatternServerInstance duplicateInstance(PatternServerInstance instance, PatternElementNumber linkNumber, ModelLink link) {
		PatternServerModifiableInstance duplicatedInstance = 
			TqlResultServerFactory.createInstance();
		// Here the cut point is the link's enumeration; objects at or beyond it are dropped, since
		// only the link entry is replaced.
		Integer newNodeEnumeration = getElementNumberEnumeration(linkNumber);

		// go over the object entries and add all the objects which numbers are smaller than
		// the new number.
		ReadOnlyIterator iter = instance.getObjectResultEntryIterator();
		while(iter.hasNext()){
			ModelObjectResultEntry resultEntry = (ModelObjectResultEntry)iter.next();
			PatternElementNumber resultEntryNumber = resultEntry.getElementNumber();
			Integer resultEntryNodeEnumeration = getElementNumberEnumeration(resultEntryNumber);
			if (resultEntryNodeEnumeration.intValue() < newNodeEnumeration.intValue()){
				duplicatedInstance.addObject(resultEntryNumber, instance.getObject(resultEntryNumber));
			}
		}

		// go over the link entries and add all the links which numbers are smaller than
		// the new number, and the new link for the entry equal to it.
		ReadOnlyIterator iter1 = instance.getLinkResultEntryIterator();
		while(iter1.hasNext()){
			ModelLinkResultEntry resultEntry = (ModelLinkResultEntry)iter1.next();
			PatternElementNumber resultEntryNumber = resultEntry.getElementNumber();
			Integer resultEntryNodeEnumeration = getElementNumberEnumeration(resultEntryNumber);
			if (resultEntryNodeEnumeration.intValue() < newNodeEnumeration.intValue()){
				duplicatedInstance.addLink(resultEntryNumber, instance.getLink(resultEntryNumber));
			}
			// Put the new link in place of the entry of the same relation.
			if (resultEntryNodeEnumeration.intValue() == newNodeEnumeration.intValue()){
				duplicatedInstance.addLink(resultEntryNumber, link);
			}
		}
		return duplicatedInstance;
	}

} // end of TqlInstancesBuilderImpl
