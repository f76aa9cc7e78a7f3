package com.melsaro.topaz.cmdb.server.tql.calculator.consistency;

import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.tql.result.TqlModifiableResult;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;

import java.util.HashSet;

/**
 * The result links of each object, per pattern link and per link end, kept while a result is made
 * consistent.
 */
public interface LinkTable {

    /**
     * The links of the object on each pattern link incident to its node, one entry per pattern link.
     */
    public TqlResult getObjectLinks(PatternElementNumber nodeNumber, ModelObject object, PatternGraph patternGraph);

    /**
     * Removes the links of the given objects of the node from the table and from results, records
     * them in allRemovals and puts the objects at their other ends in nextToCheck.
     */
    public void removeObjectsLinks(HashSet objects, PatternElementNumber nodeNumber, TqlModifiableResult results, TqlModifiableResult nextToCheck, TqlModifiableResult allRemovals);

    /**
     * Removes one link from the table, as seen from the given end object.
     */
    public void removeLink(PatternElementNumber linkNumber, ModelLink linkToRemove, ModelObject object);
}
