/*
 * Value key that pairs an aggregated node number with a link number, used to group layout
 * functions that share both. The constructor checks both parts for null, so equals and hashCode
 * never meet a null field. Equality and hashing depend on PatternElementNumber's own equals and
 * hashCode.
 */
package com.melsaro.topaz.cmdb.server.tql.definition.layout.handler.impl;

import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

/**
 * Identifies the aggregated node and link a group of layout functions is calculated on.
 */
class FunctionTarget {
	private PatternElementNumber _aggregatedNodeNumber;
	private PatternElementNumber _linkNumber;
	
	FunctionTarget(PatternElementNumber aggregatedNodeNumber, PatternElementNumber linkNumber) {
		setAggregatedNodeNumber(aggregatedNodeNumber);
		setLinkNumber(linkNumber);
	}

	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}

		if (obj == null) {
			return false;
		}

		if (!(obj instanceof FunctionTarget)) {
			return false;
		}

		FunctionTarget other = (FunctionTarget) obj;

		// Two targets are equal only when both numbers are equal; agreeing on one of them is not
		// enough.
		if (!getAggregatedNodeNumber().equals(other.getAggregatedNodeNumber())) {
			return false;
		}
		
		if (!getLinkNumber().equals(other.getLinkNumber())) {
			return false;
		}

		return true;
	}
	/**
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		// Combines the two hashes as aggregated * 19 + link. For example, hashes 3 and 5 give 62,
		// and swapping them gives 98, so the order of the two parts matters.
		int hashCode = getAggregatedNodeNumber().hashCode();
		hashCode = (hashCode * 19) + getLinkNumber().hashCode();
		
		return hashCode;
	}

	public PatternElementNumber getAggregatedNodeNumber() {
		return _aggregatedNodeNumber;
	}
	private void setAggregatedNodeNumber(PatternElementNumber aggregatedNodeNumber) {
		if (aggregatedNodeNumber == null) {
			throw new IllegalArgumentException("aggregatedNodeNumber was null");
		}
		_aggregatedNodeNumber = aggregatedNodeNumber;
	}

	public PatternElementNumber getLinkNumber() {
		return _linkNumber;
	}
	private void setLinkNumber(PatternElementNumber linkNumber) {
		if (linkNumber == null) {
			throw new IllegalArgumentException("linkNumber was null");
		}
		_linkNumber = linkNumber;
	}
}
