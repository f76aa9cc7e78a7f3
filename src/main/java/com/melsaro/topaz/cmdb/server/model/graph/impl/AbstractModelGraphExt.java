/*
 * Keeps a graph of model objects in two indexes that must stay in step: _objectsMapping, which is
 * looked up by CmdbObjectID, and _objectsToClasses, which maps each type name to the objects of
 * that type. Links are not indexed here; each ModelLink is stored on its end objects, and addLink
 * puts the same instance on both ends. Objects must be added before any link that names them,
 * because every link operation looks its ends up by id first. Subclasses decide how a CmdbLink
 * becomes a ModelLink through cmdbLinkToModelLink. Bad input is logged and skipped rather than
 * thrown, except for an out-of-range index in getNeighborAt.
 */
package com.melsaro.topaz.cmdb.server.model.graph.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.server.model.datasource.ModelInternalDataSourceUpdater;
import com.melsaro.topaz.cmdb.server.model.graph.ModelGraph;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.server.model.graph.link.impl.ModelLinkFactory;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.model.graph.object.MutableModelObject;
import com.melsaro.topaz.cmdb.server.model.graph.object.impl.ModelObjectFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.link.impl.CmdbLinkFactory;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.set.CmdbHashSet;
import com.melsaro.topaz.cmdb.shared.util.set.impl.CmdbHashSetFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.MultiHashMap;
import org.apache.commons.collections.MultiMap;

/**
 * Server-side model graph that keeps its model objects both by id and by type.
 */
abstract class AbstractModelGraphExt implements ModelGraph, ModelInternalDataSourceUpdater {

    /**
     * Initial capacity of the type-to-objects multimap.
     */
    public static final int DEFAULT_INIT_SIZE = 350;

    /**
     * Shared logger; every rejected or inconsistent call is reported through it at error level and
     * then returns or skips the item.
     */
    private static Log _logger = LogFactory.getEasyLog(AbstractModelGraphExt.class);

    // Mapping between Cmdb Object Types and List of model objects
    private MultiMap _objectsToClasses;
    /**
     * Set of model objects that is also queried and trimmed by CmdbObjectID through get(id) and
     * remove(id), so it serves as the id index; it is created with capacity 1000 and load factor
     * 0.5.
     */
    private CmdbHashSet _objectsMapping;

    /**
     * Package-private, so instances come from the subclasses in this package; both indexes start
     * empty.
     */
    AbstractModelGraphExt() {
        setObjectsToClasses(new MultiHashMap(DEFAULT_INIT_SIZE));
        setObjectsMapping(
                CmdbHashSetFactory.create(CmdbHashSet.CmdbHashSetType.FLYWEIGHT_SET, 1000, 0.5f));
    }

    public void addObject(CmdbObject object) {
        if (object == null) {
            _logger.error("Attempt to append null object to model topology");
            return;
        }
        // Only the id and type of the CmdbObject are carried into the graph.
        ModelObject modelAdded = ModelObjectFactory.create(object.getID(), object.getType());
        addObject(modelAdded);
    }

    public void addObject(ModelObject object) {
        if (object == null) {
            _logger.error("Attempt to append null object to model topology");
            return;
        }
        // Both indexes are updated together; MultiHashMap.put appends the object to the list for
        // its type, creating that list on first use.
        getObjectsMapping().add(object);
        getObjectsToClasses().put(object.getType(), object);
    }

    /**
     * IMPLEMENTATION NOTE:
     * <p/>
     * Inconsistencies found while removing are reported through the log and do not stop the operation.
     */
    public void removeObject(CmdbObjectID id) {
        //if object wasn't already removed then proceed with all removing related operations
        MutableModelObject objectToRemove = (MutableModelObject) getObjectsMapping().get(id);
        // The object is fetched before removal because its type is needed to find it in the type
        // index and its links are detached at the end.
        if (objectToRemove == null) {
            _logger.error("Attempt to remove object [id=" + id + "] that doesn't exist in Objects Mapping table (model topology)");
            return;
        }

        // A false result here means get found the object but remove did not; it is only logged and
        // removal carries on.
        if (!getObjectsMapping().remove(id)) {
            _logger.error("Attempt to remove object [id=" + id + "] that doesn't exist in Objects Mapping table (model topology)");
        }
        // MultiMap.remove(key, item) returns the removed item, or null when the item was not
        // listed under that type.
        if ((getObjectsToClasses().remove(objectToRemove.getType(), objectToRemove)) == null) {
            _logger.error("Attempt to remove object [id=" + id + "] that doesn't exist in OjbjectsToClasses table (model topology)");
        }
        // A type whose list is now empty is dropped, so the key set walked by getObjects and
        // getObjectsCount holds only types that have objects.
        Collection objectsOfType = (Collection) getObjectsToClasses().get(objectToRemove.getType());
        if (objectsOfType != null && objectsOfType.size() == 0)
            getObjectsToClasses().remove(objectToRemove.getType());

        // Links are detached only after the object has left both indexes.
        objectToRemove.removeLinks();
    }

    public void addLink(CmdbLink link) {
        if (link == null) {
            _logger.error("Attempt to append null link to model topology");
            return;
        }

        // Both ends must already be in the graph; a link with either end missing is logged and not
        // added.
        MutableModelObject end1 = (MutableModelObject) getObject(link.getEnd1());
        if (end1 == null) {
            _logger.error("Attempt to add [link=" + link + "] that end1 [id=" + link.getEnd1() + "] doesn't exist in model topology");
            return;
        }
        MutableModelObject end2 = (MutableModelObject) getObject(link.getEnd2());
        if (end2 == null) {
            _logger.error("Attempt to add [link=" + link + "] that end2 [id=" + link.getEnd2() + "] doesn't exist in model topology");
            return;
        }

        //check for an existing link on the end object that has fewer links
        MutableModelObject checkContainsOnLink = (getLinksNum(end1) > getLinksNum(end2)) ? end2 : end1;

        // Because addLink always stores a link on both ends, checking one end is enough, and the
        // end with fewer links is checked; with 3 links on end1 and 40 on end2, end1 is searched,
        // and a tie also picks end1.
        if (checkContainsOnLink.containsLink(link)) {
            _logger.error("Attempt to append [link=" + link + "] that already exist in model topology");
            return;
        }

        // One ModelLink instance is built and added to both ends, so both objects share it.
        ModelLink modelLink = cmdbLinkToModelLink(link, end1, end2);
        end1.addLink(modelLink);
        end2.addLink(modelLink);
    }

    /**
     * A null links array counts as zero links.
     */
    private int getLinksNum(MutableModelObject mutableModelObject){
        return mutableModelObject.getLinks() == null ? 0 : mutableModelObject.getLinks().length;
    }

    /**
     * Hook for subclasses: builds the ModelLink stored on both ends from the CmdbLink's data and
     * the two resolved end objects.
     */
    abstract ModelLink cmdbLinkToModelLink(CmdbLink link, MutableModelObject end1, MutableModelObject end2);

    public void removeLink(CmdbLink link) {
        if (link == null) {
            _logger.error("Attempt to remove 'null' link");
            return;
        }
        // Either lookup can return null; removeLinkIfExist logs that case instead of failing.
        MutableModelObject end1 = (MutableModelObject) getObject(link.getEnd1());
        MutableModelObject end2 = (MutableModelObject) getObject(link.getEnd2());

        // Try to remove the link if it exist
        removeLinkIfExist(link, end1, end2);
        // Called a second time with the ends swapped, so the link is removed from each end on its
        // own; if one end is missing or lacks the link, the other end is still cleaned.
        removeLinkIfExist(link, end2, end1);
    }

    /**
     * The first object argument is the end the link is removed from and the second is the opposite
     * end; both must exist and the first must hold the link.
     */
    private void removeLinkIfExist(CmdbLink link, MutableModelObject end1, MutableModelObject end2) {
        if (end1 == null) {
            _logger.error("Attempt to delete link [" + link + "] from object that doesn't exist in model topology" +
                    "\n<end1: required id='" + link.getEnd1() +
                    "',  retrieved model object='" + end1 + "'> " +
                    "\n<end2: required id='" + link.getEnd2() +
                    "',  retrieved model object='" + end2 + "'");
            return;
        }

        if (end2 == null) {
            _logger.error("Attempt to delete link [" + link + "] from [object=" + end1 + "] connect to " +
                    "object that doesn't exist in model topology" +
                    "\n<end1: required id='" + link.getEnd1() +
                    "',  retrieved model object='" + end1 + "'> " +
                    "\n<end2: required id='" + link.getEnd2() +
                    "',  retrieved model object='" + end2 + "'");
            return;
        }

        if (!end1.containsLink(link)) {
            _logger.error("Attempt to delete link [" + link + "] that doesn't exist in model topology: " +
                    "\n<end1: required id='" + link.getEnd1() +
                    "',  retrieved model object='" + end1 + "'> " +
                    "\n<end2: required id='" + link.getEnd2() +
                    "',  retrieved model object='" + end2 + "'");
            return;
        }

        end1.removeLink(link);
    }


    /**
     * Convert cmdb objects IDs to model objects
     *
     * @return the model objects found in this graph for the given ids
     */
    public ModelObjects toModelObjects(CmdbObjectIds cmdbObjectIds) {
        // Ids are resolved through toModelObject, which returns null for an id not in the graph,
        // and that null is passed to add.
        ModelObjects modelObjects = ModelObjectFactory.create();
        ReadOnlyIterator iterator = cmdbObjectIds.getIdsIterator();
        while (iterator.hasNext()) {
            CmdbObjectID cmdbObjectID = (CmdbObjectID) iterator.next();
            modelObjects.add(toModelObject(cmdbObjectID));
        }
        return modelObjects;
    }

    /**
     * Each element goes through addObject(CmdbObject), so a null element is logged and skipped
     * while the rest are added.
     */
    public void addObjects(CmdbObjects cmdbObjects) {
        if (cmdbObjects == null) {
            _logger.error("Attempt to append null objects to model topology");
            return;
        }
        if (cmdbObjects != null) {
            ReadOnlyIterator iterator = cmdbObjects.getObjectsIterator();
            while (iterator.hasNext()) {
                CmdbObject cmdbObject = (CmdbObject) iterator.next();
                addObject(cmdbObject);
            }
        }
    }

    /**
     * Delegates by id, so the stored model object is found even if a different CmdbObject instance
     * is passed.
     */
    public void removeObject(CmdbObject cmdbObject) {
        if (cmdbObject == null) {
            _logger.error("Attempt to remove null object from model topology");
            return;
        }
        removeObject(cmdbObject.getID());
    }

    /**
     * Each object is removed by id; one that is not in the graph is logged and the loop continues.
     */
    public void removeObjects(CmdbObjects cmdbObjects) {
        if (cmdbObjects == null) {
            _logger.error("Attempt to remove null objects from model topology");
            return;
        }
        if (cmdbObjects != null) {
            ReadOnlyIterator iterator = cmdbObjects.getObjectsIterator();
            while (iterator.hasNext()) {
                CmdbObject cmdbObject = (CmdbObject) iterator.next();
                removeObject(cmdbObject);
            }
        }
    }

    /**
     * Batch form of addLink: links are validated and converted first, then grouped by end object
     * so each end receives one addLinks call; unlike addLink, no containsLink check is made
     * against links already on the ends.
     */
    public void addLinks(CmdbLinks cmdbLinks) {
        if (cmdbLinks == null) {
            _logger.error("Attempt to append null links to model topology");
            return;
        }

        // Keys are the end model objects taken from each ModelLink, values are the ModelLinks
        // collected for that end; for links A-B and A-C it ends as A:[AB, AC], B:[AB], C:[AC].
        Map linksMap = new HashMap();

        ReadOnlyIterator iterator = cmdbLinks.getLinksIterator();

        while (iterator.hasNext()) {
            CmdbLink link = (CmdbLink) iterator.next();
            // Same end checks as addLink; a link with a missing end is skipped with continue and
            // the others still go in.
            MutableModelObject mutableModelObject = (MutableModelObject) getObject(link.getEnd1());
            if (mutableModelObject == null) {
                _logger.error("Attempt to add [link=" + link + "] that end1 [id=" + link.getEnd1() + "] doesn't exist in model topology");
                continue;
            }
            MutableModelObject mutableModelObjectEnd2 = (MutableModelObject) getObject(link.getEnd2());
            if (mutableModelObjectEnd2 == null) {
                _logger.error("Attempt to add [link=" + link + "] that end2 [id=" + link.getEnd2() + "] doesn't exist in model topology");
                continue;
            }

            ModelLink modelLink = cmdbLinkToModelLink(link, mutableModelObject, mutableModelObjectEnd2);

            addLinkToMap(linksMap, modelLink);
        }

        // One addLinks call per end object, after all links are grouped.
        Iterator linkEndsItr = linksMap.keySet().iterator();
        while (linkEndsItr.hasNext()) {
            MutableModelObject linkEndObject = (MutableModelObject) linkEndsItr.next();
            ModelLinks linksToAdd = (ModelLinks) linksMap.get(linkEndObject);

            linkEndObject.addLinks(linksToAdd);
        }
    }

    /**
     * Links are grouped by end id rather than by object, so each id is looked up once; there is no
     * per-link containsLink check as in removeLink.
     */
    public void removeLinks(CmdbLinks cmdbLinks) {
        if (cmdbLinks == null) {
            _logger.error("Attempt to remove null links from model topology");
            return;
        }

        Map linksMap = new HashMap();

        ReadOnlyIterator iterator = cmdbLinks.getLinksIterator();

        while (iterator.hasNext()) {
            CmdbLink link = (CmdbLink) iterator.next();
            addLinkToMap(linksMap, link);
        }

        Iterator linkEndsItr = linksMap.keySet().iterator();
        while (linkEndsItr.hasNext()) {
            CmdbObjectID linkEnd = (CmdbObjectID) linkEndsItr.next();
            CmdbLinks linksToRemove = (CmdbLinks) linksMap.get(linkEnd);
            MutableModelObject linkEndObject = (MutableModelObject) getObject(linkEnd);

            // A missing end object is logged and skipped, and the links are still removed from any
            // other end that exists.
            if (linkEndObject == null) {
                _logger.error("Attempt to delete links from end object that doesn't exist in model topology " + linkEnd);
                continue;
            }
            linkEndObject.removeLinks(linksToRemove);
        }
    }

    /**
     * Groups a ModelLink under both of its end objects; if both ends are the same object, the link
     * is added to that one list twice.
     */
    private void addLinkToMap(Map linksMap, ModelLink modelLink) {
        if (!linksMap.containsKey(modelLink.getEnd1())) {
            linksMap.put(modelLink.getEnd1(), ModelLinkFactory.createLinksList());
        }
        ModelLinks linksEnd1 = (ModelLinks) linksMap.get(modelLink.getEnd1());
        linksEnd1.add(modelLink);

        if (!linksMap.containsKey(modelLink.getEnd2())) {
            linksMap.put(modelLink.getEnd2(), ModelLinkFactory.createLinksList());
        }
        ModelLinks linksEnd2 = (ModelLinks) linksMap.get(modelLink.getEnd2());
        linksEnd2.add(modelLink);
    }

    /**
     * Same grouping as the ModelLink overload but keyed by the CmdbObjectIDs of the ends, with
     * CmdbLinks lists as values.
     */
    private void addLinkToMap(Map linksMap, CmdbLink modelLink) {
        if (!linksMap.containsKey(modelLink.getEnd1())) {
            linksMap.put(modelLink.getEnd1(), CmdbLinkFactory.createLinks());
        }
        CmdbLinks linksEnd1 = (CmdbLinks) linksMap.get(modelLink.getEnd1());
        linksEnd1.add(modelLink);

        if (!linksMap.containsKey(modelLink.getEnd2())) {
            linksMap.put(modelLink.getEnd2(), CmdbLinkFactory.createLinks());
        }
        CmdbLinks linksEnd2 = (CmdbLinks) linksMap.get(modelLink.getEnd2());
        linksEnd2.add(modelLink);
    }

    /**
     * Same lookup as getObject; returns null when the id is not in the graph.
     */
    public ModelObject toModelObject(CmdbObjectID cmdbObejctID) {
        return getObject(cmdbObejctID);

    }

    public ModelObject getObject(CmdbObjectID cmdbObjectId) {
        // The set is searched by id, so no wrapping model object is needed for the lookup.
        return (ModelObject) getObjectsMapping().get(cmdbObjectId);
    }

    /**
     * Returns the link at the given position in the source's links array, not the object at its
     * other end; valid indexes run from 0 to the number of links minus one.
     */
    public ModelLink getNeighborAt(ModelObject source, int index) {
        ModelLink[] sourceLinks = ((MutableModelObject) source).getLinks();
        if (index >= sourceLinks.length || index < 0)
            throw new IndexOutOfBoundsException(
                    "Index: " + index + ", Neighbors Size: " + sourceLinks.length);
        return sourceLinks[index];
    }

    public int getNeighborsAmount(ModelObject source) {
        MutableModelObject object = ((MutableModelObject) source);
        // A null source or one without links gives 0.
        return object != null && object.hasLinks() ? ((MutableModelObject) source).getLinks().length : 0;
    }

    /**
     * With includeSubGraphs, every stored type name is tested with classModel.isTypeOf(className,
     * realType) and the objects of each matching type are copied into a new list; without it, the
     * exact type's list is returned from the map as is, or null when no object has exactly that
     * type.
     */
    public List getObjects(String className, boolean includeSubGraphs, CmdbClassModel classModel) {
        if (includeSubGraphs) {
            List aggregatedObjects = new ArrayList();

            Iterator iter = getObjectsToClasses().keySet().iterator();

            while (iter.hasNext()) {
                String realType = (String) iter.next();

                if (classModel.isTypeOf(className, realType)) {
                    aggregatedObjects.addAll((List) getObjectsToClasses().get(realType));
                }
            }

            return aggregatedObjects;
        }
        else {
            return (List) getObjectsToClasses().get(className);
        }
    }

    /**
     * Counts the same objects that getObjects would return, without building a list; a missing
     * list counts as zero.
     */
    private int getObjectsCount(String className, boolean includeSubGraphs, CmdbClassModel classModel) {
        if (includeSubGraphs) {
            int aggregateSize = 0;

            Iterator iter = getObjectsToClasses().keySet().iterator();

            while (iter.hasNext()) {
                String realType = (String) iter.next();

                if (classModel.isTypeOf(className, realType)) {
                    List objectList = (List) getObjectsToClasses().get(realType);

                    aggregateSize += objectList == null ? 0 : objectList.size();
                }
            }

            return aggregateSize;
        }
        else {
            List objectList = (List) getObjectsToClasses().get(className);

            return objectList == null ? 0 : objectList.size();
        }
    }

    /**
     * Counts only objects whose type is exactly className; 0 when there are none.
     */
    public int getInstancesAmount(String className) {
        List objectsList = (List) getObjectsToClasses().get(className);
        return objectsList == null ? 0 : objectsList.size();
    }

    /**
     * Without includeSubGraphs this is the exact-type count, so the class model is not consulted.
     */
    public int getInstancesAmount(String className, boolean includeSubGraphs, CmdbClassModel classModel) {
        if (!includeSubGraphs) return getInstancesAmount(className);

        return getObjectsCount(className, true, classModel);
    }

    /**
     * Equals the number of objects in the id index.
     */
    public int getObjectsAmount() {
        return getObjectsMapping().size();
    }

    public int getLinksAmount() {
        // each link is stored on both of its ends, so count distinct links
        Map map = new HashMap(1000);

        // Links are used as their own map keys, so a link seen from both ends is counted once; a
        // single A-B link is found on A and on B but gives one entry. This relies on ModelLink
        // equality.
        Iterator iterator = getObjectsMapping().iterator();

        while (iterator.hasNext()) {
            MutableModelObject object = (MutableModelObject) iterator.next();

            if (object.hasLinks()) {
                ModelLink[] links = object.getLinks();

                for (int idx = 0; idx < links.length; idx++) {
                    map.put(links[idx], links[idx]);
                }
            }
        }

        return map.size();
    }

    /**
     * Includes the whole type map's toString, so its length grows with the number of objects.
     */
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("Model Graph: [total-objects=");
        buf.append(getObjectsAmount());
        buf.append("], ");
        buf.append(getObjectsToClasses().toString());
        return buf.toString();
    }

    private MultiMap getObjectsToClasses() {
        return _objectsToClasses;
    }

    private void setObjectsToClasses(MultiMap objectsToClass) {
        this._objectsToClasses = objectsToClass;
    }

    private CmdbHashSet getObjectsMapping() {
        return _objectsMapping;
    }

    private void setObjectsMapping(CmdbHashSet objectsMapping) {
        this._objectsMapping = objectsMapping;
    }
}
