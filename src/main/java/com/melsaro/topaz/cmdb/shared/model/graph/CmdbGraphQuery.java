package com.melsaro.topaz.cmdb.shared.model.graph;

import com.melsaro.topaz.cmdb.shared.common.graph.GraphQuery;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.tql.result.path.Paths;
import com.melsaro.topaz.cmdb.shared.util.iterator.filter.CmdbFilterIterator;

/**
 * Query operations over a CMDB graph. The path methods may return null as well as an empty Paths
 * when no path exists, so callers must check for both. The maxHops argument bounds path length.
 * Subgraph levels count the root as level 1, and the parent and child iterators yield CmdbObject
 * items.
 */
public interface CmdbGraphQuery extends GraphQuery
{
	/**
	 * Returns a sub-graph of the cmdb graph starting from the root object
	 * and its children according to the specified levelsFilter.
	 *
	 * @param subGraphRootObjectID the root to start from 
	 * @param levelsFilter the levels filter  
	 *
	 * @return a sub graph starting from the root object.
	 */
	CmdbGraph getSubGraph(CmdbObjectID subGraphRootObjectID, int levelsFilter);

	/**
	 * Returns an iterator of the parent objects of a given object ID
	 * in the graph.
	 *
	 * @param objectID the ID of the object for which to get the parent 
	 * objects.
	 *
	 * @return a <TT>CmdbFilterIterator CmdbObject</TT> of the parent objects of
	 * the object.
	 */
	CmdbFilterIterator getParentObjectsIterator(CmdbObjectID objectID);

	/**
	 * Returns an iterator of the child objects of a given object ID
	 * in the graph.
	 *
	 * @param objectID the ID of the object for which to get the child 
	 * objects.
	 *
	 * @return a <TT>CmdbFilterIterator of CmdbObject</TT> of the child objects of 
	 * the object.
	 */
	CmdbFilterIterator getChildrenObjectsIterator(CmdbObjectID objectID);

	/**
	 * Returns the path(s) from the source to the target.
	 * May return null or empty <TT>Paths</TT> collection if there is
	 * no such path.
	 * 
	 * @param source a source end point of the path.
	 * @param target the target end point of the path.
	 * @param maxHops maximum hops (limits the length of the paths).
	 * 
	 * @return all the paths from source to target (null | empty <TT>Paths</TT>
	 * collection if there are no paths).
	 */
	Paths getPaths(final CmdbObjectID source, final CmdbObjectID target, final int maxHops);

	/**
	 * Returns the path(s) from the source to the target where the parent components in the
	 * path are in the same direction, that is from parent to child.
	 * May return null or empty <TT>Paths</TT> collection if there is
	 * no such path.	
	 *
	 * @param source a source end point of the path.
	 * @param target the target end point of the path.
	 * @param maxHops maximum hops (limits the length of the paths).
	 * 
	 * @return all the paths from source to target where the containments are
	 * in the same direction (from parent to child) (null | empty <TT>Paths</TT>
	 * collection if there are no paths).
	 */
	Paths getParentToChildPaths(final CmdbObjectID source, final CmdbObjectID target, final int maxHops);

	/**
	 * Returns the path(s) from the source to the target where the parent components in the
	 * path are in the same direction, that is from child to parent.
	 * May return null or empty <TT>Paths</TT> collection if there is
	 * no such path.
	 * 
	 * @param source a source end point of the path.
	 * @param target the target end point of the path.
	 * @param maxHops maximum hops (limits the length of the paths).
	 * 
	 * @return all the paths from source to target where the containments are
	 * in the same direction (from child to parent) (null | empty <TT>Paths</TT>
	 * collection if there are no paths).
	 */
	Paths getChildToParentPaths(final CmdbObjectID source, final CmdbObjectID target, final int maxHops);
}
