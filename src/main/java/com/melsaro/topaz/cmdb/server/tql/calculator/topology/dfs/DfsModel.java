/*
 * Declares the neighbor lookups a depth first search makes from one matched object across one
 * pattern link. Each lookup comes in two forms, and only the form with a next selector number can
 * leave out neighbors rejected earlier.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs;

import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternLink;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

/**
 * The links of a source object that match a pattern link and lead to an object matching the
 * neighbor node: in both directions, to parents (the source is end2) or to children (the source is
 * end1). With a next selector number, neighbors already rejected for that selector are left out.
 */
public interface DfsModel {

    /**
     * Does not restrict direction, so it can return links of both the parents and children kinds.
     */
    public ModelLinks getNeighbors(ModelObject source, PatternLink link, PatternNode neighborNode);

    public ModelLinks getNeighbors(ModelObject source, PatternLink link, PatternNode neighborNode, PatternElementNumber nextSelectorNumber);

    /**
     * Parents are found over links in which the source is end2.
     */
    public ModelLinks getParents(ModelObject source, PatternLink link, PatternNode neighborNode);

    public ModelLinks getParents(ModelObject source, PatternLink link, PatternNode neighborNode, PatternElementNumber nextSelectorNumber);

    /**
     * Children are found over links in which the source is end1.
     */
    public ModelLinks getChildren(ModelObject source, PatternLink link, PatternNode neighborNode);

    public ModelLinks getChildren(ModelObject source, PatternLink link, PatternNode neighborNode, PatternElementNumber nextSelectorNumber);
}
