/*
 * Builds enrichment definitions through the factories, one action at a time, and validates them
 * against a class model and small patterns. The class model is read once from the shipped XML
 * resource. The tests check how actions are ordered, which pattern nodes a definition writes to,
 * how an attribute expression is computed from found data, which rule violations are refused with
 * which error code, and that the XML form reads back equal. The @BeforeClass method fills the
 * static class model and one-host pattern before any test runs; the tests only read them. Each
 * test builds fresh definitions.
 */
package com.melsaro.topaz.cmdb.shared.enrichment;

import com.melsaro.topaz.cmdb.server.dal.dao.impl.CmdbDalXmlClassModelReadOnlyDAO;
import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.base.ErrorCode;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModelDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.impl.CmdbClassModelFactory;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentAction;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentActions;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentAttributes;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentDefinition;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentMutableActions;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentMutableAttributes;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.impl.EnrichmentActionFactory;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.impl.EnrichmentAttributeFactory;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.impl.EnrichmentDefinitionFactory;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.impl.EnrichmentLinkFactory;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.impl.EnrichmentObjectFactory;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.impl.EnrichmentParamFactory;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.EnrichmentMutableAggregateExpression;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.EnrichmentNodeNumber2CmdbDatas;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.EnrichmentOperand;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.impl.EnrichmentAggregateExpressionFactory;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.impl.EnrichmentComplexOperandFactory;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.impl.EnrichmentNodeNumber2CmdbDataFactory;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.impl.EnrichmentSimpleOperandFactory;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.impl.EnrichmentSingleExpressionFactory;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.util.EnrichmentDefinitionXmlBuilder;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.util.impl.EnrichmentDefinitionXmlBuilderFactory;
import com.melsaro.topaz.cmdb.shared.enrichment.exception.EnrichmentValidationException;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.object.impl.CmdbObjectFactory;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.ModifiablePatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ModifiableNodeLinksCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl.PatternConditionFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl.PatternGraphFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.group.PatternGroupId;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.impl.CmdbPatternIDFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.impl.PatternElementNumberFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.impl.PatternDefinitionFactory;

import java.io.InputStream;

import org.jibx.runtime.BindingDirectory;
import org.jibx.runtime.IUnmarshallingContext;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Enrichment definitions built as the definition memento builds them, validated against the
 * shipped class model over small patterns (host 1; host 1 contains document 3 through link 2).
 */
public class EnrichmentDefinitionTest
{
    /**
     * Short aliases for the three action kinds used below.
     */
    private static final CmdbConstants.Enrichment.Action CREATE = CmdbConstants.Enrichment.Action.CREATE;
    private static final CmdbConstants.Enrichment.Action UPDATE = CmdbConstants.Enrichment.Action.UPDATE;
    private static final CmdbConstants.Enrichment.Action REMOVE = CmdbConstants.Enrichment.Action.REMOVE;

    /**
     * Filled once in loadClassModelAndPattern and shared, read-only, by every test.
     */
    private static CmdbClassModel _classModel;
    private static Pattern _hostsPattern;

    @BeforeClass
    public static void loadClassModelAndPattern() throws Exception
    {
        // As the XML class model DAO reads its file, here from the shipped resource itself.
        IUnmarshallingContext uctx = BindingDirectory.getFactory(CmdbClassModelFactory.getClassModelImplClass()).createUnmarshallingContext();
        // The resource is opened through the test's class loader, so the shipped class model file
        // must be on the test classpath.
        InputStream input = EnrichmentDefinitionTest.class.getClassLoader().getResourceAsStream(CmdbDalXmlClassModelReadOnlyDAO.SHIPPED_CLASS_MODEL_RESOURCE);
        try {
            // The unmarshalled definition is wrapped by the factory into the class model that
            // validation runs against.
            _classModel = CmdbClassModelFactory.createClassModel((CmdbClassModelDefinition) uctx.unmarshalDocument(input, null));
        } finally {
            // The stream is closed in finally, whether unmarshalling succeeds or throws.
            input.close();
        }

        // The default pattern is a single host node numbered 1 with an empty links condition, so
        // it finds hosts whether or not they contain anything.
        ModifiablePatternGraph graph = PatternGraphFactory.createModifiableGraph();
        graph.addNode(PatternGraphFactory.createPatternNode(number(1), PatternConditionFactory.createElementCondition("host", true), true,
                PatternConditionFactory.createNodeLinksCondition()));
        // The server data group is needed, because validation refuses other groups with
        // WRONG_GROUP_ID.
        _hostsPattern = createPattern(graph, PatternGroupId.PATTERN_GROUP_SERVERDATA);
    }

    /**
     * Host 1 contains document 3 through link 2; the host needs at least minLinks such links.
     */
    private static Pattern hostContainsDocument(int minLinks)
    {
        // On the host side link 2 must occur at least minLinks times. With minLinks 0 a host
        // without a document still matches, which is why updating node 3 is then refused.
        ModifiableNodeLinksCondition hostLinks = PatternConditionFactory.createNodeLinksCondition();
        hostLinks.addLinkCardinality(PatternConditionFactory.createLinkCardinality(2, minLinks, -1));
        ModifiableNodeLinksCondition documentLinks = PatternConditionFactory.createNodeLinksCondition();
        // On the document side link 2 must occur at least once, so every matched document has a
        // host.
        documentLinks.addLinkCardinality(PatternConditionFactory.createLinkCardinality(2, 1, -1));
        ModifiablePatternGraph graph = PatternGraphFactory.createModifiableGraph();
        graph.addNode(PatternGraphFactory.createPatternNode(number(1), PatternConditionFactory.createElementCondition("host", true), true, hostLinks));
        graph.addNode(PatternGraphFactory.createPatternNode(number(3), PatternConditionFactory.createElementCondition("document", true), true, documentLinks));
        // Link 2 runs from host node 1 to document node 3 and has class "contains".
        graph.addLink(PatternGraphFactory.createPatternLink(number(2), number(1), number(3), PatternConditionFactory.createElementCondition("contains", true), true));
        return createPattern(graph, PatternGroupId.PATTERN_GROUP_SERVERDATA);
    }

    private static Pattern createPattern(ModifiablePatternGraph graph, PatternGroupId groupId)
    {
        // Every pattern is named "hosts", which matches the pattern ID that every definition
        // refers to.
        return PatternDefinitionFactory.createPattern("hosts", groupId, graph);
    }

    private static PatternElementNumber number(int number)
    {
        return PatternElementNumberFactory.createElementNumber(number);
    }

    /**
     * attributeName = the operands' values joined ("and"), each operand a complex (node, attribute)
     * pair or a constant.
     */
    private static EnrichmentAttributes attribute(String attributeName, EnrichmentOperand[] operands)
    {
        EnrichmentMutableAggregateExpression expression = EnrichmentAggregateExpressionFactory.createEnrichmentMutableAggregateExpression();
        // Every operand but the last gets the "and" connector and the last gets null. Two operands
        // give "and" then null; a single operand gives only null.
        for (int i = 0; i < operands.length; i++) {
            expression.add(EnrichmentSingleExpressionFactory.create(operands[i], i < operands.length - 1 ? "and" : null));
        }
        EnrichmentMutableAttributes attributes = EnrichmentAttributeFactory.createEnrichmentMutableAttributes();
        // Each call yields an attributes collection holding exactly one attribute.
        attributes.add(EnrichmentAttributeFactory.create(attributeName, expression));
        return attributes;
    }

    private static EnrichmentOperand operand(int nodeNumber, String attributeName)
    {
        // A complex operand reads the named attribute from whatever data the given node number is
        // matched to.
        return EnrichmentComplexOperandFactory.create(number(nodeNumber), attributeName);
    }

    private static EnrichmentDefinition definition(EnrichmentMutableActions actions)
    {
        // Every definition refers to the "hosts" pattern ID and takes the given actions as they
        // are.
        return EnrichmentDefinitionFactory.createEnrichmentMutableDefinition("host documents", CmdbPatternIDFactory.createObjectID("hosts"),
                true, "a document per host", false, actions);
    }

    /**
     * Node 10: a document named "doc-" + the host's key; link 11: the host contains it; and the
     * host's name set to its key.
     */
    private static EnrichmentDefinition hostDocuments()
    {
        // Three actions: create document 10 named "doc-" plus the host's host_key, create link 11
        // from host 1 to node 10, and update host 1's data_name from its own host_key.
        EnrichmentMutableActions actions = EnrichmentActionFactory.createEnrichmentMutableActions();
        actions.add(EnrichmentObjectFactory.create(EnrichmentParamFactory.create(CREATE, number(10), "document",
                attribute("document_name", new EnrichmentOperand[] {EnrichmentSimpleOperandFactory.create("doc-"), operand(1, "host_key")}))));
        // The link action has no attributes, so null is passed in their place.
        actions.add(EnrichmentLinkFactory.create(EnrichmentParamFactory.create(CREATE, number(11), "contains", null), number(1), number(10)));
        actions.add(EnrichmentObjectFactory.create(EnrichmentParamFactory.create(UPDATE, number(1), "host",
                attribute("data_name", new EnrichmentOperand[] {operand(1, "host_key")}))));
        return definition(actions);
    }

    private static void assertRejected(EnrichmentDefinition definition, Pattern pattern, ErrorCode errorCode)
    {
        // Validation must throw EnrichmentValidationException carrying exactly the expected error
        // code; the exception message is the failure text.
        try {
            definition.validate(_classModel, pattern);
            fail("validation passed, expected " + errorCode);
        } catch (EnrichmentValidationException e) {
            assertEquals(e.getMessage(), errorCode, e.getErrorCode());
        }
    }

    @Test
    public void definitionOverThePatternIsAcceptedAndOrdered()
    {
        EnrichmentDefinition definition = hostDocuments();
        // A valid definition passes without throwing.
        definition.validate(_classModel, _hostsPattern);

        // The link waits for the document it ends at; the created node is no pattern node.
        EnrichmentActions ordered = definition.getOrderEnrichmentActions();
        assertEquals(3, ordered.size());
        // The create of node 10 must come before the link 11 that ends at it.
        assertTrue(ordered.getEnrichmentActionIndexByNodeNumber(number(10)) < ordered.getEnrichmentActionIndexByNodeNumber(number(11)));
        // Updated host 1 is a destination pattern node; created node 10 is not, although it is
        // among all used node numbers.
        assertTrue(definition.getDestPatternNodeNumbers().contains(number(1)));
        assertFalse(definition.getDestPatternNodeNumbers().contains(number(10)));
        assertTrue(definition.getAllUsedNodeNumbers().contains(number(10)));

        // The document's name as the calculator computes it from the host found.
        CmdbProperties hostProperties = CmdbPropertyFactory.createProperties();
        hostProperties.add(CmdbPropertyFactory.createProperty("host_key", "h1"));
        EnrichmentNodeNumber2CmdbDatas found = EnrichmentNodeNumber2CmdbDataFactory.createNodeNumber2CmdbDatas();
        found.add(EnrichmentNodeNumber2CmdbDataFactory.create(number(1),
                CmdbObjectFactory.createObject(CmdbObjectID.Factory.createObjectID("h1"), "host", hostProperties)));
        // The operands "doc-" and node 1's host_key are joined with no separator: "doc-" + "h1" =
        // "doc-h1".
        assertEquals("doc-h1", definition.getEnrichmentActions().getEnrichmentActionByNodeNumber(number(10)).getAttributeByName("document_name")
                .getEnrichmentExpression().getCalculateExpression(found));

        // Removing a document and its link: the link goes first.
        EnrichmentMutableActions actions = EnrichmentActionFactory.createEnrichmentMutableActions();
        // The document remove is added first, yet the ordering must still put the link remove
        // first.
        actions.add(EnrichmentObjectFactory.create(EnrichmentParamFactory.create(REMOVE, number(3), "document", null)));
        actions.add(EnrichmentLinkFactory.create(EnrichmentParamFactory.create(REMOVE, number(2), "contains", null), number(1), number(3)));
        definition = definition(actions);
        // The pattern with minLinks 1 requires node 3 and link 2, so both removals refer to
        // required elements.
        definition.validate(_classModel, hostContainsDocument(1));
        // The first ordered action is link 2, even though it was added second.
        assertEquals(number(2), ((EnrichmentAction) definition.getOrderEnrichmentActions().getElementsIterator().next()).getNodeNumber());
    }

    @Test
    public void definitionBreakingARuleIsRejected()
    {
        // An attribute the class lacks.
        EnrichmentMutableActions actions = EnrichmentActionFactory.createEnrichmentMutableActions();
        // The operand is valid; only the target name document_data, absent from host, triggers the
        // error.
        actions.add(EnrichmentObjectFactory.create(EnrichmentParamFactory.create(UPDATE, number(1), "host",
                attribute("document_data", new EnrichmentOperand[] {operand(1, "host_key")}))));
        assertRejected(definition(actions), _hostsPattern, ErrorCode.ATTRIBUTE_NOT_IN_CLASS_MODEL);

        // An ID attribute set by an update.
        actions = EnrichmentActionFactory.createEnrichmentMutableActions();
        // host_key as the target of an update is refused as read-only, while reading data_name as
        // the operand is allowed.
        actions.add(EnrichmentObjectFactory.create(EnrichmentParamFactory.create(UPDATE, number(1), "host",
                attribute("host_key", new EnrichmentOperand[] {operand(1, "data_name")}))));
        assertRejected(definition(actions), _hostsPattern, ErrorCode.EXIST_READ_ONLY_ATTRIBUTE);

        // An update of a document the pattern doesn't require: not every host has one.
        actions = EnrichmentActionFactory.createEnrichmentMutableActions();
        actions.add(EnrichmentObjectFactory.create(EnrichmentParamFactory.create(UPDATE, number(3), "document",
                attribute("document_data", new EnrichmentOperand[] {operand(1, "host_key")}))));
        // With at least one link required, every match has node 3, so updating it validates; with
        // minLinks 0 the same actions are refused.
        definition(actions).validate(_classModel, hostContainsDocument(1));
        assertRejected(definition(actions), hostContainsDocument(0), ErrorCode.UNREQUIRED_ELEMENT_NUMBER);

        // A created object the pattern doesn't reach.
        actions = EnrichmentActionFactory.createEnrichmentMutableActions();
        // Node 10 is created with no link tying it to any pattern node, unlike hostDocuments,
        // where link 11 ties it to host 1.
        actions.add(EnrichmentObjectFactory.create(EnrichmentParamFactory.create(CREATE, number(10), "document",
                attribute("document_name", new EnrichmentOperand[] {operand(1, "host_key")}))));
        assertRejected(definition(actions), _hostsPattern, ErrorCode.UNRELATED_ENRICHMENT);

        // A pattern outside the server data group.
        try {
            // The same graph, copied into a modifiable graph, is wrapped with group ALL, so the
            // group is the only difference from a pattern that validates.
            hostDocuments().validate(_classModel, createPattern(_hostsPattern.getPatternGraph().toModifiableGraph(), PatternGroupId.PATTERN_GROUP_ALL));
            fail("validation passed over a pattern of another group");
        } catch (EnrichmentValidationException e) {
            assertEquals(ErrorCode.WRONG_GROUP_ID, e.getErrorCode());
        }

        // Two created documents named after each other: no order can run them.
        actions = EnrichmentActionFactory.createEnrichmentMutableActions();
        // Node 10's name reads node 12's data, and node 12's name reads node 10's, so each action
        // waits on the other.
        actions.add(EnrichmentObjectFactory.create(EnrichmentParamFactory.create(CREATE, number(10), "document",
                attribute("document_name", new EnrichmentOperand[] {operand(12, "document_data")}))));
        actions.add(EnrichmentObjectFactory.create(EnrichmentParamFactory.create(CREATE, number(12), "document",
                attribute("document_name", new EnrichmentOperand[] {operand(10, "document_data")}))));
        try {
            // The cycle is detected while the definition is built, before validate runs, so no
            // class model or pattern is needed for this error.
            definition(actions);
            fail("a definition with interdependent actions was built");
        } catch (EnrichmentValidationException e) {
            assertEquals(ErrorCode.INTERDEPENDENT_ACTIONS, e.getErrorCode());
        }
    }

    @Test
    public void definitionSurvivesItsXmlForm()
    {
        EnrichmentDefinition definition = hostDocuments();
        EnrichmentDefinitionXmlBuilder xmlBuilder = EnrichmentDefinitionXmlBuilderFactory.create();
        // The same builder writes the definition to XML and reads it back.
        String xml = xmlBuilder.toXml(definition);

        EnrichmentDefinition readBack = xmlBuilder.fromXml(xml);
        // The read-back definition equals the original and keeps the same number of ordered
        // actions.
        assertEquals(definition, readBack);
        assertEquals(definition.getOrderEnrichmentActions().size(), readBack.getOrderEnrichmentActions().size());
        // The read-back definition still validates against the class model and the host pattern.
        readBack.validate(_classModel, _hostsPattern);
    }
}
