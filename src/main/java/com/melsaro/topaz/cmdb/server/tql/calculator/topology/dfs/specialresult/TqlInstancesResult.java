package com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.specialresult;

import com.melsaro.topaz.cmdb.server.tql.result.TqlModifiableResult;
import com.melsaro.topaz.cmdb.server.tql.result.instance.PatternServerInstance;
import com.melsaro.topaz.cmdb.server.tql.result.instance.PatternServerInstances;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

/**
 * A result that a DFS calculation fills object by object and link by link, and that turns what it
 * gets into pattern instances instead of keeping it.
 */
public interface TqlInstancesResult extends TqlModifiableResult {

	/**
	 * The completed instances.
	 */
	public PatternServerInstances getInstances();

	/**
	 * True when the instance is complete once the given element was added to it.
	 */
	public boolean isFull(PatternServerInstance patternInstance, PatternElementNumber elementNumber);
}
