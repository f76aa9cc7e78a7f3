/*
 * Decides, for one pattern element, which graph objects reached during a depth-first walk match,
 * and records each outcome in accepted and rejected results keyed by that element number. Callers
 * pass either bare objects or the links leading away from a known object. Each far-end object is
 * checked first against earlier outcomes, then against the node filter, and the preliminary
 * collection can force acceptance or cause the object to be skipped. The methods return how many
 * objects were accepted, and each accepted link is stored under the link's own element number.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.impl;

import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjectsSuperCollection;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.DfsNodeFilter;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.DfsResult;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.DfsSelector;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.ArrayList;
import java.util.List;

class DfsSelectorImpl implements DfsSelector {

    private PatternElementNumber _elementNumber;
    private DfsResult _accepted;
    private DfsResult _rejected;
    private DfsResult _queue;
    private DfsNodeFilter _nodeFilter;
    /**
     * Holds the objects whose evaluation is still in progress. Each entry lives only between the
     * add and the remove in selectObject, so the list is the current chain of objects being
     * filtered, compared by equals.
     */
    private List _visited;
    private ModelObjectsSuperCollection _preliminaryObjects;

    /**
     * Every collaborator except the visited list goes through a setter that throws
     * IllegalArgumentException on null; the visited list always starts as a new empty list.
     */
    DfsSelectorImpl(PatternElementNumber elementId, DfsResult accepted, DfsResult rejected, DfsResult queue, DfsNodeFilter nodeFilter, ModelObjectsSuperCollection preliminaryObjects) {
		super();
		setElementNumber(elementId);
		setAccepted(accepted);
		setRejected(rejected);
		setQueue(queue);
		setNodeFilter(nodeFilter);
		setVisited(new ArrayList());
        setPreliminaryObjects(preliminaryObjects);
	}

    /**
     * Each link is resolved to its far end from otherEnd. For example, if three links lead to an
     * object already accepted, one already rejected and a new one that passes the filter, the call
     * returns 2 and records two links.
     */
    public int select(ModelLinks links, ModelObject otherEnd, PatternElementNumber linkElementNumber) {
		int acceptedCounter = 0;

		ReadOnlyIterator iter = links.getLinksIterator();
		while (iter.hasNext()) {
            ModelLink link = (ModelLink) iter.next();
            ModelObject object = link.getOtherEnd(otherEnd);
			acceptedCounter += selectObject(object, link, linkElementNumber);
		}
		return acceptedCounter;
    }

    /**
     * Counts only far ends that are still under evaluation or already accepted. It never runs the
     * filter and never rejects, so an object with no decision yet counts 0 and stays unrecorded.
     */
    public int selectWithoutChecking(ModelLinks links, ModelObject otherEnd, PatternElementNumber linkElementNumber) {
		int acceptedCounter = 0;

		ReadOnlyIterator iter = links.getLinksIterator();
		while (iter.hasNext()) {
			ModelLink link = (ModelLink) iter.next();
            ModelObject object = link.getOtherEnd(otherEnd);
            acceptedCounter += selectObjectWithoutCheck(object, link, linkElementNumber);
		}
		return acceptedCounter;
    }

	/**
	 * Objects passed directly have no link, so only the objects themselves are recorded.
	 */
	public int select(ModelObjects objects) {
		int acceptedCounter = 0;
		ReadOnlyIterator iter = objects.getObjectsIterator();
		while (iter.hasNext()) {
            ModelObject object = (ModelObject) iter.next();
			acceptedCounter += selectObject(object);
		}
		return acceptedCounter;
	}

    private int selectObject(ModelObject object) {
        return selectObject(object, null, null);
    }

    private int selectObject(ModelObject object, ModelLink link, PatternElementNumber linkElementNumber) {
        int accepted = 0;
        // An object already under evaluation higher in the call chain counts as accepted, which
        // ends a cycle instead of evaluating the object again.
        if (getVisited().contains(object)) { //are we in a loop?
            acceptlLink(link, linkElementNumber);
            accepted = 1;
        } else if (getAccepted().contains(getElementNumber(), object.getID())) { //are we in already filtered elements?
            acceptlLink(link, linkElementNumber);
            accepted = 1;
        } else if (getRejected().contains(getElementNumber(), object.getID())) { //are we in already filtered elements?
        } else {
            boolean containedInBaseResult = getPreliminaryObjects().contains(object);
            // The mark is set before the filter runs, so any nested selection of the same object
            // during filtering stops at the visited check above. The mark is removed afterwards
            // whatever the outcome.
            getVisited().add(object); //add it to visited
            // When the preliminary collection is non-empty and essential, an object outside it is
            // neither accepted nor rejected: it returns 0 and leaves no record.
            if (getPreliminaryObjects().isEmpty() || (!getPreliminaryObjects().isEssential()) || containedInBaseResult) {
                // The filter is always called first. Membership in a non-empty preliminary
                // collection then accepts the object even if the filter failed; otherwise the
                // filter alone decides.
                if (getNodeFilter().filter(object) || (!getPreliminaryObjects().isEmpty() && containedInBaseResult)) {
                    getAccepted().addObject(getElementNumber(), object); //accept
                    acceptlLink(link, linkElementNumber);
                    accepted = 1;
                } else {
                    getRejected().addObject(getElementNumber(), object); //reject
                }
            }
            getVisited().remove(object); //remove from visited
        }
        return accepted;
    }

    private int selectObjectWithoutCheck(ModelObject object, ModelLink link, PatternElementNumber linkElementNumber) {
        int accepted = 0;
        if (getVisited().contains(object)) { //are we in a loop?
            acceptlLink(link, linkElementNumber);
            accepted = 1;
        } else if (getAccepted().contains(getElementNumber(), object.getID())) { //are we in already filtered elements?
            acceptlLink(link, linkElementNumber);
            accepted = 1;
        }
        return accepted;
    }

    /**
     * A null link comes from selecting bare objects. Links go into the accepted result under the
     * link's element number, not the selector's.
     */
    private void acceptlLink(ModelLink link, PatternElementNumber linkElementNumber) {
        if (link != null) {
            getAccepted().addLink(linkElementNumber, link);
        }
    }

	public PatternElementNumber getElementNumber() {
		return _elementNumber;
	}

	/**
	 * @return Returns the accepted.
	 */
	private DfsResult getAccepted() {
		return _accepted;
	}

	/**
	 * @param accepted The accepted to set.
	 */
	private void setAccepted(DfsResult accepted) {
		if (accepted == null) {
			throw new IllegalArgumentException("Accepted was null.");
		}
		_accepted = accepted;
	}

	/**
	 * @return Returns the rejected.
	 */
	private DfsResult getRejected() {
		return _rejected;
	}

	/**
	 * @param rejected The rejected to set.
	 */
	private void setRejected(DfsResult rejected) {
		if (rejected == null) {
			throw new IllegalArgumentException("Rejected was null.");
		}
		_rejected = rejected;
	}

	/**
	 * @param elementId The elementNumber to set.
	 */
	private void setElementNumber(PatternElementNumber elementId) {
		if (elementId == null) {
			throw new IllegalArgumentException("Element id was null.");
		}
		_elementNumber = elementId;
	}

	/**
	 * @return Returns the nodeFilter.
	 */
	public DfsNodeFilter getNodeFilter() {
		return _nodeFilter;
	}

	/**
	 * The queue is written only here, under the selector's element number; this class never reads
	 * it.
	 */
	public void putInQueue(ModelObject modelObject) {
		getQueue().addObject(getElementNumber(), modelObject);
	}

	/**
	 * @param nodeFilter The nodeFilter to set.
	 */
	private void setNodeFilter(DfsNodeFilter nodeFilter) {
		if(nodeFilter == null){
			throw new IllegalArgumentException("Node filter was null.");
		}
		_nodeFilter = nodeFilter;
	}
	/**
	 * @return Returns the visited.
	 */
	private List getVisited() {
		return _visited;
	}
	/**
	 * @param visited The visited to set.
	 */
	private void setVisited(List visited) {
		_visited = visited;
	}

	/**
	 * @return Returns the queue.
	 */
	private DfsResult getQueue() {
		return _queue;
	}
	/**
	 * @param queue The queue to set.
	 */
	private void setQueue(DfsResult queue) {
        if (queue == null) {
            throw new IllegalArgumentException("queue was null");
        }
		_queue = queue;
	}

    private ModelObjectsSuperCollection getPreliminaryObjects() {
        return _preliminaryObjects;
    }

    private void setPreliminaryObjects(ModelObjectsSuperCollection preliminaryObjects) {
        if (preliminaryObjects == null) {
            throw new IllegalArgumentException("Received null");
        }

        _preliminaryObjects = preliminaryObjects;
    }
}
