/*
 * Checks logical expressions built for node link conditions: how sub-expressions nest, how
 * variables are iterated, how copies and JiBX XML round trips keep equality, and which misuses
 * raise errors. It then checks the modifiable CMDB graph, whose root count and adjacency follow
 * edges as they are added, removed and replaced, and which rejects missing or duplicate vertices
 * and edges. The helpers build host objects and "contains" links whose link ID comes from the type
 * and both ends, so two links between the same objects count as duplicates.
 */
package com.melsaro.topaz.cmdb.shared.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.melsaro.topaz.cmdb.shared.common.expression.ExpressionElement;
import com.melsaro.topaz.cmdb.shared.common.expression.LogicalExpression;
import com.melsaro.topaz.cmdb.shared.common.expression.LogicalOperator;
import com.melsaro.topaz.cmdb.shared.common.expression.impl.AbsractLogicalExpression;
import com.melsaro.topaz.cmdb.shared.common.graph.ModifiableGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.ModifiableCMDBGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.impl.CmdbGraphFactory;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;
import com.melsaro.topaz.cmdb.shared.model.link.impl.CmdbLinkFactory;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.object.impl.CmdbObjectFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.LinkCardinality;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ModifiableNodeLinksCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.NodeLinksCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl.PatternConditionFactory;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlException;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.filter.CmdbFilterIterator;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.HashSet;
import java.util.NoSuchElementException;
import java.util.Set;

import org.jibx.runtime.BindingDirectory;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshallingContext;
import org.junit.Test;

public class ExpressionAndGraphTest
{
    /** "c1 AND ( c2 OR c3 )" built in reading order, as ModifiablePatternGraphImpl builds links conditions */
    private static ModifiableNodeLinksCondition buildCondition(LinkCardinality c1, LinkCardinality c2, LinkCardinality c3)
    {
        // The calls must come in the same order as the expression reads. startSubExpression opens
        // a nested level that collects what follows until endSubExpression closes it, and that
        // level then sits in the outer expression as a single element.
        ModifiableNodeLinksCondition condition = PatternConditionFactory.createNodeLinksCondition();
        condition.addLinkCardinality(c1);
        condition.addLogicalOperator(LogicalOperator.AND);
        condition.startSubExpression();
        condition.addLinkCardinality(c2);
        condition.addLogicalOperator(LogicalOperator.OR);
        condition.addLinkCardinality(c3);
        condition.endSubExpression();
        return condition;
    }

    @Test
    public void expressionKeepsSubExpressionsAsOneElement() throws Exception
    {
        // The three cardinalities differ in every argument, so the identity checks below cannot
        // mistake one for another.
        LinkCardinality c1 = PatternConditionFactory.createLinkCardinality(1, 1, -1);
        LinkCardinality c2 = PatternConditionFactory.createLinkCardinality(2, 0, 3);
        LinkCardinality c3 = PatternConditionFactory.createLinkCardinality(3, 2, 2);
        ModifiableNodeLinksCondition condition = buildCondition(c1, c2, c3);

        // Three top-level elements: c1, the AND operator, and the whole parenthesised part counted
        // as one.
        assertEquals(3, condition.getNumberOfElements());
        ReadOnlyIterator top = condition.getIterator();
        assertSame(c1, top.next());
        assertTrue(((ExpressionElement) top.next()).isOperator());
        // The sub-expression is itself a LogicalExpression, iterated on its own to reach c2, OR
        // and c3.
        LogicalExpression sub = (LogicalExpression) top.next();
        assertTrue(sub.isSubExpression());
        assertFalse(top.hasNext());
        ReadOnlyIterator inner = sub.getIterator();
        assertSame(c2, inner.next());
        assertEquals(LogicalOperator.OR, inner.next());
        assertSame(c3, inner.next());

        // the variables of every level, in reading order
        ReadOnlyIterator variables = ((AbsractLogicalExpression) condition).getVariableIterator();
        assertSame(c1, variables.next());
        assertSame(c2, variables.next());
        assertSame(c3, variables.next());
        assertFalse(variables.hasNext());

        // a copy rebuilds the sub-expression and equals the original
        NodeLinksCondition copy = PatternConditionFactory.createNodeLinksCondition(condition);
        assertEquals(condition, copy);

        try
        {
            // buildCondition has already closed its only sub-expression, so one more close fails
            // with IllegalStateException.
            condition.endSubExpression();
            fail("no sub-expression is open");
        }
        catch (IllegalStateException e)
        {
        }
        try
        {
            // NOT is refused with TqlException when the expression is a node links condition.
            condition.addLogicalOperator(LogicalOperator.NOT);
            fail("NOT is not supported for node links conditions");
        }
        catch (TqlException e)
        {
        }
    }

    @Test
    public void expressionXmlRoundTripThroughBindingFactory() throws Exception
    {
        // The condition is built by the copying factory, and its runtime class is what the JiBX
        // binding is looked up by below.
        NodeLinksCondition condition = PatternConditionFactory.createNodeLinksCondition(buildCondition(
                PatternConditionFactory.createLinkCardinality(1, 1, -1),
                PatternConditionFactory.createLinkCardinality(2, 0, 3),
                PatternConditionFactory.createLinkCardinality(3, 2, 2)));

        // BindingDirectory finds the binding compiled for the condition's class and gives a
        // marshalling context for it.
        IMarshallingContext marshaller = BindingDirectory.getFactory(condition.getClass()).createMarshallingContext();
        StringWriter xml = new StringWriter();
        // The document is written with UTF-8 encoding and a null standalone flag into an in-memory
        // writer.
        marshaller.marshalDocument(condition, "UTF-8", null, xml);
        // The nested level must appear as its own sub-property-complex-expression element; the
        // whole XML is the failure message.
        assertTrue(xml.toString(), xml.toString().indexOf("sub-property-complex-expression") > 0);

        IUnmarshallingContext unmarshaller = BindingDirectory.getFactory(condition.getClass()).createUnmarshallingContext();
        // Reading the text back through the same class binding builds a new object.
        NodeLinksCondition read = (NodeLinksCondition) unmarshaller.unmarshalDocument(new StringReader(xml.toString()), null);
        // It must be a distinct object, yet equal to the original both in value and in its string
        // form.
        assertNotSame(condition, read);
        assertEquals(condition, read);
        assertEquals(condition.toString(), read.toString());
    }

    /**
     * Every test object has class "host" and an ID made from the given name.
     */
    private static CmdbObject object(String name)
    {
        return CmdbObjectFactory.createObject(CmdbObjectID.Factory.createObjectID(name), "host");
    }

    private static CmdbLink link(CmdbObject end1, CmdbObject end2)
    {
        // The link ID depends only on the type and both end IDs, so a second link(a, b) collides
        // with the first, as the duplicate check below relies on.
        CmdbLinkID id = CmdbLinkID.Factory.createLinkID("contains", end1.getID(), end2.getID());
        return CmdbLinkFactory.createLink(id, end1.getID(), end2.getID(), "contains");
    }

    /**
     * The objects are collected into a HashSet, so the checks ignore the order the iterator
     * returns them in.
     */
    private static Set drain(CmdbFilterIterator iterator)
    {
        Set result = new HashSet();
        while (iterator.hasNext())
        {
            result.add(iterator.next());
        }
        return result;
    }

    @Test
    public void graphTracksRootsAndAdjacencyAsEdgesComeAndGo()
    {
        CmdbObject a = object("a");
        CmdbObject b = object("b");
        CmdbObject c = object("c");
        ModifiableCMDBGraph graph = CmdbGraphFactory.createModifiableCMDBGraph();
        graph.addObject(a);
        graph.addObject(b);
        graph.addObject(c);
        // With no edges yet, each of the three vertices is a root.
        assertEquals(3, graph.getRootsAmount());

        CmdbLink ab = link(a, b);
        CmdbLink ac = link(a, c);
        CmdbLink bc = link(b, c);
        graph.addLink(ab);
        graph.addLink(ac);
        graph.addLink(bc);
        // After a->b, a->c and b->c, only a has no incoming edge, so it is the single root.
        assertEquals(1, graph.getRootsAmount());
        assertSame(a, graph.getRoot());
        // a is the source of ab and ac; c is the source of nothing and gets an empty collection.
        assertEquals(2, graph.getLinksFromSource(a.getID()).size());
        assertTrue(graph.getLinksFromSource(c.getID()).isEmpty());

        // parents and children through the graph's query
        Set children = drain(graph.query().getChildrenObjectsIterator(a.getID()));
        assertEquals(2, children.size());
        assertTrue(children.contains(b) && children.contains(c));
        // c has two parents, a through ac and b through bc.
        assertEquals(2, drain(graph.query().getParentObjectsIterator(c.getID())).size());
        // A vertex with no parents gets the shared EMPTY_ITERATOR constant itself.
        assertSame(CmdbFilterIterator.EMPTY_ITERATOR, graph.query().getParentObjectsIterator(a.getID()));

        // removing an edge: its target becomes a root again only when no parent is left
        ModifiableGraph modifiable = (ModifiableGraph) graph;
        // Removing ac leaves c with parent b, so the root count stays 1.
        modifiable.internalRemoveEdge(ac.getID());
        assertEquals(1, graph.getRootsAmount());
        modifiable.internalRemoveEdge(bc.getID());
        // Removing bc as well leaves c with no parent, so a and c are both roots: 2.
        assertEquals(2, graph.getRootsAmount());
        assertFalse(graph.containsLink(bc.getID()));
        assertTrue(graph.getLinksFromSource(b.getID()).isEmpty());
        try
        {
            // A second removal of the same edge is refused with IllegalArgumentException.
            modifiable.internalRemoveEdge(bc.getID());
            fail("edge no longer in graph");
        }
        catch (IllegalArgumentException e)
        {
        }

        // an edge may be replaced by one with the same ID and the ends reversed
        modifiable.internalReplaceEdge(CmdbLinkFactory.createLink(ab.getID(), b.getID(), a.getID(), "contains"));
        // ab is the only edge left, so the first edge returned is the replacement, which keeps
        // ab's ID but has b as its first end.
        assertEquals(b.getID(), ((CmdbLink) graph.getLinksIterator().next()).getEnd1());
    }

    @Test
    public void graphRejectsMissingAndDuplicateElements()
    {
        CmdbObject a = object("a");
        CmdbObject b = object("b");
        ModifiableCMDBGraph graph = CmdbGraphFactory.createModifiableCMDBGraph();
        graph.addObject(a);

        try
        {
            // Fetching a vertex that is not in the graph throws NoSuchElementException.
            graph.getObject(b.getID());
            fail("missing vertex");
        }
        catch (NoSuchElementException e)
        {
        }
        try
        {
            // An edge whose end b is not yet a vertex is refused, and the count check below shows
            // nothing was added.
            graph.addLink(link(a, b));
            fail("edge end not in graph");
        }
        catch (IllegalArgumentException e)
        {
        }
        assertEquals(0, graph.getLinksAmount());
        try
        {
            // A new object with the same ID "a" counts as a duplicate even though it is a
            // different instance.
            graph.addObject(object("a"));
            fail("vertex already in graph");
        }
        catch (IllegalArgumentException e)
        {
        }
        graph.addObject(b);
        graph.addLink(link(a, b));
        try
        {
            // Same type and same ends give the same link ID, so this second link(a, b) is a
            // duplicate.
            graph.addLink(link(a, b));
            fail("edge already in graph");
        }
        catch (IllegalArgumentException e)
        {
        }
        try
        {
            // With edge a->b, a is the only root, so this call succeeds. After c is added there
            // are two roots, and the next getRoot throws IllegalStateException.
            graph.getRoot();
            graph.addObject(object("c"));
            graph.getRoot();
            fail("two roots");
        }
        catch (IllegalStateException e)
        {
        }
    }
}
