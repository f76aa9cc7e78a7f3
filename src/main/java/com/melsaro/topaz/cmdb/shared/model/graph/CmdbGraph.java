/*
 * Defines the read contract of a CMDB graph: counts, lookups and iterators over objects, links and
 * roots, plus query() and iterators positioned at an object. The nested Utils converts graphs to
 * and from XML through ReadOnlyCmdbGraphMemento. toXML turns a modifiable graph into its read only
 * copy before marshalling. fromXML unmarshals a memento with JiBX and returns the modifiable graph
 * the memento loaded, so a graph read back from XML can be changed.
 */
package com.melsaro.topaz.cmdb.shared.model.graph;

import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.classmodel.util.xml.XMLBuilder;
import com.melsaro.topaz.cmdb.shared.common.graph.Graph;
import com.melsaro.topaz.cmdb.shared.model.graph.impl.CmdbGraphFactory;
import com.melsaro.topaz.cmdb.shared.model.graph.impl.ReadOnlyCmdbGraphMemento;
import com.melsaro.topaz.cmdb.shared.model.graph.iterator.CmdbGraphIterator;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.io.Serializable;
import java.io.StringReader;
import java.util.Collection;

import org.jibx.runtime.BindingDirectory;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;

/**
 * A graph of CMDB objects (vertexes) and links (edges). The roots are the objects no link ends at.
 */
public interface CmdbGraph extends Graph, Serializable
{
    /**
     * @return the queries (sub graphs, parents, children, paths) on this graph
     */
    CmdbGraphQuery query();

    boolean hasObjects();

    int getObjectsAmount();

    /**
     * @return read only iterator over the CmdbObject elements
     */
    ReadOnlyIterator getObjectsIterator();

    /**
     * @throws java.util.NoSuchElementException if the graph has no object with this ID
     */
    CmdbObject getObject(CmdbObjectID objectID);

    boolean containsObject(CmdbObjectID objectID);

    boolean containsLink(CmdbLinkID linkID);

    boolean hasLinks();

    int getLinksAmount();

    /**
     * @return read only iterator over the CmdbLink elements
     */
    ReadOnlyIterator getLinksIterator();

    /**
     * @return the links whose end1 is the object (a new collection; empty if none)
     */
    Collection getLinksFromSource(CmdbObjectID objectID);

    /**
     * A graph with objects can still have no roots when every object is the end2 of some link, as
     * in a cycle of two objects linked both ways.
     */
    boolean hasRoots();

    int getRootsAmount();

    /**
     * @return read only iterator over the root CmdbObject elements
     */
    ReadOnlyIterator getRootsIterator();

    /**
     * @return the root of a graph with a single root
     * @throws IllegalStateException if the graph hasn't exactly one root
     */
    CmdbObject getRoot();

    /**
     * @return an iterator positioned at the root of a graph with a single root
     */
    CmdbGraphIterator getGraphIterator();

    /**
     * @return an iterator positioned at the object
     * @throws IllegalArgumentException if the object isn't in the graph
     */
    CmdbGraphIterator getGraphIterator(CmdbObjectID objectID);

    /**
     * The XML form of a graph: the CmdbGraph element of ReadOnlyCmdbGraphMemento.
     */
    public static class Utils
    {
        public static String toXML(CmdbGraph graph)
        {
            // Only a modifiable graph is copied first; a graph that already is read only, or of
            // any other kind, is handed to the memento unchanged.
            CmdbGraph readOnlyGraph = (graph instanceof ModifiableCMDBGraph) ? ((ModifiableCMDBGraph) graph).toReadOnlyCMDBGraph() : graph;
            return XMLBuilder.toXml(new ReadOnlyCmdbGraphMemento(readOnlyGraph));
        }

        /**
         * @return the graph of the XML; an XML with no objects and no links gives an empty graph
         */
        public static CmdbGraph fromXML(String xml)
        {
            ReadOnlyCmdbGraphMemento memento;
            try
            {
                // The unmarshalling context comes from the JiBX binding for
                // ReadOnlyCmdbGraphMemento, and a new context is made on every call.
                IUnmarshallingContext context = BindingDirectory.getFactory(ReadOnlyCmdbGraphMemento.class).createUnmarshallingContext();
                memento = (ReadOnlyCmdbGraphMemento) context.unmarshalDocument(new StringReader(xml), null);
            }
            catch (JiBXException e)
            {
                // CmdbException is thrown here although fromXML declares no throws clause, so it
                // is unchecked, and callers need not catch parse errors.
                throw new CmdbException("cannot parse CMDB graph XML", e);
            }
            ModifiableCMDBGraph loadedGraph = memento.getLoadedGraph();
            // A memento with no graph loaded gives a new empty modifiable graph, not null and not
            // the shared EMPTY_GRAPH, so the result can always be changed.
            return loadedGraph == null ? CmdbGraphFactory.createModifiableCMDBGraph() : loadedGraph;
        }
    }
}
