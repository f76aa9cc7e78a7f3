/*
 * Turns the default customer's database into an old one by creating patterns and an enrichment,
 * then reloads the customer with upgrade enabled and checks what each upgrade stage did. Settings
 * come from a properties file the test writes. Stage progress is read back through VersionQuery,
 * which asks the customer query task for the version the database holds under an upgradable name.
 * Completion of the whole upgrade also shows in the upgrade file under the server's home folder.
 * The customer reads its settings when it is loaded, so every settings change is followed by an
 * unload and a load. The finally block restores file settings and removes everything the test
 * created.
 */
package com.melsaro.topaz.cmdb.server.upgrade;

import com.melsaro.topaz.cmdb.CmdbTestServer;
import com.melsaro.topaz.cmdb.server.dal.dao.impl.CmdbDalXmlClassModelReadOnlyDAO;
import com.melsaro.topaz.cmdb.server.manage.customer.CustomerQueryManager;
import com.melsaro.topaz.cmdb.server.manage.subsystem.GlobalSubsystemManager;
import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.validator.ClassModelDiffInitiator;
import com.melsaro.topaz.cmdb.shared.classmodel.operation.query.impl.ClassModelQueryGetWholeClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.operation.update.impl.cmdbclass.ClassModelUpdateRemoveCmdbClass;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.operation.update.impl.EnrichmentUpdateAddEnrichmentDefinition;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.operation.update.impl.EnrichmentUpdateRemoveEnrichmentDefinition;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentMutableActions;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentMutableAttributes;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.id.impl.CmdbEnrichmentIDFactory;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.impl.EnrichmentActionFactory;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.impl.EnrichmentAttributeFactory;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.impl.EnrichmentDefinitionFactory;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.impl.EnrichmentObjectFactory;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.impl.EnrichmentParamFactory;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.EnrichmentMutableAggregateExpression;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.impl.EnrichmentAggregateExpressionFactory;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.impl.EnrichmentComplexOperandFactory;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.impl.EnrichmentSingleExpressionFactory;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.customer.operation.update.impl.CmdbCustomerUpdateLoadCustomer;
import com.melsaro.topaz.cmdb.shared.manage.customer.operation.update.impl.CmdbCustomerUpdateUnloadCustomer;
import com.melsaro.topaz.cmdb.shared.manage.operation.impl.AbstractGlobalOperation;
import com.melsaro.topaz.cmdb.shared.manage.operation.query.CmdbQuery;
import com.melsaro.topaz.cmdb.shared.tql.definition.ModifiablePattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.Priority.PatternPriorityType;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.ModifiablePatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl.PatternConditionFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl.PatternGraphFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.group.PatternGroupId;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.impl.PatternElementNumberFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.impl.PatternDefinitionFactory;
import com.melsaro.topaz.cmdb.shared.tql.operation.query.impl.TqlQueryGetPattern;
import com.melsaro.topaz.cmdb.shared.tql.operation.update.impl.TqlUpdatePatternCreate;
import com.melsaro.topaz.cmdb.shared.tql.operation.update.impl.TqlUpdatePatternRemove;
import com.melsaro.topaz.cmdb.shared.tql.operation.update.impl.TqlUpdatePatternUpdate;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The 6.0 to 6.1 upgrade, run by its observer when a customer starts up with
 * upgrade.enabled (off in the tests' cmdb.conf: the default customer is loaded with it on through
 * the settings replacement, the way the customer's settings are read). The customer's database is
 * made a 6.0 one first: patterns of the internal enrichment group, an enrichment whose pattern is
 * a view.
 */
public class UpgradeJobTest
{
    /**
     * Working folder for the generated class model file and cmdb.properties, relative to the
     * process's working directory.
     */
    private static final String FOLDER = "target/upgrade-job";
    /**
     * Each string is passed whole, colon included, as the upgradable name that VersionQuery looks
     * up.
     */
    private static final String CLASS_MODEL_UPGRADER = "Class model upgrader:TqlResultUtilsManager";
    private static final String ENRICHMENT_UPGRADER = "Enrichment upgrader:EnrichmentCalculatorManager";

    @BeforeClass
    public static void startServer() throws Exception
    {
        CmdbTestServer.start();
    }

    /**
     * The first start up can't deploy the 6.1 class model (its file is missing): the enrichment
     * stage is done and recorded, the class model stage is not, nor the database version. The next
     * start up runs the class model stage only, and records the upgrade.
     */
    @Test
    public void upgradeRunsAtStartUpUntilEveryStageIsDone() throws Exception
    {
        new File(FOLDER).mkdirs();
        // Starts from the class model shipped on the class path, so the upgrade file differs from
        // it only by the added class.
        String shipped = new String(Files.readAllBytes(new File(UpgradeJobTest.class.getClassLoader()
            .getResource(CmdbDalXmlClassModelReadOnlyDAO.SHIPPED_CLASS_MODEL_RESOURCE).toURI()).toPath()), StandardCharsets.UTF_8);
        // Inserts the class upgradejob_rack, with upgradejob_rack_key as its ID attribute, just
        // before the closing Classes tag. The class model stage is expected to deploy this class.
        Files.write(new File(FOLDER, "classmodel-61.xml").toPath(), shipped.replace("</Classes>",
            "<Class name=\"upgradejob_rack\" super-class=\"object\"><Attribute name=\"upgradejob_rack_key\" type=\"string\">"
            + "<Attribute-Qualifier name=\"ID_ATTRIBUTE\"/></Attribute></Class></Classes>").getBytes(StandardCharsets.UTF_8));
        // A pattern of the internal enrichment group, which the enrichment stage is expected to
        // remove.
        createPattern("upgradejob internal", PatternGroupId.PATTERN_GROUP_INTERNAL_ENRICHMENT);
        // 6.1 wants the pattern of an enrichment in the server data group: it is made a view after
        Pattern view = createPattern("upgradejob view", PatternGroupId.PATTERN_GROUP_SERVERDATA);
        // The enrichment is defined while its pattern is still in the server data group, and only
        // then is the pattern moved to the view group.
        CmdbTestServer.execute(new EnrichmentUpdateAddEnrichmentDefinition(EnrichmentDefinitionFactory.createEnrichmentMutableDefinition(
            "upgradejob names", view.getID(), false, "names hosts", false, namesHosts())));
        ModifiablePattern asView = view.toModifiablePattern();
        asView.setGroupId(PatternGroupId.PATTERN_GROUP_VIEW);
        CmdbTestServer.execute(new TqlUpdatePatternUpdate(asView));
        assertEquals(PatternGroupId.PATTERN_GROUP_VIEW, getPattern("upgradejob view").getGroupId());
        try {
            // missing.xml is never written to FOLDER, so the class model stage cannot deploy its
            // file and stops partway.
            loadWithUpgrade("/" + FOLDER + "/missing.xml");
            assertEquals("6.2", version(ENRICHMENT_UPGRADER));
            assertNull(getPattern("upgradejob internal"));
            assertEquals(PatternGroupId.PATTERN_GROUP_SERVERDATA, getPattern("upgradejob view").getGroupId());
            // The class model upgrader's version carries a stage suffix that records partial
            // progress. The cmdb version itself is not yet 6.2, and no upgrade entry is written.
            assertEquals("6.2#stage1", version(CLASS_MODEL_UPGRADER));
            assertFalse("6.2".equals(version("cmdb")));
            assertFalse(isUpgradeDateRecorded());

            // Created between the two start ups. Its surviving the second one shows that the
            // enrichment stage, once recorded, is skipped.
            createPattern("upgradejob internal 2", PatternGroupId.PATTERN_GROUP_INTERNAL_ENRICHMENT);
            loadWithUpgrade("/" + FOLDER + "/classmodel-61.xml");
            CmdbClass rack = classModel().getClass("upgradejob_rack");
            assertNotNull(rack);
            // The class that came from the deployed file is marked as created by the factory.
            assertEquals(Boolean.TRUE, rack.isCreatedByFactory());
            assertEquals("6.2", version(CLASS_MODEL_UPGRADER));
            // Every stage is now done, so the cmdb version and the upgrade file are both updated.
            assertEquals("6.2", version("cmdb"));
            assertTrue(isUpgradeDateRecorded());
            // the enrichment stage is not run again
            assertNotNull(getPattern("upgradejob internal 2"));
        } finally {
            // Undoes the two property changes made by loadWithUpgrade, and the reload makes the
            // customer read its file settings again.
            System.setProperty("cmdbSettingsType", "file");
            System.clearProperty("topaz.settings.dir");
            reloadDefaultCustomer();
            // The enrichment refers to the view pattern by ID, so it is removed before that
            // pattern.
            CmdbTestServer.execute(new EnrichmentUpdateRemoveEnrichmentDefinition(CmdbEnrichmentIDFactory.createObjectID("upgradejob names")));
            CmdbTestServer.execute(new TqlUpdatePatternRemove(view.getID()));
            // Guarded, because these may not exist, depending on where the try block failed.
            if (getPattern("upgradejob internal 2") != null) {
                CmdbTestServer.execute(new TqlUpdatePatternRemove(getPattern("upgradejob internal 2").getID()));
            }
            if (classModel().getClass("upgradejob_rack") != null) {
                CmdbTestServer.execute(new ClassModelUpdateRemoveCmdbClass(ClassModelDiffInitiator.FACTORY, "upgradejob_rack"));
            }
        }
    }

    /**
     * The default customer loaded again, its settings read from the settings replacement: the
     * tests' cmdb.conf with the upgrade enabled for it and the 6.1 class model file given.
     */
    private static void loadWithUpgrade(String classModelFile) throws Exception
    {
        Properties settings = new Properties();
        InputStream in = UpgradeJobTest.class.getResourceAsStream("/cmdb.conf");
        settings.load(in);
        in.close();
        // Only these two entries change, and both are for customer 1; every other entry is copied
        // unchanged from /cmdb.conf on the class path.
        settings.setProperty("customer.1.upgrade.enabled", "true");
        settings.setProperty("customer.1.dal.classmodel.deployment.file.name", classModelFile);
        // Written into FOLDER, the folder that topaz.settings.dir is pointed at below.
        OutputStream out = new FileOutputStream(new File(FOLDER, "cmdb.properties"));
        settings.store(out, "settings of UpgradeJobTest");
        out.close();
        // Clearing cmdbSettingsType and setting topaz.settings.dir switch the settings source to
        // the file just written.
        System.clearProperty("cmdbSettingsType");
        System.setProperty("topaz.settings.dir", FOLDER);
        // The reload comes last, so the load reads the settings written above.
        reloadDefaultCustomer();
    }

    private static void reloadDefaultCustomer()
    {
        // The customer is unloaded before it is loaded again, and its settings are read during the
        // load.
        CmdbTestServer.execute(new CmdbCustomerUpdateUnloadCustomer(CmdbTestServer.getDefaultCustomerID()));
        CmdbTestServer.execute(new CmdbCustomerUpdateLoadCustomer(CmdbTestServer.getDefaultCustomerID()));
    }

    private static boolean isUpgradeDateRecorded() throws Exception
    {
        // The home folder and the upgrade.file setting are joined directly, with no separator
        // added between them.
        File file = new File(CmdbTestServer.getServer().getGlobalSettings().getTopazHome()
            + CmdbTestServer.getServer().getGlobalSettings().getString("upgrade.file", null));
        // Recorded means the file exists and begins with the default customer's ID followed by a
        // tab. A missing file gives false.
        return file.isFile() && new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)
            .startsWith(CmdbTestServer.getDefaultCustomerID().getID() + "\t");
    }

    private static Pattern createPattern(String name, PatternGroupId group)
    {
        // A single host node as element 1, with no link conditions; namesHosts uses the same
        // element number.
        ModifiablePatternGraph graph = PatternGraphFactory.createModifiableGraph();
        graph.addNode(PatternGraphFactory.createPatternNode(PatternElementNumberFactory.createElementNumber(1),
            PatternConditionFactory.createElementCondition("host", true), true, PatternConditionFactory.createNodeLinksCondition()));
        ModifiablePattern pattern = PatternDefinitionFactory.createPattern(name, group, graph);
        pattern.setState(PatternDefinitionFactory.createPatternState(true, true, PatternPriorityType.MED_PRIORITY, false));
        TqlUpdatePatternCreate create = new TqlUpdatePatternCreate(pattern);
        CmdbTestServer.execute(create);
        // Returns the pattern as the server stored it; the cleanup removes it by that pattern's
        // ID.
        return create.getResult();
    }

    private static Pattern getPattern(String name)
    {
        // Looked up by name, and null when no pattern of that name exists, as the assertions after
        // the first start up expect.
        TqlQueryGetPattern query = new TqlQueryGetPattern(name, true);
        CmdbTestServer.execute(query);
        return query.getPattern();
    }

    /**
     * Sets each host's name to its key.
     */
    private static EnrichmentMutableActions namesHosts()
    {
        EnrichmentMutableAggregateExpression expression = EnrichmentAggregateExpressionFactory.createEnrichmentMutableAggregateExpression();
        // The expression reads host_key from element 1.
        expression.add(EnrichmentSingleExpressionFactory.create(EnrichmentComplexOperandFactory.create(
            PatternElementNumberFactory.createElementNumber(1), "host_key"), null));
        EnrichmentMutableAttributes attributes = EnrichmentAttributeFactory.createEnrichmentMutableAttributes();
        attributes.add(EnrichmentAttributeFactory.create("data_name", expression));
        EnrichmentMutableActions actions = EnrichmentActionFactory.createEnrichmentMutableActions();
        // An UPDATE action on element 1 of class host, which sets data_name from the expression.
        actions.add(EnrichmentObjectFactory.create(EnrichmentParamFactory.create(CmdbConstants.Enrichment.Action.UPDATE,
            PatternElementNumberFactory.createElementNumber(1), "host", attributes)));
        return actions;
    }

    private static CmdbClassModel classModel()
    {
        ClassModelQueryGetWholeClassModel query = new ClassModelQueryGetWholeClassModel();
        CmdbTestServer.execute(query);
        return query.getClassModel();
    }

    private static String version(String upgradableName)
    {
        VersionQuery query = new VersionQuery(upgradableName);
        CmdbTestServer.execute(query);
        // The outer class reads the private field directly, once execute has copied the response
        // into it.
        return query._version;
    }

    /**
     * The version the default customer's database holds for an upgradable name, read by the
     * customer query task from the customer's instance.
     */
    private static class VersionQuery extends AbstractGlobalOperation implements CmdbQuery
    {
        private final String _upgradableName;
        private String _version;

        VersionQuery(String upgradableName)
        {
            _upgradableName = upgradableName;
        }

        public String getOperationName()
        {
            return "upgrade test: get version";
        }

        public String getExecutionTaskQueueName()
        {
            // doExecute casts its manager to CustomerQueryManager, which depends on the operation
            // running on this queue.
            return "Customer Query Task";
        }

        protected void doExecute(GlobalSubsystemManager manager, CmdbResponse response)
        {
            // The version is read for the default customer only, using the upgradable name exactly
            // as given.
            response.addResult("version", ((CustomerQueryManager) manager).getCmdbInstance(CmdbTestServer.getDefaultCustomerID())
                .getDalUtilDAO().getCmdbVersion(_upgradableName));
        }

        public void updateQueryWithResponse(CmdbResponse response)
        {
            _version = (String) response.getResult("version");
        }
    }
}
