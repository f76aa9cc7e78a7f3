/*
 * Carries a CMDB graph to and from XML through JiBX. Writing starts from a ReadOnlyCMDBGraph given
 * to the public constructor: each object and link is wrapped in a CmdbObjectMemento or
 * CmdbLinkMemento and written under an Objects element, then a Links element. Reading goes the
 * other way: the instance comes from the private constructor, and each memento read back is
 * unwrapped and added to a modifiable graph built on first use. toString and equals use the loaded
 * graph when there is one and the read-only graph otherwise.
 */
package com.melsaro.topaz.cmdb.shared.model.graph.impl;

import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.ModifiableCMDBGraph;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.impl.CmdbLinkMemento;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.impl.CmdbObjectMemento;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jibx.runtime.IMarshallable;
import org.jibx.runtime.IMarshaller;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshallable;
import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

/**
* A memento for holding a ReadOnly graph as a whole for XML serialization
*/
public class ReadOnlyCmdbGraphMemento implements IUnmarshallable, IMarshallable
{
	/**
	 * Set only by the public constructor; it stays null in an instance built while reading XML.
	 */
	private ReadOnlyCMDBGraph _graph;

	/**
	 * Filled only while reading XML, and left null if neither Objects nor Links held an element.
	 */
	private ModifiableCMDBGraph _loadedGraph;

	/**
	 * Use constructor to force the creation of the object with the
	 * graph
	 */
	private ReadOnlyCmdbGraphMemento()
	{

	}

	public ReadOnlyCmdbGraphMemento(CmdbGraph graph)
	{
		setGraph(graph);
	}

	/**
	 * Returns an Iterator over CmdbObjectMementos 
	 * @return an Iterator over CmdbObjectMementos 
	 */
	private Iterator getObjectsJavaIterator()
	{
		Iterator objectsJavaIterator;
		// Sized up front with the graph's object count; all mementos are built before the caller
		// gets the iterator.
		List mementoObjects = new ArrayList(getGraph().getObjectsAmount());

		ReadOnlyIterator iter = getGraph().getObjectsIterator();

		while(iter.hasNext())
		{
			CmdbObject cmdbObject =(CmdbObject) iter.next();
			CmdbObjectMemento objectMemento = new CmdbObjectMemento(cmdbObject);
			mementoObjects.add(objectMemento);
		}

		objectsJavaIterator = mementoObjects.iterator();
		return objectsJavaIterator;
	}

	/**
	 * Returns an Iterator over CmdbLinkMementos 
	 * @return an Iterator over CmdbLinkMementos 
	 */
	private Iterator getLinksJavaIterator()
	{
		Iterator linksJavaIterator;
		List mementoLinks = new ArrayList(getGraph().getLinksAmount());

		ReadOnlyIterator iter = getGraph().getLinksIterator();

		while(iter.hasNext())
		{
            CmdbLink cmdbLink = (CmdbLink)iter.next();
			CmdbLinkMemento linkMemento = new CmdbLinkMemento(cmdbLink);
			mementoLinks.add(linkMemento);
		}

		linksJavaIterator = mementoLinks.iterator();
		return linksJavaIterator;
	}

	/**
	 * Add an xml object memento to the ModifiableGraph
	 * @param object
	 */
	private void addXMLObject(Object object)
	{
		if(getLoadedGraph() == null)
		{
			// Created lazily, here and in addXMLLink, by whichever element comes first.
			setLoadedGraph(CmdbGraphFactory.createModifiableCMDBGraph());
		}

		// Each child of Objects must bind to a CmdbObjectMemento, or this cast throws
		// ClassCastException.
		CmdbObjectMemento objectMemento = (CmdbObjectMemento)object;
		CmdbObject loadedObject = objectMemento.getLoadedObject();
		getLoadedGraph().addObject(loadedObject);
	}

	/**
	 * Add an xml link memento to the ModifiableGraph
	 * @param link
	 */
	private void addXMLLink(Object link)
	{
		if(getLoadedGraph() == null)
		{
			setLoadedGraph(CmdbGraphFactory.createModifiableCMDBGraph());
		}

		CmdbLinkMemento linkMemento = (CmdbLinkMemento)link;
		CmdbLink loadedLink = linkMemento.getLoadedLink();
		getLoadedGraph().addLink(loadedLink);
	}

    public String toString()
	{
		// in reading from XML, we will get a Modifiable Graph - not a readonly
		if(getLoadedGraph() == null)
		{
			// For an instance read from XML with empty Objects and Links, both graphs are null,
			// and String.valueOf turns that into the text null.
			return String.valueOf(getGraph());
		}
		else
		{
			return getLoadedGraph().toString();
		}
	}

	public boolean equals(Object obj)
	{
		if(obj == null)
		{
			return false;
		}
		if(!(obj instanceof ReadOnlyCmdbGraphMemento))
		{
			return false;
		}

		ReadOnlyCmdbGraphMemento other = (ReadOnlyCmdbGraphMemento) obj;

		CmdbGraph thisGraph = null;
		CmdbGraph otherGraph = null;
		// Each side contributes its loaded graph if present, else its read-only one. A memento
		// read from XML can therefore be compared with one built from a graph, and the result
		// rests on CmdbGraph.equals.
		if(getLoadedGraph() != null)
		{
			thisGraph = getLoadedGraph();
		}
		else
		{
			thisGraph = getGraph();
		}
		if(other.getLoadedGraph() != null)
		{
			otherGraph = other.getLoadedGraph();
		}
		else
		{
			otherGraph = other.getGraph();
		}
		// Two null graphs count as equal.
		return thisGraph == null ? otherGraph == null : thisGraph.equals(otherGraph);
	}

	private ReadOnlyCMDBGraph getGraph()
	{
		return _graph;
	}

	private void setGraph(CmdbGraph graph)
	{
		if(graph == null)
		{
			// The checks keep _graph assignable to ReadOnlyCMDBGraph, the type through which
			// marshalling reads objects and links. Any other graph type throws
			// IllegalArgumentException.
			throw new IllegalArgumentException("Graph was null.");
		}
		else if(!(graph instanceof ReadOnlyCMDBGraph))
		{
			throw new IllegalArgumentException("Grapg was not of ReadOnlyCMDBGraph but from type " +
					" = " + graph.getClass());
		}

		_graph = (ReadOnlyCMDBGraph)graph;
	}

	public ModifiableCMDBGraph getLoadedGraph()
	{
		return _loadedGraph;
	}

	private void setLoadedGraph(ModifiableCMDBGraph loadedGraph)
	{
		_loadedGraph = loadedGraph;
	}

    public static final String JiBX_bindingList = "|com.melsaro.topaz.cmdb.shared.classmodel.base.entity.impl.JiBX_bindingFactory|";

    public static ReadOnlyCmdbGraphMemento JiBX_binding_newinstance_1_0(UnmarshallingContext ctx) throws JiBXException
    {
        return new ReadOnlyCmdbGraphMemento();
    }

    public final void JiBX_binding_unmarshal_1_0(UnmarshallingContext ctx) throws JiBXException
    {
		// The memento stays on the context's object stack while child elements are read, until
		// popObject at the end.
		ctx.pushObject(this);

		// unmarshaling the objects
		ctx.parsePastStartTag(null, "Objects");

		// isEnd turns true at the closing Objects tag, so an empty Objects element adds nothing.
		// All objects are read and added before any link.
		while(!ctx.isEnd())
		{
			Object o = ctx.unmarshalElement();
			addXMLObject(o);
		}

		ctx.parsePastEndTag(null, "Objects");

		// unmarshaling the links
		ctx.parsePastStartTag(null, "Links");

		while(!ctx.isEnd())
		{
			Object o = ctx.unmarshalElement();
			addXMLLink(o);
		}

		ctx.parsePastEndTag(null, "Links");
		ctx.popObject();
    }

    public void unmarshal(IUnmarshallingContext ctx) throws JiBXException
    {
        // Index 20 matches JiBX_getIndex and the marshaller lookup in marshal.
        IUnmarshaller unmarshal = ctx.getUnmarshaller(20);
        unmarshal.unmarshal(this, ctx);
    }

    public final void JiBX_binding_marshal_1_0(MarshallingContext ctx) throws JiBXException
    {
	    ctx.pushObject(this);

        MarshallingContext cm1 = ctx.startTag(0, "Objects");

		Iterator objectIter = getObjectsJavaIterator();

		while(objectIter.hasNext())
		{
			Object o = objectIter.next();
	        // An element without a JiBX binding stops marshalling with a JiBXException naming its
	        // class, or NULL.
	        if (!(o instanceof IMarshallable))
	        {
	            throw new JiBXException("Collection item of type " + (o == null ? "NULL" : o.getClass().getName()) + " has no binding defined");
	        }
	        ((IMarshallable)o).marshal(ctx);
		}

		ctx.endTag(0, "Objects");

		ctx.startTag(0, "Links");

		Iterator linkIter = getLinksJavaIterator();

		while(linkIter.hasNext())
		{
			Object o = linkIter.next();
	        if (!(o instanceof IMarshallable))
	        {
	            throw new JiBXException("Collection item of type " + (o == null ? "NULL" : o.getClass().getName()) + " has no binding defined");
	        }
	        ((IMarshallable)o).marshal(ctx);
		}

        cm1.endTag(0, "Links");

		ctx.popObject();
	}

    public void marshal(IMarshallingContext ctx) throws JiBXException
    {
        IMarshaller marsh = ctx.getMarshaller(20, "com.melsaro.topaz.cmdb.shared.model.graph.impl.ReadOnlyCmdbGraphMemento");
        marsh.marshal(this, ctx);
    }

    public int JiBX_getIndex()
    {
        return 20;
    }

}
