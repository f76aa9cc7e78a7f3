package com.melsaro.topaz.cmdb.shared.model.graph.impl;

import com.melsaro.topaz.cmdb.shared.common.graph.InternalGraph;
import com.melsaro.topaz.cmdb.shared.common.graph.impl.InternalGraphQueryImpl;
import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraphQuery;
import com.melsaro.topaz.cmdb.shared.model.graph.ModifiableCMDBGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.iterator.CmdbGraphIterator;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.tql.result.path.Paths;
import com.melsaro.topaz.cmdb.shared.util.iterator.filter.CmdbFilterIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.filter.impl.FilterIteratorFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 *  The class provides querying methods for the graph
 */
class CmdbGraphQueryImpl extends InternalGraphQueryImpl implements CmdbGraphQuery
{
	/**
	 * The class is package-private, so instances come only from this package. The graph passed in
	 * must also be a CmdbGraph, because getCmdbGraph casts to it.
	 */
	CmdbGraphQueryImpl(InternalGraph cmdbGraph) 
	{
		super(cmdbGraph);
	}

	/**
	 *  Get the <TT>subgraph</TT> rooted at a rootObject to some level.
	 *  
	 *  @param subGraphRootObjectID - the object id of the root object of the subgraph.
	 *  the root object must exist in the graph.
	 *  @param levelsFilter - filter used in rendering the subgraph (defines levels)
	 *  level == 1 -  only the root object
	 *  level == 2 -  the root object and all of its' children
	 *  level == 3 -  the root object and all of its' children (level 2) and grandchildren
	 *  and so on...
	 */
	public CmdbGraph getSubGraph(CmdbObjectID subGraphRootObjectID, int levelsFilter)
	{
		// A fresh result graph is made per call; the recursive helper fills it.
		ModifiableCMDBGraph resultGraph = new ModifiableCMDBGraphImpl();

		// With levelsFilter below 1 the helper returns at once, so the result is an empty graph.
		getSubGraph(subGraphRootObjectID, levelsFilter, resultGraph);

		return resultGraph;
	}

	/**
	 *  Recursive method that gets the subgraph starting from the <TT>subGraphRootObjectID</TT>
	 *  to depth of <TT>levelsFilter</TT>.
	 *  On the way, the method adds the objects and links that are required for the subgraph
	 *  (recursively)
	 */
	private void getSubGraph(CmdbObjectID subGraphRootObjectID, int levelsFilter, ModifiableCMDBGraph resultGraph)
	{
		getSubGraph(subGraphRootObjectID, levelsFilter, resultGraph, new HashMap());
	}

	private void getSubGraph(CmdbObjectID subGraphRootObjectID, int levelsFilter, ModifiableCMDBGraph resultGraph, Map expandedLevels)
	{
		Integer expanded = (Integer) expandedLevels.get(subGraphRootObjectID);
		boolean linksAdded = expanded != null && expanded.intValue() > 1;

		// if we've finished the "filter"
		if (levelsFilter < 1 || (expanded != null && expanded.intValue() >= levelsFilter))
		{
			// The method stops when the depth is used up or the object was already expanded to at least this depth.
			// The second check keeps cycles and shared targets from being expanded again without need.
			return;
		}
		expandedLevels.put(subGraphRootObjectID, new Integer(levelsFilter));

		// The root must exist in the queried graph, as the public method's contract states.
		CmdbObject subGraphRootElement = getCmdbGraph().getObject(subGraphRootObjectID);

		// add the root once
		if (expanded == null)
			resultGraph.addObject(subGraphRootElement);

		// at this point filter >= 1, thus if the filter is 1 we can finish
		if (levelsFilter == 1)
		{
			// no need to move on
			return;
		}

		// get all the links from the subgraph and iterate them
		Collection links = getCmdbGraph().getLinksFromSource(subGraphRootObjectID);

		// Only links whose source is this object are followed, so the subgraph grows from source
		// toward target.
		Iterator itr = links.iterator();
		while (itr.hasNext())
		{
			// The recursion runs before addLink. Here levelsFilter is at least 2, so the recursive
			// call gets at least 1 and ensures end 2 is in resultGraph. Both link ends are
			// therefore present when the link is added. Example: levelsFilter 2 adds the root, its
			// direct targets and the links to them, and nothing deeper.
			CmdbLink link = (CmdbLink)itr.next();

			// get the currentSubGraph for each element
			getSubGraph(link.getEnd2(), levelsFilter-1, resultGraph, expandedLevels);

			// make sure we add the link 
			if (!linksAdded)
				resultGraph.addLink(link);
		}
	}

	/**
	 * Returns an iterator of the parent objects of a given object ID
	 * in the graph.
	 *
	 * @param objectID the ID of the object for which to get the parent 
	 * objects.
	 *
	 * @return a <TT>CmdbFilterIterator</TT> of CmdbObject of the parent objects of
	 * the object.
	 */
	public CmdbFilterIterator getParentObjectsIterator(CmdbObjectID objectID)
	{		
		// Parents are collected eagerly into a list, so the returned iterator holds the objects
		// found at call time.
		CmdbGraphIterator graphIterator = getCmdbGraph().getGraphIterator(objectID);

		// With no parents, the static EMPTY_ITERATOR constant is returned and no list is
		// allocated.
		if (graphIterator.hasNextParent())
		{
			// list of parent objects
			List parentObjects = new ArrayList();

			while (graphIterator.hasNextParent())
			{
				// Each step yields a sub-iterator positioned on one parent; only its current
				// object is kept.
				CmdbGraphIterator parentIterator = graphIterator.nextParentIterator();

				parentObjects.add(parentIterator.getCurrentObject());
			}

			return FilterIteratorFactory.createFilterIterator(parentObjects.iterator());
		}

		return CmdbFilterIterator.EMPTY_ITERATOR;
	}

	/**
	 * Returns an iterator of the child objects of a given object ID
	 * in the graph.
	 *
	 * @param objectID the ID of the object for which to get the child 
	 * objects.
	 *
	 * @return a <TT>CmdbFilterIterator</TT> of CmdbObject of the child objects of
	 * the object.
	 */
	public CmdbFilterIterator getChildrenObjectsIterator(CmdbObjectID objectID)
	{
		// This mirrors getParentObjectsIterator, walking children instead of parents.
		CmdbGraphIterator graphIterator = getCmdbGraph().getGraphIterator(objectID);

		// With no children, the static EMPTY_ITERATOR constant is returned and no list is
		// allocated.
		if (graphIterator.hasNextChild())
		{
			// list of child objects
			List children = new ArrayList();

			while (graphIterator.hasNextChild())
			{
				CmdbGraphIterator childIterator = graphIterator.nextChildIterator();

				children.add(childIterator.getCurrentObject());
			}

			return FilterIteratorFactory.createFilterIterator(children.iterator());
		}

		return CmdbFilterIterator.EMPTY_ITERATOR;
	}
	
    /**
     * Returns the path(s) from the source to the target.<br/>
     * May return null or empty <TT>Paths</TT> collection if there is no such path.
     *
     * @param source a source end point of the path.
     * @param target the target end point of the path.
     * @param maxHops maximum hops (limits the length of the paths).
     *
     * @return all the paths from source to target (null | empty <TT>Paths</TT> collection if there are no paths).
     */
	public Paths getPaths(final CmdbObjectID source,
			final CmdbObjectID target,
			final int maxHops)
	{
        // 0 - any direction
        return super.internalGetPaths(source, target, maxHops, 0);
    }

	/**
     * Returns the path(s) from the source to the target where the parent components in the
     * path are in the same direction, that is from parent to child.
     * May return null or empty <TT>Paths</TT> collection if there is no such path.
     *
     * @param source a source end point of the path.
     * @param target the target end point of the path.
     * @param maxHops maximum hops (limits the length of the paths).
     *
     * @return all the paths from source to target where the containments are
     * in the same direction (from parent to child) (null | empty <TT>Paths</TT> collection
     * if there are no paths).
     */
	public Paths getParentToChildPaths(final CmdbObjectID source,
			final CmdbObjectID target,
			final int maxHops)
	{
        // 1 - parent to child
        return super.internalGetPaths(source, target, maxHops, 1);
    }

	/**
     * Returns the path(s) from the source to the target where the parent components in the
     * path are in the same direction, that is from child to parent.<br/>
     * May return null or <TT>Paths</TT> empty collection if there is no such path.
     *
     * @param source a source end point of the path.
     * @param target the target end point of the path.
     * @param maxHops maximum hops (limits the length of the paths).
     *
     * @return all the paths from source to target where the containments are
     * in the same direction (from child to parent) (null | empty <TT>Paths</TT> collection
     * if there are no paths).
     */
	public Paths getChildToParentPaths(final CmdbObjectID source,
			final CmdbObjectID target,
			final int maxHops)
	{
        // -1 - child to parent
        return super.internalGetPaths(source, target, maxHops, -1);
    }
	
	/*
	 * private methods
	 */
	private CmdbGraph getCmdbGraph()
	{
		// getGraph returns the graph held by InternalGraphQueryImpl; it must be a CmdbGraph or
		// this cast throws ClassCastException.
		return (CmdbGraph) getGraph();
	}
}
