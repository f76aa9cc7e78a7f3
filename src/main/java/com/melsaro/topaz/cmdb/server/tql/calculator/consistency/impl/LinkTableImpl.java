/*
 * Indexes, for each link of a pattern graph, the result links by the object on each of their two
 * ends, and uses these indexes to keep a TQL result consistent. The constructor drops every result
 * link whose ends are not among the objects of the pattern link's end nodes, moving it from the
 * result into an all-removals result. Later, getObjectLinks reads an object's links per incident
 * pattern link. removeObjectsLinks and removeLink delete entries; removeObjectsLinks also strips
 * the links from the result and reports the far-end objects in a next-to-check result, so the
 * caller can repeat the check on them.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator.consistency.impl;

import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.server.model.graph.link.impl.ModelLinkFactory;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.tql.calculator.consistency.LinkTable;
import com.melsaro.topaz.cmdb.server.tql.result.TqlModifiableResult;
import com.melsaro.topaz.cmdb.server.tql.result.impl.TqlResultServerFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternLink;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

/**
 * LinkTableImpl class epresent functionality that saves lists of incident
 * links for any object.
 */
class LinkTableImpl implements LinkTable {

    /**
     * map of PatternLinkNumber to a list of the two end maps of links
     */
    protected HashMap _table = new HashMap();

    /**
     * the pattern graph
     */
    protected PatternGraph _patternGraph;

    /**
     * When a per-object list already holds 25 links, it is copied into a HashSet before the next
     * add, so later removes on busy objects are hashed instead of scanning; for example, an
     * object's 26th link goes into a HashSet of size 26.
     */
    private static final int MAX_NUMBER_OF_LINKS_IN_LIST = 25;
    private static final int LIST_INITIAL_CAPACITY = 10;
    /**
     * Maps each pattern node number to the pattern links that getLinksBySource returns for it; it
     * is filled for every node in the constructor and extended lazily by getObjectLinks.
     */
    private Map _nodeIncidentLinks;

    public Map getNodeIncidentLinks() {
        return _nodeIncidentLinks;
    }

    /**
     * Null is rejected so that later lookups in this map cannot fail on the map itself.
     */
    public void setNodeIncidentLinks(Map nodeIncidentLinks) {
        if (nodeIncidentLinks == null) {
            throw new IllegalArgumentException("Received null argument");
        }
        _nodeIncidentLinks = nodeIncidentLinks;
    }

    /**
     * None of the lookups on results are null-checked, so results must hold links for every
     * pattern link and objects for every link end node; results is changed in place.
     */
    LinkTableImpl(PatternGraph pgraph, TqlModifiableResult results, TqlModifiableResult allRemovals) {

        // Sized by the node count, since the loop below puts one entry per node.
        setNodeIncidentLinks(new HashMap(pgraph.getNodeAmount()));
        ReadOnlyIterator nodeIter = pgraph.getNodeNumbersIterator();
        while (nodeIter.hasNext()) {
            PatternElementNumber nodeNum = (PatternElementNumber)nodeIter.next();
            getNodeIncidentLinks().put(nodeNum, pgraph.getLinksBySource(nodeNum));
        }

        _patternGraph = pgraph;
        //init the tables, each table value is a list of two HashMaps of link collections
        ReadOnlyIterator linkItr = pgraph.getLinkNumbersIterator();
        while (linkItr.hasNext()) {
            PatternElementNumber linkNumber = (PatternElementNumber) linkItr.next();
            PatternLink linkDef = (PatternLink) pgraph.getLink(linkNumber);
            //get links result
            ModelLinks links = results.getLinks(linkNumber);
            // Both end tables are registered before any link is examined, so every link number of
            // this graph gets an entry in _table even when none of its result links is legal.
            HashMap end1table = new HashMap();
            HashMap end2table = new HashMap();
            ArrayList tables = new ArrayList(2);
            tables.add(end1table);
            tables.add(end2table);
            _table.put(linkNumber, tables);


            ReadOnlyIterator resLinksItr = links.getLinksIterator();
            //get the objects that should be on the link ends
            ModelObjects end1Objects = results.getObjects(linkDef.getEnd1Number());
            ModelObjects end2Objects = results.getObjects(linkDef.getEnd2Number());
            HashMap linksToRemove = new HashMap();
            while (resLinksItr.hasNext()) {
                ModelLink linkres = (ModelLink) resLinksItr.next();
                // A link is legal only if its end1 object is among the objects of the pattern
                // link's end1 node and its end2 object is among those of the end2 node; for
                // example, a link from A to B under a pattern link from node 1 to node 2 stays
                // only if A is in node 1's objects and B is in node 2's.
                if (end1Objects.contains(linkres.getEnd1()) && end2Objects.contains(linkres.getEnd2())) {

                    Collection end1Links = (Collection) end1table.get(linkres.getEnd1());
                    if (end1Links == null) {
                        end1Links = new ArrayList(LIST_INITIAL_CAPACITY);
                    }

                    Collection end2Links = (Collection) end2table.get(linkres.getEnd2());
                    if (end2Links == null) {
                        end2Links = new ArrayList(LIST_INITIAL_CAPACITY);
                    }


                    // Conversion happens only when the list is exactly full, so each collection is
                    // copied at most once; the puts below store the new set in place of the old
                    // list.
                    if (end1Links.size() == MAX_NUMBER_OF_LINKS_IN_LIST) {
                        end1Links = new HashSet(end1Links);
                    }
                    if (end2Links.size() == MAX_NUMBER_OF_LINKS_IN_LIST) {
                        end2Links = new HashSet(end2Links);
                    }

                    end1Links.add(linkres);
                    end2Links.add(linkres);

                    end1table.put(linkres.getEnd1(), end1Links);
                    end2table.put(linkres.getEnd2(), end2Links);
                } else {
                    //we found an illegal link, let's remove it
                    ModelLinks toRemove = (ModelLinks) linksToRemove.get(linkNumber);
                    if (toRemove == null) {
                        toRemove = ModelLinkFactory.createLinks();
                    }
                    toRemove.add(linkres);
                    linksToRemove.put(linkNumber, toRemove);
                }
            }
            // Illegal links are removed only after this pattern link's result iterator is
            // exhausted, so the collection being walked is not changed during the walk.
            removeLinks(linksToRemove, results, allRemovals);

        }
    }

    /**
     * Each listed link is removed from results and recorded under the same link number in
     * allRemovals; _table is left unchanged.
     */
    public void removeLinks(Map linksToRemove, TqlModifiableResult results, TqlModifiableResult allRemovals) {
        Iterator itr = linksToRemove.keySet().iterator();
        while (itr.hasNext()) {
            PatternElementNumber rlinkNumber = (PatternElementNumber) itr.next();
            ModelLinks removals = (ModelLinks) linksToRemove.get(rlinkNumber);
            ReadOnlyIterator rItr = removals.getLinksIterator();
            while (rItr.hasNext()) {
                ModelLink link = (ModelLink) rItr.next();
                //remove illegal link from result
                results.removeLink(rlinkNumber, link);
                allRemovals.addLink(rlinkNumber, link);
            }
        }
    }

    /**
     * gets the links that are incident to the object on the node as long as they are legal.
     * the returned result may has more than link type.
     */
    public TqlResult getObjectLinks(PatternElementNumber nodeNumber, ModelObject object, PatternGraph patternGraph) {
        // An unknown node number is resolved from the given patternGraph and cached, so later
        // calls with that number reuse the cached links whichever graph they pass.
        Collection linksColl = (Collection) getNodeIncidentLinks().get(nodeNumber);
        if (linksColl == null) {
            linksColl = patternGraph.getLinksBySource(nodeNumber);
            getNodeIncidentLinks().put(nodeNumber, linksColl);
        }
        Iterator itr = linksColl.iterator();
        // Each incident pattern link is added to this result, with an empty collection when the
        // object has no links at that end.
        TqlModifiableResult tqlRes = TqlResultServerFactory.createResultElementsCounter();
        while (itr.hasNext()) {
            PatternLink linkDef = (PatternLink) itr.next();
            PatternElementNumber linkNumber = linkDef.getElementNumber();
            // A node can be both ends of a self-referencing pattern link; in that case links from
            // both end tables are collected.
            boolean isEnd1 = false;
            if (nodeNumber.equals(linkDef.getEnd1Number())) {
                isEnd1 = true;
            }
            boolean isEnd2 = false;
            if (nodeNumber.equals(linkDef.getEnd2Number())) {
                isEnd2 = true;
            }
            //the list contains 2 maps to get the objects by.
            ArrayList tables = (ArrayList) _table.get(linkNumber);
            // The constructor made an entry for every link of its own graph, so a miss only comes
            // from links cached from another graph.
            if (tables == null) {
                continue;
            }
            //get the collection of links on end1 by the object
            // and get the collection of links on end2 by the object
            HashMap end1Table = (HashMap) tables.get(0);
            Collection end1Links = (Collection) end1Table.get(object);
            HashMap end2Table = (HashMap) tables.get(1);
            Collection end2Links = (Collection) end2Table.get(object);

            int sizeEnd1 = end1Links == null ? 0 : end1Links.size();
            int sizeEnd2 = end2Links == null ? 0 : end2Links.size();

            // This size is only an initial capacity: for a node on both ends it counts just the
            // end1 links, so 2 end1 links and 1 end2 link give capacity 2 but 3 added links.
            int linksSize = isEnd1 ? sizeEnd1 : sizeEnd2;
            //separate the links as they need to be
            ModelLinks links = ModelLinkFactory.createLinksList(linksSize);
            if (end1Links != null && isEnd1) {
                Iterator itr1 = end1Links.iterator();
                while (itr1.hasNext()) {
                    links.add((ModelLink) itr1.next());
                }
            }
            if (end2Links != null && isEnd2) {
                Iterator itr2 = end2Links.iterator();
                while (itr2.hasNext()) {
                    links.add((ModelLink) itr2.next());
                }
            }
            tqlRes.addLinks(linkNumber, links);
        }
        return tqlRes;
    }

    /**
     * For every object in objects, each of its links on each pattern link incident to nodeNumber
     * is removed from both end tables and from results and added to allRemovals. The object on the
     * far end of each such link is added to nextToCheck under the far node's number, so the caller
     * can process it next.
     */
    public void removeObjectsLinks(HashSet objects, PatternElementNumber nodeNumber, TqlModifiableResult results, TqlModifiableResult nextToCheck, TqlModifiableResult allRemovals) {
        Collection col = (Collection) getNodeIncidentLinks().get(nodeNumber);
        if (col == null) {  //obviosly, there are no links incident to this node.
            return;
        }
        Iterator itr = col.iterator();
        while (itr.hasNext()) {
            PatternElementNumber linkNumber = ((PatternLink) itr.next()).getElementNumber();
            PatternLink patternLink = (PatternLink) _patternGraph.getLink(linkNumber);
            boolean isEnd1 = patternLink.getEnd1Number().equals(nodeNumber);
            boolean isEnd2 = patternLink.getEnd2Number().equals(nodeNumber);
            ArrayList list = (ArrayList) _table.get(linkNumber);

            if (list == null) {
                //if the pattern link has no legal links, nothing to remove
                continue;
            }
            //let's get the 2 maps of this link.
            HashMap end1Table = (HashMap) list.get(0);
            HashMap end2Table = (HashMap) list.get(1);

            //iterate the removed objects
            Iterator objItr = objects.iterator();
            while (objItr.hasNext()) {
                ModelObject object = (ModelObject) objItr.next();
                //if this node is the end1 of the pattern link
                if (isEnd1) {
                    //get the links on this end
                    Collection links1 = (Collection) end1Table.remove(object);
                    // The object's whole entry is removed first, and the loop then erases each of
                    // its links from the opposite table.
                    if (links1 != null) {
                        Iterator itr1 = links1.iterator();
                        while (itr1.hasNext()) {
                            ModelLink link1 = (ModelLink) itr1.next();
                            //the other object on the other end of this link should be checked
                            nextToCheck.addObject(patternLink.getEnd2Number(), link1.getEnd2());
                            // Not null-checked: the constructor put each legal link into both end
                            // tables, so the far object's collection is expected to exist; an
                            // emptied collection is dropped, so no object maps to an empty
                            // collection.
                            Collection otherEndLinks = (Collection) end2Table.get(link1.getEnd2());
                            otherEndLinks.remove(link1);
                            if (otherEndLinks.isEmpty()) {
                                end2Table.remove(link1.getEnd2());
                            }
                            //remove from results
                            results.getLinks(linkNumber).remove(link1);
                            allRemovals.addLink(linkNumber, link1);
                        }
                    }
                }
                // Not an else: for a pattern link with this node at both ends, the object's end2
                // links are removed as well.
                if (isEnd2) {
                    //get the collection of links on end2
                    Collection links2 = (Collection) end2Table.remove(object);
                    if (links2 != null) {
                        Iterator itr2 = links2.iterator();
                        while (itr2.hasNext()) {
                            ModelLink link2 = (ModelLink) itr2.next();
                            //the other object on link end, should be checked
                            nextToCheck.addObject(patternLink.getEnd1Number(), link2.getEnd1());
                            Collection otherEndLinks = (Collection) end1Table.get(link2.getEnd1());
                            otherEndLinks.remove(link2);
                            if (otherEndLinks.isEmpty()) {
                                end1Table.remove(link2.getEnd1());
                            }
                            results.getLinks(linkNumber).remove(link2);
                            allRemovals.addLink(linkNumber, link2);
                        }
                    }
                }
            }
        }
    }

    /**
     * Changes only the two end tables, never a result. If object is the link's end1, its whole
     * end1 collection for this pattern link is dropped and only linkToRemove is taken from the
     * end2 object's collection. Any other object is handled the same way on the end2 side.
     */
    public void removeLink(PatternElementNumber linkNumber, ModelLink linkToRemove, ModelObject object) {
        //let's get the 2 maps of this link.
        ArrayList tables = (ArrayList) _table.get(linkNumber);
        if (tables != null) {
            HashMap end1Table = (HashMap) tables.get(0);
            HashMap end2Table = (HashMap) tables.get(1);
            if (object.equals(linkToRemove.getEnd1())) {
                end1Table.remove(linkToRemove.getEnd1());
                Collection end2Links = (Collection) end2Table.get(linkToRemove.getEnd2());
                end2Links.remove(linkToRemove);
                if (end2Links.isEmpty()) {
                    end2Table.remove(linkToRemove.getEnd2());
                }

            } else {
                end2Table.remove(linkToRemove.getEnd2());
                Collection end1Links = (Collection) end1Table.get(linkToRemove.getEnd1());
                end1Links.remove(linkToRemove);
                if (end1Links.isEmpty()) {
                    end1Table.remove(linkToRemove.getEnd1());
                }
            }
        }
    }

}
