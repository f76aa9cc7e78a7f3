/*
 * Contract for building pattern instances: an instances result is attached with
 * setInstancesResult, elements are passed one at a time with a building method, and completed
 * instances are collected for getInstances.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.specialresult;

import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.tql.result.instance.PatternServerInstances;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

/**
 * Builds pattern instances from the objects and links an instances result receives. The building
 * method tells whether the element starts a new instance or goes to the instances in process.
 */
public interface TqlInstancesBuilder {

	public void setInstancesResult(TqlInstancesResult instancesResult);

	/**
	 * AbstractTqlInstancesBuilder accepts only its two building methods and throws
	 * IllegalArgumentException for any other value.
	 */
	public void addObjectToInstances(PatternElementNumber nodeNumber, ModelObject object, int buildingMethod);

	public void addLinkToInstances(PatternElementNumber linkNumber, ModelLink link, int buildingMethod);

	/**
	 * True when no instance is in process.
	 */
	public boolean isEmpty();

	/**
	 * In AbstractTqlInstancesBuilder this is the negation of isEmpty.
	 */
	public boolean hasNotCompletedInstances();

	/**
	 * The instances completed so far.
	 */
	public PatternServerInstances getInstances();
}
