package com.melsaro.topaz.cmdb.shared.tql.definition;

import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternLink;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.PatternLayout;

import java.util.Collection;

/**
 * The interface represents the information gathered out of the pattern and its layout
 */
public interface PatternInfo {

    /**
     * The method checks if node with specified graph identifier represents an independent node
     *
     * @param nodeNumber PatternNode identifier
     *
     * @return true if it is independent, false otherwise
     */
    public boolean isNodeIndependent(PatternElementNumber nodeNumber);

    /**
     * The method checks if the link with specified graph identifier is supported.
     *
     * @param linkNumber link graph identifier
     *
     * @return true if it is supported, false otherwise
     */
    public boolean isLinkSupported(PatternElementNumber linkNumber);

    /**
     * The method checks if the given link is top limited
     *
     * @param linksSrc link source node
     * @param link     that originates from the link source
     *
     * @return true if it is top limited, false otherwise.
     */
    public boolean isLinkTopLimited(PatternNode linksSrc, PatternLink link);

    /**
     * Returns all links where specified node is a source
     *
     * @param nodeNumber node graph identifier
     *
     * @return the links having the given node as a source
     */
    public Collection getLinksBySource(PatternElementNumber nodeNumber);

    /**
     * Returns the sub graph nodes
     */
    public Collection getSubGraphNodes();

    /**
     * Returns the compound links
     */
    public Collection getCompoundLinks();

    /**
     * Returns the join links
     */
    public Collection getJoinfLinks();

    /**
     * Returns the pattern layout
     */
    public PatternLayout getPatternLayout();
}
