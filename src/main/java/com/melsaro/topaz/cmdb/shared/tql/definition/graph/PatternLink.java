package com.melsaro.topaz.cmdb.shared.tql.definition.graph;

import com.melsaro.topaz.cmdb.shared.bean.CmdbBeanData;
import com.melsaro.topaz.cmdb.shared.common.graph.edge.Edge;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.LinkCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

/**
 * A pattern element that is also a graph edge. Its two ends are identified by the end1 and end2
 * element numbers. getTheOtherEnd takes the number of one end and returns the number of the
 * opposite end.
 */
public interface PatternLink extends PatternElement, Edge, CmdbBeanData {

    /**
     * returns the element number of the end1 node
     *
     * @return the element number of the end1 node
     */
    public PatternElementNumber getEnd1Number();

    /**
     * returns the element number of the end2 node
     *
     * @return the element number of the end2 node
     */
    public PatternElementNumber getEnd2Number();

    /**
     * returns the other end element number of the link, relative to the given end.
     *
     * @param node1Number element number of one end
     *
     * @return the other end element number of the link
     */
    public PatternElementNumber getTheOtherEnd(PatternElementNumber node1Number);

    /**
     * returns a modifiable link.
     *
     * @return a modifiable link.
     */
    public ModifiablePatternLink toModifiableLink();

    /**
     * returns a read-only implementation of this object.
     *
     * @return a read-only implementation of this object.
     */
    public PatternLink toReadOnly();

    /**
     * returns the link condition of this link.
     *
     * @return the link condition of this link.
     */
    public LinkCondition getLinkCondition();
}
