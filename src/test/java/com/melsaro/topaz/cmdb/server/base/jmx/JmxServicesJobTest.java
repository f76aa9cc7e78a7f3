/*
 * Exercises the administrators' MBeans by name through the platform MBeanServer. invoke passes
 * each parameter with an explicit signature of type names. failure and awaitFailure turn expected
 * errors into values the tests can search. The add, link, exists, pattern and definitionIsActive
 * helpers make and check data through the test server directly, so each MBean answer can be
 * compared with the model. startServer creates jmx_item and its subclass jmx_subitem once. Each
 * test uses host keys with a prefix of its own, so the LIKE conditions in the patterns see only
 * that test's hosts. Scheduler work that happens asynchronously is awaited by polling for up to 10
 * s.
 */
package com.melsaro.topaz.cmdb.server.base.jmx;

import com.melsaro.am.platform.launcher.CmdbLauncher;
import com.melsaro.topaz.cmdb.CmdbTestServer;
import com.melsaro.topaz.cmdb.server.model.operation.query.topology.impl.ModelTopologyQueryGetObjectsByIDs;
import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.validator.ClassModelDiffInitiator;
import com.melsaro.topaz.cmdb.shared.classmodel.operation.update.impl.cmdbclass.ClassModelUpdateCreateCmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.util.xml.XmlParser;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.operation.update.impl.EnrichmentUpdateAddEnrichmentDefinition;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentMutableActions;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentMutableAttributes;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.id.impl.CmdbEnrichmentIDFactory;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.impl.EnrichmentActionFactory;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.impl.EnrichmentAttributeFactory;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.impl.EnrichmentDefinitionFactory;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.impl.EnrichmentLinkFactory;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.impl.EnrichmentObjectFactory;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.impl.EnrichmentParamFactory;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.EnrichmentMutableAggregateExpression;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.EnrichmentOperand;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.impl.EnrichmentAggregateExpressionFactory;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.impl.EnrichmentComplexOperandFactory;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.impl.EnrichmentSimpleOperandFactory;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.impl.EnrichmentSingleExpressionFactory;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.operation.query.impl.EnrichmentQueryGetEnrichmentDefinition;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.model.object.id.impl.CmdbObjectIdsFactory;
import com.melsaro.topaz.cmdb.shared.model.object.impl.CmdbObjectFactory;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.ModelUpdateAddLink;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.ModelUpdateAddObject;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.update.ModelUpdateObjectsStrict;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.ModifiablePattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.Priority.PatternPriorityType;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.ModifiablePatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ConditionOperator;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ModifiableElementPropertiesCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ModifiableNodeLinksCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl.PatternConditionFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl.PatternGraphFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.group.PatternGroupId;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.impl.PatternElementNumberFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.impl.PatternDefinitionFactory;
import com.melsaro.topaz.cmdb.shared.tql.operation.query.impl.TqlQueryGetPattern;
import com.melsaro.topaz.cmdb.shared.tql.operation.update.impl.TqlUpdatePatternCreate;
import com.melsaro.topaz.tmc.bizprocess.databases.AppDbType;
import com.melsaro.topaz.tmc.datastore.util.CMDBDatabaseHelper;

import java.lang.management.ManagementFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.management.ObjectName;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The administrators' MBeans, registered by the launcher beside the CMDB MBean, invoked
 * through the platform MBeanServer on data the test makes for the default customer (1).
 */
public class JmxServicesJobTest
{
    /**
     * The default customer's ID, boxed because MBean parameters travel as objects.
     */
    private static final Integer CUSTOMER = new Integer(1);
    /**
     * A customer ID the tests use wherever the operation must fail.
     */
    private static final Integer NO_CUSTOMER = new Integer(999);
    /**
     * The signature name for String parameters; primitive parameters are named "int" and "boolean"
     * while their values are passed boxed.
     */
    private static final String S = "java.lang.String";

    /**
     * Created only after the server has started.
     */
    private static DataFactory _factory;

    @BeforeClass
    public static void startServer() throws Exception
    {
        CmdbTestServer.start();
        ClassModelDiffInitiator user = ClassModelDiffInitiator.USER;
        // jmx_key is the ID attribute; jmx_subitem inherits it, so its instances count among
        // jmx_item's when subclasses are included.
        CmdbTestServer.execute(new ClassModelUpdateCreateCmdbClass(user, XmlParser.parseClass(
            "<Class name=\"jmx_item\" super-class=\"object\"><Attribute name=\"jmx_key\" type=\"string\"><Attribute-Qualifier name=\"ID_ATTRIBUTE\"/></Attribute></Class>")));
        CmdbTestServer.execute(new ClassModelUpdateCreateCmdbClass(user, XmlParser.parseClass("<Class name=\"jmx_subitem\" super-class=\"jmx_item\"/>")));
        _factory = CmdbTestServer.createDataFactory();
    }

    @Test
    public void modelServices() throws Exception
    {
        String model = CmdbLauncher.MODEL_SERVICES_MBEAN_NAME;
        add("jmx_item", "jmx_key", "jmx-i1");
        add("jmx_item", "jmx_key", "jmx-i2");
        add("jmx_subitem", "jmx_key", "jmx-s1");
        CmdbObject host = add("host", "host_key", "jmx-m1");
        CmdbObject document = add("document", "document_name", "jmx-md1");
        link(host, document);

        // With subclasses the count is 2 items plus 1 subitem, giving 3; without subclasses it is
        // 2.
        assertEquals(new Integer(3), invoke(model, "retriveObjectCounts", new Object[] {CUSTOMER, "jmx_item", Boolean.TRUE}, new String[] {"int", S, "boolean"}));
        assertEquals(new Integer(2), invoke(model, "retriveObjectCounts", new Object[] {CUSTOMER, "jmx_item", Boolean.FALSE}, new String[] {"int", S, "boolean"}));
        // The object ID is passed as its toString form, and the reply lists the type and each
        // property as "name = value".
        String properties = (String) invoke(model, "retriveObjectProperties", new Object[] {CUSTOMER, host.getID().toString()}, new String[] {"int", S});
        assertTrue(properties, properties.indexOf("of type [host]") >= 0 && properties.indexOf("host_key = jmx-m1") >= 0);

        // the link from the host to the document is removed; then there is none to remove
        Object[] ends = new Object[] {CUSTOMER, host.getID().toString(), document.getID().toString()};
        // The first removal succeeds; failure then flattens the cause chain into one message, so
        // the IllegalArgumentException is found at any depth.
        invoke(model, "removeCMDBLink", ends, new String[] {"int", S, S});
        assertTrue(String.valueOf(failure(model, "removeCMDBLink", ends, new String[] {"int", S, S})) .indexOf("IllegalArgumentException") >= 0);

        // the instances of the class alone, then with its subclasses
        assertEquals(new Integer(2), invoke(model, "deleteByClassType", new Object[] {CUSTOMER, "jmx_item", Boolean.FALSE}, new String[] {"int", S, "boolean"}));
        assertEquals(new Integer(1), invoke(model, "retriveObjectCounts", new Object[] {CUSTOMER, "jmx_item", Boolean.TRUE}, new String[] {"int", S, "boolean"}));
        assertEquals(new Integer(1), invoke(model, "deleteByClassType", new Object[] {CUSTOMER, "jmx_item", Boolean.TRUE}, new String[] {"int", S, "boolean"}));
        assertEquals(new Integer(0), invoke(model, "deleteByClassType", new Object[] {CUSTOMER, "jmx_item", Boolean.TRUE}, new String[] {"int", S, "boolean"}));

        // Removing the document must not take the host at the other end of the former link with
        // it.
        invoke(model, "removeCMDBObject", new Object[] {CUSTOMER, document.getID().toString()}, new String[] {"int", S});
        assertFalse(exists(document));
        assertTrue(exists(host));
        // strict: an object that is not there any more
        failure(model, "removeCMDBObject", new Object[] {CUSTOMER, document.getID().toString()}, new String[] {"int", S});
        // The ID of a customer that isn't loaded must fail even a read-only operation.
        failure(model, "retriveObjectCounts", new Object[] {NO_CUSTOMER, "host", Boolean.TRUE}, new String[] {"int", S, "boolean"});
    }

    @Test
    public void tqlServices() throws Exception
    {
        String tql = CmdbLauncher.TQL_SERVICES_MBEAN_NAME;
        String name = "jmxHostDocuments";
        CmdbObject host = add("host", "host_key", "jmx-t1");
        CmdbObject document1 = add("document", "document_name", "jmx-td1");
        CmdbObject document2 = add("document", "document_name", "jmx-td2");
        link(host, document1);
        link(host, document2);
        // The pattern matches hosts keyed "jmx-t%" in the all group, with their documents and
        // contains links.
        CmdbTestServer.execute(new TqlUpdatePatternCreate(hosts(name, "jmx-t%", PatternGroupId.PATTERN_GROUP_ALL, true)));
        Object[] byName = new Object[] {CUSTOMER, name};
        String[] intString = new String[] {"int", S};
        // The scheduler calculates asynchronously; 5 is 1 host, 2 documents and 2 links.
        awaitResultCount(name, 5);

        // Names are listed one per line, so searching for the name plus "\n" avoids matching a
        // longer name that starts with it.
        assertTrue(((String) invoke(tql, "retriveTqlNames", new Object[] {CUSTOMER}, new String[] {"int"})).indexOf(name + "\n") >= 0);
        String counts = (String) invoke(tql, "retriveTqlResultCountByElementNumbers", byName, intString);
        // Counts are reported per element number from the hosts method: node 1 one host, node 2
        // two documents, link 3 two links.
        assertTrue(counts, counts.indexOf("1: 1\n") >= 0 && counts.indexOf("2: 2\n") >= 0 && counts.indexOf("3: 2\n") >= 0);
        // The result of the "documents" node is listed one object per line, capped by the limit:
        // 10 shows both documents, and 1 shows only one.
        String documents = (String) invoke(tql, "retrieveTqlResult", new Object[] {CUSTOMER, name, new Integer(10), "documents"}, new String[] {"int", S, "int", S});
        assertEquals(documents, 2, documents.split("\n").length);
        assertTrue(documents, documents.indexOf(document1.getID().toString()) >= 0);
        assertEquals(1, ((String) invoke(tql, "retrieveTqlResult", new Object[] {CUSTOMER, name, new Integer(1), "documents"}, new String[] {"int", S, "int", S})).split("\n").length);
        String xml = (String) invoke(tql, "exportTql", byName, intString);
        assertTrue(xml, xml.startsWith("<") && xml.indexOf(name) >= 0);
        // With depth 1 the neighbors of the host include each document as an "object <id>" line
        // and each link as " contains <end1> <end2>".
        String neighbors = (String) invoke(tql, "retriveObjectNeighbors", new Object[] {CUSTOMER, host.getID().toString(), new Integer(1)}, new String[] {"int", S, "int"});
        assertTrue(neighbors, neighbors.indexOf("object " + document2.getID()) >= 0 && neighbors.indexOf(" contains " + host.getID() + " " + document1.getID()) >= 0);
        // The statistics list the pattern because the scheduler has already calculated it.
        assertTrue(((String) invoke(tql, "getSchedulerStatistics", new Object[] {CUSTOMER}, new String[] {"int"})).indexOf(name + ": full calculations ") >= 0);
        invoke(tql, "updateCountStatistics", new Object[] {CUSTOMER}, new String[] {"int"});
        // These two operations are only required not to throw.
        invoke(tql, "recalcTql", byName, intString);

        // deactivated: it can't be recalculated; activated: calculated again
        invoke(tql, "deactivateTql", byName, intString);
        assertFalse(pattern(name).getState().isActive());
        // Deactivation reaches the scheduler asynchronously, so the recalculation is retried until
        // it fails with "pattern is inactive".
        assertTrue(awaitFailure(tql, "recalcTql", byName, intString).indexOf("pattern is inactive") >= 0);
        invoke(tql, "activateTql", byName, intString);
        assertTrue(pattern(name).getState().isActive());
        // Reactivation triggers a new calculation, awaited back to the same 5 elements.
        awaitResultCount(name, 5);

        invoke(tql, "removeTql", byName, intString);
        assertNull(pattern(name));
        // The removal also reaches the scheduler asynchronously, so the result count is retried
        // until it fails; export and activation fail at once because the definition is already
        // gone.
        awaitFailure(tql, "retriveTqlResultCount", byName, intString);
        failure(tql, "exportTql", byName, intString);
        failure(tql, "activateTql", byName, intString);
    }

    @Test
    public void enrichmentServices() throws Exception
    {
        String enrichment = CmdbLauncher.ENRICHMENT_SERVICES_MBEAN_NAME;
        String name = "jmx host documents";
        // The enrichment pattern matches only hosts keyed "jmx-e%", without documents, in the
        // server data group.
        ModifiablePattern pattern = hosts("jmxEnrichedHosts", "jmx-e%", PatternGroupId.PATTERN_GROUP_SERVERDATA, false);
        CmdbTestServer.execute(new TqlUpdatePatternCreate(pattern));
        add("host", "host_key", "jmx-e1");
        add("host", "host_key", "jmx-e2");
        // The definition starts inactive; only activateEnrichment later makes definitionIsActive
        // true.
        CmdbTestServer.execute(new EnrichmentUpdateAddEnrichmentDefinition(documentPerHost(name, pattern)));
        Object[] byName = new Object[] {CUSTOMER, name};
        String[] intString = new String[] {"int", S};
        // Built locally and never added: it has the class and name the enrichment gives host
        // jmx-e1, so exists can check by its ID whether the enrichment created that document.
        CmdbObject document = _factory.createObject("document", properties("document_name", "doc-jmx-e1"));

        assertTrue(((String) invoke(enrichment, "retriveAllEnrichmentNames", new Object[] {CUSTOMER}, new String[] {"int"})).indexOf(name + "\n") >= 0);
        // The count is 4: for the two hosts, two documents of element 10 and two links of element
        // 11, as the per-element counts confirm.
        assertEquals(new Integer(4), invoke(enrichment, "retriveEnrichmentResultCount", byName, intString));
        String counts = (String) invoke(enrichment, "retriveEnrichmentResultCountByElementNumbers", byName, intString);
        assertTrue(counts, counts.indexOf("10: 2\n") >= 0 && counts.indexOf("11: 2\n") >= 0);
        String xml = (String) invoke(enrichment, "exportEnrichment", byName, intString);
        assertTrue(xml, xml.startsWith("<") && xml.indexOf(name) >= 0);

        // inactive: calculated ad hoc only; its results removed again
        assertFalse(exists(document));
        // An ad hoc calculation writes results even though the definition is inactive, and
        // removeEnrichmentResults takes them away again.
        invoke(enrichment, "calculateAdHocEnrichment", byName, intString);
        assertTrue(exists(document));
        invoke(enrichment, "removeEnrichmentResults", byName, intString);
        assertFalse(exists(document));

        invoke(enrichment, "activateEnrichment", byName, intString);
        assertTrue(definitionIsActive(name));
        invoke(enrichment, "deactivateEnrichment", byName, intString);
        assertFalse(definitionIsActive(name));

        // the upgrade removes the patterns of the internal enrichment group
        ModifiablePattern internal = hosts("jmxInternalEnrichment", "jmx-x%", PatternGroupId.PATTERN_GROUP_INTERNAL_ENRICHMENT, false);
        CmdbTestServer.execute(new TqlUpdatePatternCreate(internal));
        // This overload takes a CmdbCustomerID, so the signature uses that class's name; after it
        // runs the pattern of the internal enrichment group is gone.
        invoke(enrichment, "upgradeEnrichment", new Object[] {CmdbConstants.Customer.Default.ID}, new String[] {CmdbCustomerID.class.getName()});
        assertNull(pattern(internal.getName()));
        // The overload without parameters is only required not to throw.
        invoke(enrichment, "upgradeEnrichment", new Object[0], new String[0]);

        invoke(enrichment, "removeEnrichment", byName, intString);
        // After removal the name no longer appears among the listed names, and operations by that
        // name fail.
        assertTrue(((String) invoke(enrichment, "retriveAllEnrichmentNames", new Object[] {CUSTOMER}, new String[] {"int"})).indexOf(name + "\n") < 0);
        failure(enrichment, "exportEnrichment", byName, intString);
        failure(enrichment, "retriveEnrichmentResultCount", byName, intString);
    }

    @Test
    public void dalServices() throws Exception
    {
        String dal = CmdbLauncher.DAL_SERVICES_MBEAN_NAME;
        CmdbObject host = add("host", "host_key", "jmx-dal1");
        // The flag is off by default; it is switched on inside the try and always switched back in
        // the finally, so later tests see it off.
        assertEquals(Boolean.FALSE, invoke(dal, "isDisableCoarseGrainElementsInsert", new Object[] {CUSTOMER}, new String[] {"int"}));
        invoke(dal, "setDisableCoarseGrainElementsInsert", new Object[] {CUSTOMER, Boolean.TRUE}, new String[] {"int", "boolean"});
        try {
            assertEquals(Boolean.TRUE, invoke(dal, "isDisableCoarseGrainElementsInsert", new Object[] {CUSTOMER}, new String[] {"int"}));
            // updates are written object by object
            CmdbProperties properties = properties("host_key", "jmx-dal1");
            properties.add(CmdbPropertyFactory.createProperty("data_name", "fine grain"));
            CmdbObjects objects = CmdbObjectFactory.createObjects();
            // The host is restored under its ID with its key and a new data_name, then updated
            // strictly; the model MBean reads the stored value back.
            objects.add(_factory.restoreObject(host.getID(), "host", properties));
            CmdbTestServer.execute(new ModelUpdateObjectsStrict(objects));
            String read = (String) invoke(CmdbLauncher.MODEL_SERVICES_MBEAN_NAME, "retriveObjectProperties", new Object[] {CUSTOMER, host.getID().toString()}, new String[] {"int", S});
            assertTrue(read, read.indexOf("data_name = fine grain") >= 0);
        } finally {
            invoke(dal, "setDisableCoarseGrainElementsInsert", new Object[] {CUSTOMER, Boolean.FALSE}, new String[] {"int", "boolean"});
        }
        assertEquals(Boolean.FALSE, invoke(dal, "isDisableCoarseGrainElementsInsert", new Object[] {CUSTOMER}, new String[] {"int"}));

        invoke(dal, "runStatistics", new Object[] {CUSTOMER}, new String[] {"int"});
        // Statistics run for the loaded customer, and the same call fails for a customer that
        // isn't loaded.
        failure(dal, "runStatistics", new Object[] {NO_CUSTOMER}, new String[] {"int"});

        // DB_CLOSE_DELAY=-1 keeps the in-memory database alive after its last connection closes,
        // so it still exists when the context is checked.
        String target = "jdbc:h2:mem:jmx_isolated;DB_CLOSE_DELAY=-1";
        String report = (String) invoke(dal, "isolateCustomer", new Object[] {CUSTOMER, "cmdb", target, "jmx_isolated", "jmx", "secret"},
            new String[] {"int", S, S, S, S, S});
        // The report names both the current in-memory cmdb URL and the target URL.
        assertTrue(report, report.indexOf("jdbc:h2:mem:cmdb;") >= 0 && report.indexOf(target) >= 0);
        String associated = CMDBDatabaseHelper.getAppDbContextForCustomer(1, AppDbType.CMDB_DB).toString();
        // Afterwards customer 1's CMDB database context points at the target URL with the user
        // passed in.
        assertTrue(associated, associated.indexOf(target) >= 0 && associated.indexOf("user=jmx") >= 0);
    }

    @Test
    public void serverServices() throws Exception
    {
        String server = CmdbLauncher.SERVER_SERVICES_MBEAN_NAME;
        // The brief snapshot already names the model update task; only the detailed one lists
        // threads blocked on queues.
        String snapshot = (String) invoke(server, "getServerSnapshot", new Object[] {Boolean.FALSE}, new String[] {"boolean"});
        assertTrue(snapshot, snapshot.indexOf("CMDB SERVER FRAMEWORK STATUS") >= 0 && snapshot.indexOf("Task Name: Model Update Task") >= 0);
        String detailed = (String) invoke(server, "getServerSnapshot", new Object[] {Boolean.TRUE}, new String[] {"boolean"});
        assertTrue(detailed, detailed.indexOf("CMDB SERVER FRAMEWORK STATUS") >= 0 && detailed.indexOf("is BLOCKED on queue") >= 0);
        invoke(server, "dumpServerSnapshotToLog", new Object[0], new String[0]);

        // The attribute is read with getAttribute, not invoked; it starts with "server:" and lists
        // each quota as "  name: count of limit" under server and under each customer.
        String quotas = (String) ManagementFactory.getPlatformMBeanServer().getAttribute(new ObjectName(server), "CurrentQuotasAndCounts");
        assertTrue(quotas, quotas.startsWith("server:\n") && quotas.indexOf("  quota.name.server.tql.active: ") >= 0 && quotas.indexOf("customer 1:\n") >= 0);
        invoke(server, "setServerQuota", new Object[] {"quota.name.server.tql.active", new Integer(4999)}, new String[] {S, "int"});
        invoke(server, "setCustomerQuota", new Object[] {CUSTOMER, "quota.name.customer.tql.active", new Integer(999)}, new String[] {"int", S, "int"});
        try {
            quotas = (String) ManagementFactory.getPlatformMBeanServer().getAttribute(new ObjectName(server), "CurrentQuotasAndCounts");
            // "(?s)" lets ".*" span lines, so the pattern finds both changed limits anywhere in
            // the text, whatever their counts are.
            assertTrue(quotas, quotas.matches("(?s).*quota.name.server.tql.active: \\d+ of 4999\n.*quota.name.customer.tql.active: \\d+ of 999\n.*"));
        } finally {
            // Puts back 5000 and 1000, the limits the other tests read from the settings.
            invoke(server, "setServerQuota", new Object[] {"quota.name.server.tql.active", new Integer(5000)}, new String[] {S, "int"});
            invoke(server, "setCustomerQuota", new Object[] {CUSTOMER, "quota.name.customer.tql.active", new Integer(1000)}, new String[] {"int", S, "int"});
        }
        // An unknown quota name and a customer that isn't loaded must both be rejected.
        failure(server, "setServerQuota", new Object[] {"quota.name.server.unknown", new Integer(1)}, new String[] {S, "int"});
        failure(server, "setCustomerQuota", new Object[] {NO_CUSTOMER, "quota.name.customer.tql.active", new Integer(1)}, new String[] {"int", S, "int"});
    }

    @Test
    public void commonServices() throws Exception
    {
        String common = CmdbLauncher.COMMON_SERVICES_MBEAN_NAME;
        // Each count is parsed out of the capacity text; the expected limit is part of the
        // pattern, so a different limit fails the match instead of returning a count.
        int customerObjects = count((String) invoke(common, "getCustomerCapacity", new Object[] {CUSTOMER}, new String[] {"int"}), "quota.name.customer.model.objects", 100000);
        int serverObjects = count((String) ManagementFactory.getPlatformMBeanServer().getAttribute(new ObjectName(common), "CMDBCapacity"), "quota.name.server.model.objects", 1000000);
        add("host", "host_key", "jmx-c1");
        // the counts are collected anew
        assertEquals(customerObjects + 1, count((String) invoke(common, "getCustomerCapacity", new Object[] {CUSTOMER}, new String[] {"int"}), "quota.name.customer.model.objects", 100000));
        assertEquals(serverObjects + 1, count((String) ManagementFactory.getPlatformMBeanServer().getAttribute(new ObjectName(common), "CMDBCapacity"), "quota.name.server.model.objects", 1000000));
        // Customer 0 gets an empty string rather than a failure.
        assertEquals("", invoke(common, "getCustomerCapacity", new Object[] {new Integer(0)}, new String[] {"int"}));
    }

    private static int count(String capacity, String quotaName, int quota)
    {
        // Pattern.quote escapes the dots of the quota name; with "
        // quota.name.customer.model.objects: 42 of 100000\n" in the text the result is 42.
        Matcher matcher = Pattern.compile("  " + Pattern.quote(quotaName) + ": (\\d+) of " + quota + "\n").matcher(capacity);
        assertTrue(capacity, matcher.find());
        return Integer.parseInt(matcher.group(1));
    }

    private static Object invoke(String mbean, String operation, Object[] params, String[] signature) throws Exception
    {
        // The MBeanServer picks the operation by name and signature, so each type name must match
        // the declared parameter exactly.
        return ManagementFactory.getPlatformMBeanServer().invoke(new ObjectName(mbean), operation, params, signature);
    }

    /**
     * The failure the invocation ends with, as the MBeanServer reports it.
     */
    private static Throwable failure(String mbean, String operation, Object[] params, String[] signature)
    {
        try {
            invoke(mbean, operation, params, signature);
        } catch (Exception e) {
            // The MBeanServer wraps what the operation throws, so every cause is written one per
            // line and returned as a single Exception whose text callers can search.
            StringBuffer causes = new StringBuffer();
            for (Throwable cause = e; cause != null; cause = cause.getCause()) {
                causes.append(cause).append('\n');
            }
            return new Exception(causes.toString());
        }
        // An invocation that returns normally fails the test, so the null is only there for the
        // compiler.
        fail(operation + " succeeded");
        return null;
    }

    /**
     * The failure the invocation ends with once the server has heard of a change it is told of
     * asynchronously (10 s at most).
     */
    private static String awaitFailure(String mbean, String operation, Object[] params, String[] signature) throws Exception
    {
        // Keeps invoking every 100 ms until the call throws or 10 s pass, and returns only the
        // first cause, the exception the MBeanServer wrapped.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            try {
                invoke(mbean, operation, params, signature);
                Thread.sleep(100);
            } catch (Exception e) {
                return String.valueOf(e.getCause());
            }
        }
        fail(operation + " succeeded");
        return null;
    }

    private static CmdbProperties properties(String key, String value)
    {
        CmdbProperties properties = CmdbPropertyFactory.createProperties();
        properties.add(CmdbPropertyFactory.createProperty(key, value));
        return properties;
    }

    private static CmdbObject add(String className, String key, String value)
    {
        // The object is built with its single key property and added through the test server, not
        // through an MBean.
        CmdbObject object = _factory.createObject(className, properties(key, value));
        CmdbTestServer.execute(new ModelUpdateAddObject(object));
        return object;
    }

    private static void link(CmdbObject end1, CmdbObject end2)
    {
        // A contains link from end1 to end2, so end1 is the link's first end.
        CmdbLink link = _factory.createLink("contains", end1.getID(), end2.getID());
        CmdbTestServer.execute(new ModelUpdateAddLink(link));
    }

    private static boolean exists(CmdbObject object)
    {
        CmdbObjectIds ids = CmdbObjectIdsFactory.create();
        ids.add(object.getID());
        ModelTopologyQueryGetObjectsByIDs query = new ModelTopologyQueryGetObjectsByIDs(ids);
        CmdbTestServer.execute(query);
        // True only when the lookup by ID returns exactly one object, so removed or never-added
        // objects give false.
        return query.getResultObjects().size() == 1;
    }

    private static com.melsaro.topaz.cmdb.shared.tql.definition.Pattern pattern(String name)
    {
        TqlQueryGetPattern query = new TqlQueryGetPattern(name, true);
        CmdbTestServer.execute(query);
        // Returns null once the pattern no longer exists, which the tests rely on after removal
        // and after the upgrade.
        return query.getPattern();
    }

    private static boolean definitionIsActive(String name)
    {
        EnrichmentQueryGetEnrichmentDefinition query = new EnrichmentQueryGetEnrichmentDefinition(name);
        CmdbTestServer.execute(query);
        return query.getEnrichmentDefinition().getIsActive();
    }

    /**
     * Waits (10 s at most) until the scheduler has calculated a result of the size.
     */
    private static void awaitResultCount(String name, int expected) throws Exception
    {
        // Failures while nothing is calculated yet count as no result; after 10 s the final
        // assertion reports the last count seen.
        long end = System.currentTimeMillis() + 10000;
        Integer count = null;
        while (System.currentTimeMillis() < end) {
            try {
                count = (Integer) invoke(CmdbLauncher.TQL_SERVICES_MBEAN_NAME, "retriveTqlResultCount", new Object[] {CUSTOMER, name}, new String[] {"int", S});
            } catch (Exception notCalculated) {
                count = null;
            }
            if (count != null && count.intValue() == expected) {
                return;
            }
            Thread.sleep(100);
        }
        assertEquals(new Integer(expected), count);
    }

    /**
     * Hosts (1, "hosts") of key LIKE hostKey; with documents: -contains (3)-> document (2,
     * "documents"), each node needing the link.
     */
    private static ModifiablePattern hosts(String name, String hostKey, PatternGroupId group, boolean withDocuments) throws Exception
    {
        ModifiableElementPropertiesCondition keys = PatternConditionFactory.createElementPropertiesCondition();
        // A LIKE condition on host_key, so a value such as "jmx-t%" limits the pattern to one
        // test's hosts.
        keys.addPropertyCondition(PatternConditionFactory.createPropertyCondition("host_key", ConditionOperator.LIKE, hostKey, false));
        ModifiableNodeLinksCondition links = PatternConditionFactory.createNodeLinksCondition();
        if (withDocuments) {
            // The same links condition, naming link 3, is given to both nodes, so each node needs
            // that link.
            links.addLinkCardinality(PatternConditionFactory.createLinkCardinality(3, 1, -1));
        }
        ModifiablePatternGraph graph = PatternGraphFactory.createModifiableGraph();
        graph.addNode(PatternGraphFactory.createPatternNode(number(1), PatternConditionFactory.createElementCondition(
            PatternConditionFactory.createElementClassCondition("host", true), keys), true, links, "hosts"));
        if (withDocuments) {
            graph.addNode(PatternGraphFactory.createPatternNode(number(2), PatternConditionFactory.createElementCondition(
                PatternConditionFactory.createElementClassCondition("document", true)), true, links, "documents"));
            graph.addLink(PatternGraphFactory.createPatternLink(number(3), number(1), number(2), PatternConditionFactory.createElementCondition(
                PatternConditionFactory.createElementClassCondition("contains", true)), true, "contains"));
        }
        // The pattern is created in the group passed in; the tests use its name later to find or
        // remove it.
        ModifiablePattern pattern = PatternDefinitionFactory.createPattern(name, group, graph);
        // an enrichment's pattern runs at medium priority at most
        pattern.setState(PatternDefinitionFactory.createPatternState(true, true, PatternPriorityType.MED_PRIORITY, false));
        return pattern;
    }

    /**
     * For each host of the pattern: a document "doc-" + host key (10) and a contains link to it (11).
     */
    private static com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentDefinition documentPerHost(String name,
        ModifiablePattern pattern) throws Exception
    {
        EnrichmentMutableAggregateExpression expression = EnrichmentAggregateExpressionFactory.createEnrichmentMutableAggregateExpression();
        // The expression joins the literal "doc-" with host_key of element 1; for host jmx-e1 this
        // gives document_name "doc-jmx-e1".
        EnrichmentOperand[] operands = new EnrichmentOperand[] {EnrichmentSimpleOperandFactory.create("doc-"), EnrichmentComplexOperandFactory.create(number(1), "host_key")};
        for (int i = 0; i < operands.length; i++) {
            // Every operand but the last is followed by "and"; the last has none.
            expression.add(EnrichmentSingleExpressionFactory.create(operands[i], i < operands.length - 1 ? "and" : null));
        }
        EnrichmentMutableAttributes attributes = EnrichmentAttributeFactory.createEnrichmentMutableAttributes();
        attributes.add(EnrichmentAttributeFactory.create("document_name", expression));
        EnrichmentMutableActions actions = EnrichmentActionFactory.createEnrichmentMutableActions();
        // Creates a document as element 10 with the computed name, and then a contains link as
        // element 11 from host element 1 to it.
        actions.add(EnrichmentObjectFactory.create(EnrichmentParamFactory.create(CmdbConstants.Enrichment.Action.CREATE, number(10), "document", attributes)));
        actions.add(EnrichmentLinkFactory.create(EnrichmentParamFactory.create(CmdbConstants.Enrichment.Action.CREATE, number(11), "contains", null),
            number(1), number(10)));
        // The definition refers to its pattern by ID, so the pattern must exist before the
        // definition is added.
        return EnrichmentDefinitionFactory.createEnrichmentMutableDefinition(name, pattern.getID(), false, "a document per host", false, actions);
    }

    private static PatternElementNumber number(int number)
    {
        return PatternElementNumberFactory.createElementNumber(number);
    }
}
