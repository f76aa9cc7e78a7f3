package com.melsaro.topaz.cmdb.shared.tql.result;

import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

import java.io.Serializable;

/**
 * Maps each PatternElementNumber to its own CmdbClassCount. put uses the element number as the
 * unique key, so each pattern element has at most one count. Stored counts must be serializable,
 * because this interface extends Serializable.
 */
public abstract interface CmdbClassCounts extends Serializable {

	/**
	 * Add a new CmdbClassCount using the given PatternElementNumber as a unique
	 * key.
	 */
	public abstract void put(PatternElementNumber patternElementNumber,
			CmdbClassCount classCount);

	/**
	 * Get the CmdbClassCount using the given PatternElementNumber as the key.
	 * 
	 * @return the CmdbClassCount.
	 */
	public abstract CmdbClassCount get(PatternElementNumber patternElementNumber);

	/**
	 * @return true if there is an mapping for the given
	 *         PatternElementNumber.
	 */
	public abstract boolean hasClassCount(
			PatternElementNumber patternElementNumber);

	/**
	 * @return the number of entries.
	 */
	public abstract int size();
}
