/*
 * Base for the instance builders. The DFS side calls addObjectToInstances or addLinkToInstances
 * with a building method, and each call does four things in order: it enumerates the element
 * number, hands the element to the subclass's addNewInstance, updateAllInstances or
 * duplicateAllInstances, records the element as the last added member of its position, and then
 * moves the working instances now reported full into the completed instances. Subclasses reach the
 * working group, the other in-process instances and the last added members through the protected
 * getters. setInstancesResult must be called before the first add.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.specialresult.impl;

import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.specialresult.TqlInstancesBuilder;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.specialresult.TqlInstancesResult;
import com.melsaro.topaz.cmdb.server.tql.result.impl.TqlResultServerFactory;
import com.melsaro.topaz.cmdb.server.tql.result.instance.PatternServerInstance;
import com.melsaro.topaz.cmdb.server.tql.result.instance.PatternServerInstances;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.ResultEntry;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Keeps the instances being built and decides how each arriving element is built into them.
 * Element numbers are enumerated in the order they first arrive, and an instance takes an element
 * only if the element's enumeration is above every enumeration the instance already holds. When
 * no instance can take it, the element is another member for a position already filled, so the
 * instances holding the position's last member are duplicated with the new one. An instance
 * that the instances result reports full is complete and leaves the groups in process.
 */
abstract class AbstractTqlInstancesBuilder implements TqlInstancesBuilder {

	/**
	 * Building methods: build the element into the instances in process, or start a new instance
	 * with it.
	 */
	private static final int BUILD_ALL_INSTANCES = 2;
	private static final int BUILD_NEW_INSTANCE = 4;

	/**
	 * Null until setInstancesResult is called. moveFullInstances asks it about each working
	 * instance that holds the new element, so it has to be set before elements are added.
	 */
	private TqlInstancesResult _instancesResult;
	private List _inProcessInstances;
	private List _inProcessInstancesWorkingGroup;
	private PatternServerInstances _instances;
	/**
	 * Maps each PatternElementNumber to an Integer. Entries are only added and never removed, so
	 * the enumerations run from 1 to n in order of first arrival.
	 */
	private Map _elementNumbersEnumeration;
	/**
	 * Keyed by element number. Each add replaces the entry, so only the latest member of each
	 * position is kept; links have their own map below.
	 */
	private Map _lastAddedObjects;
	private Map _lastAddedLinks;

	/**
	 * All collections start empty, and the instances result stays null until it is set.
	 */
	AbstractTqlInstancesBuilder() {
		setInProcessInstances(new ArrayList());
		setInProcessInstancesWorkingGroup(new ArrayList());
		setInstances(TqlResultServerFactory.createInstances());
		setElementNumbersEnumeration(new HashMap());
		setLastAddedObjects(new HashMap());
		setLastAddedLinks(new HashMap());
	}

	//----------------------------------------------------------------------
	//	public methods
	//----------------------------------------------------------------------
	public void addObjectToInstances(PatternElementNumber nodeNumber, ModelObject object, int buildingMethod) {
		// The number is enumerated before the building method is looked at, so even an element
		// that starts a new instance fixes its place in the order on first arrival.
		Integer enumeration = getElementNumberEnumeration(nodeNumber);
		if (buildingMethod == BUILD_NEW_INSTANCE) {
			// Parking first leaves the working group empty when addNewInstance runs.
			parkWorkingGroup();
			addNewInstance(nodeNumber, object);
		} else if (buildingMethod == BUILD_ALL_INSTANCES) {
			// Example: node A (enumeration 1), link L (2) and node B (3) arrive. An instance
			// holding A and L has a highest enumeration of 2, and B at 3 is above it, so B is
			// added. A second object for B's node also has enumeration 3, but the instance now
			// holds 3, so no instance can take it and the instances are duplicated.
			if (hasInstanceToUpdate(enumeration)) {
				updateAllInstances(nodeNumber, object);
			} else {
				duplicateAllInstances(nodeNumber, object);
			}
		} else {
			throw new IllegalArgumentException("Building method is not known = " + buildingMethod);
		}
		// Recorded only after building, so while duplicateAllInstances runs, getLastAddedObject
		// still gives the previous member of this position.
		getLastAddedObjects().put(nodeNumber, object);
		// Runs last, so an instance is asked about fullness only once it holds the new element.
		moveFullInstances(nodeNumber);
	}

	/**
	 * Same steps as for objects, with the link recorded in the last added links map.
	 */
	public void addLinkToInstances(PatternElementNumber linkNumber, ModelLink link, int buildingMethod) {
		Integer enumeration = getElementNumberEnumeration(linkNumber);
		if (buildingMethod == BUILD_NEW_INSTANCE) {
			parkWorkingGroup();
			addNewInstance(linkNumber, link);
		} else if (buildingMethod == BUILD_ALL_INSTANCES) {
			if (hasInstanceToUpdate(enumeration)) {
				updateAllInstances(linkNumber, link);
			} else {
				duplicateAllInstances(linkNumber, link);
			}
		} else {
			throw new IllegalArgumentException("Building method is not known = " + buildingMethod);
		}
		getLastAddedLinks().put(linkNumber, link);
		moveFullInstances(linkNumber);
	}

	public void setInstancesResult(TqlInstancesResult instancesResult) {
		if (instancesResult == null) {
			throw new IllegalArgumentException("instancesResult was null.");
		}
		_instancesResult = instancesResult;
	}

	public boolean isEmpty() {
		// Completed instances in _instances do not count; both in-process lists must be empty.
		return getInProcessInstancesWorkingGroup().isEmpty() && getInProcessInstances().isEmpty();
	}

	public boolean hasNotCompletedInstances() {
		return !isEmpty();
	}

	public PatternServerInstances getInstances() {
		return _instances;
	}

	//----------------------------------------------------------------------
	//	protected methods
	//----------------------------------------------------------------------
	protected abstract void updateAllInstances(PatternElementNumber nodeNumber, ModelObject object);

	protected abstract void updateAllInstances(PatternElementNumber linkNumber, ModelLink link);

	protected abstract void addNewInstance(PatternElementNumber nodeNumber, ModelObject object);

	protected abstract void addNewInstance(PatternElementNumber linkNumber, ModelLink link);

	protected abstract void duplicateAllInstances(PatternElementNumber nodeNumber, ModelObject object);

	protected abstract void duplicateAllInstances(PatternElementNumber linkNumber, ModelLink link);

	/**
	 * The enumeration of the element number; a number not seen before gets the next one, starting
	 * from 1.
	 */
	protected Integer getElementNumberEnumeration(PatternElementNumber elementNumber) {
		Integer enumeration = (Integer) getElementNumbersEnumeration().get(elementNumber);
		if (enumeration == null) {
			// Size plus one works because no entry is ever removed: after two numbers have been
			// seen, the next new one gets 3.
			enumeration = new Integer(getElementNumbersEnumeration().size() + 1);
			getElementNumbersEnumeration().put(elementNumber, enumeration);
		}
		return enumeration;
	}

	/**
	 * The object most recently added for the node, or null if none was.
	 */
	protected ModelObject getLastAddedObject(PatternElementNumber nodeNumber) {
		return (ModelObject) getLastAddedObjects().get(nodeNumber);
	}

	protected ModelLink getLastAddedLink(PatternElementNumber linkNumber) {
		return (ModelLink) getLastAddedLinks().get(linkNumber);
	}

	/**
	 * Instances in process that the last elements did not reach.
	 */
	protected List getInProcessInstances() {
		return _inProcessInstances;
	}

	/**
	 * Instances in process that the last elements were built into.
	 */
	protected List getInProcessInstancesWorkingGroup() {
		return _inProcessInstancesWorkingGroup;
	}

	//----------------------------------------------------------------------
	//	private methods
	//----------------------------------------------------------------------
	/**
	 * A new instance starts a working group of its own; the instances worked on so far wait in
	 * process until an element reaches them again.
	 */
	private void parkWorkingGroup() {
		// The order matters: clearing first would lose the working group's instances.
		getInProcessInstances().addAll(getInProcessInstancesWorkingGroup());
		getInProcessInstancesWorkingGroup().clear();
	}

	private boolean hasInstanceToUpdate(Integer elementEnumeration) {
		return hasInstanceToUpdate(getInProcessInstancesWorkingGroup(), elementEnumeration)
				|| hasInstanceToUpdate(getInProcessInstances(), elementEnumeration);
	}

	/**
	 * One instance whose highest enumeration is below the element's is enough for
	 * updateAllInstances to be chosen. Both lists are checked, the working group first.
	 */
	private boolean hasInstanceToUpdate(List instances, Integer elementEnumeration) {
		for (Iterator iter = instances.iterator(); iter.hasNext();) {
			PatternServerInstance instance = (PatternServerInstance) iter.next();
			if (elementEnumeration.intValue() > getHighestEnumeration(instance)) {
				return true;
			}
		}
		return false;
	}

	private int getHighestEnumeration(PatternServerInstance instance) {
		// Starting at 1 means an instance with no entries counts as 1, so an element enumerated 1
		// never counts as able to go into it.
		int highestEnumeration = 1;
		ReadOnlyIterator iter = instance.getDataResultEntryIterator();
		while (iter.hasNext()) {
			ResultEntry resultEntry = (ResultEntry) iter.next();
			int enumeration = getElementNumberEnumeration(resultEntry.getElementNumber()).intValue();
			if (enumeration > highestEnumeration) {
				highestEnumeration = enumeration;
			}
		}
		return highestEnumeration;
	}

	/**
	 * Working instances holding the element that the instances result reports full are complete.
	 */
	private void moveFullInstances(PatternElementNumber elementNumber) {
		// Only the working group is scanned; instances parked in the in-process list are not
		// checked here.
		for (Iterator iter = getInProcessInstancesWorkingGroup().iterator(); iter.hasNext();) {
			PatternServerInstance instance = (PatternServerInstance) iter.next();
			if (instance.containsElementNumber(elementNumber) && getInstancesResult().isFull(instance, elementNumber)) {
				// Removal goes through the iterator so the list can change while it is walked. The
				// instance then belongs only to the completed instances.
				iter.remove();
				getInstances().add(instance);
			}
		}
	}

	private TqlInstancesResult getInstancesResult() {
		return _instancesResult;
	}

	private void setInProcessInstances(List inProcessInstances) {
		_inProcessInstances = inProcessInstances;
	}

	private void setInProcessInstancesWorkingGroup(List inProcessInstancesWorkingGroup) {
		_inProcessInstancesWorkingGroup = inProcessInstancesWorkingGroup;
	}

	private void setInstances(PatternServerInstances instances) {
		_instances = instances;
	}

	private Map getElementNumbersEnumeration() {
		return _elementNumbersEnumeration;
	}

	private void setElementNumbersEnumeration(Map elementNumbersEnumeration) {
		_elementNumbersEnumeration = elementNumbersEnumeration;
	}

	private Map getLastAddedObjects() {
		return _lastAddedObjects;
	}

	private void setLastAddedObjects(Map lastAddedObjects) {
		_lastAddedObjects = lastAddedObjects;
	}

	private Map getLastAddedLinks() {
		return _lastAddedLinks;
	}

	private void setLastAddedLinks(Map lastAddedLinks) {
		_lastAddedLinks = lastAddedLinks;
	}
}
