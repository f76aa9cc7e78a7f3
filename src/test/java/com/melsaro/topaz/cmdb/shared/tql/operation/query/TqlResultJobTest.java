/*
 * Integration tests that run each TQL result query against CmdbTestServer and check the answers
 * against a small model. createModelAndPattern runs once: it starts the server, stores 3 hosts, 3
 * documents and 3 links, creates the stored pattern, and polls its count until it reaches 8
 * entries or 10 seconds pass. The static arrays and _pattern are filled there, and every test
 * reads them without changing the "tqlres-" objects. So each test expects the same result of 2
 * hosts, 3 documents and 3 links. The neighbors test adds its own "tqlnb-" objects and removes its
 * pattern in a finally block. Its objects stay in the model, but their keys do not match
 * "tqlres-%", so the other tests see the same result in any order.
 */
package com.melsaro.topaz.cmdb.shared.tql.operation.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.melsaro.topaz.cmdb.CmdbTestServer;
import com.melsaro.topaz.cmdb.server.tql.scheduler.state.PatternStatisticsInfo;
import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraph;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkIds;
import com.melsaro.topaz.cmdb.shared.model.link.id.impl.CmdbLinkIdsFactory;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.model.object.id.impl.CmdbObjectIdsFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementSimpleLayout;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementTypeLayout;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.PatternLayout;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.impl.PatternLayoutFactory;
import com.melsaro.topaz.cmdb.shared.tql.operation.query.impl.TqlQueryGetAdHocGraph;
import com.melsaro.topaz.cmdb.shared.tql.operation.query.impl.TqlQueryGetAdHocMap;
import com.melsaro.topaz.cmdb.shared.tql.operation.query.impl.TqlQueryGetClassAffectedPatterns;
import com.melsaro.topaz.cmdb.shared.tql.operation.query.impl.TqlQueryGetInstances;
import com.melsaro.topaz.cmdb.shared.tql.operation.query.impl.TqlQueryGetNeighborsCount;
import com.melsaro.topaz.cmdb.shared.tql.operation.query.impl.TqlQueryGetNeighborsGraph;
import com.melsaro.topaz.cmdb.shared.tql.operation.query.impl.TqlQueryGetNodeInstancesChunk;
import com.melsaro.topaz.cmdb.shared.tql.operation.query.impl.TqlQueryGetPaths;
import com.melsaro.topaz.cmdb.shared.tql.operation.query.impl.TqlQueryGetPropertyAffectedPatterns;
import com.melsaro.topaz.cmdb.shared.tql.operation.query.impl.TqlQueryGetRelatives;
import com.melsaro.topaz.cmdb.shared.tql.operation.query.impl.TqlQueryGetResultMapChunk;
import com.melsaro.topaz.cmdb.shared.tql.operation.query.impl.TqlQueryGetSchedulerStatistics;
import com.melsaro.topaz.cmdb.shared.tql.operation.query.impl.TqlQueryIsInPatternFutureResult;
import com.melsaro.topaz.cmdb.shared.tql.operation.query.impl.TqlQueryIsInPatternResult;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.sort.CmdbSortCommand;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.sort.CmdbSortCommandOrderDirection;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.sort.impl.CmdbSortCommandFactory;
import com.melsaro.topaz.cmdb.shared.tql.result.chunk.ChunkRequest;
import com.melsaro.topaz.cmdb.shared.tql.result.chunk.ChunkRequestNodeInstances;
import com.melsaro.topaz.cmdb.shared.tql.result.instance.PatternInstance;
import com.melsaro.topaz.cmdb.shared.tql.result.instance.PatternInstances;
import com.melsaro.topaz.cmdb.shared.tql.result.isinresult.IsInResult;
import com.melsaro.topaz.cmdb.shared.tql.result.relative.PatternRelatives;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.link.impl.CmdbLinkFactory;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.impl.CmdbObjectFactory;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.ModelUpdateAddLinks;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.ModelUpdateAddObjects;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.ModifiablePattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.Priority.PatternPriorityType;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.ModifiablePatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ConditionOperator;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ModifiableElementPropertiesCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ModifiableNodeLinksCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl.PatternConditionFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl.PatternGraphFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.group.PatternGroupId;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumbers;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.impl.PatternElementNumberFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.impl.PatternDefinitionFactory;
import com.melsaro.topaz.cmdb.shared.tql.operation.query.impl.TqlQueryGetResultCount;
import com.melsaro.topaz.cmdb.shared.tql.operation.query.impl.TqlQueryGetResultCountGroupByClass;
import com.melsaro.topaz.cmdb.shared.tql.operation.query.impl.TqlQueryGetResultMap;
import com.melsaro.topaz.cmdb.shared.tql.operation.update.impl.TqlUpdatePatternCreate;
import com.melsaro.topaz.cmdb.shared.tql.operation.update.impl.TqlUpdatePatternRemove;
import com.melsaro.topaz.cmdb.shared.tql.result.CmdbClassCount;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResultCount;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResultMap;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The TQL result queries over the pattern host(1) -contains(3)-> document(2), the hosts
 * keyed "tqlres-*": hosts h1 and h2 contain documents d1, d2 (h1) and d3 (h2); host h3 contains
 * nothing, so the result holds 2 hosts, 3 documents and 3 links.
 */
public class TqlResultJobTest
{
    /**
     * affectedPatterns looks the stored pattern up by this name.
     */
    private static final String PATTERN = "tqlResultJobHostDocuments";
    private static final PatternElementNumber HOSTS = PatternElementNumberFactory.createElementNumber(1);
    private static final PatternElementNumber DOCUMENTS = PatternElementNumberFactory.createElementNumber(2);
    private static final PatternElementNumber CONTAINS = PatternElementNumberFactory.createElementNumber(3);

    /**
     * Filled once in setup: index i holds host or document i + 1, so _hosts[0] is h1; _links[0]
     * and _links[1] join h1 to d1 and d2, and _links[2] joins h2 to d3.
     */
    private static CmdbObject[] _hosts = new CmdbObject[3];
    private static CmdbObject[] _documents = new CmdbObject[3];
    private static CmdbLink[] _links = new CmdbLink[3];
    private static Pattern _pattern;

    @BeforeClass
    public static void createModelAndPattern() throws Exception
    {
        // The server must be running before any update or query is executed.
        CmdbTestServer.start();
        DataFactory factory = CmdbTestServer.createDataFactory();
        CmdbObjects objects = CmdbObjectFactory.createObjects();
        for (int i = 0; i < 3; i++) {
            CmdbProperties host = CmdbPropertyFactory.createProperties();
            host.add(CmdbPropertyFactory.createProperty("host_key", "tqlres-h" + (i + 1)));
            _hosts[i] = factory.createObject("host", host);
            CmdbProperties document = CmdbPropertyFactory.createProperties();
            document.add(CmdbPropertyFactory.createProperty("document_name", "tqlres-d" + (i + 1)));
            _documents[i] = factory.createObject("document", document);
            objects.add(_hosts[i]);
            objects.add(_documents[i]);
        }
        // All objects are stored in one update before the links that name their IDs.
        CmdbTestServer.execute(new ModelUpdateAddObjects(objects));
        CmdbLinks links = CmdbLinkFactory.createLinks();
        _links[0] = factory.createLink("contains", _hosts[0].getID(), _documents[0].getID());
        _links[1] = factory.createLink("contains", _hosts[0].getID(), _documents[1].getID());
        // No link touches h3, so the pattern's node link condition keeps it out of the result.
        _links[2] = factory.createLink("contains", _hosts[1].getID(), _documents[2].getID());
        for (int i = 0; i < 3; i++) {
            links.add(_links[i]);
        }
        CmdbTestServer.execute(new ModelUpdateAddLinks(links));

        TqlUpdatePatternCreate create = new TqlUpdatePatternCreate(pattern(PATTERN));
        CmdbTestServer.execute(create);
        // The result of the create update holds the stored pattern and its ID, which count() and
        // every test query use.
        _pattern = create.getResult();
        // the scheduler calculates the new pattern (10 s at most)
        long end = System.currentTimeMillis() + 10000;
        // 8 is the full result of 2 hosts, 3 documents and 3 links; on timeout the loop simply
        // stops, and the tests then fail on their own counts.
        while (count().size() < 8 && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
    }

    private static TqlResultCount count()
    {
        // Reads _pattern, so it can be called only after setup has assigned it.
        TqlQueryGetResultCount count = new TqlQueryGetResultCount(_pattern.getID());
        CmdbTestServer.execute(count);
        return count.getResultCount();
    }

    private static ModifiablePattern pattern(String name) throws Exception
    {
        // "tqlres-%" under LIKE matches the setup hosts h1 to h3 and not the "tqlnb-" hosts of the
        // neighbors test.
        return pattern(name, "tqlres-%");
    }

    /**
     * host_key LIKE hostKeys (1) -contains (3)-> document (2), each node needing the link.
     */
    private static ModifiablePattern pattern(String name, String hostKeys) throws Exception
    {
        // Both nodes need link 3, so hosts and documents without a contains link drop out of the
        // result.
        ModifiableNodeLinksCondition links = PatternConditionFactory.createNodeLinksCondition();
        links.addLinkCardinality(PatternConditionFactory.createLinkCardinality(3, 1, -1));
        ModifiableElementPropertiesCondition keys = PatternConditionFactory.createElementPropertiesCondition();
        // Only node 1 gets this key filter; node 2 has no property condition.
        keys.addPropertyCondition(PatternConditionFactory.createPropertyCondition("host_key", ConditionOperator.LIKE, hostKeys, false));
        ModifiablePatternGraph graph = PatternGraphFactory.createModifiableGraph();
        graph.addNode(PatternGraphFactory.createPatternNode(1, "", "host", true, true, links, keys));
        graph.addNode(PatternGraphFactory.createPatternNode(2, "", "document", true, true, links, null));
        graph.addLink(PatternGraphFactory.createPatternLink(3, 1, 2, "", "contains", true, true, null));
        return PatternDefinitionFactory.createPattern(name, PatternGroupId.PATTERN_GROUP_ALL, graph);
    }

    /**
     * Collects element numbers for queries that restrict their answer to certain elements.
     */
    private static PatternElementNumbers numbers(PatternElementNumber[] numbers)
    {
        PatternElementNumbers result = PatternElementNumberFactory.createElementNumbers();
        for (int i = 0; i < numbers.length; i++) {
            result.addElementId(numbers[i]);
        }
        return result;
    }

    @Test
    public void resultMapCountAndCountByClass() throws Exception
    {
        // Without a chunk size, the 8-entry result comes back whole, not divided into chunks.
        TqlQueryGetResultMap map = new TqlQueryGetResultMap(_pattern.getID());
        CmdbTestServer.execute(map);
        assertFalse(map.isDividedToChunks());
        TqlResultMap result = map.getResultMap();
        assertEquals(2, result.getObjects(HOSTS).size());
        assertEquals(3, result.getObjects(DOCUMENTS).size());
        assertEquals(3, result.getLinks(CONTAINS).size());
        assertTrue(result.contains(HOSTS, _hosts[0].getID()));
        assertFalse(result.contains(HOSTS, _hosts[2].getID()));
        assertTrue(result.contains(_links[2].getID()));

        TqlResultCount counts = count();
        assertEquals(2, counts.getSize(HOSTS));
        assertEquals(3, counts.getSize(DOCUMENTS));
        assertEquals(3, counts.getSize(CONTAINS));
        // 2 hosts, 3 documents and 3 links add up to 8.
        assertEquals(8, counts.size());

        // a pattern whose result is not kept: calculated when first asked for
        ModifiablePattern onDemand = pattern("tqlResultJobOnDemand");
        // The on-demand pattern has the same graph and key filter, so its count must equal the
        // stored pattern's 8; it is removed right after so it does not stay on the server.
        onDemand.setState(PatternDefinitionFactory.createPatternState(false, true, PatternPriorityType.LOW_PRIORITY, false));
        CmdbTestServer.execute(new TqlUpdatePatternCreate(onDemand));
        TqlQueryGetResultCount count = new TqlQueryGetResultCount(onDemand.getID());
        CmdbTestServer.execute(count);
        assertEquals(8, count.getResultCount().size());
        CmdbTestServer.execute(new TqlUpdatePatternRemove(onDemand.getID()));

        // Only HOSTS and CONTAINS are requested, so DOCUMENTS gets no class count.
        TqlQueryGetResultCountGroupByClass byClass = new TqlQueryGetResultCountGroupByClass(_pattern.getID(), numbers(new PatternElementNumber[] {HOSTS, CONTAINS}));
        CmdbTestServer.execute(byClass);
        CmdbClassCount hosts = byClass.getClassCounts().get(HOSTS);
        // Per the assertions, each of the 2 hosts is counted under host and also under object and
        // root.
        assertEquals(2, hosts.getClassCount("host"));
        assertEquals(2, hosts.getClassCount("object"));
        assertEquals(2, hosts.getClassCount("root"));
        assertEquals(3, byClass.getClassCounts().get(CONTAINS).getClassCount("link"));
        assertFalse(byClass.getClassCounts().hasClassCount(DOCUMENTS));
    }

    /**
     * Host keys for node 1, document names for node 2.
     */
    private static PatternLayout keysLayout()
    {
        // The empty simple layout for CONTAINS gives the link element a layout entry that requests
        // no keys.
        PatternLayout layout = PatternLayoutFactory.createLayout();
        ElementSimpleLayout hosts = PatternLayoutFactory.createElementSimpleLayout();
        hosts.addKey("host_key");
        layout.setElementLayout(HOSTS, hosts);
        ElementSimpleLayout documents = PatternLayoutFactory.createElementSimpleLayout();
        documents.addKey("document_name");
        layout.setElementLayout(DOCUMENTS, documents);
        // Every element number of the pattern gets a layout, the link included.
        layout.setElementLayout(CONTAINS, PatternLayoutFactory.createElementSimpleLayout());
        return layout;
    }

    private static Set ids(ReadOnlyIterator iter)
    {
        // A set of data IDs, so results can be compared without regard to iteration order.
        Set ids = new HashSet();
        while (iter.hasNext()) {
            ids.add(((com.melsaro.topaz.cmdb.shared.model.data.CmdbData) iter.next()).getDataID());
        }
        return ids;
    }

    private static Set ids(CmdbObject[] objects)
    {
        Set ids = new HashSet();
        for (int i = 0; i < objects.length; i++) {
            ids.add(objects[i].getID());
        }
        return ids;
    }

    private static CmdbObject[] objects(CmdbObject a, CmdbObject b)
    {
        // A null second argument gives a one-element array.
        return b == null ? new CmdbObject[] {a} : new CmdbObject[] {a, b};
    }

    /**
     * The result map, read back whole from the chunks of a chunk size of 3 (8 entries: 3 chunks).
     */
    private static void assertWholeResult(ChunkRequest request)
    {
        // The IDs of all chunks are merged, so the test checks only that together the chunks hold
        // exactly the expected 5 objects and 3 links.
        Set objects = new HashSet();
        Set links = new HashSet();
        int chunks = 0;
        while (true) {
            TqlQueryGetResultMapChunk chunk = new TqlQueryGetResultMapChunk(request);
            CmdbTestServer.execute(chunk);
            TqlResultMap map = chunk.getResultMap();
            // No chunk may exceed the chunk size of 3.
            assertTrue(map.size() <= 3);
            // Nodes 1 and 2 are checked one by one, because a chunk need not contain every element
            // number.
            for (int i = 1; i <= 2; i++) {
                PatternElementNumber node = PatternElementNumberFactory.createElementNumber(i);
                if (map.containsElementNumber(node)) {
                    objects.addAll(ids(map.getObjects(node).getObjectsIterator()));
                }
            }
            if (map.containsElementNumber(CONTAINS)) {
                links.addAll(ids(map.getLinks(CONTAINS).getLinksIterator()));
            }
            chunks++;
            // The current chunk is read before hasNext is checked, so the last chunk is counted
            // too; 8 entries in chunks of 3 give 3 chunks.
            if (!request.hasNext()) {
                break;
            }
            request = request.next();
        }
        assertEquals(3, chunks);
        Set expected = ids(new CmdbObject[] {_hosts[0], _hosts[1], _documents[0], _documents[1], _documents[2]});
        assertEquals(expected, objects);
        assertEquals(3, links.size());
    }

    @Test
    public void resultInChunks() throws Exception
    {
        // The chunk size of 3 is below the 8-entry result, so the answer comes as chunks.
        TqlQueryGetResultMap map = new TqlQueryGetResultMap(_pattern.getID(), 3);
        CmdbTestServer.execute(map);
        assertTrue(map.isDividedToChunks());
        assertWholeResult(map.getChunkRequest());

        // The ad hoc pattern has the same graph, so its chunked answer must match the stored one.
        TqlQueryGetAdHocMap adHoc = new TqlQueryGetAdHocMap(pattern("tqlResultJobAdHocChunks"), keysLayout(), 3);
        CmdbTestServer.execute(adHoc);
        assertTrue(adHoc.isDividedToChunks());
        assertWholeResult(adHoc.getChunkRequest());

        // the documents of the ad hoc pattern, sorted by name downwards, two a chunk
        CmdbSortCommand sort = CmdbSortCommandFactory.create();
        sort.addAttributeOrder("document_name", CmdbSortCommandOrderDirection.DESC);
        ElementSimpleLayout names = PatternLayoutFactory.createElementSimpleLayout();
        names.addKey("document_name");
        // Three documents in chunks of 2 give chunks 0 and 1, so the last chunk number is 1;
        // sorted downwards by name, chunk 0 holds d3 and d2, and chunk 1 holds d1.
        TqlQueryGetNodeInstancesChunk documents = new TqlQueryGetNodeInstancesChunk(pattern("tqlResultJobAdHocNodes"), names, DOCUMENTS, 2, sort);
        CmdbTestServer.execute(documents);
        ChunkRequestNodeInstances request = documents.getOutputChunkRequest();
        assertEquals(3, request.getTotalObjectsCount());
        assertEquals(1, request.getLastChunkNumber().getNumber());
        assertEquals("tqlres-d3 tqlres-d2", names(documents.getResultObjects()));
        assertTrue(request.hasNext());
        // The next query is built from the request returned by the previous one, not from the
        // first request.
        documents = new TqlQueryGetNodeInstancesChunk(request.next());
        CmdbTestServer.execute(documents);
        assertEquals("tqlres-d1", names(documents.getResultObjects()));
        assertFalse(documents.getOutputChunkRequest().hasNext());
    }

    private static String names(CmdbObjects documents)
    {
        // The names are joined with single spaces in iteration order, so the expected strings also
        // check the sort order.
        StringBuffer names = new StringBuffer();
        for (ReadOnlyIterator iter = documents.getObjectsIterator(); iter.hasNext();) {
            CmdbObject document = (CmdbObject) iter.next();
            names.append(names.length() == 0 ? "" : " ").append(document.getProperty("document_name").getValue());
        }
        return names.toString();
    }

    @Test
    public void pathsNeighborsRelativesAndInstances()
    {
        // the path from h1 to d2: h1, its link to d2, d2
        TqlQueryGetPaths paths = new TqlQueryGetPaths(_pattern.getID(), HOSTS, _hosts[0].getID(), DOCUMENTS, _documents[1].getID(), keysLayout());
        CmdbTestServer.execute(paths);
        TqlResultMap path = paths.getResultMap();
        assertEquals(ids(objects(_hosts[0], null)), ids(path.getObjects(HOSTS).getObjectsIterator()));
        assertEquals(ids(objects(_documents[1], null)), ids(path.getObjects(DOCUMENTS).getObjectsIterator()));
        assertEquals(1, path.getLinks(CONTAINS).size());
        assertTrue(path.contains(_links[1].getID()));

        // neighbors of d1 in the whole model: depth 1 reaches h1, depth 2 also d2
        ElementTypeLayout typeLayout = PatternLayoutFactory.createTypeLayout();
        // Over the whole model from d1: depth 1 reaches h1 through _links[0] (2 objects, 1 link),
        // and depth 2 also reaches d2 through _links[1] (3 objects, 2 links).
        TqlQueryGetNeighborsGraph neighbors = new TqlQueryGetNeighborsGraph(_documents[0].getID(), 1, typeLayout);
        CmdbTestServer.execute(neighbors);
        CmdbGraph graph = neighbors.getResultGraph();
        assertEquals(2, graph.getObjectsAmount());
        assertEquals(1, graph.getLinksAmount());
        assertTrue(graph.containsObject(_hosts[0].getID()));
        neighbors = new TqlQueryGetNeighborsGraph(_documents[0].getID(), 2, typeLayout);
        CmdbTestServer.execute(neighbors);
        graph = neighbors.getResultGraph();
        assertEquals(3, graph.getObjectsAmount());
        assertEquals(2, graph.getLinksAmount());
        assertTrue(graph.containsObject(_documents[1].getID()));
        assertTrue(graph.containsLink(_links[1].getID()));
        // over the pattern's result, from d3: h2 and its link
        neighbors = new TqlQueryGetNeighborsGraph(_pattern.getID(), _documents[2].getID(), 2, typeLayout);
        CmdbTestServer.execute(neighbors);
        assertEquals(2, neighbors.getResultGraph().getObjectsAmount());
        assertTrue(neighbors.getResultGraph().containsLink(_links[2].getID()));
        // counted by class, the source left out
        TqlQueryGetNeighborsCount count = new TqlQueryGetNeighborsCount(_pattern.getID(), _hosts[0].getID(), 1);
        CmdbTestServer.execute(count);
        assertEquals(2, count.getResultClassCount().getClassCount("document"));
        assertEquals(2, count.getResultClassCount().getClassCount("contains"));
        // From d1 over the whole model at depth 2, h1 and d2 are counted, while d1 itself is left
        // out.
        count = new TqlQueryGetNeighborsCount(_documents[0].getID(), 2);
        CmdbTestServer.execute(count);
        assertEquals(1, count.getResultClassCount().getClassCount("host"));
        assertEquals(1, count.getResultClassCount().getClassCount("document"));

        // the relatives of h1, h2 and h3 (not in the result): one a host and document pair
        CmdbObjectIds sources = CmdbObjectIdsFactory.create();
        sources.add(_hosts[0].getID());
        sources.add(_hosts[1].getID());
        sources.add(_hosts[2].getID());
        // Relatives of the HOSTS sources on the DOCUMENTS element: h3 is not in the result and
        // yields none, so the 3 relatives are the 3 host and document pairs joined by the setup
        // links.
        TqlQueryGetRelatives relatives = new TqlQueryGetRelatives(_pattern.getID(), numbers(new PatternElementNumber[] {DOCUMENTS}), HOSTS, sources, keysLayout());
        CmdbTestServer.execute(relatives);
        PatternRelatives relativesResult = relatives.getRelativesResult();
        assertEquals(3, relativesResult.size());
        Set pairs = new HashSet();
        for (ReadOnlyIterator iter = relativesResult.getRelativesIterator(); iter.hasNext();) {
            TqlResultMap relative = (TqlResultMap) iter.next();
            assertEquals(2, relative.objectsSize());
            CmdbObject host = (CmdbObject) relative.getObjects(HOSTS).getObjectsIterator().next();
            CmdbObject document = (CmdbObject) relative.getObjects(DOCUMENTS).getObjectsIterator().next();
            // "tqlres-d" is 8 characters long, so the first 8 characters of every document name
            // must equal it.
            assertEquals("tqlres-d", ((String) document.getProperty("document_name").getValue()).substring(0, 8));
            // Built as end-1 ID, hyphen, end-2 ID, the same way as the expected pairs from the
            // links below, so the two sets compare directly.
            pairs.add(host.getID() + "-" + document.getID());
        }
        Set expected = new HashSet();
        for (int i = 0; i < 3; i++) {
            expected.add(_links[i].getEnd1() + "-" + _links[i].getEnd2());
        }
        assertEquals(expected, pairs);

        // one instance a link of the result, each with its own host and document
        TqlQueryGetInstances instances = new TqlQueryGetInstances(_pattern.getID(), numbers(new PatternElementNumber[] {HOSTS, DOCUMENTS, CONTAINS}), keysLayout());
        CmdbTestServer.execute(instances);
        PatternInstances result = instances.getResultInstances();
        assertEquals(3, result.size());
        Set links = new HashSet();
        for (ReadOnlyIterator iter = result.getInstancesIterator(); iter.hasNext();) {
            PatternInstance instance = (PatternInstance) iter.next();
            CmdbLink link = instance.getLink(CONTAINS);
            assertEquals(link.getEnd1(), instance.getObject(HOSTS).getID());
            assertEquals(link.getEnd2(), instance.getObject(DOCUMENTS).getID());
            assertNotNull(instance.getObject(HOSTS).getProperty("host_key"));
            links.add(link.getID());
        }
        assertEquals(3, links.size());
        // Asked for DOCUMENTS alone, the result has 3 instances, one per document.
        instances = new TqlQueryGetInstances(_pattern.getID(), DOCUMENTS);
        CmdbTestServer.execute(instances);
        assertEquals(3, instances.getResultInstances().size());
    }

    /**
     * Over a pattern's result, an object first reached by a longer path is walked again when a
     * shorter path reaches it: n1 contains m1 and m2, n2 both too, n3 m1 and n4 m2; from n1 at
     * depth 3 all six objects are neighbors, whichever document the walk takes first.
     */
    @Test
    public void neighborsOverAPatternReachedByAShorterPathLater() throws Exception
    {
        // Builds its own model keyed "tqlnb-": n1 and n2 each contain m1 and m2, n3 contains m1,
        // and n4 contains m2.
        DataFactory factory = CmdbTestServer.createDataFactory();
        CmdbObjects objects = CmdbObjectFactory.createObjects();
        CmdbObject[] hosts = new CmdbObject[4];
        for (int i = 0; i < 4; i++) {
            CmdbProperties host = CmdbPropertyFactory.createProperties();
            host.add(CmdbPropertyFactory.createProperty("host_key", "tqlnb-n" + (i + 1)));
            hosts[i] = factory.createObject("host", host);
            objects.add(hosts[i]);
        }
        CmdbObject[] documents = new CmdbObject[2];
        for (int i = 0; i < 2; i++) {
            CmdbProperties document = CmdbPropertyFactory.createProperties();
            document.add(CmdbPropertyFactory.createProperty("document_name", "tqlnb-m" + (i + 1)));
            documents[i] = factory.createObject("document", document);
            objects.add(documents[i]);
        }
        CmdbTestServer.execute(new ModelUpdateAddObjects(objects));
        CmdbLinks links = CmdbLinkFactory.createLinks();
        // Each pair holds a host index and a document index; the 6 pairs give 6 links.
        int[][] contained = {{0, 0}, {0, 1}, {1, 0}, {1, 1}, {2, 0}, {3, 1}};
        for (int i = 0; i < contained.length; i++) {
            links.add(factory.createLink("contains", hosts[contained[i][0]].getID(), documents[contained[i][1]].getID()));
        }
        CmdbTestServer.execute(new ModelUpdateAddLinks(links));
        ModifiablePattern pattern = pattern("tqlResultJobNeighbors", "tqlnb-%");
        pattern.setState(PatternDefinitionFactory.createPatternState(false, true, PatternPriorityType.LOW_PRIORITY, false));
        CmdbTestServer.execute(new TqlUpdatePatternCreate(pattern));
        try {
            // From n1: depth 1 reaches m1 and m2, depth 2 reaches n2, n3 and n4, so all 6 objects
            // and 6 links must appear whichever document the walk takes first.
            TqlQueryGetNeighborsGraph neighbors = new TqlQueryGetNeighborsGraph(pattern.getID(), hosts[0].getID(), 3, PatternLayoutFactory.createTypeLayout());
            CmdbTestServer.execute(neighbors);
            assertEquals(6, neighbors.getResultGraph().getObjectsAmount());
            assertEquals(6, neighbors.getResultGraph().getLinksAmount());
        } finally {
            // The pattern is removed even if an assertion fails; the objects and links remain in
            // the model.
            CmdbTestServer.execute(new TqlUpdatePatternRemove(pattern.getID()));
        }
    }

    @Test
    public void adHocGraphAndMap() throws Exception
    {
        // The ad hoc pattern is passed whole to the queries below.
        Pattern adHoc = pattern("tqlResultJobAdHoc");
        TqlQueryGetAdHocMap map = new TqlQueryGetAdHocMap(adHoc, keysLayout());
        CmdbTestServer.execute(map);
        assertFalse(map.isDividedToChunks());
        TqlResultMap result = map.getResultMap();
        assertEquals(ids(objects(_hosts[0], _hosts[1])), ids(result.getObjects(HOSTS).getObjectsIterator()));
        assertEquals(3, result.getObjects(DOCUMENTS).size());
        assertEquals(3, result.getLinks(CONTAINS).size());
        // The object is fetched by ID, and its host_key is present because keysLayout asks for it.
        CmdbObject host = result.getObjects(HOSTS).get(_hosts[1].getID());
        assertEquals("tqlres-h2", host.getProperty("host_key").getValue());

        TqlQueryGetAdHocGraph graph = new TqlQueryGetAdHocGraph(adHoc, keysLayout());
        CmdbTestServer.execute(graph);
        CmdbGraph resultGraph = graph.getResultGraph();
        // 2 hosts and 3 documents give 5 objects, joined by 3 links; h3 is absent.
        assertEquals(5, resultGraph.getObjectsAmount());
        assertEquals(3, resultGraph.getLinksAmount());
        assertFalse(resultGraph.containsObject(_hosts[2].getID()));
        assertEquals("tqlres-d3", resultGraph.getObject(_documents[2].getID()).getProperty("document_name").getValue());
        // the stored pattern, calculated ad hoc by its ID
        graph = new TqlQueryGetAdHocGraph(_pattern.getID(), keysLayout());
        CmdbTestServer.execute(graph);
        assertEquals(5, graph.getResultGraph().getObjectsAmount());
    }

    @Test
    public void isInResult()
    {
        // The list mixes IDs in the result (h1, d3) with one that is not (h3).
        CmdbObjectIds objects = CmdbObjectIdsFactory.createIdsList();
        objects.add(_hosts[0].getID());
        objects.add(_hosts[2].getID());
        objects.add(_documents[2].getID());
        TqlQueryIsInPatternResult query = new TqlQueryIsInPatternResult(_pattern.getID(), objects);
        CmdbTestServer.execute(query);
        // Per the assertions, the single flag is true here even though h3 is absent, and false
        // when h3 alone is asked.
        assertTrue(query.isInPatternResult());
        IsInResult isIn = query.getInResultMap();
        assertTrue(isIn.isInResult(_hosts[0].getID()));
        assertFalse(isIn.isInResult(_hosts[2].getID()));
        assertTrue(isIn.isInResult(_documents[2].getID()));
        query = new TqlQueryIsInPatternResult(_pattern.getID(), _hosts[2].getID());
        CmdbTestServer.execute(query);
        assertFalse(query.isInPatternResult());

        CmdbLinkIds links = CmdbLinkIdsFactory.create();
        links.add(_links[0].getID());
        // Links are passed alongside the object IDs, and each is answered by its own ID.
        TqlQueryIsInPatternFutureResult future = new TqlQueryIsInPatternFutureResult(_pattern.getID(), objects, links);
        CmdbTestServer.execute(future);
        assertTrue(future.getInResult().isInResult(_links[0].getID()));
        assertTrue(future.getInResult().isInResult(_hosts[0].getID()));
        assertFalse(future.getInResult().isInResult(_hosts[2].getID()));
    }

    @Test
    public void affectedPatterns()
    {
        // host_key is used in the host node's condition, so the stored pattern is listed;
        // document_name is used in no condition, so it is not.
        TqlQueryGetPropertyAffectedPatterns property = new TqlQueryGetPropertyAffectedPatterns("host_key", "host");
        CmdbTestServer.execute(property);
        assertTrue(property.getPatternNames().contains(PATTERN));
        property = new TqlQueryGetPropertyAffectedPatterns("document_name", "document");
        CmdbTestServer.execute(property);
        assertFalse(property.getPatternNames().contains(PATTERN));

        // The pattern's graph has a document node, so the pattern is listed for that class, and
        // not for the second class name, which the graph does not use.
        TqlQueryGetClassAffectedPatterns byClass = new TqlQueryGetClassAffectedPatterns("document");
        CmdbTestServer.execute(byClass);
        assertTrue(byClass.getPatternNames().contains(PATTERN));
        byClass = new TqlQueryGetClassAffectedPatterns("TqlDefinitionsImpl");
        CmdbTestServer.execute(byClass);
        assertFalse(byClass.getPatternNames().contains(PATTERN));
    }

    @Test
    public void schedulerStatistics()
    {
        TqlQueryGetSchedulerStatistics statistics = new TqlQueryGetSchedulerStatistics();
        CmdbTestServer.execute(statistics);
        PatternStatisticsInfo info = null;
        // The statistics map is keyed by Pattern; the entry is matched by pattern ID.
        for (Iterator iter = statistics.getStatistics().keySet().iterator(); iter.hasNext();) {
            Pattern pattern = (Pattern) iter.next();
            if (pattern.getID().equals(_pattern.getID())) {
                info = (PatternStatisticsInfo) statistics.getStatistics().get(pattern);
            }
        }
        assertNotNull(info);
        // Setup waited for the pattern's count, so at least one full calculation is expected, with
        // its minimum time no greater than its maximum.
        assertTrue(info.getNumOfFullCalcMeasurments() >= 1);
        assertTrue(info.getMinFullCalcMeasurment() <= info.getMaxFullCalcMeasurment());
        assertNotNull(info.getLastFullCalcInvokationTime());
    }
}
