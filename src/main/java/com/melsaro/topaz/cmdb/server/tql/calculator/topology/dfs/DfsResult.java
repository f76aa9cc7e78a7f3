package com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs;

import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.tql.result.TqlModifiableResult;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

/**
 * <pre>
 * DfsResult.
 *
 * When doing DFS, each node may contain multiple objects matching a predicate
 * & matching the traversal requirements (required #, minimum #, maximum #).
 * The DfsResult object stores those results.
 *
 * DfsResult cannot be accessed from multiple threads!
 * </pre>
 */
public interface DfsResult
{
    // actually need to access the nested resultToUpdate
    public boolean contains(PatternElementNumber selectorNumber, CmdbObjectID objectID);

    // checks if the link is attached to some object thats in the resultToUpdate already
    public boolean contains(PatternElementNumber selectorNumber, ModelLink link);

    /**
     * The add and remove methods all take a pattern element number. Use the same number to look an
     * entry up with contains or to remove it later.
     */
    public void addObject(PatternElementNumber selectorNumber, ModelObject object);

    public void addObjects(PatternElementNumber selectorNumber, ModelObjects objects);

    public void addLink(PatternElementNumber selectorNumber, ModelLink link);

    public void removeObject(PatternElementNumber selectorNumber, CmdbObjectID objectToRemove);

    public TqlModifiableResult getResult();

    // clears the entire results
    public void clearResult();

    /**
     * isChanged and clearChanged work as a pair. Clear the flag before a pass, then read it
     * afterwards to learn whether that pass changed the result.
     */
    public boolean isChanged();

    public void clearChanged();

    // clears only a single node from the resultToUpdate (specify by node number)
    public void clearObjectEntry(PatternElementNumber number);

}
