/*
 * Breaks a pattern graph into smaller pattern graphs based on each node's link groups: a node with
 * no usable link groups becomes a one-node graph, and linked nodes become graphs built from sets
 * of link element numbers. split drives the work: it stores the graph and resets the per-call sets
 * in fields, then for each node collects link-id sets from its groups, merging in the groups of
 * other nodes that share at least one link id with them. Equal sets are dropped, and each
 * remaining set becomes a graph holding those links and their end nodes. Every helper reads the
 * graph stored by split, so split must run first, and each call overwrites the previous call's
 * state.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator.impl;

import com.melsaro.topaz.cmdb.server.tql.calculator.PatternSplitter;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.ModifiablePatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternLink;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.NodeLinksCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl.PatternGraphFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.ReadOnlyIteratorImpl;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;

public class PatternSplitterImpl
        implements PatternSplitter {
    /**
     * Graph being split; set at the start of each split and read by every helper.
     */
    protected PatternGraph _patternGraph;
    /**
     * Replaced with a fresh empty set at the start of each split.
     */
    protected HashSet _groupDonePerNode;
    protected HashSet _groupUsedPerNode;
    /**
     * Element numbers of nodes whose link groups getNodeGraphs has processed; reset at the start
     * of each split.
     */
    protected HashSet _doneNodes;

    public ReadOnlyIterator split(PatternGraph patternGraph) {
        setPatternGraph(patternGraph);
        setGroupDonePerNode(new HashSet());
        setDoneNodes(new HashSet());

        // Single-node graphs come first in the result, followed by the link-based graphs.
        ArrayList graphs = getNodesOnlyGraphs();
        ArrayList allLinksGraphs = new ArrayList();
        for (ReadOnlyIterator itr = getPatternGraph().getNodesIterator(); itr.hasNext();) {
            PatternNode srcNode = (PatternNode) itr.next();
            // Null when the node has no links condition or no link groups.
            ArrayList linksGraphs = getNodeGraphs(srcNode);

            if (linksGraphs != null) {
                allLinksGraphs.addAll(linksGraphs);
            }
        }

        // Sets from different nodes can be equal: if nodes A and B are joined by link L1 and each
        // holds group [L1], both yield {L1}, and only one copy should become a graph.
        removeDuplicates(allLinksGraphs);
        graphs.addAll(fromLinksToPatternGraphs(allLinksGraphs));
        return new ReadOnlyIteratorImpl(graphs.iterator());
    }


    /**
     * An independent node gets a one-node graph here even if it has link groups, and split still
     * processes those groups, so it can also appear in link-based graphs.
     */
    protected ArrayList getNodesOnlyGraphs() {
        ArrayList graphs = new ArrayList();

        for (ReadOnlyIterator itr = getPatternGraph().getNodesIterator(); itr.hasNext();) {
            PatternNode srcNode = (PatternNode) itr.next();


            NodeLinksCondition linksCondition = srcNode.getLinksCondition();
            if ((linksCondition == null) || (linksCondition.isIndependend()) || (linksCondition.getlinkgroups(getPatternGraph()) == null) || (linksCondition.getlinkgroups(getPatternGraph()).size() == 0)) {
                ModifiablePatternGraph graph = PatternGraphFactory.createModifiableGraph();
                graph.addNode(srcNode);
                graphs.add(graph);
            }
        }

        return graphs;
    }


    /**
     * Concatenates the link-id sets of each of the node's groups in group order, then records the
     * node as done; returns null, without marking the node done, when it has no groups.
     */
    protected ArrayList getNodeGraphs(PatternNode node) {
        ArrayList graphs = new ArrayList();
        ArrayList groups = getNodeGroups(node);
        if (groups == null) {
            return null;
        }

        for (int i = 0; i < groups.size(); ++i) {
            ArrayList group = (ArrayList) groups.get(i);
            ArrayList groupGraphs = getNodeGroupGraphs(node, group, i);
            graphs.addAll(groupGraphs);
        }
        addToDoneNodes(node.getElementNumber());

        return graphs;
    }

    protected void addToDoneNodes(PatternElementNumber nodeNumber) {
        getDoneNodes().add(nodeNumber);
    }

    /**
     * Turns a missing condition and a null or empty group list into null, so callers test only for
     * null; each group is a list of link element numbers.
     */
    protected ArrayList getNodeGroups(PatternNode node) {
        NodeLinksCondition linksCondition = node.getLinksCondition();
        if (linksCondition == null) {
            return null;
        }

        ArrayList groups = null;
        groups = linksCondition.getlinkgroups(getPatternGraph());
        if ((groups == null) || (groups.isEmpty())) {
            return null;
        }
        return groups;
    }


    /**
     * Maps each other node's element number to those of its groups that share a link with group,
     * skipping the source node by element number so it never matches itself; with no match
     * anywhere, the result is one set holding only group's link ids.
     */
    protected ArrayList getNodeGroupGraphs(PatternNode src, ArrayList group, int groupIndex) {
        Hashtable groupsPerNode = new Hashtable();

        for (ReadOnlyIterator itr = getPatternGraph().getNodesIterator(); itr.hasNext();) {
            PatternNode dstNode = (PatternNode) itr.next();

            if (dstNode.getElementNumber().equals(src.getElementNumber())) {
                continue;
            }

            ArrayList matchs = findAllMatchGroups(group, dstNode);
            if ((matchs == null) || (matchs.size() == 0)) continue;
            groupsPerNode.put(dstNode.getElementNumber(), matchs);
        }


        if (!groupsPerNode.isEmpty()) {
            return addGroupsToGraphs(src.getElementNumber(), groupsPerNode, group);
        }

        HashSet graph = new HashSet();
        ArrayList graphs = new ArrayList();
        addGroupToGraph(group, graph);
        graphs.add(graph);
        return graphs;
    }

    boolean groupInGraph(PatternElementNumber nodeNumber, int index) {
        return true;
    }

    /**
     * Duplicate link ids collapse because graph is a set.
     */
    void addGroupToGraph(ArrayList group, HashSet graph) {
        for (int i = 0; i < group.size(); ++i) {
            graph.add(group.get(i));
        }


    }


    /**
     * Starts from srcGroup's links and folds in the single matching group of every node that
     * matched exactly one group.
     */
    protected ArrayList addGroupsToGraphs(PatternElementNumber src, Hashtable matchsPerNode, ArrayList srcGroup) {
        HashSet graph = new HashSet();
        addGroupToGraph(srcGroup, graph);
        getNodesWithoutMatch(src, matchsPerNode);

        Iterator values = matchsPerNode.values().iterator();
        boolean needSecondRun = false;
        while (values.hasNext()) {
            ArrayList matchs = (ArrayList) values.next();
            if (matchs.size() == 1) {
                ArrayList group = (ArrayList) matchs.get(0);
                addGroupToGraph(group, graph);
            } else {
                needSecondRun = true;
            }
        }

        // With no multi-match node, the folded set is extended once more by nodes absent from the
        // map, and one set is returned.
        if (!needSecondRun) {
            // The merged set is copied to a list once, so links added in the loop below do not
            // widen the matching for later nodes.
            ArrayList unifiedGroup = new ArrayList();
            unifiedGroup.addAll(graph);

            ArrayList graphs = new ArrayList();
            ReadOnlyIterator itr = getNodesWithoutMatch(src, matchsPerNode);
            while (itr.hasNext()) {
                PatternElementNumber nodeNumber = (PatternElementNumber) itr.next();
                ArrayList matchs = findAllMatchGroups(unifiedGroup, getPatternGraph().getNode(nodeNumber));
                // A node whose groups match zero times or more than once is left out rather than
                // branching.
                if ((matchs == null) || (matchs.size() != 1)) continue;
                graph.addAll((ArrayList) matchs.get(0));
            }

            graphs.add(graph);
            return graphs;
        }

        // Each group of each multi-match node gets its own copy of the base: B matching G1 and G2
        // plus C matching G3 and G4 yield four sets, base+G1 through base+G4, not their
        // combinations.
        Iterator itr = matchsPerNode.values().iterator();
        ArrayList graphs = new ArrayList();
        while (itr.hasNext()) {
            ArrayList matchs = (ArrayList) itr.next();
            if (matchs.size() > 1) {
                for (int i = 0; i < matchs.size(); ++i) {
                    ArrayList group = (ArrayList) matchs.get(i);
                    // Cloning keeps groups from different branches from mixing.
                    HashSet newGraph = (HashSet) graph.clone();
                    addGroupToGraph(group, newGraph);
                    graphs.add(newGraph);
                }
            }
        }

        return graphs;
    }

    /**
     * Lists the numbers from the graph's node-number iterator that have no key in the map;
     * getNodeGroupGraphs never adds src as a key, so for its maps src is always included.
     */
    protected ReadOnlyIterator getNodesWithoutMatch(PatternElementNumber src, Hashtable matchsPerNode) {
        ArrayList nodes = new ArrayList();
        ReadOnlyIterator itr = getPatternGraph().getNodeNumbersIterator();
        while (itr.hasNext()) {
            PatternElementNumber number = (PatternElementNumber) itr.next();
            if (!matchsPerNode.containsKey(number)) {
                nodes.add(number);
            }
        }

        return new ReadOnlyIteratorImpl(nodes.iterator());
    }

    /**
     * Returns null when node has no groups; otherwise the node's groups that share at least one
     * link id with srcGroup, possibly an empty list.
     */
    ArrayList findAllMatchGroups(ArrayList srcGroup, PatternNode node) {
        ArrayList matchs = new ArrayList();
        ArrayList groups = getNodeGroups(node);

        if (groups == null) return null;


        for (int i = 0; i < groups.size(); ++i) {
            ArrayList dstGroup = (ArrayList) groups.get(i);

            if (groupMatch(srcGroup, dstGroup)) {
                matchs.add(dstGroup);
            }
        }


        return matchs;
    }

    /**
     * Groups match when they share any link id: [L1,L2] and [L2,L5] match on L2, and an empty
     * srcGroup never matches.
     */
    boolean groupMatch(ArrayList srcGroup, ArrayList dstGroup) {
        for (int i = 0; i < srcGroup.size(); ++i) {
            PatternElementNumber linkId = (PatternElementNumber) srcGroup.get(i);

            if (dstGroup.contains(linkId)) {
                return true;
            }
        }


        return false;
    }

    boolean isNodeDone(PatternNode node) {
        return getDoneNodes().contains(node.getElementNumber());
    }

    /**
     * Each element must be a set of link element numbers; each link is resolved in the stored
     * graph and added with both end nodes.
     */
    protected ArrayList fromLinksToPatternGraphs(ArrayList linksGraphs) {
        ArrayList graphs = new ArrayList();
        for (int i = 0; i < linksGraphs.size(); ++i) {
            HashSet linksGraph = (HashSet) linksGraphs.get(i);
            ModifiablePatternGraph graph = PatternGraphFactory.createModifiableGraph();



            Iterator itr = linksGraph.iterator();
            while (itr.hasNext()) {
                PatternLink link = getPatternGraph().getLink((PatternElementNumber) itr.next());
                PatternNode end1 = getPatternGraph().getNode(link.getEnd1Number());
                PatternNode end2 = getPatternGraph().getNode(link.getEnd2Number());

                // These checks stop a node shared by two links, or a repeated link, from being
                // added twice.
                if (!graph.hasDefinitionElement(end1.getElementNumber())) {
                    graph.addNode(end1);
                }

                if (!graph.hasDefinitionElement(end2.getElementNumber())) {
                    graph.addNode(end2);
                }

                if (!graph.hasDefinitionElement(link.getElementNumber())) {
                    graph.addLink(link);
                }
            }

            graphs.add(graph);
        }

        return graphs;
    }

    /**
     * Compares every pair with equals, which for HashSet compares contents; on a hit, entry i is
     * removed and both indices step back unless already zero, so the scan continues over the
     * shifted list.
     */
    protected void removeDuplicates(ArrayList linksGraphs) {
        for (int i = 0; i < linksGraphs.size(); ++i) {
            for (int j = 0; j < linksGraphs.size(); ++j) {
                if ((j == i) || (!linksGraphs.get(j).equals(linksGraphs.get(i))))
                    continue;
                linksGraphs.remove(i);
                if (i != 0) {
                    --i;
                }
                if (j == 0) continue;
                --j;
            }

        }
    }

    protected PatternGraph getPatternGraph() {
        return this._patternGraph;
    }

    protected void setPatternGraph(PatternGraph patternGraph) {
        this._patternGraph = patternGraph;
    }

    public HashSet getGroupDonePerNode() {
        return _groupDonePerNode;
    }

    public void setGroupDonePerNode(HashSet groupDonePerNode) {
        _groupDonePerNode = groupDonePerNode;
    }

    public HashSet getDoneNodes() {
        return _doneNodes;
    }

    public void setDoneNodes(HashSet doneNodes) {
        _doneNodes = doneNodes;
    }
}
