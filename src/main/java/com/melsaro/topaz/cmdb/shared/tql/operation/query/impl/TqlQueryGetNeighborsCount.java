/*
 * Counts, by class name, the objects and links within a given depth around a source object,
 * leaving out the source object itself, and stores the counts both in the response and on this
 * query. Execution takes one of two sub-queries: when the pattern ID equals the V0 ID, a
 * neighbors-map query over the model whose TqlResult must contain a non-empty root and is then
 * flattened; otherwise a graph-over-pattern query whose result is cast straight to a list. Both
 * paths yield a two-element list, objects at index 0 and links at index 1, which getCounts tallies
 * into IntWrapper counters keyed by type and copies into a CmdbModifiableClassCount.
 * updateQueryWithResponse reads the stored count back from a response under the same key. An inner
 * TqlResult adapter wraps such a two-element list and answers any element number with the whole
 * collections.
 */
package com.melsaro.topaz.cmdb.shared.tql.operation.query.impl;

import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.server.model.graph.link.impl.ModelLinkFactory;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.model.graph.object.impl.ModelObjectFactory;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.subgraph.SubGraphCalculator;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlResultUtilsManager;
import com.melsaro.topaz.cmdb.server.tql.result.resultentry.ModelLinkResultEntry;
import com.melsaro.topaz.cmdb.server.tql.result.resultentry.ModelObjectResultEntry;
import com.melsaro.topaz.cmdb.server.tql.result.resultentry.impl.ModelResultEntryFactory;
import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.common.type.IntWrapper;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.LinksDictionary;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl.DefaultLinksDictionary;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlException;
import com.melsaro.topaz.cmdb.shared.tql.result.CmdbClassCount;
import com.melsaro.topaz.cmdb.shared.tql.result.CmdbModifiableClassCount;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;
import com.melsaro.topaz.cmdb.shared.tql.result.impl.CmdbClassCountFactory;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.ResultEntry;
import com.melsaro.topaz.cmdb.shared.tql.result.version.CmdbVersion;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.ReadOnlyIteratorImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TqlQueryGetNeighborsCount extends AbstractResultUtilsQuery
{
    /**
     * Never null, because setSourceObjectID rejects null; getCounts skips the object with this ID
     * so it is not counted as its own neighbor.
     */
    private CmdbObjectID _sourceObjectID;
    /**
     * Always positive, because setDepth rejects zero and negative values.
     */
    private int _depth;
    /**
     * Null until tqlResultUtilsExecute or updateQueryWithResponse assigns it; the response
     * messages read it.
     */
    private CmdbClassCount _resultClassCount;

    /**
     * Shared key: tqlResultUtilsExecute stores the count in the response under it and
     * updateQueryWithResponse reads it back, so both must use the same string.
     */
    private static final String KEY_RESULT_MAP = "result_map";

    /**
     * Passing the V0 pattern ID makes isQueryOverModel true, so this form always takes the
     * query-over-model path.
     */
    public TqlQueryGetNeighborsCount(CmdbObjectID sourceObjectID, int depth)
    {
        this(CmdbConstants.Tql.V0.ID, sourceObjectID, depth);
    }

    /**
     * The setters validate the arguments and throw IllegalArgumentException for a null source ID
     * or a depth of zero or less.
     */
    public TqlQueryGetNeighborsCount(CmdbPatternID patternID, CmdbObjectID sourceObjectID, int depth)
    {
        super(patternID);
        setSourceObjectID(sourceObjectID);
        setDepth(depth);
    }

    public void updateQueryWithResponse(CmdbResponse response)
    {
        // The cast throws ClassCastException if something other than a CmdbClassCount was stored
        // under this key.
        CmdbClassCount result = (CmdbClassCount)response.getResult(KEY_RESULT_MAP);
        setResultClassCount(result);
    }

    public String getOperationName()
    {
        return new StringBuffer().append("Tql Query: Get Neighbors Count. Pattern [").
                append(getPatternID().getPatternName()).append("] objectID [").
                append(getSourceObjectID()).append("] depth [").append(getDepth()).
                append("]").toString();
    }

    protected void tqlResultUtilsExecute(TqlResultUtilsManager manager, CmdbResponse response)
    {

        List neighborsFlatObjectsAndLinks = null;
        // The branch only decides how the flat objects-and-links list is built; counting is the
        // same for both paths.
        if (isQueryOverModel())
        {
            TqlQuerySubQuery getOverModel = new TqlQueryGetNeighborsMapOverModel(getSourceObjectID(), getDepth());
            // The sub-query runs with the same manager, and its result is cast to TqlResult.
            TqlResult result = (TqlResult)getOverModel.execute(manager);
            //verify we got a root
            if (!result.containsElementNumber(SubGraphCalculator.ROOT_NUMBER) ||
                result.getObjects(SubGraphCalculator.ROOT_NUMBER).size() == 0)
            {
                // The containsElementNumber check runs first, so getObjects is only called for a
                // root that exists; a missing or empty root fails the whole query instead of
                // giving an empty count.
                throw new TqlException(new StringBuffer().append("Requested root wasn't in model. ObjectID = ")
                        .append(getSourceObjectID()).append(". Depth = ").append(getDepth()).toString());
            }
            // Turns the per-element result into the same objects-then-links list that the pattern
            // path returns.
            neighborsFlatObjectsAndLinks = flattenTqlResult(result);
        }
        else
        {
            //pattern over patterns
            TqlQuerySubQuery getOverPattern = new TqlQueryGetNeighborsGraphOverPattern(getPatternID(),
                getSourceObjectID(), getDepth());
            // The cast assumes the sub-query returns a List laid out as ModelObjects at index 0
            // and ModelLinks at index 1, as getCounts reads it.
            neighborsFlatObjectsAndLinks = (List)getOverPattern.execute(manager);
        }

        CmdbClassCount resultCount = getCounts(neighborsFlatObjectsAndLinks);

        // The count is stored in the response for the caller's copy of the query and also on this
        // instance, so getShortResponseMessage can print it here.
        response.addResult(KEY_RESULT_MAP, resultCount);
        setResultClassCount(resultCount);
    }

    /**
     * @return <output_NeighborsList> = ArrayList<br>
     */
    private List flattenTqlResult(TqlResult result)
    {
        // Capacity 2 because exactly two elements go in; the order (objects, then links) is what
        // getCounts and the TqlResultOverSimpleList constructor read by index.
        List neighborsList = new ArrayList(2);
        ModelObjects modelObjects = ModelObjectFactory.create();
        ModelLinks modelLinks = ModelLinkFactory.createLinks();

        ReadOnlyIterator iter = result.getObjectResultEntryIterator();
        while (iter.hasNext())
        {
            ResultEntry resultEntry = (ResultEntry)iter.next();
            // Objects from every object result entry are merged into one collection, whatever
            // their element number.
            modelObjects.add(result.getObjects(resultEntry.getElementNumber()));
        }

        ReadOnlyIterator linkIter = result.getLinkResultEntryIterator();
        while (linkIter.hasNext())
        {
            ResultEntry resultEntry = (ResultEntry)linkIter.next();
            // Links are merged across all link result entries in the same way.
            modelLinks.add(result.getLinks(resultEntry.getElementNumber()));
        }

        neighborsList.add(modelObjects);
        neighborsList.add(modelLinks);

        return neighborsList;
    }

    private CmdbClassCount getCounts(List neighborsList)
    {
        Map classCountMap = new HashMap();
        // Relies on the list layout: index 0 must hold ModelObjects and index 1 ModelLinks,
        // otherwise the casts throw.
        ModelObjects modelObjects = (ModelObjects)neighborsList.get(0);
        ModelLinks modelLinks = (ModelLinks)neighborsList.get(1);

        //calc the count of objects
        ReadOnlyIterator elementsIter = modelObjects.getObjectsIterator();
        while (elementsIter.hasNext())
        {
            ModelObject modelObject = (ModelObject)elementsIter.next();
            // Only the source object is filtered out. Example: a source host linked to two disks
            // gives disk=2 plus a count of 2 for the link type, with no entry for the host.
            if (!modelObject.getID().equals(getSourceObjectID()))
            {
                addObjectClassCount(classCountMap, modelObject.getType());
            }
        }

        //calc the count of links
        ReadOnlyIterator linksElementsIter = modelLinks.getLinksIterator();
        while (linksElementsIter.hasNext())
        {
            ModelLink modelLink = (ModelLink)linksElementsIter.next();
            // Links are counted in the same map as objects, so an object type and a link type with
            // the same name add to one counter.
            addObjectClassCount(classCountMap, modelLink.getType());
        }

        //convert the class names to cmdbClassCount
        CmdbModifiableClassCount modifiableClassCount = CmdbClassCountFactory.createClassCount();
        // The map is needed during counting because IntWrapper values can be incremented in place;
        // the class count only receives the final ints.
        convertToClassCount(classCountMap, modifiableClassCount);

        return modifiableClassCount;
    }

    private void convertToClassCount(Map classCountMap, CmdbModifiableClassCount modifiableClassCount)
    {
        // HashMap key order is unspecified, so classes are put into the class count in no fixed
        // order.
        Iterator iter = classCountMap.keySet().iterator();
        while (iter.hasNext())
        {
            String className = (String)iter.next();
            IntWrapper intWrapper = (IntWrapper)classCountMap.get(className);
            modifiableClassCount.put(className, intWrapper.intValue());
        }
    }

    private void addObjectClassCount(Map classCountMap, String className)
    {
        // Example: the first "disk" creates IntWrapper(0) and adds 1 to reach 1; a second "disk"
        // finds that wrapper and adds 1 to reach 2. The put then stores the same wrapper again.
        IntWrapper intWrapper = null;
        if (classCountMap.containsKey(className))
        {
            intWrapper = (IntWrapper)classCountMap.get(className);
        }
        else
        {
            intWrapper = new IntWrapper(0);
        }
        intWrapper.add(1);
        classCountMap.put(className, intWrapper);
    }

    private boolean isQueryOverModel()
    {
        // Only the V0 ID selects the model path; every other pattern ID is treated as a query over
        // another pattern.
        return getPatternID().equals(CmdbConstants.Tql.V0.ID);
    }

    protected String getShortRequestMessage()
    {
        if (isQueryOverModel())
        {
            return new StringBuffer().append("Get neighbors count over model.").
                    append(". Source Object ID = ").
                    append(getSourceObjectID()).
                    append(". Depth = ").append(getDepth()).toString();
        }
        else
        {
            return new StringBuffer().append("Get neighbors count over other pattern.").
                    append(". Other pattern name = ").append(getPatternID().getPatternName()).
                    append(". Source Object ID = ").append(getSourceObjectID()).
                    append(". Depth = ").append(getDepth()).toString();
        }
    }

    protected String getDetailedRequestMessage()
    {
        return getShortRequestMessage();
    }

    protected String getShortResponseMessage()
    {
        // Expects the result count to have been set by execution or by updateQueryWithResponse
        // first; printCount dereferences it directly.
        return new StringBuffer().append("Count Result\n").append(printCount(getResultClassCount())).toString();
    }

    private String printCount(CmdbClassCount classCount)
    {
        StringBuffer sb = new StringBuffer();
        ReadOnlyIterator iter = classCount.getClassNames();
        while (iter.hasNext())
        {
            String className = (String)iter.next();
            int count = classCount.getClassCount(className);
            // Each class produces one "name=count" line, in the order the class count's iterator
            // returns names.
            sb.append(className).append("=").append(count).append("\n");
        }
        return sb.toString();
    }

    protected String getDetailedResponseMessage()
    {
        return getShortResponseMessage();
    }

    private CmdbObjectID getSourceObjectID()
    {
        return _sourceObjectID;
    }

    private void setSourceObjectID(CmdbObjectID sourceObjectID)
    {
        // Rejected at construction so that getCounts' equals comparison and the message builders
        // always have an ID.
        if (sourceObjectID == null)
        {
            throw new IllegalArgumentException("sourceObjectID was null.");
        }

        _sourceObjectID = sourceObjectID;
    }

    private int getDepth()
    {
        return _depth;
    }

    private void setDepth(int depth)
    {
        // Zero and negative depths are rejected; a depth of 1 is the smallest accepted.
        if (depth <= 0)
        {
            throw new IllegalArgumentException(
                    new StringBuffer().append("Depth was not positive = ").append(depth).toString());
        }

        _depth = depth;
    }

    public CmdbClassCount getResultClassCount()
    {
        return _resultClassCount;
    }

    private void setResultClassCount(CmdbClassCount resultClassCount)
    {
        _resultClassCount = resultClassCount;
    }

    /**
     * Adapts a two-element objects-and-links list to TqlResult. Any node or link number returns
     * the whole object or link collection, and each iterator yields a single entry under the V0
     * object or link number. Link end numbers come from the default links dictionary. The
     * remaining TqlResult methods throw UnsupportedOperationException.
     */
    class TqlResultOverSimpleList implements TqlResult
    {
        private ModelObjects _objects;
        private ModelLinks _links;
        private LinksDictionary _linksDictionary;

        public TqlResultOverSimpleList(List objectsAndLinksList)
        {
            // Reads the same layout flattenTqlResult builds: objects at index 0 and links at index
            // 1.
            _objects = (ModelObjects)objectsAndLinksList.get(0);
            _links = (ModelLinks)objectsAndLinksList.get(1);
            // The default dictionary singleton supplies the end numbers for getEnd1NumberOfLink
            // and getEnd2NumberOfLink.
            setLinksDictionary(DefaultLinksDictionary.getInstance());
        }

        private LinksDictionary getLinksDictionary()
        {
            return _linksDictionary;
        }

        private void setLinksDictionary(LinksDictionary linksDictionary)
        {
            if (linksDictionary == null)
            {
                throw new IllegalArgumentException("Received null linksDictionary");
            }
            _linksDictionary = linksDictionary;
        }

        public PatternElementNumber getEnd1NumberOfLink(PatternElementNumber linkNumber)
        {
            return getLinksDictionary().getEnd1NumberOfLink(linkNumber);
        }

        public PatternElementNumber getEnd2NumberOfLink(PatternElementNumber linkNumber)
        {
            return getLinksDictionary().getEnd2NumberOfLink(linkNumber);
        }

        public ModelObjects getObjects(PatternElementNumber nodeNumber)
        {
            // The node number is ignored, because all objects sit under one entry.
            return _objects;
        }

        public ModelLinks getLinks(PatternElementNumber linkNumber)
        {
            // The link number is ignored for the same reason.
            return _links;
        }

        public ReadOnlyIterator getObjectResultEntryIterator()
        {
            //create model object result entry
            ModelObjectResultEntry entry = ModelResultEntryFactory.createModelObjectResultEntry(CmdbConstants.Tql.V0.OBJECT_NODE_NUMBER,
                    _objects);

            // A single entry keyed by the V0 object node number holds every object, so iterating
            // it visits exactly one entry.
            List list = new ArrayList(1);
            list.add(entry);

            return new ReadOnlyIteratorImpl(list.iterator());
        }

        public ReadOnlyIterator getLinkResultEntryIterator()
        {
            //create model link result entry
            ModelLinkResultEntry entry = ModelResultEntryFactory.createModelLinkResultEntry(CmdbConstants.Tql.V0.LINK_NODE_NUMBER,
                    _links, DefaultLinksDictionary.getInstance().getEnd1NumberOfLink(CmdbConstants.Tql.V0.LINK_NODE_NUMBER),
                    DefaultLinksDictionary.getInstance().getEnd2NumberOfLink(CmdbConstants.Tql.V0.LINK_NODE_NUMBER));

            // The link entry's end numbers are looked up for the V0 link node number in the
            // default dictionary, matching getEnd1NumberOfLink and getEnd2NumberOfLink.
            List list = new ArrayList(1);
            list.add(entry);

            return new ReadOnlyIteratorImpl(list.iterator());
        }

        public ModelObjects getObjectsOrNull(PatternElementNumber nodeNumber)
        {
            // From here to the end, each TqlResult method throws UnsupportedOperationException;
            // only the accessors and iterators above return values.
            throw new UnsupportedOperationException();
        }

        public boolean contains(ModelLink link)
        {
            throw new UnsupportedOperationException();
        }

        public boolean contains(PatternElementNumber linkKey, ModelLink link)
        {
            throw new UnsupportedOperationException();
        }

        public boolean contains(CmdbObjectID objectID)
        {
            throw new UnsupportedOperationException();
        }

        public boolean contains(CmdbLinkID linkID)
        {
            throw new UnsupportedOperationException();
        }

        public boolean contains(PatternElementNumber nodeKey, CmdbObjectID objectId)
        {
            throw new UnsupportedOperationException();
        }

        public boolean contains(PatternElementNumber linkKey, CmdbLinkID linkId)
        {
            throw new UnsupportedOperationException();
        }

        public boolean containsElementNumber(PatternElementNumber key)
        {
            throw new UnsupportedOperationException();
        }

        public int size()
        {
            throw new UnsupportedOperationException();
        }

        public int objectsSize()
        {
            throw new UnsupportedOperationException();
        }

        public int linksSize()
        {
            throw new UnsupportedOperationException();
        }

        public ReadOnlyIterator getDataResultEntryIterator()
        {
            throw new UnsupportedOperationException();
        }

        public CmdbVersion getCmdbVersion()
        {
            throw new UnsupportedOperationException();
        }
    }
}
