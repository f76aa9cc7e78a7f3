/*
 * Unit tests for TQL results over one three-element pattern: host node 1, document node 2, and
 * contains link 3 from node 1 to node 2. One test fills a client result map, takes a read-only
 * copy, and builds a count from the copy's entries. Another builds two server results with
 * serverResult and checks the added and removed change sets from TqlResultComparer. The last cuts
 * a seven-element server result into chunks of three and reassembles them. Each test rebuilds the
 * pattern through pattern(), so the tests share only the element-number constants and no mutable
 * state.
 */
package com.melsaro.topaz.cmdb.shared.tql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.link.impl.ModelLinkFactory;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.model.graph.object.impl.ModelObjectFactory;
import com.melsaro.topaz.cmdb.server.tql.calculator.TqlResultChange;
import com.melsaro.topaz.cmdb.server.tql.calculator.impl.TqlResultChangeFactory;
import com.melsaro.topaz.cmdb.server.tql.result.TqlModifiableResult;
import com.melsaro.topaz.cmdb.server.tql.result.impl.TqlResultServerFactory;
import com.melsaro.topaz.cmdb.server.tql.result.utils.TqlResultComparer;
import com.melsaro.topaz.cmdb.server.tql.result.utils.TqlResultDiff;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;
import com.melsaro.topaz.cmdb.shared.model.link.impl.CmdbLinkFactory;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.object.impl.CmdbObjectFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.ModifiablePatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ModifiableNodeLinksCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl.PatternConditionFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl.PatternGraphFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.group.PatternGroupId;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.impl.PatternElementNumberFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.impl.PatternDefinitionFactory;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlModifiableResultCount;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlModifiableResultMap;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResultMap;
import com.melsaro.topaz.cmdb.shared.tql.result.chunk.ChunkRequest;
import com.melsaro.topaz.cmdb.shared.tql.result.chunk.Chunker;
import com.melsaro.topaz.cmdb.shared.tql.result.chunk.TqlResultChunkRequest;
import com.melsaro.topaz.cmdb.shared.tql.result.chunk.impl.ChunkerFactory;
import com.melsaro.topaz.cmdb.shared.tql.result.impl.TqlResultFactory;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.ResultEntry;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.impl.ResultEntryFactory;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import org.junit.Test;

/**
 * Results of the pattern host(1) -contains(3)-> document(2): the client result map and its
 * count, the change set between two server results, and a server result cut into chunks.
 */
public class TqlResultTest
{
    /**
     * These numbers must match those passed to createPatternNode and createPatternLink in
     * pattern(); the maps use them to look up each element's entries.
     */
    private static final PatternElementNumber HOSTS = PatternElementNumberFactory.createElementNumber(1);
    private static final PatternElementNumber DOCUMENTS = PatternElementNumberFactory.createElementNumber(2);
    private static final PatternElementNumber CONTAINS = PatternElementNumberFactory.createElementNumber(3);

    private static Pattern pattern() throws Exception
    {
        ModifiableNodeLinksCondition links = PatternConditionFactory.createNodeLinksCondition();
        // Both nodes share this single condition on link 3; the values 1 and -1 are passed through
        // unchanged.
        links.addLinkCardinality(PatternConditionFactory.createLinkCardinality(3, 1, -1));
        ModifiablePatternGraph graph = PatternGraphFactory.createModifiableGraph();
        graph.addNode(PatternGraphFactory.createPatternNode(1, "", "host", true, true, links, null));
        graph.addNode(PatternGraphFactory.createPatternNode(2, "", "document", true, true, links, null));
        // Link 3 is declared from node 1 to node 2, which is why the result map later reports
        // HOSTS as its end 1 and DOCUMENTS as its end 2.
        graph.addLink(PatternGraphFactory.createPatternLink(3, 1, 2, "", "contains", true, true, null));
        return PatternDefinitionFactory.createPattern("test", "hostDocuments", PatternGroupId.PATTERN_GROUP_ALL, graph);
    }

    private static CmdbObject object(String type)
    {
        // Each call makes a new object ID, so two objects of the same type are separate entries,
        // as host1 and host2 are.
        return CmdbObjectFactory.createObject(CmdbObjectID.Factory.createObjectID(), type);
    }

    private static CmdbLink link(CmdbObject end1, CmdbObject end2)
    {
        // The link ID is built from the link type and both end IDs, and the same end IDs go into
        // the link itself.
        CmdbLinkID id = CmdbLinkID.Factory.createLinkID("contains", end1.getID(), end2.getID());
        return CmdbLinkFactory.createLink(id, end1.getID(), end2.getID(), "contains");
    }

    @Test
    public void resultMapAndItsCount() throws Exception
    {
        CmdbObject host1 = object("host");
        CmdbObject host2 = object("host");
        CmdbObject document = object("document");
        CmdbLink contains = link(host1, document);
        // The map is built from the pattern's graph dictionary, which is where it gets the end
        // numbers of link 3.
        TqlModifiableResultMap map = TqlResultFactory.createModifiableResultMap(PatternGraphFactory.createGraphDictionary(pattern().getPatternGraph()));
        map.addObject(HOSTS, host1);
        map.addObject(HOSTS, host2);
        map.addObject(DOCUMENTS, document);
        map.addLink(CONTAINS, contains);

        // 3 objects (two hosts and a document) plus 1 link give 4.
        assertEquals(4, map.size());
        assertEquals(3, map.objectsSize());
        assertEquals(1, map.linksSize());
        assertEquals(2, map.getObjects(HOSTS).size());
        assertTrue(map.contains(HOSTS, host2.getID()));
        // Membership is checked under one element number only, so host2, stored under HOSTS, is
        // not found under DOCUMENTS.
        assertFalse(map.contains(DOCUMENTS, host2.getID()));
        assertTrue(map.contains(contains.getID()));
        assertEquals(HOSTS, map.getEnd1NumberOfLink(CONTAINS));
        assertEquals(DOCUMENTS, map.getEnd2NumberOfLink(CONTAINS));

        // a read-only copy keeps what the map held then
        TqlResultMap copy = TqlResultFactory.createReadOnlyResultMap(map);
        // The copy equals the map when taken; removing host2 afterwards leaves the copy at 2 hosts
        // and breaks the equality, so the copy does not follow later changes.
        assertEquals(map, copy);
        map.removeObject(HOSTS, host2.getID());
        assertEquals(1, map.getObjects(HOSTS).size());
        assertEquals(2, copy.getObjects(HOSTS).size());
        assertFalse(map.equals(copy));

        // the count of the copy, entry by entry, as the result count query builds it
        TqlModifiableResultCount count = TqlResultFactory.createResultCount();
        // The counts are read from the copy, not the map, so HOSTS counts 2 even though host2 has
        // since left the map.
        for (ReadOnlyIterator iter = copy.getObjectResultEntryIterator(); iter.hasNext();) {
            ResultEntry entry = (ResultEntry) iter.next();
            count.addObjectEntry(ResultEntryFactory.createResultEntryCount(entry.getElementNumber(), entry.size()));
        }
        for (ReadOnlyIterator iter = copy.getLinkResultEntryIterator(); iter.hasNext();) {
            ResultEntry entry = (ResultEntry) iter.next();
            count.addLinkEntry(ResultEntryFactory.createResultEntryCount(entry.getElementNumber(), entry.size()));
        }
        assertEquals(2, count.getSize(HOSTS));
        assertEquals(1, count.getSize(DOCUMENTS));
        assertEquals(1, count.getSize(CONTAINS));
        assertEquals(3, count.objectSize());
        assertEquals(1, count.linkSize());
        // The total is the 3 object entries plus the 1 link entry.
        assertEquals(4, count.size());
        // The pattern has no element 4, so no entry was ever added for it.
        assertFalse(count.containsElementNumber(PatternElementNumberFactory.createElementNumber(4)));
        try {
            count.getSize(PatternElementNumberFactory.createElementNumber(4));
            fail("no count for an element outside the result");
        } catch (IllegalArgumentException expected) {
        }
        try {
            // HOSTS is already registered as an object entry, so registering it again as a link
            // entry is rejected.
            count.addLinkEntry(ResultEntryFactory.createResultEntryCount(HOSTS, 1));
            fail("an element number is either an object or a link entry");
        } catch (IllegalArgumentException expected) {
        }
    }

    private static ModelObject modelObject(String type)
    {
        return ModelObjectFactory.create(CmdbObjectID.Factory.createObjectID(), type);
    }

    /**
     * Adds every host under HOSTS, every document under DOCUMENTS and every link under CONTAINS of
     * a new result that knows the pattern's dictionary.
     */
    private static TqlModifiableResult serverResult(ModelObject[] hosts, ModelObject[] documents, ModelLink[] links) throws Exception
    {
        TqlModifiableResult result = TqlResultServerFactory.createModifiableResult(PatternGraphFactory.createGraphDictionary(pattern().getPatternGraph()));
        for (int i = 0; i < hosts.length; i++) {
            result.addObject(HOSTS, hosts[i]);
        }
        for (int i = 0; i < documents.length; i++) {
            result.addObject(DOCUMENTS, documents[i]);
        }
        for (int i = 0; i < links.length; i++) {
            result.addLink(CONTAINS, links[i]);
        }
        return result;
    }

    @Test
    public void changesBetweenTwoResults() throws Exception
    {
        ModelObject host1 = modelObject("host");
        ModelObject host2 = modelObject("host");
        ModelObject host3 = modelObject("host");
        ModelObject document = modelObject("document");
        ModelLink kept = ModelLinkFactory.create("contains", host2, document);
        ModelLink dropped = ModelLinkFactory.create("contains", host1, document);
        // previous holds host1, host2, document, kept and dropped (5 entries); next holds host2,
        // host3, document and kept (4 entries).
        TqlResult previous = serverResult(new ModelObject[]{host1, host2}, new ModelObject[]{document}, new ModelLink[]{kept, dropped});
        TqlResult next = serverResult(new ModelObject[]{host2, host3}, new ModelObject[]{document}, new ModelLink[]{kept});

        TqlResultDiff diff = TqlResultComparer.compare(previous, next);
        // Only host3 is new, so added has 1 entry; host1 and dropped are gone, so removed has 2,
        // while host2, document and kept appear in neither.
        TqlResultChange added = TqlResultChangeFactory.create(diff.getAdded());
        TqlResultChange removed = TqlResultChangeFactory.create(diff.getRemoved());

        assertEquals(1, added.size());
        assertEquals(1, added.getObjects(HOSTS).size());
        assertTrue(added.getObjects(HOSTS).contains(host3.getID()));
        // unchanged elements get no entry
        ReadOnlyIterator entries = added.getObjectResultEntryIterator();
        assertEquals(HOSTS, ((ResultEntry) entries.next()).getElementNumber());
        assertFalse(entries.hasNext());
        assertFalse(added.getLinkResultEntryIterator().hasNext());

        assertEquals(2, removed.size());
        assertTrue(removed.getObjects(HOSTS).contains(host1.getID()));
        assertFalse(removed.getObjects(HOSTS).contains(host2.getID()));
        assertEquals(1, removed.getLinks(CONTAINS).size());
        assertTrue(removed.getLinks(CONTAINS).contains(dropped.getID()));

        // Comparing a result with itself must yield no additions.
        assertEquals(0, TqlResultComparer.compare(next, next).getAdded().size());
    }

    @Test
    public void resultChunkedAndReadBack() throws Exception
    {
        ModelObject[] hosts = new ModelObject[4];
        for (int i = 0; i < hosts.length; i++) {
            hosts[i] = modelObject("host");
        }
        ModelObject document = modelObject("document");
        ModelLink[] links = new ModelLink[]{ModelLinkFactory.create("contains", hosts[0], document),
                ModelLinkFactory.create("contains", hosts[1], document)};
        TqlResult original = serverResult(hosts, new ModelObject[]{document}, links);
        // 4 hosts, 1 document and 2 links make 7 entries.
        assertEquals(7, original.size());

        // With a chunk size of 3, the 7 entries need 3 chunks (3, 3 and 1), numbered 0 to 2, so
        // the last chunk number is 2.
        Chunker chunker = ChunkerFactory.createTqlResultChunker(pattern(), original, 3);
        TqlResultChunkRequest request = (TqlResultChunkRequest) chunker.getFirstChunkRequest();
        assertEquals(0, request.getChunkNumber().getNumber());
        assertEquals(2, request.getLastChunkNumber().getNumber());
        assertEquals(pattern().getID(), request.getPatternID());

        // chunks of 3, 3 and 1 that hold the whole result, links keeping their end numbers
        TqlModifiableResult readBack = TqlResultServerFactory.createModifiableResult();
        // Sized for the 3 expected chunks; a fourth chunk would index past the array and end the
        // test with an exception.
        int[] sizes = new int[3];
        ChunkRequest current = request;
        // Each chunk is read before hasNext is checked, so the last chunk is read too, and the
        // loop stops only on it.
        for (int i = 0; ; i++) {
            TqlResult chunk = (TqlResult) chunker.getChunkResult(current);
            sizes[i] = chunk.size();
            for (ReadOnlyIterator iter = chunk.getObjectResultEntryIterator(); iter.hasNext();) {
                PatternElementNumber number = ((ResultEntry) iter.next()).getElementNumber();
                readBack.addObjects(number, chunk.getObjects(number));
            }
            for (ReadOnlyIterator iter = chunk.getLinkResultEntryIterator(); iter.hasNext();) {
                PatternElementNumber number = ((ResultEntry) iter.next()).getElementNumber();
                // The chunker still answers the end numbers of a link element for each chunk it
                // hands out.
                assertEquals(HOSTS, chunker.getEnd1NumberOfLink(number));
                readBack.addLinks(number, chunk.getLinks(number));
            }
            if (!current.hasNext()) {
                break;
            }
            current = current.next();
        }
        assertEquals(3, sizes[0]);
        assertEquals(3, sizes[1]);
        assertEquals(1, sizes[2]);
        assertEquals(4, readBack.getObjects(HOSTS).size());
        assertTrue(readBack.contains(DOCUMENTS, document.getID()));
        assertEquals(2, readBack.getLinks(CONTAINS).size());

        // a chunk is handed out once
        try {
            // Chunk 0 was consumed on the first pass of the loop, so requesting it again is
            // rejected.
            chunker.getChunkResult(request);
            fail("chunk 0 read twice");
        } catch (IllegalArgumentException expected) {
        }
        // a result that fits in one chunk is not chunked
        try {
            // A chunk size of 7 equals the whole result size, so it would be a single chunk, and
            // the factory refuses it.
            ChunkerFactory.createTqlResultChunker(pattern(), original, 7);
            fail("chunked a result of one chunk");
        } catch (IllegalArgumentException expected) {
        }
    }
}
