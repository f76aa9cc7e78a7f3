/*
 * Maps a pattern element number to the pattern graphs coupled with it, tells whether a given
 * element number is an external link, and lists every external-link element number.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator.incremental;

import com.melsaro.topaz.cmdb.server.tql.calculator.incremental.datacollections.PatternGraphs;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumbers;

public interface ElementGraphsCoupler {
	
	public PatternGraphs getCoupledGraphs(PatternElementNumber elementNumber);

	public boolean isExternalLink(PatternElementNumber elementNumber);
	
	public PatternElementNumbers getExternalLinkNumbers();	
}
