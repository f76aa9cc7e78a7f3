package com.melsaro.topaz.cmdb.server.tql.result.utils;

import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;

/**
 * What changed between two results of a pattern, per element number.
 */
public interface TqlResultDiff {

	/**
	 * The objects and links of the new result that the previous result did not hold under the same
	 * element number.
	 */
	public TqlResult getAdded();

	/**
	 * The objects and links of the previous result that the new result no longer holds under the
	 * same element number.
	 */
	public TqlResult getRemoved();
}
