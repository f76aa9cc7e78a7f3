/*
 * Holds the graph, the object it stands on and two lazily fetched link iterators. Each next step
 * resolves the far end of a link through internalGetVertex and returns a fresh iterator on the
 * same graph. The child and parent directions are independent of each other, and the
 * InternalGraphIterator hook just reports hasNextParent.
 */
package com.melsaro.topaz.cmdb.shared.model.graph.iterator.impl;

import com.melsaro.topaz.cmdb.shared.common.graph.InternalGraph;
import com.melsaro.topaz.cmdb.shared.common.graph.iterator.InternalGraphIterator;
import com.melsaro.topaz.cmdb.shared.model.graph.iterator.CmdbGraphIterator;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;

import java.util.Iterator;

/**
 * The children and parents are taken from the graph when first asked for, so the walk sees the
 * links as they were then.
 */
public class CmdbGraphIteratorImpl implements CmdbGraphIterator, InternalGraphIterator
{
    private InternalGraph _graph;
    private CmdbObject _currentObject;
    /**
     * Null until first needed; once set, it is consumed step by step and never reset, so each
     * child is visited at most once per iterator.
     */
    private Iterator _childLinks;
    private Iterator _parentLinks;

    public CmdbGraphIteratorImpl(InternalGraph graph, CmdbObject currentObject)
    {
        _graph = graph;
        _currentObject = currentObject;
    }

    public CmdbObject getCurrentObject()
    {
        return _currentObject;
    }

    public boolean hasNextChild()
    {
        return getChildLinks().hasNext();
    }

    public CmdbGraphIterator nextChildIterator()
    {
        CmdbLink link = (CmdbLink) getChildLinks().next();
        // The end2 of an outgoing link is the child, and it is looked up in the graph so the new
        // iterator stands on the graph's own object, not just on an ID.
        return new CmdbGraphIteratorImpl(_graph, (CmdbObject) _graph.internalGetVertex(link.getEnd2()));
    }

    public boolean hasNextParent()
    {
        return getParentLinks().hasNext();
    }

    public CmdbGraphIterator nextParentIterator()
    {
        CmdbLink link = (CmdbLink) getParentLinks().next();
        // The end1 of an incoming link is the parent, resolved through the graph in the same way.
        return new CmdbGraphIteratorImpl(_graph, (CmdbObject) _graph.internalGetVertex(link.getEnd1()));
    }

    public boolean internalHasNextParent()
    {
        return hasNextParent();
    }

    private Iterator getChildLinks()
    {
        if (_childLinks == null)
        {
            _childLinks = _graph.internalGetEdgesFromSource(_currentObject.getID()).iterator();
        }
        return _childLinks;
    }

    private Iterator getParentLinks()
    {
        if (_parentLinks == null)
        {
            _parentLinks = _graph.internalGetEdgesToSource(_currentObject.getID()).iterator();
        }
        return _parentLinks;
    }
}
