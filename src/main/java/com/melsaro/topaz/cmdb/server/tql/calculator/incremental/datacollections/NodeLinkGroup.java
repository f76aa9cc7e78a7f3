/*
 * Exposes two sets of link element numbers, one named required and one non-required.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator.incremental.datacollections;

import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumbers;

public interface NodeLinkGroup {
	
	public PatternElementNumbers getRequiredLinks();
	
	public PatternElementNumbers getNonRequiredLinks();
}
