/*
 * Implements a read-only directed pattern graph of nodes and links by wrapping a BasicPatternGraph
 * that stores the elements and answers path queries. Lookups first try that stored graph and then
 * fall back to the inner nodes and links carried by function nodes and function links. Validation
 * checks the nodes, links and visibility against a class model, and group rules can forbid
 * circles, separate graphs, non-required links or sub graphs. Requirement checks trace paths from
 * the query object and read each far-end node's links condition. Conversion methods copy the
 * elements into a new modifiable graph.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl;

import com.melsaro.topaz.cmdb.server.tql.calculator.incremental.splitter.PatternSplitterForIncremental;
import com.melsaro.topaz.cmdb.server.tql.calculator.incremental.splitter.impl.IncrementalSplitterFactory;
import com.melsaro.topaz.cmdb.shared.base.ErrorCode;
import com.melsaro.topaz.cmdb.shared.bean.CmdbMutableBean;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.common.graph.InternalGraph;
import com.melsaro.topaz.cmdb.shared.model.digest.CmdbDigest;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.ModifiablePatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternElement;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternLink;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternLinkCompound;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternLinkWithFunction;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternNodeWithFunction;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternNodeWithSubGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.query.PatternGraphQuery;
import com.melsaro.topaz.cmdb.shared.tql.definition.group.PatternGroup;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumbers;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlException;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlValidationException;
import com.melsaro.topaz.cmdb.shared.tql.result.path.Path;
import com.melsaro.topaz.cmdb.shared.tql.result.path.Paths;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.ReadOnlyIteratorImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Directed Pattern Graph
 */
class PatternGraphImpl extends CmdbMutableBean implements PatternGraph
{
    /**
     * Holds every top-level node and link; each accessor, equality, hashing and path query here
     * delegates to it, and it is only set from the constructors.
     */
    private BasicPatternGraph _basicGraph;

    /**
     * Starts with an empty BasicPatternGraph, so every iterator returns nothing and both amounts
     * are zero.
     */
    PatternGraphImpl()
    {
        setBasicGraph(new BasicPatternGraph());
    }

    /**
     * Copies another graph into a fresh BasicPatternGraph, keeping the other graph's own elements
     * apart from this one.
     */
    PatternGraphImpl(PatternGraph other)
    {
        try
        {
            // A modifiable source is copied element by element, each converted with toReadOnly, so
            // later edits to the source's elements do not reach this graph.
            if(other instanceof ModifiablePatternGraph)
            {
                setBasicGraph(new BasicPatternGraph());
                ReadOnlyIterator nodeItr = other.getNodesIterator();
                while(nodeItr.hasNext())
                    getBasicGraph().addNode(((PatternNode)nodeItr.next()).toReadOnly());

                ReadOnlyIterator linkItr = other.getLinksIterator();
                while(linkItr.hasNext())
                    getBasicGraph().addLink(((PatternLink)linkItr.next()).toReadOnly());
            }
            else
            {
                // Any other PatternGraph is handed to the BasicPatternGraph copy constructor as a
                // whole.
                setBasicGraph(new BasicPatternGraph(other, false));
            }
        }
        catch(CloneNotSupportedException e)
        {
            // The checked clone failure is rethrown as the unchecked TqlException, whose message
            // is the original exception's toString.
            throw new TqlException(e + "");
        }
    }

    /**
     * Two graphs are equal when their underlying basic graphs are equal; any object that is not a
     * PatternGraphImpl, including null, is unequal.
     */
    public boolean equals(Object o)
    {
        if(this == o)
            return true;
        if(o == null)
            return false;

        if(!(o instanceof PatternGraphImpl))
            return false;

        PatternGraphImpl other = (PatternGraphImpl) o;
        return getBasicGraph().equals(other.getBasicGraph());
    }

    /**
     * Built only from the basic graph's hash (17 * 37 + that hash), so it agrees with equals,
     * which compares only the basic graphs.
     */
    public int hashCode()
    {
        int result;
        result = 17;
        result = 37 * result + getBasicGraph().hashCode();
        return result;
    }

    /**
     * Returns a snapshot of the node element numbers in the basic graph's node order; inner
     * function nodes are not included.
     */
    public ReadOnlyIterator getNodeNumbersIterator()
    {
        List nodesIDs = new ArrayList(getNodeAmount());
        ReadOnlyIterator iter = getBasicGraph().getNodesIterator();
        while(iter.hasNext())
        {
            PatternNode node = (PatternNode) iter.next();
            nodesIDs.add(node.getElementNumber());
        }
        return new ReadOnlyIteratorImpl(nodesIDs.iterator());
    }

    /**
     * Same as getNodeNumbersIterator but for links, again a snapshot taken when called.
     */
    public ReadOnlyIterator getLinkNumbersIterator()
    {
        List nodesIDs = new ArrayList(getNodeAmount());
        ReadOnlyIterator iter = getBasicGraph().getLinksIterator();
        while(iter.hasNext())
        {
            PatternLink node = (PatternLink) iter.next();
            nodesIDs.add(node.getElementNumber());
        }
        return new ReadOnlyIteratorImpl(nodesIDs.iterator());
    }


    /**
     * Always reports true; real checking is done by validate and validateByGroup.
     */
    public boolean isValid()
    {
        return true;
    }
    /**
     * Validates the nodes and links of the graph against the class model
     * and checks that the graph has at least one visible node.
     * @param classModel
     * @throws TqlValidationException if the graph is not valid
     */
    public void validate(CmdbClassModel classModel) throws TqlValidationException
    {
        //Validate that there are nodes in the graph
        ReadOnlyIterator nodeItr = getNodesIterator();
        // An empty graph fails here before any element is validated, reported with EMPTY_NODES.
        if(!nodeItr.hasNext())
            throw new TqlValidationException("Invalid pattern graph - No nodes!", ErrorCode.EMPTY_NODES);

        while(nodeItr.hasNext())
        {
            PatternNode node = (PatternNode) nodeItr.next();
            // Each node is validated with this graph as context, so it can look up its neighbours;
            // all nodes are checked before any link.
            node.validate(classModel, this);
        }

        ReadOnlyIterator linkItr = getLinksIterator();
        while(linkItr.hasNext())
        {
            PatternLink link = (PatternLink) linkItr.next();
            link.validate(classModel, this);
        }

        // Visibility is checked last, so element errors are reported before a missing visible
        // node.
        validateVisibility();
    }

    private void validateVisibility() throws TqlValidationException
    {
        //validate that there is at least one visible node in the graph
        boolean existVisibleNode = false;
        ReadOnlyIterator iter = getNodesIterator();
        // The loop stops at the first visible node; a graph whose nodes are all hidden throws
        // NO_VISIBLE_NODE.
        while(iter.hasNext() && !existVisibleNode)
        {
            PatternNode node = (PatternNode) iter.next();
            if(node.isVisible())
                existVisibleNode = true;
        }

        if(!existVisibleNode)
            throw new TqlValidationException("There is no visible node in the pattern.", ErrorCode.NO_VISIBLE_NODE);
    }




    /**
     * Runs up to four checks in a fixed order (circles, separate graphs, non-required links, sub
     * graphs), each only when the group disallows it, and throws at the first that fails. Circles
     * and external links are tested with invisible links ignored, while the separate-graph test
     * passes false.
     */
    public void validateByGroup(CmdbClassModel classModel, PatternGroup group) throws TqlValidationException
    {
        //first pass
        //user chose to filter out querys with out circles
        if(group.allowCirceles() == false)
        {
            //search for at list one circle in graph
            if(containsCircelse(true))
                throw new TqlValidationException("Validation by group failed :" +
                        "Pattern graph contains circles!", ErrorCode.CONTAIN_CIRCLES);
        }
        //second pass
        //user chose to filter out querys with separaed graphs interint
        if(group.allowSeprateGraphs() == false)
        {
            //recognize separate graphs
            if(containsSeperateGraph(false))
                throw new TqlValidationException("Validation by group failed :" +
                        "Pattern graph contains seperate graphs!", ErrorCode.CONTAIN_SEPERATE_GRAPHS);
        }

        //third pass
        if(group.allowNotRequiredLinks() == false)
        {

            if(containsExternalLinks(true))
                throw new TqlValidationException("Validation by group failed :" +
                        "Pattern graph contains not required links!", ErrorCode.CONTAIN_NOT_REQ_LINKS);
        }
        //fourth pass
        if(group.allowSubGraph() == false)
        {

            if(containsSubGraph())
                throw new TqlValidationException("Validation by group failed :" +
                        "Pattern graph contains sub graph!", ErrorCode.CONTAIN_SUB_GRAPH);
        }
    }

    /**
     * Looks for any node with a path back to itself, allowing paths of up to link count plus one
     * links. With ignoreInvisible false, any such path counts. With it true, only the first path
     * found for each node is looked at, and it counts only when none of its links is invisible.
     */
    protected boolean containsCircelse(boolean ignoreInvisible)
    {//see if each node has a link back to it self
        int pathCount;
        int depth = getLinkAmount() + 1;
        ReadOnlyIterator itr = getNodesIterator();
        while(itr.hasNext())
        {
            PatternNode root = (PatternNode) itr.next();
            pathCount = 0;
            // Source and target are the same node, so each returned path is a cycle through root;
            // with 3 links the depth limit is 4.
            Paths paths = query().getPaths(root.getElementNumber(), root.getElementNumber(), depth);
            if(!ignoreInvisible)
            {
                if(paths.size() > 0)
                    return true;
            }
                // a path containing an invisible link is not counted as a circle
            else
            {
                ReadOnlyIterator pathItr = paths.getPathsIterator();
                if(pathItr.hasNext())
                {
                    Path path = (Path) pathItr.next();
                    pathCount++;
                    ReadOnlyIterator linkItr = path.getLinksIterator();
                    while(linkItr.hasNext())
                    {
                        PatternLink link = (PatternLink) linkItr.next();
                        if(link.isVisible() == false)
                        {
                            // Undoes the count for a path that passes through an invisible link,
                            // so pathCount stays 0 and this node is not reported.
                            --pathCount;
                            break;
                        }
                    }
                    if(pathCount > 0)
                        return true;
                }
            }
        }
        return false;
    }


    /**
     * Reports true when some ordered pair of distinct nodes has no connecting path of up to link
     * count plus one links. With ignoreInvisible true, any path is enough. With it false, at least
     * one path must use only visible links.
     */
    public boolean containsSeperateGraph(boolean ignoreInvisible)
    {
        int pathCount;
        //see if each node has at list one path to other node
        int depth = getLinkAmount() + 1;
        ReadOnlyIterator itr = getNodesIterator();
        while(itr.hasNext())
        {
            PatternNode root = (PatternNode) itr.next();
            ReadOnlyIterator itr2 = getNodesIterator();
            while(itr2.hasNext())
            {
                pathCount = 0;
                PatternNode node = (PatternNode) itr2.next();
                // A node is never compared with itself.
                if(node.getElementNumber().equals(root.getElementNumber()))
                    continue;
                Paths paths = query().getPaths(root.getElementNumber(), node.getElementNumber(), depth);
                // A null or empty result means the pair is disconnected, so the graph is split
                // whatever the flag says.
                if(paths == null || paths.size() == 0)
                    return true;
                if(ignoreInvisible)
                {
                    // With ignoreInvisible set, one existing path is enough and the visibility
                    // scan below is skipped.
                    if(paths.size() >= 1)
                        continue;
                }
                ReadOnlyIterator pathItr = paths.getPathsIterator();
                while(pathItr.hasNext())
                {
                    Path path = (Path) pathItr.next();
                    pathCount++;
                    ReadOnlyIterator linkItr = path.getLinksIterator();
                    while(linkItr.hasNext())
                    {
                        PatternLink link = (PatternLink) linkItr.next();
                        if(link.isVisible() == false)
                        {
                            // A path with an invisible link is taken back out of the count; if
                            // every path had one, pathCount ends at 0 and the pair counts as
                            // separate.
                            --pathCount;
                            break;
                        }
                    }
                }
                if(pathCount < 1)
                    return true;

            }
        }


        return false;
    }
    /**
     * Snapshot of all top-level element numbers, links first and then nodes; getMaxElementNumber
     * scans it.
     */
    public ReadOnlyIterator getElementNumbersIterator()
    {
        List nodesIDs = new ArrayList(getNodeAmount());
        ReadOnlyIterator iter = getBasicGraph().getLinksIterator();
        while(iter.hasNext())
        {
            PatternLink node = (PatternLink) iter.next();
            nodesIDs.add(node.getElementNumber());
        }
        ReadOnlyIterator iter1 = getBasicGraph().getNodesIterator();
        while(iter1.hasNext())
        {
            PatternNode node = (PatternNode) iter1.next();
            nodesIDs.add(node.getElementNumber());
        }
        return new ReadOnlyIteratorImpl(nodesIDs.iterator());
    }

    /**
     * Tries the stored graph first, which signals a miss with NoSuchElementException; the fallback
     * searches function inner nodes and throws the same exception if that also fails.
     */
    public PatternNode getNode(PatternElementNumber nodeNumber)
    {
        try
        {
            return getBasicGraph().getNode(nodeNumber);
        }
        catch(NoSuchElementException e)
        {
            return getParameterNode(nodeNumber);
        }
    }

    /**
     * Link counterpart of getNode, with the fallback searching function inner links.
     */
    public PatternLink getLink(PatternElementNumber linkNumber)
    {
        try
        {
            return getBasicGraph().getLink(linkNumber);
        }
        catch(NoSuchElementException e)
        {
            return getParameterLink(linkNumber);
        }
    }

    // return the node related with the inner object node number
    protected PatternNode getParameterNode(PatternElementNumber id)
    {
        // Function nodes are searched before function links, and the first non-null match is
        // returned, so if two functions held the same id, the node-side one would win.
        ReadOnlyIterator itr = getNodesIterator();
        PatternNode resNode;
        PatternNodeWithFunction functionNode;
        while(itr.hasNext())
        {
            PatternNode node = (PatternNode) itr.next();

            if(node instanceof PatternNodeWithFunction)
            {
                functionNode = (PatternNodeWithFunction) node;
                resNode = functionNode.getNode(id);
                if(resNode != null)
                    return resNode;
            }
        }
        ReadOnlyIterator linkItr = getLinksIterator();
        PatternLinkWithFunction functionLink;
        while(linkItr.hasNext())
        {
            PatternLink link = (PatternLink) linkItr.next();
            if(link.hasFunction())
            {
                // Links are told apart by hasFunction rather than instanceof, so any link
                // reporting a function must be a PatternLinkWithFunction or this cast fails.
                functionLink = (PatternLinkWithFunction) link;
                resNode = functionLink.getNode(id);
                if(resNode != null)
                    return resNode;
            }
        }
        // Reaching here means neither the stored graph nor any function holds the id; callers such
        // as isNode and getDefinitionElement rely on this exception type.
        throw new NoSuchElementException("Vertex with [id=" + id + "] doesn't exist in graph");
    }

    // return the link related with the inner object link number

    protected PatternLink getParameterLink(PatternElementNumber id)
    {
        // Same search order as getParameterNode: function nodes first, then function links, first
        // non-null match returned.
        ReadOnlyIterator itr = getNodesIterator();
        PatternLink resNode;
        PatternNodeWithFunction functionNode;
        while(itr.hasNext())
        {
            PatternNode node = (PatternNode) itr.next();

            if(node instanceof PatternNodeWithFunction)
            {
                functionNode = (PatternNodeWithFunction) node;
                resNode = functionNode.getLink(id);
                if(resNode != null)
                    return resNode;
            }
        }
        ReadOnlyIterator linkItr = getLinksIterator();
        PatternLinkWithFunction functionLink;
        while(linkItr.hasNext())
        {
            PatternLink link = (PatternLink) linkItr.next();
            if(link.hasFunction())
            {
                functionLink = (PatternLinkWithFunction) link;
                resNode = functionLink.getLink(id);
                if(resNode != null)
                    return resNode;
            }
        }
        throw new NoSuchElementException("Edge with [id=" + id + "] doesn't exist in graph");
    }

    /**
     * Accepts every node without looking at it.
     */
    public boolean isNodeValid(PatternNode node)
    {
        return true;
    }


    /**
     * Accepts every link without looking at it.
     */
    public boolean isLinkValid(PatternLink link)
    {
        return true;
    }

    /**
     * Resolves an element number as a node if possible, else as a link; if both lookups miss, the
     * link lookup's NoSuchElementException reaches the caller.
     */
    public PatternElement getDefinitionElement(PatternElementNumber elementNumber)
    {
        try
        {
            PatternNode node = getNode(elementNumber);
            return node;
        }
        catch(NoSuchElementException e)
        {
            return getLink(elementNumber);
        }
    }


    public boolean hasDefinitionElement(PatternElementNumber elementNumber)
    {
        // Unlike getNode and getLink, this asks only the stored graph, so inner elements of
        // functions are not reported here.
        return getBasicGraph().hasDefinitionElement(elementNumber);
    }


    /**
     * Uses the exception from getNode as the answer, so inner function nodes count as nodes here.
     */
    public boolean isNode(PatternElementNumber elementNumber)
    {
        try
        {
            getNode(elementNumber);
            return true;
        }
        catch(NoSuchElementException e)
        {
            return false;
        }
    }


    /**
     * Link counterpart of isNode, also counting inner function links.
     */
    public boolean isLink(PatternElementNumber elementNumber)
    {
        try
        {
            getLink(elementNumber);
            return true;
        }
        catch(NoSuchElementException e)
        {
            return false;
        }
    }

    /**
     * Reads the class name from the element's class condition; an unknown number normally ends in
     * NoSuchElementException from getDefinitionElement rather than the TqlException below.
     */
    public String getElementClass(PatternElementNumber elementNumber) throws TqlException
    {
        PatternElement element = getDefinitionElement(elementNumber);
        if(element == null)
            throw new TqlException("Element number:" + elementNumber.getNumber() + " is not part of pattern definition");

        return element.getCondition().getClassCondition().getClassName();
    }

    public int getNodeAmount()
    {
        return getBasicGraph().getNodeAmount();
    }


    public int getLinkAmount()
    {
        return getBasicGraph().getLinkAmount();
    }

    /**
     * Scans the element numbers of top-level links and nodes; inner function elements are not
     * considered, and a graph with no elements returns -999999.
     */
    public int getMaxElementNumber()
    {
        int max = -999999;
        ReadOnlyIterator itr = getElementNumbersIterator();
        while(itr.hasNext())
        {
            PatternElementNumber number = (PatternElementNumber) itr.next();
            if(number.getNumber() > max)
                max = number.getNumber();
        }
        return max;
    }


    public Collection getLinksFromSource(PatternElementNumber nodeID)
    {
        return getBasicGraph().getLinksFromSource(nodeID);
    }


    public Collection getLinksToSource(PatternElementNumber nodeID) // return the links pointed to the node
    {
        return getBasicGraph().getLinksToSource(nodeID);
    }


    public Collection getLinksBySource(PatternElementNumber nodeID)
    {
        return getBasicGraph().getLinksBySource(nodeID);
    }


    /**
     * Path finding is not offered by this graph; query().getPaths is used internally instead.
     */
    public Iterator findPath(PatternElementNumber srcNode, PatternElementNumber dstNode, boolean ignoreInvisible)
    {
        throw new UnsupportedOperationException();
    }


    public Iterator findPaths(PatternElementNumber srcNode, boolean ignoreInvisible)
    {
        throw new UnsupportedOperationException();
    }


    public Iterator findCommonPath(PatternElementNumbers ids)
    {
        throw new UnsupportedOperationException();
    }

    /**
     * No digest is computed for this graph; callers get null.
     */
    public CmdbDigest getDigest()
    {
        return null;
    }

    public String toString()
    {
        return InternalGraph.Utils.toString(getBasicGraph());
    }

    public ReadOnlyIterator getNodesIterator()
    {
        return getBasicGraph().getNodesIterator();
    }

    /**
     * Builds a snapshot that adds inner function nodes to the top-level ones. First comes one
     * inner node per compound function link, then each top-level node followed directly by its
     * inner nodes if it has a function.
     */
    public ReadOnlyIterator getNodesIteratorIncludeFunction()
    {
        ArrayList list = new ArrayList();
        ReadOnlyIterator linkItr = getLinksIterator();
        while(linkItr.hasNext())
        {
            PatternLink patternLink = (PatternLink) linkItr.next();
            if(patternLink.hasFunction() && patternLink instanceof PatternLinkCompound)
            {
                PatternLinkCompound compoundLink = (PatternLinkCompound) patternLink;
                // The compound parameter names which inner node belongs to this compound link.
                list.add(compoundLink.getNode(compoundLink.getCompoundParameter().getInnerObjectsElementNumber()));
            }
        }
        ReadOnlyIterator itr = getNodesIterator();
        while(itr.hasNext())
        {
            PatternNode node = (PatternNode) itr.next();
            list.add(node);
            if(node.hasFunction())
            {
                // hasFunction is taken to mean the node is a PatternNodeWithFunction; the cast
                // depends on that.
                PatternNodeWithFunction nodef = (PatternNodeWithFunction) node;
                ReadOnlyIterator innerItr = nodef.getInnerNodesIterator();
                while(innerItr.hasNext())
                {
                    PatternNode innerNode = (PatternNode) innerItr.next();
                    list.add(innerNode);
                }
            }

        }
        return new ReadOnlyIteratorImpl(list.iterator());
    }

    public ReadOnlyIterator getLinksIterator()
    {
        return getBasicGraph().getLinksIterator();
    }

    /**
     * Snapshot in which each top-level link is followed by its compound inner link if it has one,
     * and then the inner links of every function node are added.
     */
    public ReadOnlyIterator getLinksIteratorIncludeFunction()
    {
        ArrayList list = new ArrayList();
        ReadOnlyIterator itr = getLinksIterator();

        while(itr.hasNext())
        {
            PatternLink patternLink = (PatternLink) itr.next();
            list.add(patternLink);
            if(patternLink.hasFunction() && patternLink instanceof PatternLinkCompound)
            {
                PatternLinkCompound compoundLink = (PatternLinkCompound) patternLink;
                list.add(compoundLink.getLink(compoundLink.getCompoundParameter().getInnerLinksElementNumber()));
            }
        }
        ReadOnlyIterator nodeitr = getNodesIterator();
        while(nodeitr.hasNext())
        {
            PatternNode node = (PatternNode) nodeitr.next();
            if(node.hasFunction())
            {
                PatternNodeWithFunction nodef = (PatternNodeWithFunction) node;
                ReadOnlyIterator innerItr = nodef.getInnerLinksIterator();
                while(innerItr.hasNext())
                {
                    PatternLink innerNode = (PatternLink) innerItr.next();
                    list.add(innerNode);
                }
            }
        }

        return new ReadOnlyIteratorImpl(list.iterator());
    }

    /**
     * Snapshot of top-level nodes followed by top-level links, without inner function elements.
     */
    public ReadOnlyIterator getElementsIterator()
    {
        ArrayList list = new ArrayList();
        ReadOnlyIterator nitr = getNodesIterator();
        ReadOnlyIterator litr = getLinksIterator();
        while(nitr.hasNext())
            list.add(nitr.next());
        while(litr.hasNext())
            list.add(litr.next());
        return new ReadOnlyIteratorImpl(list.iterator());
    }


    /**
     * Creates a new modifiable graph from the factory and adds a modifiable copy of every node and
     * then every link; any failure while copying is rethrown as TqlException with the cause's
     * toString as message.
     */
    public ModifiablePatternGraph toModifiableGraph()
    {
        ModifiablePatternGraph graph = PatternGraphFactory.createModifiableGraph();
        try
        {
            ReadOnlyIterator nodeItr = getNodesIterator();
            while(nodeItr.hasNext())
            {
                PatternNode node = (PatternNode) nodeItr.next();
                graph.addNode(node.toModifiableNode());
            }

            ReadOnlyIterator linkItr = getLinksIterator();
            while(linkItr.hasNext())
            {
                PatternLink link = (PatternLink) linkItr.next();
                graph.addLink(link.toModifiableLink());
            }
        }
        catch(Exception c)
        {
            throw new TqlException(c + "");
        }
        return graph;
    }


    /**
     * Returns this same instance, since the graph offers no public way to change its elements.
     */
    public PatternGraph toReadOnly()
    {
        return this;
    }

    // returns true if some link has a low cardinality of zero at both of its ends
    public boolean containsExternalLinks(boolean ignoreInvisible)
    {
        // Each link's ends are resolved through getNode, so an end number that matches nothing
        // raises NoSuchElementException.
        PatternNode end1;
        PatternNode end2;
        ReadOnlyIterator itr = getLinksIterator();
        while(itr.hasNext())
        {
            PatternLink link = (PatternLink) itr.next();
            // Invisible links are skipped only when ignoreInvisible is set.
            if(!link.isVisible() && ignoreInvisible)
                continue;
            end1 = getNode(link.getEnd1Number());
            end2 = getNode(link.getEnd2Number());
            if(end1.getLinksCondition().isLinkWithLowZeroCadinality(link.getElementNumber()) &&
                    end2.getLinksCondition().isLinkWithLowZeroCadinality(link.getElementNumber()))
                return true;
        }
        return false;
    }

    /**
     * True as soon as one top-level node is a PatternNodeWithSubGraph; inner function nodes are
     * not checked.
     */
    public boolean containsSubGraph()
    {
        ReadOnlyIterator itr = getNodesIterator();
        while(itr.hasNext())
        {
            PatternNode node = (PatternNode) itr.next();
            if(node instanceof PatternNodeWithSubGraph)
                return true;
        }
        return false;
    }

    /**
     * Decides whether a node must be matched for the pattern to match. On an acyclic graph, the
     * node must reach every other node, and along each path every link must be required by the
     * node at its far end. On a graph with any circle the decision is handed to checkConsistency.
     */
    public boolean isNodeRequired(PatternElementNumber nodeNumber)
    {
        //check if the node is has any links
        Collection links = getLinksBySource(nodeNumber);
        // A node without links is not required unless it is the only node in the graph, in which
        // case the path checks below find nothing to reject.
        if(links == null && getNodeAmount() != 1)
            return false;

        //check if there are loops
        boolean containsLoops = containsCircelse(false);

        if(containsLoops)
            return checkConsistency(nodeNumber);

        PatternNode target;
        PatternNode otherNode;
        PatternLink link;

        //check is each node is connected via required link   
        ReadOnlyIterator itr = getNodesIterator();
        while(itr.hasNext())
        {
            target = (PatternNode) itr.next();
            if(target.getElementNumber().equals(nodeNumber))
                continue;

            // The depth here is the link count itself, unlike the count plus one used in the
            // circle and separation checks.
            Paths paths = query().getPaths(nodeNumber, target.getElementNumber(), getLinkAmount());
            if(paths == null || paths.size() == 0)
                return false;

            ReadOnlyIterator pathsItr = paths.getPathsIterator();
            PatternElementNumber other;
            PatternElementNumber startNode = nodeNumber;
            while(pathsItr.hasNext())
            {
                Path path = (Path) pathsItr.next();
                // Each path is walked from the queried node outward, so getTheOtherEnd always
                // gives the next hop. For A-L1-B-L2-C, L1 is checked at B and L2 at C.
                startNode = nodeNumber;
                ReadOnlyIterator linksItr = path.getLinksIterator();

                while(linksItr.hasNext())
                {
                    link = (PatternLink) linksItr.next();
                    other = link.getTheOtherEnd(startNode);
                    otherNode = getNode(other);
                    if(!otherNode.getLinksCondition().isLinkRequired(link.getElementNumber()))
                        return false;
                    startNode = otherNode.getElementNumber();
                }
            }
        }
        return true;
    }

    /**
     * Simulates removing the given node and spreading the loss. The node's links go, then every
     * remaining node that loses a required link, or loses every complete link group, is removed in
     * the next round. It returns true only when the cascade removes every node.
     */
    protected boolean checkConsistency(PatternElementNumber nodeNumber)
    {

        //check if from each node there is a links to the end of the grph to the node
        HashMap nodesResults = new HashMap();
        HashMap linkResults = new HashMap();
        HashSet nodesToRemove;


        ReadOnlyIterator nodesNumbersItr = getNodeNumbersIterator();
        // The two maps are used as sets of still-present nodes and links; the -1 values are never
        // read.
        while(nodesNumbersItr.hasNext())
            nodesResults.put(nodesNumbersItr.next(), new Integer(-1));

        ReadOnlyIterator linksNumbersItr = getLinkNumbersIterator();
        while(linksNumbersItr.hasNext())
            linkResults.put(linksNumbersItr.next(), new Integer(-1));
        nodesToRemove = new HashSet();
        nodesToRemove.add(nodeNumber);
        // Each round returns the nodes to drop next; the loop ends when a round finds none. For
        // A-L-B where B requires L, round one drops A and L, round two drops B, and the node map
        // is empty, giving true.
        while(!nodesToRemove.isEmpty())
        {
            nodesToRemove = removeNodeFromResults(nodesResults, linkResults, nodesToRemove);
        }
        return nodesResults.isEmpty();
    }

    /**
     * Runs one round of the cascade for checkConsistency. It removes the given nodes and their
     * links from the two maps, then gathers the remaining nodes that are no longer supported.
     * Those nodes form the set for the next round.
     */
    HashSet removeNodeFromResults(HashMap nodesResults, HashMap linkResults, HashSet nodesToRemove)
    {
        HashSet nextToRemove = new HashSet();
        Iterator itr = nodesToRemove.iterator();


        while(itr.hasNext())
        {
            PatternElementNumber nodeNumber = (PatternElementNumber) itr.next();
            // Removing the node before its links ensures it is not itself re-examined as a
            // remaining node below.
            nodesResults.remove(nodeNumber);
            PatternNode node = getNode(nodeNumber);
            Iterator nodeLinks = getLinksBySource(node.getElementNumber()).iterator();

            while(nodeLinks.hasNext())
            {
                PatternLink link = (PatternLink) nodeLinks.next();
                linkResults.remove(link.getElementNumber());
            }

            // Once every node is gone there is nothing left to examine, so the round ends early.
            if(nodesResults.isEmpty())
                return nextToRemove;
            // The remaining nodes are re-examined after each removed node, not once per round, so
            // a node can be added more than once; the HashSet keeps one copy.
            Iterator nodesResultsItr = nodesResults.keySet().iterator();

            while(nodesResultsItr.hasNext())
            {
                PatternElementNumber nodeResNumber = (PatternElementNumber) nodesResultsItr.next();
                PatternNode checkNode = getNode(nodeResNumber);

                Iterator linkitr = getLinksBySource(nodeResNumber).iterator();


                while(linkitr.hasNext())
                {
                    PatternLink link = (PatternLink) linkitr.next();
                    // A remaining node falls as soon as one link it requires has already been
                    // removed.
                    if(checkNode.getLinksCondition().isLinkRequired(link.getElementNumber()) &&
                            !linkResults.containsKey(link.getElementNumber()))
                    {
                        nextToRemove.add(checkNode.getElementNumber());
                        break;
                    }


                }

                // Each link group is a list of link numbers; the node keeps its support if at
                // least one group still has all its links present.
                ArrayList groupList = checkNode.getLinksCondition().getlinkgroups();
                boolean gotGroup = false;

                if(!groupList.isEmpty())
                {
                    for(int k = 0; k < groupList.size(); k++)
                    {
                        ArrayList group = (ArrayList) groupList.get(k);
                        int j;
                        for(j = 0; j < group.size(); j++)
                        {
                            PatternElementNumber linkNumber = (PatternElementNumber) group.get(j);
                            if(!linkResults.containsKey(linkNumber))
                                break;

                        }

                        // The inner loop finished without a break, so every link of this group is
                        // still present.
                        if(j == group.size())
                        {
                            gotGroup = true;
                            break;
                        }
                    }
                }
                else
                    gotGroup = true;

                if(gotGroup == false)
                    nextToRemove.add(checkNode.getElementNumber());
            }

        }

        return nextToRemove;
    }


    /**
     * Splits the pattern with the incremental splitter and calls the element required only if
     * every resulting graph contains it. If the split yields no graphs, the loop never runs and
     * true is returned.
     */
    public boolean isElementRequired(PatternElementNumber elementNumber)
    {
        PatternSplitterForIncremental splitter = IncrementalSplitterFactory.createIncrementalSplitter(this,"isElementRequired check");
        splitter.splitPattern();
        for(int i = 0; i < splitter.getPatternGraphs().size(); i++)
        {
            PatternGraph graph = (PatternGraph) splitter.getPatternGraphs().get(i);
            // hasDefinitionElement checks only each split graph's stored elements.
            if(!graph.hasDefinitionElement(elementNumber))
                return false;
        }
        return true;
    }

    /**
     * A link is required exactly when both of its end nodes are required by isNodeRequired,
     * checking end1 first and stopping there if it fails.
     */
    public boolean isLinkRequired(PatternElementNumber linkNumber)
    {
        PatternLink link = getLink(linkNumber);
        PatternNode end1 = getNode(link.getEnd1Number());
        if(!isNodeRequired(end1.getElementNumber()))
            return false;
        PatternNode end2 = getNode(link.getEnd2Number());
        if(!isNodeRequired(end2.getElementNumber()))
            return false;
        return true;
    }


    /**
     * Snapshot of the top-level nodes whose links condition reports them as independent.
     */
    public ReadOnlyIterator getIndependendNodes()
    {
        ArrayList list = new ArrayList();
        ReadOnlyIterator itr = getNodesIterator();
        while(itr.hasNext())
        {
            PatternNode node = (PatternNode) itr.next();
            if(node.getLinksCondition().isIndependend())
                list.add(node);
        }
        return new ReadOnlyIteratorImpl(list.iterator());
    }

    // return the root if the pattern is rooted oriented pattern graph
    // otherwise return null
    public PatternNode isRootOrientedGraph()
    {
        // Finds the single root and then checks that it reaches every other node along exactly one
        // path of required links. More than one candidate root or none returns null.
        int count = 0;
        PatternElementNumber number;
        int depth = getLinkAmount() + 1;
        ReadOnlyIterator nodesItr;
        ReadOnlyIterator linkItr;
        ReadOnlyIterator itr;
        Path path;
        ReadOnlyIterator pathItr;
        PatternLink link;
        PatternNode other;
        PatternNode start;
        PatternNode root = null;
        itr = getNodesIterator();
        while(itr.hasNext())
        {
            PatternNode temp = (PatternNode) itr.next();
            // A node counts as a root candidate when it has no links condition at all or its
            // condition reports independent.
            if(temp.getLinksCondition() == null || temp.getLinksCondition().isIndependend())
            {
                root = temp;
                count++;
            }
            // The search stops as soon as a second candidate appears, since there must be exactly
            // one root.
            if(count > 1)
                return null;
        }

        if(count == 0)
            return null;
        nodesItr = getNodeNumbersIterator();

        while(nodesItr.hasNext())
        {
            number = (PatternElementNumber) nodesItr.next();
            if(number.equals(root.getElementNumber()))
                continue;
            Paths paths = query().getPaths(root.getElementNumber(), number, depth);
            // Zero paths or several paths to a node both disqualify the graph; with links A-B and
            // B-C from root A, each target has exactly one path.
            if(paths.size() != 1)
                return null;

            pathItr = paths.getPathsIterator();
            path = (Path) pathItr.next();
            linkItr = path.getLinksIterator();
            start = root;
            while(linkItr.hasNext())
            {
                link = (PatternLink) linkItr.next();
                // Walks from the root outward, so each link is checked against the requirement of
                // the node it leads to; one non-required hop returns null.
                other = getNode(link.getTheOtherEnd(start.getElementNumber()));
                if(!other.getLinksCondition().isLinkRequired(link.getElementNumber()))
                    return null;
                start = other;

            }

        }
        // root is non-null here because count was exactly one.
        if(root != null)
            return root;
        return null;
    }

    /**
     * True when any top-level link reports a function; node functions are not considered.
     */
    public boolean containsFunctionLinks()
    {
        ReadOnlyIterator linkItr = getLinksIterator();
        while(linkItr.hasNext())
        {
            PatternLink link = (PatternLink) linkItr.next();
            if(link.hasFunction())
                return true;
        }
        return false;
    }

    /**
     * Path searches in this class all go through the basic graph's query object, so they see only
     * top-level elements.
     */
    public PatternGraphQuery query()
    {
        return getBasicGraph().query();
    }


    /**
     * Protected so subclasses can reach the stored elements; the setter stays private, so only the
     * constructors replace them.
     */
    protected BasicPatternGraph getBasicGraph()
    {
        return _basicGraph;
    }

    private void setBasicGraph(BasicPatternGraph basicGraph)
    {
        this._basicGraph = basicGraph;
    }


}
