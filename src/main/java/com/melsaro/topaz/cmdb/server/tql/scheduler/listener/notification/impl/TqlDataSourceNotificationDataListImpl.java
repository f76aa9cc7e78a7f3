/*
 * Collects notification data for a TQL data source into one mutable list, alongside two side
 * collections. One is a set of pattern element numbers naming subgraph roots to recalculate. The
 * other maps compound-link element numbers to the ModelLinks still to calculate under each.
 * Entries arrive one at a time through addNotificationData, or in bulk by merging another list's
 * notifications, roots and compound links; cloneNotificationList fills a new instance the same way
 * from this one. A classified flag starts true and turns false once an unclassified notification
 * is added, and clear resets it together with all three collections.
 */
package com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification.impl;

import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.server.model.graph.link.impl.ModelLinkFactory;
import com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification.TqlDataSourceNotificationData;
import com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification.TqlDataSourceNotificationDataList;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumbers;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.impl.PatternElementNumberFactory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

class TqlDataSourceNotificationDataListImpl implements TqlDataSourceNotificationDataList {

	/**
	 * Raw list of TqlDataSourceNotificationData in insertion order (a LinkedList from the
	 * constructor); iterator() and numberOfEvents walk it directly.
	 */
	private List _notificationList;
	/**
	 * True while no unclassified notification has been added since construction or the last clear;
	 * setClassified is public, so callers can also override it.
	 */
	private boolean _classified;
	private PatternElementNumbers _subGraphRootsToRecalculate;
	/**
	 * Keys are PatternElementNumber and values are ModelLinks; each key holds one ModelLinks that
	 * grows as more links are added under that number.
	 */
	private Map _compoundLinksToRecalculate;

	TqlDataSourceNotificationDataListImpl() {
		setNotificationList(new LinkedList());
		// An empty list counts as classified, so the flag can only drop through
		// addNotificationData or an explicit setClassified(false).
		setClassified(true);
		setSubGraphRootsToRecalculate(PatternElementNumberFactory.createElementNumbersSetImpl());
		setCompoundLinksToRecalculate(new HashMap());

	}

	public void setClassified(boolean classified) {
		_classified = classified;
	}

	private void setNotificationList(List notificationList) {
		if (notificationList == null)
			throw new IllegalArgumentException("Received null argument");
		_notificationList = notificationList;
	}

	public void addNotificationData(TqlDataSourceNotificationData notification) {
		getNotificationList().add(notification);

		// Once false, later classified notifications never restore true; only clear or
		// setClassified(true) does.
		if (notification.isClassified() == false)
			setClassified(false);
	}

	public void addNotificationDataList(TqlDataSourceNotificationDataList notificationList) {

		// Each entry goes through addNotificationData rather than a plain addAll, so this list's
		// classified flag reflects the merged entries too.
		Iterator iter = notificationList.iterator();
		while (iter.hasNext()) {
			TqlDataSourceNotificationData notification = (TqlDataSourceNotificationData) iter.next();
			addNotificationData(notification);
		}

		// copy roots to recalculate
		addSubGraphNodeNumbersToRecalculate(notificationList.getIteratorOverSubGraphNodeNumbersToRecalculate());

		// copy compound links to recalculate
		addInnerCompoundLinks(notificationList);

	}

	/**
	 * For each key of the other list's map, merges its ModelLinks into this list's entry under the
	 * same number, so links for a shared key are combined rather than replaced.
	 */
	private void addInnerCompoundLinks(TqlDataSourceNotificationDataList notificationList) {
		Set keySet = notificationList.getInnerCompoundLinkToCalculateKeySet();
		Iterator iter = keySet.iterator();
		while (iter.hasNext()) {
			PatternElementNumber elementNumber = (PatternElementNumber) iter.next();
			ModelLinks modelLinks = notificationList.getInnerCompoundLinkToCalculate(elementNumber);
			addInnerCompoundLinkToCalculate(elementNumber, modelLinks);
		}
	}

	/**
	 * Returns to the same empty state the constructor builds, reusing the existing collections
	 * instead of creating new ones.
	 */
	public void clear() {
		getNotificationList().clear();
		setClassified(true);
		getSubGraphRootsToRecalculate().clear();
		getCompoundLinksToRecalculate().clear();
	}

	/**
	 * Counts events, not notifications, by summing each notification's size(); for example, two
	 * notifications of sizes 3 and 0 give 3, and an empty list gives 0.
	 */
	public int numberOfEvents() {
		int num = 0;
		Iterator iter = getNotificationList().iterator();
		while (iter.hasNext()) {
			TqlDataSourceNotificationData notification = (TqlDataSourceNotificationData) iter.next();
			num += notification.size();
		}
		return num;
	}

	/**
	 * If no ModelLinks exists yet for the number, a fresh one is created and the put registers it;
	 * for an existing entry, the put stores the same object again.
	 */
	public void addInnerCompoundLinkToCalculate(PatternElementNumber compoundLinkNumber, ModelLink modelLink) {
		ModelLinks modelLinks = getInnerCompoundLinkToCalculate(compoundLinkNumber);
		if (modelLinks == null) {
			modelLinks = ModelLinkFactory.createLinks();
		}
		modelLinks.add(modelLink);
		getCompoundLinksToRecalculate().put(compoundLinkNumber, modelLinks);
	}

	private void addInnerCompoundLinkToCalculate(PatternElementNumber compoundLinkNumber, ModelLinks newLinks) {
		ModelLinks oldLinks = getInnerCompoundLinkToCalculate(compoundLinkNumber);
		if (oldLinks == null) {
			oldLinks = ModelLinkFactory.createLinks();
		}
		oldLinks.add(newLinks);
		getCompoundLinksToRecalculate().put(compoundLinkNumber, oldLinks);
	}

	/**
	 * Every value must be a ModelLinks because of the cast, and it is merged under its key;
	 * cloneNotificationList passes this list's own map here.
	 */
	public void addInnerCompoundLinkToCalculate(Map linkNumberToModelLinks) {
		Iterator iter = linkNumberToModelLinks.keySet().iterator();
		while (iter.hasNext()) {
			PatternElementNumber linkNumber = (PatternElementNumber) iter.next();
			ModelLinks links = (ModelLinks) linkNumberToModelLinks.get(linkNumber);
			addInnerCompoundLinkToCalculate(linkNumber, links);
		}

	}

	/**
	 * Returns null when nothing has been registered for the number.
	 */
	public ModelLinks getInnerCompoundLinkToCalculate(PatternElementNumber compoundLinkNumber) {
		return (ModelLinks) getCompoundLinksToRecalculate().get(compoundLinkNumber);
	}

	/**
	 * Returns the map's live key view, so later additions and clear show through it.
	 */
	public Set getInnerCompoundLinkToCalculateKeySet() {
		return getCompoundLinksToRecalculate().keySet();
	}

	public Iterator iterator() {
		return getNotificationList().iterator();
	}

	/**
	 * The new instance starts empty from its constructor, and its classified flag is recomputed
	 * from the added notifications rather than copied from this list's flag.
	 */
	public TqlDataSourceNotificationDataList cloneNotificationList() {
		TqlDataSourceNotificationDataList newNotificationList = new TqlDataSourceNotificationDataListImpl();

		Iterator iter = iterator();
		while (iter.hasNext()) {
			TqlDataSourceNotificationData notification = (TqlDataSourceNotificationData) iter.next();
			newNotificationList.addNotificationData(notification);
		}

		// copy roots to recalculate
		newNotificationList.addSubGraphNodeNumbersToRecalculate(this.getSubGraphRootsToRecalculate());

		// copy compound links to recalculate
		newNotificationList.addInnerCompoundLinkToCalculate(this.getCompoundLinksToRecalculate());

		return newNotificationList;
	}

	public List getNotificationList() {
		return _notificationList;
	}

	public boolean isClassified() {
		return _classified;
	}

	private PatternElementNumbers getSubGraphRootsToRecalculate() {
		return _subGraphRootsToRecalculate;
	}

	private void setSubGraphRootsToRecalculate(PatternElementNumbers subGraphRootsToRecalculate) {
		if (subGraphRootsToRecalculate == null)
			throw new IllegalArgumentException("Received null");
		_subGraphRootsToRecalculate = subGraphRootsToRecalculate;
	}

	/**
	 * Adds every element id of the given set; the Iterator overload below adds them one by one and
	 * is the one used when merging another list.
	 */
	public void addSubGraphNodeNumbersToRecalculate(PatternElementNumbers nodeNumbers) {
		getSubGraphRootsToRecalculate().addAllElementIds(nodeNumbers);
	}

	public void addSubGraphNodeNumbersToRecalculate(Iterator elementNumberIter) {
		while (elementNumberIter.hasNext())
			getSubGraphRootsToRecalculate().addElementId((PatternElementNumber) elementNumberIter.next());
	}

	public Iterator getIteratorOverSubGraphNodeNumbersToRecalculate() {
		return getSubGraphRootsToRecalculate().getElementIdsIterator();
	}

	/**
	 * True when at least one root is pending, the same as getNumberOfSubGraphsNeedToRecalc() > 0.
	 */
	public boolean hasSubGraphToCalculate() {
		return (getSubGraphRootsToRecalculate().size() > 0) ? true : false;
	}

	public int getNumberOfSubGraphsNeedToRecalc() {
		return getSubGraphRootsToRecalculate().size();
	}

	public boolean containsSubGraphToCalculate(PatternElementNumber rootNodeNumber) {
		return getSubGraphRootsToRecalculate().contains(rootNodeNumber);
	}

	private Map getCompoundLinksToRecalculate() {
		return _compoundLinksToRecalculate;
	}

	private void setCompoundLinksToRecalculate(Map compoundLinksToRecalculate) {
		if (compoundLinksToRecalculate == null)
			throw new IllegalArgumentException("Received null");
		_compoundLinksToRecalculate = compoundLinksToRecalculate;
	}

	public boolean hasCompoundLinksToCalculate() {
		return (getCompoundLinksToRecalculate().size() > 0) ? true : false;
	}

	/**
	 * Counts map keys, so several links registered under one compound-link number count once.
	 */
	public int getNumberOfCompoundLinksNeedToRecalc() {
		return getCompoundLinksToRecalculate().size();
	}

	/**
	 * Checks events, then roots, then compound links; a list holding only size-0 notifications and
	 * nothing else reports false.
	 */
	public boolean hasNotificationData() {
		if (numberOfEvents() > 0)
			return true;
		if (hasSubGraphToCalculate())
			return true;
		if (hasCompoundLinksToCalculate())
			return true;
		return false;
	}

}
