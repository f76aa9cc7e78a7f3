/*
 * Declares one link of a pattern graph together with its source and target nodes. It also declares
 * whether the triple has a condition and whether the link runs from the source node to the target
 * node.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.triple;

import com.melsaro.topaz.cmdb.shared.bean.CmdbBeanData;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternLink;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;

import java.io.Serializable;

public interface PatternTriple extends Serializable, CmdbBeanData
{
	PatternNode getSourceNode();

	PatternNode getTargetNode();

	PatternLink getLink();
	
	boolean hasCondition();

	boolean isLinkDirectionFromSrcToTrg();
}
