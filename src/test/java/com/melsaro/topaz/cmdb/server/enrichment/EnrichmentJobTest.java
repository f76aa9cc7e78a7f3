/*
 * Tests enrichment definitions end to end against the shared test server. All definitions work
 * over one stored pattern whose node 1 matches hosts with a host_key starting "ej-". The setup
 * creates that pattern and two hosts, and the static pattern and data factory are then used by all
 * tests and helpers. Each test adds its definitions and removes them again, often in finally
 * blocks, so later tests and test classes see no leftover definitions. Results are checked through
 * model queries: objects and links are built locally with the data factory to get their IDs, then
 * read back from the server. Asynchronous effects are polled with waitFor.
 */
package com.melsaro.topaz.cmdb.server.enrichment;

import com.melsaro.topaz.cmdb.CmdbTestServer;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.server.model.graph.link.impl.ModelLinkFactory;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.model.graph.object.impl.ModelObjectFactory;
import com.melsaro.topaz.cmdb.server.model.operation.query.impl.ModelQueryGetLinksLayout;
import com.melsaro.topaz.cmdb.server.model.operation.query.impl.ModelQueryGetObjectsLayout;
import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.validator.ClassModelDiffInitiator;
import com.melsaro.topaz.cmdb.shared.classmodel.operation.update.impl.cmdbclass.ClassModelUpdateCreateCmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.operation.update.impl.cmdbclass.ClassModelUpdateRemoveCmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.operation.update.impl.cmdbclass.ClassModelUpdateUpdateCmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.util.xml.XmlParser;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.operation.update.impl.EnrichmentUpdateActivateEnrichmentDefinition;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.operation.update.impl.EnrichmentUpdateAddEnrichmentDefinition;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.operation.update.impl.EnrichmentUpdateDeactivateEnrichmentDefinition;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.operation.update.impl.EnrichmentUpdateRemoveEnrichmentDefinition;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.operation.update.impl.EnrichmentUpdateUpdateEnrichmentDefinition;
import com.melsaro.topaz.cmdb.shared.enrichment.calculator.operation.command.impl.EnrichmentCommandAdHocCalculator;
import com.melsaro.topaz.cmdb.shared.enrichment.calculator.operation.command.impl.EnrichmentCommandCalculator;
import com.melsaro.topaz.cmdb.shared.enrichment.calculator.operation.query.impl.EnrichmentQueryGetResultCount;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentDefinition;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentMutableActions;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentMutableAttributes;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.id.CmdbEnrichmentID;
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
import com.melsaro.topaz.cmdb.shared.enrichment.definition.operation.query.impl.EnrichmentQueryGetEnrichmentNamesByPatternIds;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.operation.query.impl.EnrichmentQueryGetEnrichmentNamesUsingAttributes;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.operation.query.impl.EnrichmentQueryGetEnrichmentNamesUsingClasses;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.operation.query.impl.EnrichmentQueryIsPatternUpdateValid;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.result.EnrichmentResultCount;
import com.melsaro.topaz.cmdb.shared.manage.customer.operation.update.impl.CmdbCustomerUpdateLoadCustomer;
import com.melsaro.topaz.cmdb.shared.manage.customer.operation.update.impl.CmdbCustomerUpdateUnloadCustomer;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbResponseException;
import com.melsaro.topaz.cmdb.shared.manage.operation.CmdbOperation;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.add.ModelUpdateAddObjectsStrict;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyFactory;
import com.melsaro.topaz.cmdb.shared.model.property.value.CmdbStringPropertyValues;
import com.melsaro.topaz.cmdb.shared.tql.definition.ModifiablePattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.Priority.PatternPriorityType;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.ModifiablePatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ConditionOperator;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ModifiableElementPropertiesCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl.PatternConditionFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl.PatternGraphFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.group.PatternGroupId;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.impl.CmdbPatternIDFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.impl.PatternElementNumberFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.impl.PatternDefinitionFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementSimpleLayout;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.impl.PatternLayoutFactory;
import com.melsaro.topaz.cmdb.shared.tql.operation.query.impl.TqlQueryGetResultCount;
import com.melsaro.topaz.cmdb.shared.tql.operation.update.impl.TqlUpdatePatternCreate;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Through the started server, an enrichment over a pattern of hosts (host key "ej-...")
 * that creates for each host a document named "doc-" + the host key, and a contains link from
 * the host to it; administered, queried, calculated and counted through the operations.
 */
public class EnrichmentJobTest
{
    /**
     * The name of the main definition. It is also the value looked up in the name lists returned
     * by the name queries.
     */
    private static final String NAME = "ej host documents";
    /**
     * The ID that the calculator, result-count, activation and removal operations use to address
     * the definition named NAME.
     */
    private static final CmdbEnrichmentID ID = CmdbEnrichmentIDFactory.createObjectID(NAME);
    /**
     * The maximum time, in milliseconds, that waitFor polls before failing the test.
     */
    private static final long WAIT = 15000;

    /**
     * Created once in the setup. Its ID ties every definition to the stored pattern, and the
     * pattern update checks use its name and group.
     */
    private static Pattern _pattern;
    /**
     * Created right after the server starts, so it builds host and document objects with the IDs
     * the server gives the stored ones.
     */
    private static DataFactory _dataFactory;

    /**
     * Runs once per class, before any test. The started server may already hold data from other
     * test classes, but the "ej-" prefix keeps the pattern to the hosts this class adds.
     */
    @BeforeClass
    public static void startServerAndCreatePattern() throws Exception
    {
        CmdbTestServer.start();
        _dataFactory = CmdbTestServer.createDataFactory();
        ModifiableElementPropertiesCondition hostKey = PatternConditionFactory.createElementPropertiesCondition();
        // A LIKE condition on host_key with the pattern "ej-%", which matches every key the tests
        // use ("ej-1" to "ej-4").
        hostKey.addPropertyCondition(PatternConditionFactory.createPropertyCondition("host_key", ConditionOperator.LIKE, "ej-%", false));
        ModifiablePatternGraph graph = PatternGraphFactory.createModifiableGraph();
        // Node number 1 is the host node. Enrichment actions and result counts refer to it by this
        // number.
        graph.addNode(PatternGraphFactory.createPatternNode(number(1), PatternConditionFactory.createElementCondition(
                PatternConditionFactory.createElementClassCondition("host", true), hostKey), true, PatternConditionFactory.createNodeLinksCondition()));
        // An unsaved modifiable pattern built over the graph. It is stored only when
        // TqlUpdatePatternCreate runs.
        ModifiablePattern pattern = PatternDefinitionFactory.createPattern("ej hosts", PatternGroupId.PATTERN_GROUP_SERVERDATA, graph);
        // An enrichment pattern runs at medium priority at most; a low one is stored inactive.
        pattern.setState(PatternDefinitionFactory.createPatternState(true, true, PatternPriorityType.MED_PRIORITY, false));
        _pattern = pattern;
        // The pattern must be stored before any definition refers to its ID. The refusal test
        // shows that a definition over an unknown pattern is refused.
        CmdbTestServer.execute(new TqlUpdatePatternCreate(_pattern));
        // Two matching hosts, so the first result count expects 2 documents and 2 links.
        addHost("ej-1");
        addHost("ej-2");
    }

    /**
     * The steps run in order and depend on each other: ej-3 and ej-4 are added here, and the
     * pattern result size of 4 is expected only after both.
     */
    @Test
    public void definitionAddedQueriedCalculatedUpdatedAndRemoved() throws Exception
    {
        EnrichmentDefinition inactive = definition(false, false);
        CmdbTestServer.execute(new EnrichmentUpdateAddEnrichmentDefinition(inactive));
        // The stored definition is compared with the one sent, so the server must return an equal
        // definition.
        assertEquals(inactive, getDefinition());
        EnrichmentQueryGetEnrichmentNamesByPatternIds names = new EnrichmentQueryGetEnrichmentNamesByPatternIds(_pattern.getID());
        CmdbTestServer.execute(names);
        assertTrue(contains(names.getEnrichmentNames(), NAME));

        // What a calculation would do: a document and a link per host, nothing applied yet.
        EnrichmentQueryGetResultCount count = new EnrichmentQueryGetResultCount(ID);
        CmdbTestServer.execute(count);
        EnrichmentResultCount resultCount = count.getResultCount();
        // Element number 10 is the document node and 11 the contains link. Each gets one result
        // per host, 2 for ej-1 and ej-2.
        assertEquals(2, resultCount.getSize(number(10)));
        assertEquals(2, resultCount.getSize(number(11)));
        assertEquals(2, resultCount.objectSize());
        assertEquals(2, resultCount.linkSize());
        // Counting results does not apply them.
        assertFalse(hasDocument("ej-1"));

        // An inactive enrichment is calculated ad hoc only.
        CmdbTestServer.execute(new EnrichmentCommandCalculator(ID, EnrichmentCommandCalculator.TQL_UPDATE_NOTIFICATION));
        assertFalse(hasDocument("ej-1"));
        assertFalse(hasContainsLink("ej-1"));
        // The ad hoc calculation runs even though the definition is inactive, and creates
        // documents and links for both hosts.
        CmdbTestServer.execute(new EnrichmentCommandAdHocCalculator(ID));
        assertTrue(hasDocument("ej-1"));
        assertTrue(hasDocument("ej-2"));
        assertTrue(hasContainsLink("ej-1"));

        // Updated to active, with the host's name set from its key: the update calculates it.
        EnrichmentDefinition active = definition(true, true);
        // No calculation is sent after this. The data_name change seen next comes from the update
        // itself.
        CmdbTestServer.execute(new EnrichmentUpdateUpdateEnrichmentDefinition(active));
        assertEquals(active, getDefinition());
        assertTrue(getDefinition().getIsActive());
        // The update's effect is asynchronous, so it is polled: ej-2's data_name must become
        // "ej-2".
        waitFor("the host named by the updated enrichment", new Condition() {
            public boolean holds() { return "ej-2".equals(getHost("ej-2").getProperty("data_name").getValue()); }
        });

        // Active: a new host is enriched.
        addHost("ej-3");
        waitFor("the document of a host added while active", new Condition() {
            public boolean holds() { return hasDocument("ej-3"); }
        });

        // Inactive: a new host is not, until the enrichment is activated again.
        CmdbTestServer.execute(new EnrichmentUpdateDeactivateEnrichmentDefinition(ID));
        assertFalse(getDefinition().getIsActive());
        addHost("ej-4");
        // Once the pattern's result holds the host, the change was published to the calculator.
        waitFor("the pattern result with the host added while inactive", new Condition() {
            public boolean holds() { return getPatternResultSize() == 4; }
        });
        // A fixed one-second pause gives the calculator time to act on the change, so the check
        // below is meaningful.
        Thread.sleep(1000);
        assertFalse(hasDocument("ej-4"));
        // Activation brings in ej-4, which was added while the definition was inactive. The wait
        // below expects its document to appear.
        CmdbTestServer.execute(new EnrichmentUpdateActivateEnrichmentDefinition(ID));
        assertTrue(getDefinition().getIsActive());
        waitFor("the document of a host added while inactive, after activation", new Condition() {
            public boolean holds() { return hasDocument("ej-4"); }
        });

        // Stored in the model: it survives a reload of the customer.
        CmdbTestServer.execute(new CmdbCustomerUpdateUnloadCustomer(CmdbTestServer.getDefaultCustomerID()));
        CmdbTestServer.execute(new CmdbCustomerUpdateLoadCustomer(CmdbTestServer.getDefaultCustomerID()));
        assertEquals(active, getDefinition());

        // The documents and links created above are not removed here. Only the definition is
        // removed, and the checks below confirm it is gone by ID and by pattern.
        CmdbTestServer.execute(new EnrichmentUpdateRemoveEnrichmentDefinition(ID));
        assertNull(getDefinition());
        names = new EnrichmentQueryGetEnrichmentNamesByPatternIds(_pattern.getID());
        CmdbTestServer.execute(names);
        assertFalse(contains(names.getEnrichmentNames(), NAME));
    }

    @Test
    public void definitionsFoundByTheClassesAndAttributesTheyUse()
    {
        // An inactive definition under its own name that reuses the actions of the host-naming
        // variant, so it creates documents and reads and sets host attributes.
        EnrichmentDefinition definition = EnrichmentDefinitionFactory.createEnrichmentMutableDefinition("ej queried", _pattern.getID(), false,
                "names hosts", false, definition(false, true).getEnrichmentActions().toEnrichmentMutableActions());
        // The finally block removes the definition even when a check fails.
        CmdbTestServer.execute(new EnrichmentUpdateAddEnrichmentDefinition(definition));
        try {
            // The definition is found by the class it creates objects of, and not by a class it
            // does not use.
            assertTrue(contains(namesUsingClass("document"), "ej queried"));
            assertFalse(contains(namesUsingClass("TqlDefinitionsImpl"), "ej queried"));
            // Set (data_name) or read (host_key) by the enrichment, or neither.
            assertTrue(contains(namesUsingAttribute("data_name"), "ej queried"));
            assertTrue(contains(namesUsingAttribute("host_key"), "ej queried"));
            assertFalse(contains(namesUsingAttribute("host_os"), "ej queried"));

            // The pattern may not lose the node the enrichment works on.
            assertTrue(isPatternUpdateValid(_pattern));
            // A graph with only node 5. Node 1, on which the definition's actions work, is
            // dropped.
            ModifiablePatternGraph graph = PatternGraphFactory.createModifiableGraph();
            graph.addNode(PatternGraphFactory.createPatternNode(number(5), PatternConditionFactory.createElementCondition("host", true), true,
                    PatternConditionFactory.createNodeLinksCondition()));
            // Same name and group as the stored pattern, so the query judges it as an update of
            // that pattern, and the query refuses it.
            assertFalse(isPatternUpdateValid(PatternDefinitionFactory.createPattern(_pattern.getName(), _pattern.getGroupId(), graph)));
        } finally {
            CmdbTestServer.execute(new EnrichmentUpdateRemoveEnrichmentDefinition(CmdbEnrichmentIDFactory.createObjectID("ej queried")));
        }
    }

    /**
     * An attribute that a definition sets stays in its class until no definition uses it.
     */
    @Test
    public void attributeUsedByADefinitionIsNotRemovedFromItsClass()
    {
        // The %s slot holds the class's attributes: ej_note_text at creation, nothing in the
        // update that would remove it. RANDOM_GENERATED_ID_CLASS lets the class exist without an
        // ID attribute.
        String note = "<Class name=\"ej_note\" super-class=\"object\"><Class-Qualifier name=\"RANDOM_GENERATED_ID_CLASS\"/>%s</Class>";
        CmdbTestServer.execute(new ClassModelUpdateCreateCmdbClass(ClassModelDiffInitiator.USER,
                XmlParser.parseClass(String.format(note, "<Attribute name=\"ej_note_text\" type=\"string\"/>"))));
        EnrichmentMutableActions actions = EnrichmentActionFactory.createEnrichmentMutableActions();
        // Creates one ej_note per host, with ej_note_text set to the host's key. The definition
        // therefore uses ej_note_text.
        actions.add(EnrichmentObjectFactory.create(EnrichmentParamFactory.create(CmdbConstants.Enrichment.Action.CREATE, number(10), "ej_note",
                attribute("ej_note_text", new EnrichmentOperand[] {EnrichmentComplexOperandFactory.create(number(1), "host_key")}))));
        actions.add(EnrichmentLinkFactory.create(EnrichmentParamFactory.create(CmdbConstants.Enrichment.Action.CREATE, number(11), "contains", null),
                number(1), number(10)));
        // The definition is added inactive.
        CmdbTestServer.execute(new EnrichmentUpdateAddEnrichmentDefinition(EnrichmentDefinitionFactory.createEnrichmentMutableDefinition("ej notes",
                _pattern.getID(), false, "a note per host", false, actions)));
        try {
            // Removing ej_note_text while the definition uses it is refused.
            assertRefused(new ClassModelUpdateUpdateCmdbClass(ClassModelDiffInitiator.USER, XmlParser.parseClass(String.format(note, ""))));
        } finally {
            // The definition is removed in finally, so the attribute and class can be removed
            // below even after a failed check.
            CmdbTestServer.execute(new EnrichmentUpdateRemoveEnrichmentDefinition(CmdbEnrichmentIDFactory.createObjectID("ej notes")));
        }
        // With no definition using it, the same update that was refused now removes the attribute.
        CmdbTestServer.execute(new ClassModelUpdateUpdateCmdbClass(ClassModelDiffInitiator.USER, XmlParser.parseClass(String.format(note, ""))));
        CmdbTestServer.execute(new ClassModelUpdateRemoveCmdbClass(ClassModelDiffInitiator.USER, "ej_note"));
    }

    @Test
    public void invalidDefinitionIsRefused()
    {
        // An update of the host's ID attribute.
        EnrichmentMutableActions actions = EnrichmentActionFactory.createEnrichmentMutableActions();
        // Node 1 is the host. Setting its host_key to the constant "x" is the invalid action.
        actions.add(EnrichmentObjectFactory.create(EnrichmentParamFactory.create(CmdbConstants.Enrichment.Action.UPDATE, number(1), "host",
                attribute("host_key", new EnrichmentOperand[] {EnrichmentSimpleOperandFactory.create("x")}))));
        EnrichmentDefinition invalid = EnrichmentDefinitionFactory.createEnrichmentMutableDefinition("ej invalid", _pattern.getID(),
                false, "sets a key", false, actions);
        assertRefused(new EnrichmentUpdateAddEnrichmentDefinition(invalid));
        // A refused add stores nothing under that name.
        assertNull(getDefinition("ej invalid"));

        // Over a pattern that doesn't exist; an update of a definition that doesn't exist.
        EnrichmentDefinition valid = definition(false, false);
        // Valid actions, but over a pattern ID that was never created.
        assertRefused(new EnrichmentUpdateAddEnrichmentDefinition(EnrichmentDefinitionFactory.createEnrichmentMutableDefinition("ej invalid",
                CmdbPatternIDFactory.createObjectID("ej no pattern"), false, "", false, valid.getEnrichmentActions().toEnrichmentMutableActions())));
        // An update for a definition name that was never added.
        assertRefused(new EnrichmentUpdateUpdateEnrichmentDefinition(EnrichmentDefinitionFactory.createEnrichmentMutableDefinition("ej invalid",
                _pattern.getID(), false, "", false, valid.getEnrichmentActions().toEnrichmentMutableActions())));
        assertNull(getDefinition("ej invalid"));

        // An invalid update keeps the definition it was to replace.
        EnrichmentDefinition kept = EnrichmentDefinitionFactory.createEnrichmentMutableDefinition("ej kept", _pattern.getID(),
                false, "", false, valid.getEnrichmentActions().toEnrichmentMutableActions());
        CmdbTestServer.execute(new EnrichmentUpdateAddEnrichmentDefinition(kept));
        try {
            // The invalid host_key actions again, this time as an update.
            assertRefused(new EnrichmentUpdateUpdateEnrichmentDefinition(EnrichmentDefinitionFactory.createEnrichmentMutableDefinition("ej kept",
                    _pattern.getID(), false, "", false, actions)));
            // The stored definition is still equal to the one added.
            assertEquals(kept, getDefinition("ej kept"));
        } finally {
            CmdbTestServer.execute(new EnrichmentUpdateRemoveEnrichmentDefinition(CmdbEnrichmentIDFactory.createObjectID("ej kept")));
        }
    }

    /**
     * Expects CmdbResponseException. The AssertionError from fail is not caught, so an operation
     * the server carries out fails the test, and the operation's name is in the message.
     */
    private static void assertRefused(CmdbOperation operation)
    {
        try {
            CmdbTestServer.execute(operation);
            fail(operation.getOperationName() + " was carried out");
        } catch (CmdbResponseException expected) {
        }
    }

    /**
     * The check that waitFor polls. The tests pass it as anonymous classes.
     */
    private interface Condition
    {
        boolean holds();
    }

    /**
     * The condition is checked first, so a condition that already holds returns at once. Otherwise
     * it is checked every 100 ms, and the test fails only after WAIT (15000 ms) has passed with
     * the condition still false, about 150 checks.
     */
    private static void waitFor(String what, Condition condition) throws InterruptedException
    {
        long end = System.currentTimeMillis() + WAIT;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(100);
        }
    }

    /**
     * Node 10: a document named "doc-" + the host's key; link 11: the host contains it; with
     * setHostName, the host's name set to its key.
     */
    private static EnrichmentDefinition definition(boolean isActive, boolean setHostName)
    {
        // The main definition's actions in a fixed order. A document is created on node 10, with
        // document_name built from the operands "doc-" and node 1's host_key, so host ej-1 gives
        // "doc-ej-1".
        EnrichmentMutableActions actions = EnrichmentActionFactory.createEnrichmentMutableActions();
        actions.add(EnrichmentObjectFactory.create(EnrichmentParamFactory.create(CmdbConstants.Enrichment.Action.CREATE, number(10), "document",
                attribute("document_name", new EnrichmentOperand[] {EnrichmentSimpleOperandFactory.create("doc-"),
                        EnrichmentComplexOperandFactory.create(number(1), "host_key")}))));
        // Link 11 is a contains link from node 1 (the host) to node 10 (the new document), and is
        // passed no attributes.
        actions.add(EnrichmentLinkFactory.create(EnrichmentParamFactory.create(CmdbConstants.Enrichment.Action.CREATE, number(11), "contains", null),
                number(1), number(10)));
        if (setHostName) {
            // An UPDATE of the host itself on node 1: its data_name gets the value of its
            // host_key.
            actions.add(EnrichmentObjectFactory.create(EnrichmentParamFactory.create(CmdbConstants.Enrichment.Action.UPDATE, number(1), "host",
                    attribute("data_name", new EnrichmentOperand[] {EnrichmentComplexOperandFactory.create(number(1), "host_key")}))));
        }
        // Always under NAME and over the stored pattern, so the variants differ only in the active
        // flag and the extra action. A second add of the same name would clash.
        return EnrichmentDefinitionFactory.createEnrichmentMutableDefinition(NAME, _pattern.getID(), isActive, "a document per host", false, actions);
    }

    /**
     * Joins the operands into one expression. Each operand but the last is followed by "and"; the
     * last gets null. With "doc-" and host_key, the first single expression gets "and" and the
     * second null.
     */
    private static EnrichmentMutableAttributes attribute(String attributeName, EnrichmentOperand[] operands)
    {
        EnrichmentMutableAggregateExpression expression = EnrichmentAggregateExpressionFactory.createEnrichmentMutableAggregateExpression();
        for (int i = 0; i < operands.length; i++) {
            expression.add(EnrichmentSingleExpressionFactory.create(operands[i], i < operands.length - 1 ? "and" : null));
        }
        EnrichmentMutableAttributes attributes = EnrichmentAttributeFactory.createEnrichmentMutableAttributes();
        attributes.add(EnrichmentAttributeFactory.create(attributeName, expression));
        return attributes;
    }

    /**
     * Returns the names of the definitions that use the given class.
     */
    private static CmdbStringPropertyValues namesUsingClass(String className)
    {
        EnrichmentQueryGetEnrichmentNamesUsingClasses query = new EnrichmentQueryGetEnrichmentNamesUsingClasses(className);
        CmdbTestServer.execute(query);
        return query.getEnrichmentNames();
    }

    /**
     * Always asks about attributes of the host class.
     */
    private static CmdbStringPropertyValues namesUsingAttribute(String attributeName)
    {
        EnrichmentQueryGetEnrichmentNamesUsingAttributes query = new EnrichmentQueryGetEnrichmentNamesUsingAttributes("host", attributeName);
        CmdbTestServer.execute(query);
        return query.getEnrichmentNames();
    }

    /**
     * Asks whether replacing the stored pattern of the same name with this one keeps the
     * enrichment definitions working.
     */
    private static boolean isPatternUpdateValid(Pattern pattern)
    {
        EnrichmentQueryIsPatternUpdateValid query = new EnrichmentQueryIsPatternUpdateValid(pattern);
        CmdbTestServer.execute(query);
        return query.getIsUpdatePatternValid();
    }

    /**
     * A linear scan with equals. An empty value list gives false.
     */
    private static boolean contains(CmdbStringPropertyValues values, String value)
    {
        for (ReadOnlyIterator itr = values.valuesIterator(); itr.hasNext();) {
            if (value.equals(itr.next())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Node and link numbers in patterns and enrichment actions are built through this helper.
     */
    private static PatternElementNumber number(int number)
    {
        return PatternElementNumberFactory.createElementNumber(number);
    }

    private static EnrichmentDefinition getDefinition()
    {
        return getDefinition(NAME);
    }

    /**
     * Returns null when no definition has the name. The removal and refusal checks rely on this.
     */
    private static EnrichmentDefinition getDefinition(String name)
    {
        EnrichmentQueryGetEnrichmentDefinition query = new EnrichmentQueryGetEnrichmentDefinition(name);
        CmdbTestServer.execute(query);
        return query.getEnrichmentDefinition();
    }

    /**
     * The size of node 1's result, which is the number of hosts matching the pattern.
     */
    private static int getPatternResultSize()
    {
        TqlQueryGetResultCount query = new TqlQueryGetResultCount(_pattern.getID());
        CmdbTestServer.execute(query);
        return query.getResultCount().getSize(number(1));
    }

    /**
     * Builds a local host object only, without writing it. Its ID is the one the data factory
     * gives for this key, which addresses the stored host of the same key.
     */
    private static CmdbObject host(String key)
    {
        CmdbProperties properties = CmdbPropertyFactory.createProperties();
        properties.add(CmdbPropertyFactory.createProperty("host_key", key));
        return _dataFactory.createObject("host", properties);
    }

    /**
     * A local document named as the enrichment names it, "doc-" plus the host key. Its ID
     * addresses the document the enrichment would create for that host.
     */
    private static CmdbObject document(String hostKey)
    {
        CmdbProperties properties = CmdbPropertyFactory.createProperties();
        properties.add(CmdbPropertyFactory.createProperty("document_name", "doc-" + hostKey));
        return _dataFactory.createObject("document", properties);
    }

    /**
     * The strict add; the tests add each host key once.
     */
    private static void addHost(String key)
    {
        CmdbTestServer.execute(new ModelUpdateAddObjectsStrict(host(key)));
    }

    /**
     * Reads only data_name. The result is null when no host with the key is stored.
     */
    private static CmdbObject getHost(String key)
    {
        return getObject(host(key), "data_name");
    }

    /**
     * Finds the document by the ID derived from its name and checks that the stored name matches.
     * A missing document gives false.
     */
    private static boolean hasDocument(String hostKey)
    {
        CmdbObject document = getObject(document(hostKey), "document_name");
        return document != null && ("doc-" + hostKey).equals(document.getProperty("document_name").getValue());
    }

    /**
     * Looks up one object by ID and type with a one-attribute layout. An empty answer gives null
     * instead of an exception.
     */
    private static CmdbObject getObject(CmdbObject object, String attributeName)
    {
        ModelObjects modelObjects = ModelObjectFactory.createObjectsList();
        modelObjects.add(ModelObjectFactory.create(object.getID(), object.getType()));
        ModelQueryGetObjectsLayout query = new ModelQueryGetObjectsLayout(layout(attributeName), modelObjects);
        CmdbTestServer.execute(query);
        CmdbObjects objects = query.getOutgoingObjects();
        return objects.isEmpty() ? null : (CmdbObject) objects.getObjectsIterator().next();
    }

    private static boolean hasContainsLink(String hostKey)
    {
        CmdbObject host = host(hostKey);
        CmdbObject document = document(hostKey);
        // The link ID is derived from the type and the IDs of both ends. The link only needs to
        // exist for this check, not have any particular data.
        CmdbLink link = _dataFactory.createLink("contains", host.getID(), document.getID());
        ModelObject end1 = ModelObjectFactory.create(host.getID(), "host");
        ModelObject end2 = ModelObjectFactory.create(document.getID(), "document");
        ModelLinks modelLinks = ModelLinkFactory.createLinksList();
        modelLinks.add(ModelLinkFactory.create("contains", end1, end2, link.getID()));
        ModelQueryGetLinksLayout query = new ModelQueryGetLinksLayout(layout("data_name"), modelLinks);
        CmdbTestServer.execute(query);
        CmdbLinks links = query.getResultLinks();
        // A link is returned only if the server holds a contains link with this ID.
        return !links.isEmpty();
    }

    /**
     * A layout that requests only the one attribute the check needs.
     */
    private static ElementSimpleLayout layout(String attributeName)
    {
        ElementSimpleLayout layout = PatternLayoutFactory.createElementSimpleLayout();
        layout.addKey(attributeName);
        return layout;
    }
}
