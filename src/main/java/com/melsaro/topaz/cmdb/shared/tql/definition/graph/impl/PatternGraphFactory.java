/*
 * Static factory for the pieces of a query pattern graph: read-only and modifiable nodes and
 * links, sub-graph nodes, compound and joinf links with their parameters, triples, graphs and link
 * dictionaries. Most methods pass their arguments straight to a constructor of an implementation
 * in this package and return it typed as its interface. The overloads that take plain ints first
 * wrap each number with PatternElementNumberFactory. Those that take a namespace and class name
 * also build the ElementCondition through getElementCondition. Read-only nodes and links get an
 * empty name unless a name is passed in.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl;

import com.melsaro.topaz.cmdb.shared.common.qualifiedname.CmdbQualifiedNameFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.LinkEntryElementNumbersInfo;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.LinksDictionary;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.ModifiablePatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.ModifiablePatternLink;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.ModifiablePatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternLink;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ConditionOperator;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementClassCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementPropertiesCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.LinkCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ModifiableNodeLinksCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.NodeLinksCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl.PatternConditionFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.JoinfPropertyCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.ModifiablePatternLinkCompound;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.ModifiablePatternLinkJoinf;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.ModifiablePatternNodeWithSubGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternLinkCompound;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternLinkCompoundParameter;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternLinkJoinf;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternLinkJoinfParameter;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternNodeSubGraphParameter;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternNodeWithSubGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.impl.PatternElementNumberFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.triple.PatternTriple;
import com.melsaro.topaz.cmdb.shared.tql.definition.triple.PatternTriplets;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlException;
import com.melsaro.topaz.cmdb.shared.tql.result.ResultContainer;

/**
 * Has no state; every member is static, so callers never need an instance.
 */
public class PatternGraphFactory {
    /**
     * Builds a read-only node from raw values with an empty name. The class name is checked and
     * turned into a condition before the element number is wrapped, so a null or empty className
     * fails with IllegalArgumentException and no node is built.
     */
    public static PatternNode createPatternNode(int nodeNumber, String classNameSpace, String className, boolean isDerived, boolean isVisible,
            NodeLinksCondition linksCondition, ElementPropertiesCondition condition)
        throws TqlException {

        ElementCondition nodeCondition = getElementCondition(classNameSpace, className, isDerived, condition);
        return new ReadOnlyPatternNodeImpl(PatternElementNumberFactory.createElementNumber(nodeNumber), nodeCondition, isVisible,
                linksCondition, "");
    }

    /**
     * Unlike the read-only overloads, takes an already built PatternElementNumber and
     * ElementCondition, and a modifiable links condition.
     */
    public static ModifiablePatternNode createModifiablePatternNode(PatternElementNumber id, ElementCondition condition, boolean isVisible,
            ModifiableNodeLinksCondition linksCondition, String name)
        throws TqlException {

        return new ModifiablePatternNodeImpl(id, condition, isVisible, linksCondition, name);
    }

    /**
     * Modifiable counterpart of createSubGraphNode; the parameter carries the sub-graph
     * description.
     */
    public static ModifiablePatternNodeWithSubGraph createModifiablePatternNodeWithSubGraph(PatternElementNumber id, ElementCondition condition,
            boolean isVisible, ModifiableNodeLinksCondition linksCondition, String name, PatternNodeSubGraphParameter parameter) {

        return new ModifiablePatternNodeWithSubGraphImpl(id, condition, isVisible, linksCondition, name, parameter);
    }

    /**
     * Same as the next overload with an empty name.
     */
    public static PatternNode createPatternNode(PatternElementNumber id, ElementCondition condition, boolean isVisible, NodeLinksCondition linksCondition) {
        return new ReadOnlyPatternNodeImpl(id, condition, isVisible, linksCondition, "");
    }

    public static PatternNode createPatternNode(PatternElementNumber id, ElementCondition condition, boolean isVisible, NodeLinksCondition linksCondition, String name) {
        return new ReadOnlyPatternNodeImpl(id, condition, isVisible, linksCondition, name);
    }

    /**
     * end1 and end2 are the element numbers of the two nodes the link joins. For example,
     * linkNumber 6, end1 5, end2 5 with className "link" gives a read-only link numbered 6 from
     * node 5 back to node 5, with an empty name.
     */
    public static PatternLink createPatternLink(int linkNumber, int end1, int end2,
            String classNameSpace, String className, boolean isDerived, boolean isVisible, ElementPropertiesCondition condition)
        throws TqlException {

        ElementCondition nodeCondition = getElementCondition(classNameSpace, className, isDerived, condition);
        return new ReadOnlyPatternLinkImpl(PatternElementNumberFactory.createElementNumber(linkNumber),
                PatternElementNumberFactory.createElementNumber(end1),
                PatternElementNumberFactory.createElementNumber(end2),
                nodeCondition, isVisible, "");
    }

    /**
     * Condition and numbers are used as given; no class-name check happens on this path.
     */
    public static PatternLink createPatternLink(PatternElementNumber linkNumber, PatternElementNumber end1, PatternElementNumber end2, ElementCondition condition, boolean isVisible) {
        return new ReadOnlyPatternLinkImpl(linkNumber, end1, end2, condition, isVisible, "");
    }

    public static PatternLink createPatternLink(PatternElementNumber linkNumber, PatternElementNumber end1, PatternElementNumber end2, ElementCondition condition, boolean isVisible, String name) {
        return new ReadOnlyPatternLinkImpl(linkNumber, end1, end2, condition, isVisible, name);
    }

    /**
     * Only this overload sets the directed flag. It writes the field after construction, so the
     * other overloads leave it at whatever ReadOnlyPatternLinkImpl's constructor sets.
     */
    public static PatternLink createPatternLink(PatternElementNumber linkNumber, PatternElementNumber end1, PatternElementNumber end2, ElementCondition condition, boolean isVisible, boolean isDirected) {
        ReadOnlyPatternLinkImpl link = new ReadOnlyPatternLinkImpl(linkNumber, end1, end2, condition, isVisible, "");
        link._isDirected = isDirected;
        return link;
    }

    /**
     * Wraps the three raw numbers like the read-only int overload does, but keeps the caller's
     * condition and name.
     */
    public static ModifiablePatternLink createModifiablePatternLink(int linkNumber, int end1, int end2, ElementCondition condition, boolean isVisible, String name) throws TqlException {
        return new ModifiablePatternLinkImpl(PatternElementNumberFactory.createElementNumber(linkNumber),
                PatternElementNumberFactory.createElementNumber(end1),
                PatternElementNumberFactory.createElementNumber(end2), condition, isVisible, name);
    }

    /**
     * Builds a read-only graph from an existing graph through the PatternGraphImpl constructor.
     */
    public static PatternGraph createGraph(PatternGraph other) {
        return new PatternGraphImpl(other);
    }

    /**
     * Starts an empty graph that callers fill through the ModifiablePatternGraph interface.
     */
    public static ModifiablePatternGraph createModifiableGraph() {
        return new ModifiablePatternGraphImpl();
    }

    /**
     * Seeds a modifiable graph from an existing one through the ModifiablePatternGraphImpl
     * constructor.
     */
    public static ModifiablePatternGraph createModifiableGraph(PatternGraph other) {
        return new ModifiablePatternGraphImpl(other);
    }

    /**
     * Shared by the int-based node and link builders. It joins namespace and class name into one
     * qualified name, builds a class condition with the derived flag, then combines it with the
     * property condition. PatternLinkCompoundImpl calls the node and link builders with namespace
     * "" and class "object" or "link", and a null property condition.
     */
    protected static ElementCondition getElementCondition(String classNameSpace, String className, boolean isDerived, ElementPropertiesCondition condition) throws TqlException {
        // Only className is checked; the failure is an unchecked IllegalArgumentException rather
        // than TqlException. classNameSpace is passed on unchecked.
        if ((className == null) || (className.length() == 0)) {
            throw new IllegalArgumentException("cant have null class name");
        }
        String nodeClassName = CmdbQualifiedNameFactory.createCmdbQualifiedName(classNameSpace, className);
        ElementClassCondition classCondition = PatternConditionFactory.createElementClassCondition(nodeClassName, isDerived);
        ElementCondition nodeCondition = PatternConditionFactory.createElementCondition(classCondition, condition);
        return nodeCondition;
    }

    //sub graph
    public static PatternNodeWithSubGraph createSubGraphNode(PatternElementNumber nodeNumber, ElementCondition condition, boolean isVisible,
            NodeLinksCondition linksCondition, String name, PatternNodeSubGraphParameter parameter) {
        // Read-only counterpart of createModifiablePatternNodeWithSubGraph, taking a plain
        // NodeLinksCondition.
        return new PatternNodeWithSubGraphImpl(nodeNumber, condition, isVisible, linksCondition, name, parameter);
    }

    /**
     * Argument order is source node, link, target node, matching the order the constructor
     * receives.
     */
    public static PatternTriple createTriple(PatternNode sourceNode, PatternLink patternLink, PatternNode targetNode) {
        return new PatternTripleImpl(sourceNode, patternLink, targetNode);
    }


    /**
     * Returns a new triplets container; toModifiableLink in PatternLinkCompoundImpl fills one with
     * add.
     */
    public static PatternTriplets createTriplets() {
        return new PatternTripletsImpl();
    }

    /**
     * Besides name, depth and triplets, the parameter carries four element numbers: inner objects,
     * inner links, and the links from the source to the graph and from the graph back to the
     * source.
     */
    public static PatternNodeSubGraphParameter createSubGraphParameter(String name, int depth, PatternTriplets triplets, PatternElementNumber innerObjectsElementNumber,
                                                                       PatternElementNumber innerLinksElementNumber,PatternElementNumber srcToGraphLinkNumber,
                                                                       PatternElementNumber graphTosrcLinkNumber) {
        return new PatternNodeSubGraphParameterImpl(name, depth, triplets, innerObjectsElementNumber,
                                                    innerLinksElementNumber, srcToGraphLinkNumber, graphTosrcLinkNumber);
    }


    /**
     * The two inner numbers are the ones PatternLinkCompoundImpl.getNode and getLink answer for,
     * and that its validate checks against the enclosing graph.
     */
    public static PatternLinkCompoundParameter createPatternLinkCompoundParameter(String name, int depth, PatternTriplets triplets,
                                                                                  PatternElementNumber innerObjectsElementNumber, PatternElementNumber innerLinksElementNumber) {
        return new PatternLinkCompoundParameterImpl(name, depth, triplets, innerObjectsElementNumber, innerLinksElementNumber);
    }

    /**
     * Overload taking an ElementCondition; the next one takes a LinkCondition. Both build the same
     * implementation class.
     */
    public static PatternLinkCompound createPatternLinkCompound(
            PatternElementNumber id, PatternElementNumber end1, PatternElementNumber end2, ElementCondition condition, boolean isVisible, String name,
            PatternLinkCompoundParameter parameter) {
        return new PatternLinkCompoundImpl(id, end1, end2, condition, isVisible, name, parameter);
    }


    public static PatternLinkCompound createPatternLinkCompound(
            PatternElementNumber id, PatternElementNumber end1, PatternElementNumber end2, LinkCondition linkCondition, boolean isVisible, String name,
            PatternLinkCompoundParameter parameter) {
        return new PatternLinkCompoundImpl(id, end1, end2, linkCondition, isVisible, name, parameter);
    }

    /**
     * toModifiableLink in PatternLinkCompoundImpl uses this to build its modifiable copy.
     */
    public static ModifiablePatternLinkCompound createModifiablePatternLinkCompound(PatternElementNumber id, PatternElementNumber end1,
            PatternElementNumber end2, ElementCondition condition, boolean isVisible, String name, PatternLinkCompoundParameter parameter) {
        return new ModifiablePatternLinkCompoundImpl(id, end1, end2, condition, isVisible, name, parameter);
    }


    /**
     * Takes no arguments; callers configure the returned parameter afterwards.
     */
    public static PatternLinkJoinfParameter createJoinfParameter() {
        return new PatternLinkJoinfParameterImpl();
    }

    /**
     * Pairs a property of the end1 element with a property of the end2 element through the
     * operator.
     */
    public static JoinfPropertyCondition createJoinfPropertyCondition(String end1Property, ConditionOperator operator, String end2Property) {
        return new JoinfPropertyConditionImpl(end1Property, operator, end2Property);
    }

    /**
     * Read-only joinf link from an ElementCondition; the overload further down takes a
     * LinkCondition instead.
     */
    public static PatternLinkJoinf createPatternLinkJoinf(PatternElementNumber id, PatternElementNumber end1,
            PatternElementNumber end2, ElementCondition condition, boolean isVisible, String name,
            PatternLinkJoinfParameter parameter) {
        return new PatternLinkJoinfImpl(id, end1, end2, condition, isVisible, name, parameter);
    }

    /**
     * Modifiable counterpart of createPatternLinkJoinf, with the same arguments.
     */
    public static ModifiablePatternLinkJoinf createModifiablePatternLinkJoinf(PatternElementNumber id, PatternElementNumber end1,
            PatternElementNumber end2, ElementCondition condition, boolean isVisible, String name,
            PatternLinkJoinfParameter parameter) {
        return new ModifiablePatternLinkJoinfImpl(id, end1, end2, condition, isVisible, name, parameter);
    }


    public static PatternLinkJoinf createPatternLinkJoinf(PatternElementNumber id, PatternElementNumber end1,
            PatternElementNumber end2, LinkCondition linkCondition, boolean isVisible, String name,
            PatternLinkJoinfParameter parameter) {
        return new PatternLinkJoinfImpl(id, end1, end2, linkCondition, isVisible, name, parameter);
    }

    /**
     * Looks up links through a pattern graph; the next method builds the same interface over query
     * results.
     */
    public static LinksDictionary createGraphDictionary(PatternGraph patternGraph) {
        return new LinksDictionaryPatternGraphImpl(patternGraph);
    }

    /**
     * Result-side dictionary, built from a ResultContainer instead of a graph.
     */
    public static LinksDictionary createResultContainerDictionary(ResultContainer resultContainer) {
        return new LinksDictionaryResultContainerImpl(resultContainer);
    }



    /**
     * Groups the element numbers of a link and of its two end nodes.
     */
    public static LinkEntryElementNumbersInfo createLinkEntryElementNumbersInfo(PatternElementNumber linkNumber,
                                                                                PatternElementNumber end1Number,
                                                                                PatternElementNumber end2Number) {
        return new LinkEntryElementNumbersInfoImpl(linkNumber, end1Number, end2Number);
    }
}
