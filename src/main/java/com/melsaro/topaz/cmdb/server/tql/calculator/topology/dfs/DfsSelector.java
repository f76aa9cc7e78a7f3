/*
 * Declares a DFS selector. SelectorTopologyEnrichFilter compares the counts returned by the
 * link-based select methods against a minimum and passes each neighbor object to putInQueue.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs;

import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

public interface DfsSelector
{
    int select(ModelObjects startingGroup);

    int select(ModelLinks startingGroup, ModelObject parent, PatternElementNumber link);

    int selectWithoutChecking(ModelLinks startingGroup, ModelObject parent, PatternElementNumber link);

    /**
     * Filters pass this number to the model when asking for neighbors, children or parents.
     */
    PatternElementNumber getElementNumber();

    DfsNodeFilter getNodeFilter();

    void putInQueue(ModelObject object);
}
