/*
 * Drives TQL patterns through their whole lifetime on the shared test server and checks both the
 * stored definitions and the calculated results. Helpers build a host-contains-document pattern
 * matching one host_key value, add hosts and linked documents to the model, and read result
 * counts. Results are produced asynchronously, so awaitDocuments and awaitNoResult poll every 100
 * ms for up to 10 s. Each test uses its own host keys and pattern names, so model data left by one
 * test matches no other test's pattern. The layout test also inspects the data database directly
 * over JDBC, and the reload test unloads and reloads the default customer.
 */
package com.melsaro.topaz.cmdb.server.tql;

import com.melsaro.topaz.cmdb.CmdbTestServer;
import com.melsaro.topaz.cmdb.server.tql.scheduler.state.PatternStatisticsInfo;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.manage.customer.operation.update.impl.CmdbCustomerUpdateLoadCustomer;
import com.melsaro.topaz.cmdb.shared.manage.customer.operation.update.impl.CmdbCustomerUpdateUnloadCustomer;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbResponseException;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.ModelUpdateAddLink;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.ModelUpdateAddObject;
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
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.impl.PatternElementNumberFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.impl.PatternDefinitionFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementSimpleLayout;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.PatternLayout;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.impl.PatternLayoutFactory;
import com.melsaro.topaz.cmdb.shared.tql.operation.query.impl.TqlQueryGetPattern;
import com.melsaro.topaz.cmdb.shared.tql.operation.query.impl.TqlQueryGetResultCount;
import com.melsaro.topaz.cmdb.shared.tql.operation.query.impl.TqlQueryGetResultMap;
import com.melsaro.topaz.cmdb.shared.tql.operation.query.impl.TqlQueryGetSchedulerStatistics;
import com.melsaro.topaz.cmdb.shared.tql.operation.update.impl.TqlUpdateAddOrUpdatePatternLayout;
import com.melsaro.topaz.cmdb.shared.tql.operation.update.impl.TqlUpdatePatternCreate;
import com.melsaro.topaz.cmdb.shared.tql.operation.update.impl.TqlUpdatePatternCreateOrUpdate;
import com.melsaro.topaz.cmdb.shared.tql.operation.update.impl.TqlUpdatePatternRemove;
import com.melsaro.topaz.cmdb.shared.tql.operation.update.impl.TqlUpdatePatternUpdate;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResultCount;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Iterator;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * TQL patterns created, updated, deactivated, activated and removed through the pattern
 * operations of the running server; the scheduler calculates their results into the result
 * repository and recalculates them after model changes. Calculations run asynchronously, so the
 * tests wait (bounded) for the results they expect.
 */
public class TqlPatternJobTest
{
    /**
     * Created once, right after the server has started, and shared by every helper that builds
     * objects or links.
     */
    private static DataFactory _factory;

    @BeforeClass
    public static void startServer() throws Exception
    {
        CmdbTestServer.start();
        _factory = CmdbTestServer.createDataFactory();
    }

    /**
     * host(1) -contains(3)-> document(2), the host's key equal to hostKey.
     */
    private static ModifiablePattern hostDocuments(String name, String hostClass, String hostKey, boolean active) throws Exception
    {
        ModifiableElementPropertiesCondition hostProperties = PatternConditionFactory.createElementPropertiesCondition();
        // Only hosts whose host_key equals hostKey match node 1, so each pattern counts the
        // documents of a single host.
        hostProperties.addPropertyCondition(PatternConditionFactory.createPropertyCondition("host_key", ConditionOperator.EQUEL, hostKey, false));
        ModifiableNodeLinksCondition hostLinks = PatternConditionFactory.createNodeLinksCondition();
        hostLinks.addLinkCardinality(PatternConditionFactory.createLinkCardinality(3, 1, -1));
        ModifiableNodeLinksCondition documentLinks = PatternConditionFactory.createNodeLinksCondition();
        documentLinks.addLinkCardinality(PatternConditionFactory.createLinkCardinality(3, 1, -1));
        ModifiablePatternGraph graph = PatternGraphFactory.createModifiableGraph();
        // The host class is a parameter so that invalidPatternIsRefused can pass a class that does
        // not exist.
        graph.addNode(PatternGraphFactory.createPatternNode(1, "", hostClass, true, true, hostLinks, hostProperties));
        graph.addNode(PatternGraphFactory.createPatternNode(2, "", "document", true, true, documentLinks, null));
        graph.addLink(PatternGraphFactory.createPatternLink(3, 1, 2, "", "contains", true, true, null));
        // The tests read pattern.getID() before the pattern is created and expect the server to
        // keep that same ID through create, update and remove.
        ModifiablePattern pattern = PatternDefinitionFactory.createPattern("test", name, PatternGroupId.PATTERN_GROUP_ALL, graph);
        // The second argument decides whether the pattern is active; patternLifecycle switches
        // activity by sending updates built by this same method.
        pattern.setState(PatternDefinitionFactory.createPatternState(true, active, PatternPriorityType.HIGH_PRIORITY, false));
        return pattern;
    }

    private static CmdbObject addHost(String key) throws Exception
    {
        CmdbProperties properties = CmdbPropertyFactory.createProperties();
        properties.add(CmdbPropertyFactory.createProperty("host_key", key));
        CmdbObject host = _factory.createObject("host", properties);
        // The host is stored before it is returned, so addDocument can link documents to its ID.
        CmdbTestServer.execute(new ModelUpdateAddObject(host));
        return host;
    }

    private static void addDocument(CmdbObject host, String name) throws Exception
    {
        CmdbProperties properties = CmdbPropertyFactory.createProperties();
        properties.add(CmdbPropertyFactory.createProperty("document_name", name));
        CmdbObject document = _factory.createObject("document", properties);
        // The document is stored before the contains link that has it as its second end is added.
        CmdbTestServer.execute(new ModelUpdateAddObject(document));
        CmdbLink link = _factory.createLink("contains", host.getID(), document.getID());
        CmdbTestServer.execute(new ModelUpdateAddLink(link));
    }

    private static TqlResultCount count(CmdbPatternID id)
    {
        // Throws CmdbResponseException when the server has no result for the ID, which
        // awaitNoResult relies on.
        TqlQueryGetResultCount query = new TqlQueryGetResultCount(id);
        CmdbTestServer.execute(query);
        return query.getResultCount();
    }

    private static int documents(CmdbPatternID id)
    {
        TqlResultCount count = count(id);
        // The size is read for element 2, the document node. When the count has no entry for that
        // element, for example because no host matched, this gives 0 instead of calling getSize.
        return count.containsElementNumber(PatternElementNumberFactory.createElementNumber(2))
                ? count.getSize(PatternElementNumberFactory.createElementNumber(2)) : 0;
    }

    /**
     * Waits (10 s at most) until the scheduler has calculated the given number of documents.
     */
    private static void awaitDocuments(CmdbPatternID id, int expected) throws InterruptedException
    {
        long end = System.currentTimeMillis() + 10000;
        // The deadline only ends the waiting. A count that is still wrong at the end fails on the
        // assertion below, which reports the actual value.
        while (documents(id) != expected && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        assertEquals(expected, documents(id));
    }

    /**
     * Waits (10 s at most) until reading the result fails, as it does for a pattern that has no
     * result and is not in the pattern repository.
     */
    private static boolean awaitNoResult(CmdbPatternID id) throws InterruptedException
    {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // A successful read means the result still exists, so the loop sleeps and tries again.
            // Only the expected exception ends the loop early.
            try {
                count(id);
            } catch (CmdbResponseException expected) {
                return true;
            }
            Thread.sleep(100);
        }
        // Reached after 10 s of successful reads; the caller turns false into a failed assertion
        // with a message.
        return false;
    }

    private static Pattern getPattern(CmdbPatternID id)
    {
        // A pattern that is not stored comes back as null, which the checks after remove and after
        // a refused create assert.
        TqlQueryGetPattern query = new TqlQueryGetPattern(id, true);
        CmdbTestServer.execute(query);
        return query.getPattern();
    }

    @Test
    public void patternLifecycle() throws Exception
    {
        // Host h1 gets one document and h2 none for now; every count that follows depends on this
        // split.
        CmdbObject host = addHost("tqljob-h1");
        addDocument(host, "tqljob-d1");
        CmdbObject other = addHost("tqljob-h2");

        ModifiablePattern pattern = hostDocuments("tqlJobDocs", "host", "tqljob-h1", true);
        CmdbPatternID id = pattern.getID();
        TqlUpdatePatternCreate create = new TqlUpdatePatternCreate(pattern);
        CmdbTestServer.execute(create);
        // The created pattern keeps the ID that was read from the definition before creation.
        assertEquals(id, create.getResult().getID());
        assertNotNull(getPattern(id));

        // calculated by the scheduler: one host, one document, one link
        awaitDocuments(id, 1);
        TqlResultCount count = count(id);
        // The two objects are host h1 and document d1, and the one link is the contains link
        // between them.
        assertEquals(2, count.objectSize());
        assertEquals(1, count.linkSize());
        TqlQueryGetResultMap map = new TqlQueryGetResultMap(id);
        CmdbTestServer.execute(map);
        // Three entries: the host, the document and the contains link.
        assertEquals(3, map.getResultMap().size());

        // deactivated: model changes are not calculated, the result stays as it was
        CmdbTestServer.execute(new TqlUpdatePatternUpdate(hostDocuments("tqlJobDocs", "host", "tqljob-h1", false)));
        assertFalse(getPattern(id).getState().isActive());
        // The pause lets any calculation started before the deactivation finish, so that before is
        // not sampled in the middle of one.
        Thread.sleep(500);
        int before = documents(id);
        addDocument(host, "tqljob-d2");
        // There is nothing to await here, since no recalculation should come. The pause only gives
        // one time to happen, and the count must still be before rather than 2.
        Thread.sleep(1000);
        assertEquals(before, documents(id));
        // activated: calculated anew
        CmdbTestServer.execute(new TqlUpdatePatternUpdate(hostDocuments("tqlJobDocs", "host", "tqljob-h1", true)));
        // Once the pattern is active again, both d1 and d2 under h1 are counted.
        awaitDocuments(id, 2);

        // a model change that adds a matching document: the scheduler recalculates
        addDocument(host, "tqljob-d3");
        // Adding d3 brings h1 to three documents.
        awaitDocuments(id, 3);

        // scheduler statistics after the calculations
        TqlQueryGetSchedulerStatistics statistics = new TqlQueryGetSchedulerStatistics();
        CmdbTestServer.execute(statistics);
        PatternStatisticsInfo info = null;
        // The statistics map is keyed by Pattern objects, so the entry is found by comparing each
        // key's ID with id rather than by a direct lookup.
        for (Iterator itr = statistics.getStatistics().keySet().iterator(); itr.hasNext();) {
            Pattern key = (Pattern) itr.next();
            if (key.getID().equals(id)) {
                info = (PatternStatisticsInfo) statistics.getStatistics().get(key);
            }
        }
        assertNotNull(info);
        // Either kind of measurement satisfies the check, but at least one calculation of this
        // pattern must have been recorded.
        assertTrue(info.getNumOfFullCalcMeasurments() + info.getNumOfImmediateMeasurments() >= 1);

        // updated: now the other host, which holds no documents
        TqlUpdatePatternUpdate update = new TqlUpdatePatternUpdate(hostDocuments("tqlJobDocs", "host", "tqljob-h2", true));
        CmdbTestServer.execute(update);
        // Three updates have happened since creation: the deactivation, the activation and this
        // switch to h2. Each is expected to add one to the version, giving the created version
        // plus 3.
        assertEquals(create.getResult().getPatternVersion().getVersionNumber() + 3, update.getResult().getPatternVersion().getVersionNumber());
        // h2 has no documents yet, because d4 is only added further down, so the count falls to 0.
        awaitDocuments(id, 0);

        // create or update: an existing pattern is updated, a new one created
        TqlUpdatePatternCreateOrUpdate createOrUpdate = new TqlUpdatePatternCreateOrUpdate(hostDocuments("tqlJobDocs", "host", "tqljob-h1", true));
        CmdbTestServer.execute(createOrUpdate);
        // Built with the existing name tqlJobDocs, so the pattern is reported as an update, not a
        // creation.
        assertFalse(createOrUpdate.isCreate());
        // Back on h1, which now holds d1, d2 and d3.
        awaitDocuments(id, 3);
        ModifiablePattern second = hostDocuments("tqlJobDocs2", "host", "tqljob-h2", true);
        createOrUpdate = new TqlUpdatePatternCreateOrUpdate(second);
        CmdbTestServer.execute(createOrUpdate);
        // The new name tqlJobDocs2 is reported as a creation.
        assertTrue(createOrUpdate.isCreate());
        addDocument(other, "tqljob-d4");
        // d4 under h2 is the only document the second pattern matches. The first pattern, back on
        // h1, is unaffected.
        awaitDocuments(second.getID(), 1);

        // removed: the pattern and its result are gone
        TqlUpdatePatternRemove remove = new TqlUpdatePatternRemove(id);
        CmdbTestServer.execute(remove);
        assertEquals(id, remove.getResult().getID());
        assertNull(getPattern(id));
        // Removal of the result may lag behind removal of the pattern, so this polls rather than
        // checking once.
        assertTrue("a removed pattern kept its result", awaitNoResult(id));
        // Removes the second pattern as well, so no pattern from this test is left on the shared
        // server.
        CmdbTestServer.execute(new TqlUpdatePatternRemove(second.getID()));
    }

    /**
     * The layout of a pattern replaced, appended to and replaced again, then the pattern removed:
     * no link row of the data database is left with an end that is gone.
     */
    @Test
    public void removedPatternLeavesNoLayoutLinks() throws Exception
    {
        // No host with key tqljob-h4 is ever added, so the pattern matches nothing; only its
        // layout rows matter here.
        ModifiablePattern pattern = hostDocuments("tqlJobLayout", "host", "tqljob-h4", true);
        CmdbTestServer.execute(new TqlUpdatePatternCreate(pattern));
        // The layout is changed in the same order the javadoc gives, each call switching the key
        // so that every call alters the stored layout.
        CmdbTestServer.execute(new TqlUpdateAddOrUpdatePatternLayout(pattern.getID(), layout("host_key"), false));
        CmdbTestServer.execute(new TqlUpdateAddOrUpdatePatternLayout(pattern.getID(), layout("data_name"), true));
        CmdbTestServer.execute(new TqlUpdateAddOrUpdatePatternLayout(pattern.getID(), layout("host_key"), false));
        CmdbTestServer.execute(new TqlUpdatePatternRemove(pattern.getID()));

        // The URL comes from the server's dal.datamodel.server setting, so the query looks at the
        // same database the server writes to.
        Connection connection = DriverManager.getConnection(CmdbTestServer.getServer().getGlobalSettings().getString("dal.datamodel.server", null), "sa", "");
        try {
            // Counts link rows where either END1_ID or END2_ID has no CDM_ROOT row with that
            // CMDB_ID.
            ResultSet rows = connection.createStatement().executeQuery("SELECT COUNT(*) FROM CDM_LINK l WHERE NOT EXISTS"
                + " (SELECT 1 FROM CDM_ROOT r WHERE r.CMDB_ID = l.END1_ID) OR NOT EXISTS (SELECT 1 FROM CDM_ROOT r WHERE r.CMDB_ID = l.END2_ID)");
            rows.next();
            assertEquals(0, rows.getInt(1));
        } finally {
            // Closed in finally, so a failing assertion does not leave the connection open.
            connection.close();
        }
    }

    /**
     * Puts a single key on element 1, the host node of hostDocuments.
     */
    private static PatternLayout layout(String hostAttribute)
    {
        PatternLayout layout = PatternLayoutFactory.createLayout();
        ElementSimpleLayout hosts = PatternLayoutFactory.createElementSimpleLayout();
        hosts.addKey(hostAttribute);
        layout.setElementLayout(PatternElementNumberFactory.createElementNumber(1), hosts);
        return layout;
    }

    @Test
    public void invalidPatternIsRefused() throws Exception
    {
        // Using no_such_class as the host class must make the server refuse the creation.
        ModifiablePattern pattern = hostDocuments("tqlJobInvalid", "no_such_class", "x", true);
        try {
            CmdbTestServer.execute(new TqlUpdatePatternCreate(pattern));
            fail("an invalid pattern was created");
        } catch (CmdbResponseException expected) {
        }
        // A refused creation leaves nothing stored under the pattern's ID.
        assertNull(getPattern(pattern.getID()));
    }

    @Test
    public void persistedPatternSurvivesCustomerReload() throws Exception
    {
        ModifiablePattern pattern = hostDocuments("tqlJobReload", "host", "tqljob-h3", true);
        // Set before creation, so the display name must come back out of storage after the reload.
        pattern.setDisplayName("Host documents");
        CmdbObject host = addHost("tqljob-h3");
        addDocument(host, "tqljob-d5");
        // The host and its document exist before the pattern is created, so its first calculation
        // finds one document.
        CmdbTestServer.execute(new TqlUpdatePatternCreate(pattern));
        awaitDocuments(pattern.getID(), 1);

        // the customer stops right after a pattern change, while its calculation may still run
        pattern.setDescription(PatternDefinitionFactory.createPatternDescription("docs", "the documents of a host"));
        // The update is followed at once by the unload, without waiting for any recalculation to
        // finish.
        CmdbTestServer.execute(new TqlUpdatePatternUpdate(pattern));
        CmdbTestServer.execute(new CmdbCustomerUpdateUnloadCustomer(CmdbTestServer.getDefaultCustomerID()));
        CmdbTestServer.execute(new CmdbCustomerUpdateLoadCustomer(CmdbTestServer.getDefaultCustomerID()));
        Pattern reloaded = getPattern(pattern.getID());
        assertNotNull(reloaded);
        assertEquals(pattern.getName(), reloaded.getName());
        assertEquals("Host documents", reloaded.getDisplayName());
        assertEquals("the documents of a host", reloaded.getDescription().getDescription());
        // Compares whole graphs, nodes, links and conditions, between the definition sent and the
        // one reloaded.
        assertEquals(pattern.getPatternGraph(), reloaded.getPatternGraph());
        // After the reload the result is calculated again and still holds the single document d5.
        awaitDocuments(pattern.getID(), 1);
        CmdbTestServer.execute(new TqlUpdatePatternRemove(pattern.getID()));
    }
}
