/*
 * Declares the calculations for sub graph nodes and compound links, and the fixed element numbers
 * their results are grouped under. The two calculate overloads differ only in allowedObjects,
 * which limits the walk. calculateCompoundLink takes the source and target nodes together with
 * their model objects. The sub graph numbers run from -10 to -14 and the compound link numbers
 * from -20 to -23, so the two sets stay apart.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator.topology.subgraph;

import com.melsaro.topaz.cmdb.server.model.datasource.ModelDataSourceTraverser;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternLinkCompound;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternNodeWithSubGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.impl.PatternElementNumberFactory;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;

/**
 * Calculates the sub graph of a sub graph node and the compound links of a compound link. The
 * results file their parts under the fixed element numbers below, which callers re-file under the
 * numbers of their own pattern. They are negative, so they never meet a pattern's own numbers.
 */
public interface SubGraphCalculator {

    /**
     * Sub graph result (format 2): the root objects, the objects reached, the links among them and
     * the links from and to the roots.
     */
    public static final PatternElementNumber ROOT_NUMBER = PatternElementNumberFactory.createElementNumber(-10);
    /**
     * Together with ROOT_NUMBER, these numbers make up a format 2 result. Each group is filed
     * separately, so a caller must read every number it needs.
     */
    public static final PatternElementNumber INNER_OBJECTS_NUMBER = PatternElementNumberFactory.createElementNumber(-11);
    public static final PatternElementNumber INNER_LINKS_NUMBER = PatternElementNumberFactory.createElementNumber(-12);
    /**
     * Links from the roots and links to the roots are filed apart, under this number and the next,
     * so a caller that wants both must read both.
     */
    public static final PatternElementNumber FROM_SOURCE_LINK_NUMBER = PatternElementNumberFactory.createElementNumber(-13);
    public static final PatternElementNumber TO_SOURCE_LINK_NUMBER = PatternElementNumberFactory.createElementNumber(-14);

    /**
     * Compound link result: the objects and links on the paths found, one compound link from each
     * source to each target it reaches, and the targets reached.
     */
    public static final PatternElementNumber COMPOUNDLINK_OBJECTS_NUMBER = PatternElementNumberFactory.createElementNumber(-20);
    /**
     * The compound link numbers start at -20, away from the sub graph numbers, so the two sets
     * never overlap.
     */
    public static final PatternElementNumber COMPOUNDLINK_LINKS_NUMBER = PatternElementNumberFactory.createElementNumber(-21);
    public static final PatternElementNumber COMPOUNDLINK_COMPOUND_LINKS_NUMBER = PatternElementNumberFactory.createElementNumber(-22);
    public static final PatternElementNumber COMPOUNDLINK_TARGET_OBJECTS_NUMBER = PatternElementNumberFactory.createElementNumber(-23);

    /**
     * Result format 2 groups the result by the numbers above; format 1 groups it by the element
     * numbers of the sub graph's triples.
     */
    public TqlResult calculate(PatternNodeWithSubGraph subGraphNode, ModelDataSourceTraverser model, ModelObjects rootObjects, int resultFormat);

    /**
     * As above, walking only to objects that allowedObjects holds.
     */
    public TqlResult calculate(PatternNodeWithSubGraph subGraphNode, ModelDataSourceTraverser model, ModelObjects rootObjects, TqlResult allowedObjects, int resultFormat);

    /**
     * Unlike calculate, it takes no result format; its result is grouped under the COMPOUNDLINK
     * numbers above.
     */
    public TqlResult calculateCompoundLink(PatternNode sourceNode, PatternLinkCompound patternCompoundLink, PatternNode targetNode, ModelDataSourceTraverser model, ModelObjects sourceObjects, ModelObjects targetObjects);
}
