/*
 * Runs the model update operations against a CMDB test server that is started once for the whole
 * class, and checks what each one does to objects and links. Each test builds hosts and documents
 * through the host and document helpers, which use the shared _factory. It sends the operations
 * through CmdbTestServer.execute and reads the results back in two ways: countFound asks a
 * topology query how many of the given IDs still exist, and data reads a document's document_data
 * through find and a layout query. refused passes only when the server answers with a
 * CmdbResponseException. Each test uses its own "mu-" keys, so the tests work on separate objects
 * whatever order they run in.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.update;

import com.melsaro.topaz.cmdb.CmdbTestServer;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.model.operation.query.impl.ModelQueryGetObjectsLayout;
import com.melsaro.topaz.cmdb.server.model.operation.query.topology.impl.ModelTopologyQueryGetModelDatasByIDs;
import com.melsaro.topaz.cmdb.server.model.operation.query.topology.impl.ModelTopologyQueryGetObjectsByIDs;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbResponseException;
import com.melsaro.topaz.cmdb.shared.manage.operation.CmdbOperation;
import com.melsaro.topaz.cmdb.shared.model.changer.Changer;
import com.melsaro.topaz.cmdb.shared.model.data.id.CmdbDataID;
import com.melsaro.topaz.cmdb.shared.model.data.id.CmdbDataIDs;
import com.melsaro.topaz.cmdb.shared.model.data.id.impl.CmdbDataIdsFactory;
import com.melsaro.topaz.cmdb.shared.model.graph.ModifiableCMDBGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.impl.CmdbGraphFactory;
import com.melsaro.topaz.cmdb.shared.model.id.CmdbIDsCollection;
import com.melsaro.topaz.cmdb.shared.model.id.impl.CmdbIDsCollectionFactory;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;
import com.melsaro.topaz.cmdb.shared.model.link.impl.CmdbLinkFactory;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.model.object.id.impl.CmdbObjectIdsFactory;
import com.melsaro.topaz.cmdb.shared.model.object.impl.CmdbObjectFactory;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.ModelUpdateBulksStrict;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.condition.remove.ModelUpdateRemoveByIDsCondition;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.condition.remove.ModelUpdateRemoveByTqlCondition;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.condition.update.ModelUpdateByIDsCondition;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.condition.update.ModelUpdateByTqlCondition;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.graph.remove.ModelUpdateRemoveGraphIfExists;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.graph.update.ModelUpdateAddOrUpdateGraph;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.link.add.ModelUpdateAddLinksStrict;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.link.update.ModelUpdateLinksStrict;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.add.ModelUpdateAddObjectsStrict;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.add.ModelUpdateAddOrIgnoreObjects;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.add.ModelUpdateAddOrUpdateObjects;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.remove.ModelUpdateRemoveObjectsIfExist;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.remove.ModelUpdateRemoveObjectsStrict;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.update.ModelUpdateObjectsIfExist;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.update.ModelUpdateObjectsStrict;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.ModifiablePatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ConditionOperator;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ModifiableElementPropertiesCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl.PatternConditionFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl.PatternGraphFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.group.PatternGroupId;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.impl.PatternElementNumberFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.impl.PatternDefinitionFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementSimpleLayout;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.impl.PatternLayoutFactory;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/**
 * Objects and links added, updated and removed through the model update operations of the
 * started server (strict, if-exist, or-ignore, or-update, graphs, bulks, by IDs and by TQL
 * condition), read back from the topology and the database. Documents are keyed "mu-*".
 */
public class ModelUpdateJobTest
{
    private static DataFactory _factory;

    @BeforeClass
    public static void startServer() throws Exception
    {
        // The server must be up before createDataFactory is called, because the factory is taken
        // from the started server.
        CmdbTestServer.start();
        _factory = CmdbTestServer.createDataFactory();
    }

    @Test
    public void addUpdateAndRemoveObjectsAndLinks() throws Exception
    {
        // The host and the document are added together in one strict add; the link is added after
        // them because its ends must already exist in the model.
        CmdbObject host = host("mu-h1");
        CmdbObject document = document("mu-d1", "first");
        CmdbObjects objects = CmdbObjectFactory.createObjects();
        objects.add(host);
        objects.add(document);
        CmdbTestServer.execute(new ModelUpdateAddObjectsStrict(objects));
        CmdbLink link = _factory.createLink("contains", host.getID(), document.getID());
        CmdbTestServer.execute(new ModelUpdateAddLinksStrict(link));
        // Expects 3: the two objects plus the link between them.
        assertEquals(3, countFound(new CmdbDataID[] {host.getID(), document.getID(), link.getID()}));
        assertEquals("first", data(document.getID()));

        // A new document with the same name but different data is used as the update. The test
        // relies on document() giving the same ID for the same name, so that this replaces the
        // stored "first".
        CmdbTestServer.execute(new ModelUpdateObjectsStrict(document("mu-d1", "second")));
        assertEquals("second", data(document.getID()));
        CmdbProperties name = CmdbPropertyFactory.createProperties();
        name.add(CmdbPropertyFactory.createProperty("data_name", "holds"));
        // A second link with the same type and ends, now carrying data_name, is the strict update.
        // The check below reads the property through the original link, so it relies on both links
        // having the same ID.
        CmdbTestServer.execute(new ModelUpdateLinksStrict(_factory.createLink("contains", host.getID(), document.getID(), name)));
        assertEquals("holds", CmdbTestServer.readLinkProperty(link, "data_name"));

        CmdbTestServer.execute(new ModelUpdateRemoveObjectsStrict(document.getID()));
        // Only the host is left (1 of 3): removing the document also takes away the link that ends
        // at it.
        assertEquals(1, countFound(new CmdbDataID[] {host.getID(), document.getID(), link.getID()}));
    }

    @Test
    public void strictIfExistOrIgnoreAndOrUpdateOnExistingAndMissingObjects() throws Exception
    {
        CmdbObject document = document("mu-d2", "a");
        CmdbTestServer.execute(new ModelUpdateAddObjectsStrict(document));

        // A strict add of an ID that already exists is refused, and the check below confirms the
        // stored data stays "a".
        refused(new ModelUpdateAddObjectsStrict(document("mu-d2", "b")));
        assertEquals("a", data(document.getID()));
        // Or-ignore accepts the duplicate without error but keeps the old value "a". Only the
        // or-update call on the next line replaces it, with "c".
        CmdbTestServer.execute(new ModelUpdateAddOrIgnoreObjects(document("mu-d2", "b")));
        assertEquals("a", data(document.getID()));
        CmdbTestServer.execute(new ModelUpdateAddOrUpdateObjects(document("mu-d2", "c")));
        assertEquals("c", data(document.getID()));

        // a missing object: strict update and remove fail, if-exist ones do nothing
        CmdbObject missing = document("mu-d2-missing", "x");
        refused(new ModelUpdateObjectsStrict(missing));
        refused(new ModelUpdateRemoveObjectsStrict(missing.getID()));
        CmdbTestServer.execute(new ModelUpdateObjectsIfExist(missing));
        CmdbTestServer.execute(new ModelUpdateRemoveObjectsIfExist(missing.getID()));
        // The two if-exist calls on the missing object succeed without creating it, so 0 is found.
        // The existing document is still there (1).
        assertEquals(0, countFound(new CmdbDataID[] {missing.getID()}));
        assertEquals(1, countFound(new CmdbDataID[] {document.getID()}));
    }

    @Test
    public void removingAnObjectRemovesItsLinks() throws Exception
    {
        CmdbObject host = host("mu-h3");
        // The data is left empty because this test only checks which objects and links exist.
        CmdbObject document1 = document("mu-d3a", "");
        CmdbObject document2 = document("mu-d3b", "");
        CmdbObjects objects = CmdbObjectFactory.createObjects();
        objects.add(host);
        objects.add(document1);
        objects.add(document2);
        CmdbTestServer.execute(new ModelUpdateAddObjectsStrict(objects));
        CmdbLink link1 = _factory.createLink("contains", host.getID(), document1.getID());
        // link2 starts at document1, so document1 is an end of both links.
        CmdbLink link2 = _factory.createLink("contains", document1.getID(), document2.getID());
        CmdbTestServer.execute(new ModelUpdateAddLinksStrict(link1));
        CmdbTestServer.execute(new ModelUpdateAddLinksStrict(link2));

        CmdbTestServer.execute(new ModelUpdateRemoveObjectsStrict(document1.getID()));
        // Removing document1 removes both of its links, whichever end it holds: 0 of 3 remain. Its
        // neighbours, the host and document2, survive (2).
        assertEquals(0, countFound(new CmdbDataID[] {document1.getID(), link1.getID(), link2.getID()}));
        assertEquals(2, countFound(new CmdbDataID[] {host.getID(), document2.getID()}));
    }

    @Test
    public void graphsAndBulks() throws Exception
    {
        CmdbObject host = host("mu-h4");
        CmdbObject document = document("mu-d4", "graph");
        CmdbLink link = _factory.createLink("contains", host.getID(), document.getID());
        ModifiableCMDBGraph graph = CmdbGraphFactory.createModifiableCMDBGraph();
        graph.addObject(host);
        graph.addObject(document);
        graph.addLink(link);
        CmdbTestServer.execute(new ModelUpdateAddOrUpdateGraph(graph));
        // One add-or-update of the graph writes both objects and the link: 3 found.
        assertEquals(3, countFound(new CmdbDataID[] {host.getID(), document.getID(), link.getID()}));
        // the same graph again with a changed document updates it
        ModifiableCMDBGraph changed = CmdbGraphFactory.createModifiableCMDBGraph();
        changed.addObject(host);
        changed.addObject(document("mu-d4", "graph2"));
        changed.addLink(link);
        CmdbTestServer.execute(new ModelUpdateAddOrUpdateGraph(changed));
        assertEquals("graph2", data(document.getID()));
        // The graph holding the old document data still names the same three IDs, so removing it
        // deletes all of them after the update.
        CmdbTestServer.execute(new ModelUpdateRemoveGraphIfExists(graph));
        assertEquals(0, countFound(new CmdbDataID[] {host.getID(), document.getID(), link.getID()}));

        // a strict bulk: the link's end is added by an earlier operation of the same bulk
        ModelUpdateBulksStrict bulk = new ModelUpdateBulksStrict();
        CmdbObject bulkHost = host("mu-h4b");
        CmdbLink bulkLink = _factory.createLink("contains", bulkHost.getID(), document.getID());
        bulk.addStrictModelUpdateOperation(new ModelUpdateAddObjectsStrict(bulkHost));
        bulk.addStrictModelUpdateOperation(new ModelUpdateAddObjectsStrict(document("mu-d4", "bulk")));
        // The link is added after both of its ends; the check below expects all three to exist
        // after the bulk runs.
        bulk.addStrictModelUpdateOperation(new ModelUpdateAddLinksStrict(bulkLink));
        CmdbTestServer.execute(bulk);
        // bulkLink uses document.getID(), which is also the ID of the re-added mu-d4 document, so
        // the link's end resolves.
        assertEquals(3, countFound(new CmdbDataID[] {bulkHost.getID(), document.getID(), bulkLink.getID()}));
        assertEquals("bulk", data(document.getID()));

        // a strict bulk with one refused operation writes nothing
        ModelUpdateBulksStrict refused = new ModelUpdateBulksStrict();
        CmdbObject newHost = host("mu-h4c");
        refused.addStrictModelUpdateOperation(new ModelUpdateAddObjectsStrict(newHost));
        // bulkHost already exists from the previous bulk, so this strict add is refused. The check
        // below expects newHost, added by the first operation of the same bulk, to be absent as
        // well.
        refused.addStrictModelUpdateOperation(new ModelUpdateAddObjectsStrict(bulkHost));
        refused(refused);
        assertEquals(0, countFound(new CmdbDataID[] {newHost.getID()}));
    }

    @Test
    public void updateAndRemoveByIDsAndByTqlCondition() throws Exception
    {
        CmdbObject[] documents = new CmdbObject[3];
        CmdbObjects objects = CmdbObjectFactory.createObjects();
        // Builds the names mu-tql-d50, mu-tql-d51 and mu-tql-d52, all of which match the LIKE
        // value "mu-tql-d5%" used further down.
        for (int i = 0; i < documents.length; i++) {
            documents[i] = document("mu-tql-d5" + i, "old");
            objects.add(documents[i]);
        }
        CmdbTestServer.execute(new ModelUpdateAddObjectsStrict(objects));

        // The ID condition names only documents[0], so documents[1] keeps "old", as the next check
        // shows.
        CmdbTestServer.execute(new ModelUpdateByIDsCondition(ids(new CmdbDataID[] {documents[0].getID()}), dataProperty("by-id"), Changer.EMPTY_CHANGER));
        assertEquals("by-id", data(documents[0].getID()));
        assertEquals("old", data(documents[1].getID()));

        Pattern pattern = documentsPattern("mu-tql-d5%");
        // Element number 1 is the number of the single node in documentsPattern, so the update
        // reaches every document that node matches: all three.
        CmdbTestServer.execute(new ModelUpdateByTqlCondition(pattern, PatternElementNumberFactory.createElementNumber(1), dataProperty("by-tql"), Changer.EMPTY_CHANGER));
        for (int i = 0; i < documents.length; i++) {
            assertEquals("by-tql", data(documents[i].getID()));
        }

        CmdbTestServer.execute(new ModelUpdateRemoveByIDsCondition(ids(new CmdbDataID[] {documents[0].getID()}), Changer.EMPTY_CHANGER));
        // 2 of 3 remain after removing documents[0] by ID.
        assertEquals(2, countFound(new CmdbDataID[] {documents[0].getID(), documents[1].getID(), documents[2].getID()}));
        // The pattern still matches the other two documents; removing by it leaves none of the
        // three.
        CmdbTestServer.execute(new ModelUpdateRemoveByTqlCondition(pattern, PatternElementNumberFactory.createElementNumber(1), Changer.EMPTY_CHANGER));
        assertEquals(0, countFound(new CmdbDataID[] {documents[0].getID(), documents[1].getID(), documents[2].getID()}));
    }

    @Test
    public void updatesRefusedByTheClassModel() throws Exception
    {
        CmdbObject host = host("mu-h6");
        CmdbObject document = document("mu-d6", "");
        CmdbObjects objects = CmdbObjectFactory.createObjects();
        objects.add(host);
        objects.add(document);
        CmdbTestServer.execute(new ModelUpdateAddObjectsStrict(objects));

        // no valid link of the class model allows a plain "link" between a host and a document
        CmdbLinkID linkID = CmdbLinkID.Factory.createLinkID("link", host.getID(), document.getID());
        CmdbLink invalid = CmdbLinkFactory.createLink(linkID, host.getID(), document.getID(), "link");
        refused(new ModelUpdateAddLinksStrict(invalid));
        // an end that isn't in the model
        CmdbObjectID unknownEnd = document("mu-d6-missing", "").getID();
        refused(new ModelUpdateAddLinksStrict(_factory.createLink("contains", host.getID(), unknownEnd)));
        // a class the class model doesn't hold
        CmdbObject printer = CmdbObjectFactory.createObject(CmdbObjectID.Factory.createObjectID(), "mu_printer");
        refused(new ModelUpdateAddObjectsStrict(printer));
        // Nothing from the refused adds was written: neither the invalid link nor the printer is
        // found.
        assertEquals(0, countFound(new CmdbDataID[] {linkID, printer.getID()}));
    }

    /**
     * Succeeds only when execute throws CmdbResponseException. Other exceptions propagate and fail
     * the test. The AssertionError from fail is not caught here, so an operation that runs through
     * is reported by name.
     */
    private static void refused(CmdbOperation operation)
    {
        try {
            CmdbTestServer.execute(operation);
            fail(operation.getOperationName() + " was not refused");
        } catch (CmdbResponseException expected) {
        }
    }

    /**
     * A "host" object whose only property is host_key, set to the given key.
     */
    private static CmdbObject host(String key) throws Exception
    {
        CmdbProperties properties = CmdbPropertyFactory.createProperties();
        properties.add(CmdbPropertyFactory.createProperty("host_key", key));
        return _factory.createObject("host", properties);
    }

    /**
     * A "document" object keyed by document_name. document_data carries the value that the data
     * helper later reads back.
     */
    private static CmdbObject document(String name, String data) throws Exception
    {
        CmdbProperties properties = CmdbPropertyFactory.createProperties();
        properties.add(CmdbPropertyFactory.createProperty("document_name", name));
        properties.add(CmdbPropertyFactory.createProperty("document_data", data));
        return _factory.createObject("document", properties);
    }

    /**
     * Carries only document_data, the value that the by-IDs and by-TQL update conditions write
     * onto each matched document.
     */
    private static CmdbProperties dataProperty(String data)
    {
        CmdbProperties properties = CmdbPropertyFactory.createProperties();
        properties.add(CmdbPropertyFactory.createProperty("document_data", data));
        return properties;
    }

    /**
     * The pattern of one node (1): documents whose name is like the given one.
     */
    private static Pattern documentsPattern(String nameLike) throws Exception
    {
        ModifiableElementPropertiesCondition names = PatternConditionFactory.createElementPropertiesCondition();
        // A LIKE condition on document_name, so a value ending in "%" matches every name that
        // begins with the text before it.
        names.addPropertyCondition(PatternConditionFactory.createPropertyCondition("document_name", ConditionOperator.LIKE, nameLike, false));
        ModifiablePatternGraph graph = PatternGraphFactory.createModifiableGraph();
        // Node number 1 on class "document"; callers refer to this node through
        // PatternElementNumberFactory.createElementNumber(1).
        graph.addNode(PatternGraphFactory.createPatternNode(1, "", "document", true, true, null, names));
        return PatternDefinitionFactory.createPattern("muDocuments", PatternGroupId.PATTERN_GROUP_ALL, graph);
    }

    /**
     * Copies the IDs one by one into a CmdbDataIDs and wraps it. Object and link IDs can be mixed,
     * as countFound passes both kinds.
     */
    private static CmdbIDsCollection ids(CmdbDataID[] ids)
    {
        CmdbDataIDs result = CmdbDataIdsFactory.create();
        for (int i = 0; i < ids.length; i++) {
            result.add(ids[i]);
        }
        return CmdbIDsCollectionFactory.create(result);
    }

    /**
     * How many of the objects and links are in the model topology.
     */
    private static int countFound(CmdbDataID[] ids)
    {
        ModelTopologyQueryGetModelDatasByIDs query = new ModelTopologyQueryGetModelDatasByIDs(ids(ids));
        CmdbTestServer.execute(query);
        // Missing IDs are not an error: a null result list counts as zero. For example, two
        // existing objects and one existing link give 2 + 1 = 3.
        return (query.getResultObjects() == null ? 0 : query.getResultObjects().size())
            + (query.getResultLinks() == null ? 0 : query.getResultLinks().size());
    }

    /**
     * Returns the topology objects for a single ID; data passes them to the layout query, which
     * fills in their properties.
     */
    private static ModelObjects find(CmdbObjectID id)
    {
        CmdbObjectIds ids = CmdbObjectIdsFactory.create();
        ids.add(id);
        ModelTopologyQueryGetObjectsByIDs query = new ModelTopologyQueryGetObjectsByIDs(ids);
        CmdbTestServer.execute(query);
        return query.getResultObjects();
    }


    /**
     * The document_data the database holds for the document, read by layout.
     */
    private static Object data(CmdbObjectID id)
    {
        // The layout asks only for document_data, so that is the one property the returned object
        // is expected to carry.
        ElementSimpleLayout layout = PatternLayoutFactory.createElementSimpleLayout();
        layout.addKey("document_data");
        ModelQueryGetObjectsLayout query = new ModelQueryGetObjectsLayout(layout, find(id));
        CmdbTestServer.execute(query);
        // Takes the first returned object and so assumes the document exists; callers only ask for
        // documents they have added.
        CmdbObject object = (CmdbObject) query.getOutgoingObjects().getObjectsIterator().next();
        CmdbProperty property = object.getProperty("document_data");
        // Returns null when the object holds no document_data property, rather than failing.
        return property == null ? null : property.getValue();
    }
}
