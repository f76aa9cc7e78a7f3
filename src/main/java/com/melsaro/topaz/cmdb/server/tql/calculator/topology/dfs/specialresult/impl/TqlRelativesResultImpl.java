package com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.specialresult.impl;

import com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.specialresult.TqlInstancesBuilder;
import com.melsaro.topaz.cmdb.server.tql.result.instance.PatternServerInstance;
import com.melsaro.topaz.cmdb.server.tql.result.instance.PatternServerInstances;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumbers;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlException;

/**
 * Finds the instances of the patterns and also has algorithm to 
 * stops immediately when the result is ready (the algorithm knows how to do it).
 */
class TqlRelativesResultImpl extends AbstractTqlInstancesResult {
	private PatternElementNumber _finishingElementNumber;
	private PatternElementNumbers _requiredElements;
	
	//----------------------------------------------------------------------
	//	ctors and init methods
	//----------------------------------------------------------------------
	/**
	 * Ctor.
	 * @param instancesBuilder to build the instances.
	 * @param finishingElementNumber the number of the element which its coming
	 * signals that the algorithm can stop.
	 * @throws IllegalArgumentException if received null instance builder.
	 */
	TqlRelativesResultImpl(TqlInstancesBuilder instancesBuilder,
			PatternElementNumber finishingElementNumber,
			PatternElementNumbers requiredElements){
		super(instancesBuilder);
		setFinishingElementNumber(finishingElementNumber);
		setRequiredElements(requiredElements);
	}
	
	//----------------------------------------------------------------------
	//	protected methods
	//----------------------------------------------------------------------
	protected int getBuildingMethod(PatternElementNumber elementNumber){
		// an empty builder starts a new instance, otherwise all instances are updated
		if (getInstancesBuilder().isEmpty()){
			// Evaluated on every relevant add, so only an empty builder gets 4; every later
			// element gets 2.
			return 4;
		}
		return 2;
	}
	
	/**
	 * Returns true if this element is a part of the result.
	 * 
	 * @param elementNumber relevant or not.
	 * @return true if this element is a part of the result.
	 */
	protected boolean isRelevant(PatternElementNumber elementNumber) {
		// Elements outside the required set never reach the builder; an empty required set means
		// no instance is ever built.
		return getRequiredElements().contains(elementNumber);
	}

	//----------------------------------------------------------------------
	//	public methods
	//----------------------------------------------------------------------
	/**
	 * If this is an uncompleted instances result throws exception.
	 * @return PatternServerInstances.
	 * @throws TqlException in case of uncompleted instance result.
	 */
	public PatternServerInstances getInstances(){
		// Call only after the traversal is done; while any instance is still incomplete this
		// throws rather than return a partial result.
		if (getInstancesBuilder().hasNotCompletedInstances()){
			throw new TqlException("There are un completed instances.");		
		}
		return getInstancesBuilder().getInstances();
	}

	/**
	 * Everyone of the instances in this point has been fulfilled his pattern.
	 * @param patternInstance the instance which the algorithm want to know if its fulfilled.
	 * @param elementNumber the first element number in the relation .
	 * @return true if the algorithm can stop immediately (because this is the result).
	 */
	public boolean isFull(PatternServerInstance patternInstance, PatternElementNumber elementNumber) {
		// The instance argument is not consulted: the answer depends only on whether this element
		// equals the finishing one, using PatternElementNumber.equals.
		if (elementNumber.equals(getFinishingElementNumber())){
			return true;
		}
		return false;
	}
	
	private PatternElementNumber getFinishingElementNumber() {
		return _finishingElementNumber;
	}

	private void setFinishingElementNumber(
			PatternElementNumber finishingElementNumber) {
		// Null is rejected at construction, so isFull never compares against null.
		if (finishingElementNumber == null){
			throw new IllegalArgumentException("finishingElementNumber was null.");
		}
		_finishingElementNumber = finishingElementNumber;
	}
	

	private PatternElementNumbers getRequiredElements() {
		return _requiredElements;
	}


	private void setRequiredElements(PatternElementNumbers requiredElements) {
		// Null is rejected at construction, so isRelevant can call contains without a check.
		if (requiredElements == null){
			throw new IllegalArgumentException("requiredElements was null.");
		}
		_requiredElements = requiredElements;
	}

} // end of TqlRelativesResultImpl
