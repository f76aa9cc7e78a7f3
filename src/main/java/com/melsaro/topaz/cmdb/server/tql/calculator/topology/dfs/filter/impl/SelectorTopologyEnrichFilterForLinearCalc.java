package com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.filter.impl;

import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.DfsModel;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.DfsSelector;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternLink;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

/**
 * Only the quick topology check differs here. Validation, direction handling and the link-count
 * test are inherited.
 */
public class SelectorTopologyEnrichFilterForLinearCalc extends SelectorTopologyEnrichFilter
{

    public SelectorTopologyEnrichFilterForLinearCalc(DfsModel model, DfsSelector nextSelector, int minRequiredObjects, PatternLink link, PatternNode nextPatternNode, PatternElementNumber linkElementNumber, int linkDirection)
    {            
        super(model, nextSelector, minRequiredObjects, link, nextPatternNode, linkElementNumber, linkDirection);
    }
    
    /**
     * Because this always returns false, selectWithoutChecking and putInQueue are never reached.
     * Every object that passes the link-count test is decided by the next selector's full select.
     */
    protected boolean topologyCheckWithoutRecurrence(ModelLinks neighborsLinks, ModelObject modelObject) 
    {
        // since this is the Linear Calculator, we know that
        // nodes are being flooded in a specific order:  linear.  Therefore, if we enter
        // this filter, we will HAVE to try checking the object for it's full payload
        // and everything one level deeper.
        
        // therefore, we never check here, but only when doing full recursion.
        return false;
    }
}
