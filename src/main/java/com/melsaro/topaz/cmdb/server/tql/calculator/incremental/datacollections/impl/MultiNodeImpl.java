/*
 * Represents pattern nodes merged into one unit, together with groups of links; each group keeps
 * required and non-required link element numbers. unifyMultiNodes merges another multi-node into
 * this one. It gathers the element numbers of the connecting links. Then, for every group on
 * either side, it recursively joins partner groups from the opposite side until none of the
 * group's required connecting links is left open. The groups produced replace this object's
 * groups, the other side's nodes are added to this node set, and two Integer constants tag which
 * side a required link was taken from.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator.incremental.datacollections.impl;

import com.melsaro.topaz.cmdb.server.tql.calculator.incremental.datacollections.MultiNode;
import com.melsaro.topaz.cmdb.server.tql.calculator.incremental.datacollections.NodeLinkGroup;
import com.melsaro.topaz.cmdb.server.tql.calculator.incremental.datacollections.NodeLinkGroups;
import com.melsaro.topaz.cmdb.server.tql.calculator.incremental.datacollections.PatternLinks;
import com.melsaro.topaz.cmdb.server.tql.calculator.incremental.datacollections.PatternNodes;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternLink;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumbers;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.impl.PatternElementNumbersSetImpl;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MultiNodeImpl implements MultiNode {
	private PatternNodes _patternNodes;
	private NodeLinkGroups _linkGroups;
	private PatternGraph _patternGraph;
	
	/**
	 * The tags are compared by reference in satisfyLinkGroup, so the maps passed there must hold
	 * these exact instances as values, never another Integer of the same value.
	 */
	private static final Integer REQUIRED_FROM_FIRST_GROUP = new Integer(1);
	private static final Integer REQUIRED_FROM_SECOND_GROUP = new Integer(2);
	private PatternGraph getPatternGraph() {
		return _patternGraph;
	}
	private void setPatternGraph(PatternGraph patternGraph) {
		_patternGraph = patternGraph;
	}
	public NodeLinkGroups getLinkGroups() {
		return _linkGroups;
	}
	private void setLinkGroups(NodeLinkGroups linkGroups) {
		_linkGroups = linkGroups;
	}
	public PatternNodes getPatternNodes() {
		return _patternNodes;
	}
	private void setPatternNodes(PatternNodes patternNodes) {
		_patternNodes = patternNodes;
	}
			/**
			 * Keeps the given node set itself, so unifyMultiNodes adds nodes to the caller's
			 * object.
			 */
			MultiNodeImpl(PatternGraph patternGraph, PatternNodes nodes, NodeLinkGroups linkGroups) {
				setPatternGraph(patternGraph);
			setPatternNodes(nodes);
			setLinkGroups(linkGroups);
		}

		MultiNodeImpl(PatternGraph patternGraph, PatternNode node, NodeLinkGroups linkGroups) {
			setPatternGraph(patternGraph);
			// Builds a new set holding just the one node.
			setPatternNodes(IncrementalDataCollectionsFactory.createPatternNodesSetImpl());
			getPatternNodes().add(node);
			setLinkGroups(linkGroups);
		}

	public boolean containsNode(PatternNode node) {
		return getPatternNodes().contains(node);
	}

	public void unifyMultiNodes(MultiNode other, PatternLinks connectingLinks) {
		NodeLinkGroups newLinkGroups = new NodeLinkGroupsImpl();

		// Both snapshots are taken before anything changes and serve as the candidate pools;
		// satisfyLinkGroup reads them by index.
		List selfGroups = new ArrayList(getLinkGroups().size());
		Iterator selfLinkGroupIter = getNodeLinkGroupsIterator();
		while (selfLinkGroupIter.hasNext()) {
			NodeLinkGroup selfLinkGroup =
				(NodeLinkGroup) selfLinkGroupIter.next();
			selfGroups.add(selfLinkGroup);
		}
		List otherGroups = new ArrayList(other.getLinkGroups().size());
		Iterator otherLinkGroupIter = other.getNodeLinkGroupsIterator();
		while (otherLinkGroupIter.hasNext()) {
			NodeLinkGroup otherLinkGroup =
				(NodeLinkGroup) otherLinkGroupIter.next();
			otherGroups.add(otherLinkGroup);
		}

		PatternElementNumbers linksToBeConnected =
			new PatternElementNumbersSetImpl();
		Iterator patternLinkIter = connectingLinks.iterator();
		while (patternLinkIter.hasNext()) {
			PatternLink patternLink = (PatternLink) patternLinkIter.next();
			linksToBeConnected.addElementId(patternLink.getElementNumber());
		}

		// Example: with connecting link L1, an own group A requiring L1, and other groups B
		// requiring L1 and C holding neither, A joins B to give A∪B, B later joins A to give B∪A,
		// and C, needing no connecting link, passes through unchanged.
		Iterator selfLinkGroupIter1 = getNodeLinkGroupsIterator();
		while (selfLinkGroupIter1.hasNext()) {
			NodeLinkGroup selfLinkGroup =
				(NodeLinkGroup) selfLinkGroupIter1.next();
			// Only the connecting links this group requires are tagged, and each is tagged as
			// required from the first list, which in this pass is this side's list.
			PatternElementNumbers numbers =
				getJointElementNumbers(linksToBeConnected, selfLinkGroup.getRequiredLinks());
			Map requiredFrom = new HashMap(numbers.size());
			Iterator iter = numbers.getElementIdsIterator();
			while (iter.hasNext()) {
				PatternElementNumber number = ((PatternElementNumber) iter.next());
				requiredFrom.put(number, REQUIRED_FROM_FIRST_GROUP);
			}
			satisfyLinkGroup(
				selfLinkGroup,
				linksToBeConnected,
				selfGroups,
				otherGroups,
				newLinkGroups,
				requiredFrom);
		}
		// Mirror pass with the lists swapped: the other side's groups count as the first list, and
		// their partners come from this side's snapshot.
		Iterator otherLinkGroupIter1 = other.getNodeLinkGroupsIterator();
		while (otherLinkGroupIter1.hasNext()) {
			NodeLinkGroup otherLinkGroup =
				(NodeLinkGroup) otherLinkGroupIter1.next();
			PatternElementNumbers numbers =
				getJointElementNumbers(
					linksToBeConnected,
					otherLinkGroup.getRequiredLinks());
			Map requiredFrom = new HashMap(numbers.size());
			Iterator iter = numbers.getElementIdsIterator();
			while (iter.hasNext()) {
				PatternElementNumber number = ((PatternElementNumber) iter.next());
				requiredFrom.put(number, REQUIRED_FROM_FIRST_GROUP);
			}
			satisfyLinkGroup(
				otherLinkGroup,
				linksToBeConnected,
				otherGroups,
				selfGroups,
				newLinkGroups,
				requiredFrom);
		}
		// Installed only after both passes, so both passes read the old groups. A group whose
		// required connecting link found no partner produced no entry and drops out here.
		setLinkGroups(newLinkGroups);
		getPatternNodes().addAll(other.getPatternNodes());
	}

	/**
	 * Returns the element numbers of the given links that also appear in elementNumbers.
	 */
	private PatternElementNumbers getJointElementNumbers(PatternElementNumbers elementNumbers, PatternLinks patternLinks) {
		PatternElementNumbers contained = new PatternElementNumbersSetImpl();
		Iterator iter = patternLinks.iterator();
		while (iter.hasNext()) {
			PatternLink link = (PatternLink) iter.next();
			if (elementNumbers.contains(link.getElementNumber())) {
				contained.addElementId(link.getElementNumber());
			}
		}
		return contained;
	}


	public Iterator getNodeLinkGroupsIterator() {
		return getLinkGroups().iterator();
	}
	/**
	 * Collects the graph's links that have one end in this multi-node and the other end in the
	 * other, in either direction.
	 */
	private PatternLinks findConnectingLinks(MultiNode other) {
				PatternLinks connectingLinks =
					IncrementalDataCollectionsFactory
					.createPatternLinksSetImpl();
			ReadOnlyIterator linkIterator =
				getPatternGraph().getLinksIterator();
			while (linkIterator.hasNext()) {
				PatternLink link = (PatternLink) linkIterator.next();
				if (isConnectingLink(link, other)) {
					connectingLinks.add(link);
				}
			}
			return connectingLinks;
		}
		private boolean isConnectingLink(PatternLink link, MultiNode other) {

			PatternNode end1 =
				getPatternGraph().getNode(link.getEnd1Number());
			PatternNode end2 =
				getPatternGraph().getNode(link.getEnd2Number());

			if (this.containsNode(end1) && other.containsNode(end2)) {
				return true;
			}
			if (this.containsNode(end2) && other.containsNode(end1)) {
				return true;
			}
			return false;
		}

	/**
	 * Intersects two number sets by walking the first and keeping the numbers the second contains;
	 * for example, {1,2,3} and {2,3,4} give {2,3}.
	 */
	PatternElementNumbers getJointElementNumbers(PatternElementNumbers numbers, PatternElementNumbers otherNumbers) {
		PatternElementNumbers joint = new PatternElementNumbersSetImpl();
		Iterator iter = numbers.getElementIdsIterator();
		while (iter.hasNext()) {
			PatternElementNumber elementNumber = (PatternElementNumber) iter.next();
			if (otherNumbers.contains(elementNumber)) {
				joint.addElementId(elementNumber);
			}
		}
		return joint;
	}

	// Recursively joins the group with candidate groups from the opposite list until
	// none of its required connecting links is left unsatisfied; fully satisfied groups
	// are added to newLinkGroups.
	private void satisfyLinkGroup( NodeLinkGroup groupToSatisfy,
									PatternElementNumbers linksToSatisfy,
									List groupsList1,
									List groupsList2,
									NodeLinkGroups newLinkGroups,
									Map receivedLinkRequiredData)
	{
		// Base case: when nothing is left open, or the group requires none of the open links, the
		// group is recorded as it is.
		if (linksToSatisfy.isEmpty() ||
			getJointElementNumbers(groupToSatisfy.getRequiredLinks(), linksToSatisfy).isEmpty()) {
			newLinkGroups.add(groupToSatisfy);
			return;
		}


		Iterator linkToSatisfyIter = linksToSatisfy.getElementIdsIterator();
		while (linkToSatisfyIter.hasNext()) {
			PatternElementNumber linkToSatisfy =
				(PatternElementNumber) linkToSatisfyIter.next();

			List listToChooseFrom = null;
			Integer candidateOrigin = null;
			// A link tagged as required from the first list is matched in the second list, and
			// links brought in by that partner are tagged second. Any other tag, including no
			// entry, searches the first list and tags the new links first.
			if (receivedLinkRequiredData.get(linkToSatisfy) == REQUIRED_FROM_FIRST_GROUP) {
				listToChooseFrom = groupsList2;
				candidateOrigin = REQUIRED_FROM_SECOND_GROUP;
			} else {
				listToChooseFrom = groupsList1;
				candidateOrigin = REQUIRED_FROM_FIRST_GROUP;
			}
			// Each candidate that carries the link, as required or non-required, opens its own
			// branch, so one group can yield several merged groups. A link that the group does not
			// require, or that no candidate carries, yields no branch.
			for (int i = 0; i < listToChooseFrom.size(); i++) {
				NodeLinkGroup candidateGroup = (NodeLinkGroup) listToChooseFrom.get(i);
				if (groupToSatisfy
					.getRequiredLinks()
					.contains(linkToSatisfy)
					&& (
						candidateGroup
							.getRequiredLinks()
							.contains(linkToSatisfy)
							|| candidateGroup
								.getNonRequiredLinks()
								.contains(linkToSatisfy))) {

					PatternElementNumbers leftToBeSatisfied;

					// A fresh set equal to the open links minus the one just satisfied; the
					// caller's set stays intact for the other candidates and links.
					leftToBeSatisfied = new PatternElementNumbersSetImpl();
					leftToBeSatisfied.addAllElementIds(linksToSatisfy);
					leftToBeSatisfied.remove(linkToSatisfy);

					// The merged group starts from this group and then takes all of the
					// candidate's required and non-required links.
					NodeLinkGroup union = new NodeLinkGroupImpl(groupToSatisfy);

					union
						.getRequiredLinks()
						.addAllElementIds(
						candidateGroup.getRequiredLinks());
					union
						.getNonRequiredLinks()
						.addAllElementIds(
						candidateGroup.getNonRequiredLinks());

					// Tags already received carry over. Open links that the merged group requires
					// but that have no tag came in with the candidate and get candidateOrigin.
					// Open links the merged group does not require get no tag.
					Map requiredFrom = new HashMap(leftToBeSatisfied.size());
					Iterator iter = leftToBeSatisfied.getElementIdsIterator();
					while (iter.hasNext()) {
						PatternElementNumber requiredLinkNumber = (PatternElementNumber)iter.next();
						if (union.getRequiredLinks().contains(requiredLinkNumber)) {
							Integer origin = (Integer) receivedLinkRequiredData.get(requiredLinkNumber);
							if (origin == null) {
								requiredFrom.put(requiredLinkNumber, candidateOrigin);
							} else {
								requiredFrom.put(requiredLinkNumber, origin);
							}
						}
					}

					satisfyLinkGroup(
						union,
						leftToBeSatisfied,
						groupsList1,
						groupsList2,
						newLinkGroups,
						requiredFrom);
				}
			}

		}
	}

}
