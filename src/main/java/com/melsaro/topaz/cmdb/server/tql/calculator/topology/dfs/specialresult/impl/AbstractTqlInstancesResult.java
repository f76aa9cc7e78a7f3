package com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.specialresult.impl;

import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.specialresult.TqlInstancesBuilder;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.specialresult.TqlInstancesResult;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.LinksDictionary;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl.DefaultLinksDictionary;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.result.version.CmdbVersion;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * Base class for all the implementation of TqlInstancesResult
 */
abstract class AbstractTqlInstancesResult implements TqlInstancesResult {
	/**
	 * Set once in the constructor, which also hands this result to the builder, so each builder is
	 * bound to the result built around it.
	 */
	private TqlInstancesBuilder _instancesBuilder;
	private LinksDictionary _linksDictionary;


	/**
	 * Ctor.
	 * @param instancesBuilder to build the instances.
	 * @throws IllegalArgumentException if received null instance builder.
	 */
	AbstractTqlInstancesResult(TqlInstancesBuilder instancesBuilder){
		// The builder receives this result before any subclass constructor has set its own fields,
		// so setInstancesResult must not call isRelevant or getBuildingMethod yet.
		setInstancesBuilder(instancesBuilder);
		// Defaults to the shared dictionary; subclasses may replace it through setLinksDictionary,
		// which rejects null.
		setLinksDictionary(DefaultLinksDictionary.getInstance());
	}

	//----------------------------------------------------------------------
	//	public methods
	//----------------------------------------------------------------------
	/**
	 * The objects are added to build the patterns instances (see TqlInstancesBuilder).
	 * @param nodeNumber number of node represent this object.
	 * @param object the added object.
	 */
	public void addObject(PatternElementNumber nodeNumber, ModelObject object) {
		// Elements the subclass does not consider relevant are silently dropped and never reach
		// the builder.
		if (isRelevant(nodeNumber)) {
			// The building method is asked for on every add, not fixed once, so a subclass can
			// answer differently as the builder fills up.
			int buildingMethod = getBuildingMethod(nodeNumber);
			getInstancesBuilder().addObjectToInstances(nodeNumber, object, buildingMethod);
		}
	}

	/**
	 * The links are added to build the patterns instances (see TqlInstancesBuilder).
	 * @param linkNumber the number of link represent this object.
	 * @param link the added link.
	 */
	public void addLink(PatternElementNumber linkNumber, ModelLink link) {
		if (isRelevant(linkNumber)){
			int buildingMethod = getBuildingMethod(linkNumber);
			// Same path as addObject: relevance first, then a building method chosen at the moment
			// the link arrives.
			getInstancesBuilder().addLinkToInstances(linkNumber, link, buildingMethod);
		}
	}

	/**
	 * Determines the type of building, can be building of new instance, building
	 * to all the exist instance and building to spesific instance.	 
	 * @param elementNumber the number of the element to determine the building method
	 * @return buildingMethod type of building.
	 */
	protected abstract int getBuildingMethod(PatternElementNumber elementNumber);

	/**
	 * Returns true if this element is a part of the result.
	 * @param elementNumber relevant or not.
	 * @return true if this element is a part of the result.
	 */
	protected abstract boolean isRelevant(PatternElementNumber elementNumber);

	//----------------------------------------------------------------------
	//	unsupported public methods
	//----------------------------------------------------------------------
	/** This result is used for instances search only so it doesn't implement this method.*/
	public void addObjects(PatternElementNumber nodeNumber, ModelObjects objects) {
		// Every bulk-add, remove, query and size method below throws, because the patterns
		// instances are only reachable through the builder.
		throw new UnsupportedOperationException("This result is used for "
				+ "instances search only so it doesn't implement this method.");
	}

	/** This result is used for instances search only so it doesn't implement this method.*/
	public void addLinks(PatternElementNumber linkNumber, ModelLinks links) {
		throw new UnsupportedOperationException("This result is used for "
				+ "instances search only so it doesn't implement this method.");
	}

	/** This result is used for instances search only so it doesn't implement this method.*/
	public void removeObject(PatternElementNumber nodeNumber, CmdbObjectID objectID) {
		throw new UnsupportedOperationException("This result is used for "
				+ "instances search only so it doesn't implement this method.");
	}

	/** This result is used for instances search only so it doesn't implement this method.*/
	public void clearObjectEntry(PatternElementNumber nodeNumber) {
		throw new UnsupportedOperationException("This result is used for "
				+ "instances search only so it doesn't implement this method.");
	}

	/** This result is used for instances search only so it doesn't implement this method.*/
	public void removeObjectEntry(PatternElementNumber nodeNumber) {
		throw new UnsupportedOperationException("This result is used for "
				+ "instances search only so it doesn't implement this method.");
	}

	/** This result is used for instances search only so it doesn't implement this method.*/
	public void removeLinkEntry(PatternElementNumber linkNumber) {
		throw new UnsupportedOperationException("This result is used for "
				+ "instances search only so it doesn't implement this method.");
	}

	/** This result is used for instances search only so it doesn't implement this method.*/
	public void clearLinkEntry(PatternElementNumber linkNumber) {
		throw new UnsupportedOperationException("This result is used for "
				+ "instances search only so it doesn't implement this method.");
	}

	/** This result is used for instances search only so it doesn't implement this method.*/
	public void removeLink(PatternElementNumber linkNumber, CmdbLinkID linkID) {
		throw new UnsupportedOperationException("This result is used for "
				+ "instances search only so it doesn't implement this method.");
	}

	/** This result is used for instances search only so it doesn't implement this method.*/
	public void removeLink(PatternElementNumber linkNumber, ModelLink link) {
		throw new UnsupportedOperationException("This result is used for "
				+ "instances search only so it doesn't implement this method.");
	}

	/** This result is used for instances search only so it doesn't implement this method.*/
	public void setVersion(CmdbVersion version) {
		throw new UnsupportedOperationException("This result is used for "
				+ "instances search only so it doesn't implement this method.");
	}

	/** This result is used for instances search only so it doesn't implement this method.*/
	public ModelObjects getObjects(PatternElementNumber nodeNumber) {
		// Reading entries back also throws; getInstances on the subclass is the way to read what
		// was built.
		throw new UnsupportedOperationException("This result is used for "
				+ "instances search only so it doesn't implement this method.");
	}

	/** This result is used for instances search only so it doesn't implement this method.*/
	public ModelObjects getObjectsOrNull(PatternElementNumber nodeNumber) {
		throw new UnsupportedOperationException("This result is used for "
				+ "instances search only so it doesn't implement this method.");
	}

	/** This result is used for instances search only so it doesn't implement this method.*/
	public ModelLinks getLinks(PatternElementNumber linkNumber) {
		throw new UnsupportedOperationException("This result is used for "
				+ "instances search only so it doesn't implement this method.");
	}

	/** This result is used for instances search only so it doesn't implement this method.*/
	public boolean contains(CmdbObjectID objectID) {
		throw new UnsupportedOperationException("This result is used for "
				+ "instances search only so it doesn't implement this method.");
	}

	/** This result is used for instances search only so it doesn't implement this method.*/
	public boolean contains(CmdbLinkID linkID) {
		throw new UnsupportedOperationException("This result is used for "
				+ "instances search only so it doesn't implement this method.");
	}

	/** This result is used for instances search only so it doesn't implement this method.*/
	public boolean contains(ModelLink link) {
		throw new UnsupportedOperationException("This result is used for "
				+ "instances search only so it doesn't implement this method.");
	}

	/**
	 * It is unnecessary to have contains methods in this case since every successful entry is 
	 * a part of the result. 
	 */
	public boolean contains(PatternElementNumber nodeKey, CmdbObjectID objectId) {
		// Returns false instead of throwing, so a caller that skips entries already contained
		// never skips anything here.
		return false;
	}

	/**
	 * It is unnecessary to have contains methods in this case since every successful entry is 
	 * a part of the result. 
	 */
	public boolean contains(PatternElementNumber linkKey, CmdbLinkID linkId) {
		return false;
	}

	/**
	 * It is unnecessary to have contains methods in this case since every successful entry is 
	 * a part of the result. 
	 */
	public boolean contains(PatternElementNumber linkKey, ModelLink link) {
		return false;
	}

	/**
	 * It is unnecessary to have contains methods in this case since every successful entry is 
	 * a part of the result. 
	 */
	public boolean containsElementNumber(PatternElementNumber key) {
		// Always false, like the other element-number contains methods, so no element number ever
		// counts as already present.
		return false;
	}

	/** This result is used for instances search only so it doesn't implement this method.*/
	public int size() {
		throw new UnsupportedOperationException("This result is used for "
				+ "instances search only so it doesn't implement this method.");
	}

	/** This result is used for instances search only so it doesn't implement this method.*/
	public int objectsSize() {
		throw new UnsupportedOperationException("This result is used for "
				+ "instances search only so it doesn't implement this method.");
	}

	/** This result is used for instances search only so it doesn't implement this method.*/
	public int linksSize() {
		throw new UnsupportedOperationException("This result is used for "
				+ "instances search only so it doesn't implement this method.");
	}

	/** This result is used for instances search only so it doesn't implement this method.*/
	public ReadOnlyIterator getObjectResultEntryIterator() {
		throw new UnsupportedOperationException("This result is used for "
				+ "instances search only so it doesn't implement this method.");
	}

	/** This result is used for instances search only so it doesn't implement this method.*/
	public ReadOnlyIterator getLinkResultEntryIterator() {
		throw new UnsupportedOperationException("This result is used for "
				+ "instances search only so it doesn't implement this method.");
	}

	/** This result is used for instances search only so it doesn't implement this method.*/
	public ReadOnlyIterator getDataResultEntryIterator() {
		throw new UnsupportedOperationException("This result is used for "
				+ "instances search only so it doesn't implement this method.");
	}

	/** This result is used for instances search only so it doesn't implement this method.*/
	public CmdbVersion getCmdbVersion() {
		throw new UnsupportedOperationException("This result is used for "
				+ "instances search only so it doesn't implement this method.");
	}

	public PatternElementNumber getEnd1NumberOfLink(PatternElementNumber linkNumber) {
		// The link ends come from the links dictionary, not from anything added to this result, so
		// they answer the same before and after any add.
		return getLinksDictionary().getEnd1NumberOfLink(linkNumber);
	}

	public PatternElementNumber getEnd2NumberOfLink(PatternElementNumber linkNumber) {
		return getLinksDictionary().getEnd2NumberOfLink(linkNumber);
	}

	//----------------------------------------------------------------------
	//	protected methods
	//----------------------------------------------------------------------
	/**
	 * Returns the instances builder.
	 */
	protected TqlInstancesBuilder getInstancesBuilder() {
		return _instancesBuilder;
	}

	//----------------------------------------------------------------------
	//	private methods
	//----------------------------------------------------------------------
	/**
	 * Sets the instances builder.
	 * @throws IllegalArgumentException if received null instances builder.
	 */
	private void setInstancesBuilder(TqlInstancesBuilder instancesBuilder) {
		if (instancesBuilder == null) {
			throw new IllegalArgumentException("instancesBuilder was null.");
		}
		// The null check runs first, so setInstancesResult is never called on a null builder; the
		// field is assigned only after the builder accepted this result.
		instancesBuilder.setInstancesResult(this);
		_instancesBuilder = instancesBuilder;
	}


	protected LinksDictionary getLinksDictionary() {
		return _linksDictionary;
	}

	protected void setLinksDictionary(LinksDictionary linksDictionary) {
		// Rejecting null keeps getLinksDictionary non-null for the whole life of the object, which
		// the two getEnd…NumberOfLink methods rely on.
		if (linksDictionary == null) {
			throw new IllegalArgumentException("Received null linksDictionary");
		}
		_linksDictionary = linksDictionary;
	}

} // end of AbstractTqlInstancesResult
