/*
 * Tests pattern definitions and element conditions against the class model read from the
 * classpath. The first half builds a small host-contains-document graph through the factories and
 * passes it to PatternChecker. An accepted pattern is checked by the WarningCode it returns, and a
 * rejected one by the ErrorCode of the TqlValidationException it throws. The second half evaluates
 * element conditions, made of property conditions and logical operators, against a fixed host
 * object, a document and a link. Every test reads the static class model, so it must be loaded
 * before any test runs.
 */
package com.melsaro.topaz.cmdb.shared.tql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.melsaro.topaz.cmdb.server.util.CmdbClassModelDefinitionFromFilesLoader;
import com.melsaro.topaz.cmdb.shared.base.ErrorCode;
import com.melsaro.topaz.cmdb.shared.base.WarningCode;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.impl.CmdbClassModelFactory;
import com.melsaro.topaz.cmdb.shared.common.expression.LogicalOperator;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;
import com.melsaro.topaz.cmdb.shared.model.link.impl.CmdbLinkFactory;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.object.impl.CmdbObjectFactory;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.ModifiablePattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.Priority.PatternPriorityType;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.ModifiablePatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ConditionOperator;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ModifiableElementPropertiesCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ModifiableNodeLinksCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.PropertyCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl.PatternConditionFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl.PatternGraphFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.group.PatternGroupId;
import com.melsaro.topaz.cmdb.shared.tql.definition.impl.PatternChecker;
import com.melsaro.topaz.cmdb.shared.tql.definition.impl.PatternDefinitionFactory;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlValidationException;
import com.melsaro.topaz.cmdb.shared.tql.result.version.impl.CmdbVersionFactory;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Patterns built through the factories, checked by PatternChecker against the shipped class model,
 * and element conditions evaluated against objects as the calculators do.
 */
public class PatternTest
{
    private static CmdbClassModel _classModel;

    /**
     * Runs once per class; if the resource is absent, getResource returns null and the chained
     * toURI call throws, which fails every test in the class.
     */
    @BeforeClass
    public static void loadClassModel() throws Exception
    {
        // Converting through a URI decodes escapes such as %20, so the loader receives a plain
        // file path.
        String path = PatternTest.class.getResource("/cmdb/classmodel/classmodel.xml").toURI().getPath();
        _classModel = CmdbClassModelFactory.createClassModel(CmdbClassModelDefinitionFromFilesLoader.getClassModelDefinition(path));
    }

    /**
     * host(1) -contains(3)-> document(2); the host has the given property condition (or none),
     * the document's links condition names link 3 only when linkOnEnd2 is set.
     */
    private static Pattern hostContainsDocument(String hostClass, PropertyCondition hostCondition, boolean linkOnEnd2) throws Exception
    {
        // With no host condition, properties stays null and the host node carries no property
        // condition at all.
        ModifiableElementPropertiesCondition properties = null;
        if (hostCondition != null) {
            properties = PatternConditionFactory.createElementPropertiesCondition();
            properties.addPropertyCondition(hostCondition);
        }
        ModifiableNodeLinksCondition hostLinks = PatternConditionFactory.createNodeLinksCondition();
        // The host's links condition always names link 3, the contains link added below.
        hostLinks.addLinkCardinality(PatternConditionFactory.createLinkCardinality(3, 1, -1));
        ModifiableNodeLinksCondition documentLinks = PatternConditionFactory.createNodeLinksCondition();
        // With linkOnEnd2 false the document's links condition stays empty, which the checker
        // rejects with INVALID_NODELINKS_CONDITION.
        if (linkOnEnd2) {
            documentLinks.addLinkCardinality(PatternConditionFactory.createLinkCardinality(3, 1, -1));
        }
        ModifiablePatternGraph graph = PatternGraphFactory.createModifiableGraph();
        // Node ids 1 and 2 must match the end ids of link 3; hostClass is passed through
        // unchecked, so a test can name a class the model lacks.
        graph.addNode(PatternGraphFactory.createPatternNode(1, "", hostClass, true, true, hostLinks, properties));
        graph.addNode(PatternGraphFactory.createPatternNode(2, "", "document", true, true, documentLinks, null));
        graph.addLink(PatternGraphFactory.createPatternLink(3, 1, 2, "", "contains", true, true, null));
        // The pattern is built in PATTERN_GROUP_ALL; the enrichment test moves it to the server
        // data group with createFromPattern.
        return PatternDefinitionFactory.createPattern("test", "hostDocuments", PatternGroupId.PATTERN_GROUP_ALL, graph);
    }

    private static PropertyCondition condition(String property, ConditionOperator operator, Object value) throws Exception
    {
        // Every condition in these tests is built here with the same final flag, so only the
        // property, operator and value vary.
        return PatternConditionFactory.createPropertyCondition(property, operator, value, false);
    }

    /**
     * Returns the error code of the rejection. A pattern that passes validation fails the test
     * instead.
     */
    private static ErrorCode rejection(Pattern pattern)
    {
        try {
            PatternChecker.validate(_classModel, pattern);
        } catch (TqlValidationException e) {
            return e.getErrorCode();
        }
        // fail throws an AssertionError, so the return below is never reached and only satisfies
        // the compiler.
        fail("pattern accepted: " + pattern);
        return null;
    }

    @Test
    public void checkerAcceptsValidPatternAndWarns() throws Exception
    {
        // Baseline: the plain graph with no property condition draws no warning.
        assertEquals(WarningCode.NO_WARNINIG, PatternChecker.validate(_classModel, hostContainsDocument("host", null, true)));
        // an id attribute needs no index
        assertEquals(WarningCode.NO_WARNINIG,
                PatternChecker.validate(_classModel, hostContainsDocument("host", condition("host_key", ConditionOperator.EQUEL, "web01"), true)));
        // An equality on data_name, which is not an id attribute, is accepted but warned as
        // lacking an index.
        assertEquals(WarningCode.MISSING_INDEX_WARNING,
                PatternChecker.validate(_classModel, hostContainsDocument("host", condition("data_name", ConditionOperator.EQUEL, "web"), true)));
        // A LIKE value that starts with a wildcard draws WILD_CHAR_WARNING, even on host_key,
        // which is an id attribute.
        assertEquals(WarningCode.WILD_CHAR_WARNING,
                PatternChecker.validate(_classModel, hostContainsDocument("host", condition("host_key", ConditionOperator.LIKE, "%01"), true)));
        // server data patterns may not go below medium priority
        ModifiablePattern enrichment = PatternDefinitionFactory.createFromPattern("enrichment", hostContainsDocument("host", null, true),
                PatternGroupId.PATTERN_GROUP_SERVERDATA);
        // Between this call and the LOW_PRIORITY one below, only the priority changes:
        // MED_PRIORITY passes cleanly and LOW_PRIORITY yields the enrichment priority warning.
        enrichment.setState(PatternDefinitionFactory.createPatternState(false, true, PatternPriorityType.MED_PRIORITY, false));
        assertEquals(WarningCode.NO_WARNINIG, PatternChecker.validate(_classModel, enrichment));
        enrichment.setState(PatternDefinitionFactory.createPatternState(false, true, PatternPriorityType.LOW_PRIORITY, false));
        assertEquals(WarningCode.WRONG_ENRICHMENT_PRIORITY_WARNING, PatternChecker.validate(_classModel, enrichment));
        // a copy keeps the description and the version
        enrichment.setDescription(PatternDefinitionFactory.createPatternDescription("hosts", "hosts and their documents"));
        enrichment.setPatternVersion(CmdbVersionFactory.createPatternVersion(3));
        // assertSame checks that the copy holds the very same description and version instances,
        // not equal ones.
        ModifiablePattern copy = PatternDefinitionFactory.createFromPattern("copy", enrichment, PatternGroupId.PATTERN_GROUP_ALL);
        assertSame(enrichment.getDescription(), copy.getDescription());
        assertSame(enrichment.getPatternVersion(), copy.getPatternVersion());
    }

    @Test
    public void checkerRejectsInvalidPatterns() throws Exception
    {
        // each node's links condition must name every link touching it
        assertEquals(ErrorCode.INVALID_NODELINKS_CONDITION, rejection(hostContainsDocument("host", null, false)));
        // The class name of each node is looked up in the class model.
        assertEquals(ErrorCode.CLASS_NOT_IN_CLASS_MODEL, rejection(hostContainsDocument("no_such_class", null, true)));
        // document_name is not a property of the host class, so the property lookup fails against
        // the node's class.
        assertEquals(ErrorCode.CLASS_DOSNT_CONTAIN_PROPERTY,
                rejection(hostContainsDocument("host", condition("document_name", ConditionOperator.EQUEL, "x"), true)));
        // strings have no ordering operators
        assertEquals(ErrorCode.UNSUPPORTED_OPERATION_OVER_ATTRIBUTE,
                rejection(hostContainsDocument("host", condition("host_key", ConditionOperator.GREATER, "a"), true)));
        // A graph with no nodes is rejected before any class or property check can apply.
        assertEquals(ErrorCode.EMPTY_NODES, rejection(PatternDefinitionFactory.createPattern("test", "empty",
                PatternGroupId.PATTERN_GROUP_ALL, PatternGraphFactory.createModifiableGraph())));
    }

    /**
     * The fixture sets three properties and leaves root_container unset, so null checks can test a
     * missing property. The deletion period is an Integer so that ordering operators apply to it.
     */
    private static CmdbObject host()
    {
        CmdbProperties properties = CmdbPropertyFactory.createProperties();
        properties.add(CmdbPropertyFactory.createProperty("host_key", "web01"));
        properties.add(CmdbPropertyFactory.createProperty("data_name", "Web Server"));
        properties.add(CmdbPropertyFactory.createProperty("root_deletioncandidateperiod", Integer.valueOf(10)));
        // Each call creates a new object id, so each host() call returns a separate object.
        return CmdbObjectFactory.createObject(CmdbObjectID.Factory.createObjectID(), "host", properties);
    }

    /**
     * Evaluates the element condition of a host node holding the given expression elements
     * (property conditions and logical operators) against the object.
     */
    private static boolean matches(CmdbObject object, Object[] elements) throws Exception
    {
        // The final false selects the non-update mode. In that mode a missing property counts as
        // null, as the isInPartial checks below show.
        return hostCondition(elements).isIn(object, _classModel, false);
    }

    /**
     * Elements are added in array order, so callers write them infix, for example condition, OR,
     * condition, or with a prefix such as NOT before a condition.
     */
    private static ElementCondition hostCondition(Object[] elements) throws Exception
    {
        ModifiableElementPropertiesCondition properties = PatternConditionFactory.createElementPropertiesCondition();
        for (int i = 0; i < elements.length; i++) {
            // Anything that is not a LogicalOperator is cast to PropertyCondition, so an element
            // of any other type throws ClassCastException.
            if (elements[i] instanceof LogicalOperator) {
                properties.addLogicalOperator((LogicalOperator) elements[i]);
            } else {
                properties.addPropertyCondition((PropertyCondition) elements[i]);
            }
        }
        // The class condition is host with the flag true. The object checks at the end show that
        // true also lets subclasses match.
        return PatternConditionFactory.createElementCondition(PatternConditionFactory.createElementClassCondition("host", true), properties);
    }

    private static boolean matches(String property, ConditionOperator operator, Object value) throws Exception
    {
        // A shortcut for one condition against a fresh host.
        return matches(host(), new Object[]{condition(property, operator, value)});
    }

    @Test
    public void propertyConditionsMatchObject() throws Exception
    {
        // equality
        assertTrue(matches("host_key", ConditionOperator.EQUEL, "web01"));
        // web01 differs from web02, so equality fails.
        assertFalse(matches("host_key", ConditionOperator.EQUEL, "web02"));
        assertFalse(matches("host_key", ConditionOperator.NOT_EQUEL, "web01"));
        // WEB01 matches the stored web01 only because case is ignored.
        assertTrue(matches("host_key", ConditionOperator.EQUAL_IGNORE_CASE, "WEB01"));
        // comparison, a string value read by the attribute's type
        assertTrue(matches("root_deletioncandidateperiod", ConditionOperator.GREATER, Integer.valueOf(5)));
        assertFalse(matches("root_deletioncandidateperiod", ConditionOperator.LESS, Integer.valueOf(5)));
        // The string "10" is read as the integer 10, and 10 <= 10 holds.
        assertTrue(matches("root_deletioncandidateperiod", ConditionOperator.LESS_EQUEL, "10"));
        // like and contains
        assertTrue(matches("data_name", ConditionOperator.LIKE, "Web%"));
        // LIKE is case-sensitive: "web%" does not match the stored "Web Server".
        assertFalse(matches("data_name", ConditionOperator.LIKE, "web%"));
        // The underscore stands for the single space in "Web Server", and case is ignored.
        assertTrue(matches("data_name", ConditionOperator.LIKE_IGNORE_CASE, "web_server"));
        // IN_STR takes one comma-separated string; web01 is one of its two entries.
        assertTrue(matches("host_key", ConditionOperator.IN_STR, "web01,web02"));
        assertFalse(matches("host_key", ConditionOperator.IN_STR, "web02"));
        // null checks: a missing property is null
        assertTrue(matches("root_container", ConditionOperator.IS_NULL, null));
        assertFalse(matches("host_key", ConditionOperator.IS_NULL, null));
        // NOT inverts the true result of IS_NULL on the missing root_container, giving false.
        assertFalse(matches(host(), new Object[]{LogicalOperator.NOT, condition("root_container", ConditionOperator.IS_NULL, null)}));
        // list membership
        assertTrue(matches("host_key", ConditionOperator.IN, Arrays.asList(new String[]{"db01", "web01"})));
        assertFalse(matches("host_key", ConditionOperator.IN, Arrays.asList(new String[]{"db01"})));
        // logical operators
        assertTrue(matches(host(), new Object[]{condition("host_key", ConditionOperator.EQUEL, "db01"), LogicalOperator.OR,
                condition("data_name", ConditionOperator.LIKE, "Web%")}));
        // The first condition holds, but "Web Server" does not start with DB, so AND gives false.
        assertFalse(matches(host(), new Object[]{condition("host_key", ConditionOperator.EQUEL, "web01"), LogicalOperator.AND,
                condition("data_name", ConditionOperator.LIKE, "DB%")}));
        // a condition on a property the object lacks is undecided, so not in; in an update every
        // missing property is undecided
        assertFalse(matches("document_name", ConditionOperator.EQUEL, "x"));
        Object[] containerIsNull = new Object[]{condition("root_container", ConditionOperator.IS_NULL, null)};
        // isInPartial returns a three-way result. With the update flag false, the missing property
        // counts as null, so the result is IN.
        assertEquals(ElementCondition.IN, hostCondition(containerIsNull).isInPartial(host(), _classModel, false));
        // With the update flag true, the same missing property makes the result UNKNOWEN instead.
        assertEquals(ElementCondition.UNKNOWEN, hostCondition(containerIsNull).isInPartial(host(), _classModel, true));
        // the class condition comes first
        CmdbObject document = CmdbObjectFactory.createObject(CmdbObjectID.Factory.createObjectID(), "document", CmdbPropertyFactory.createProperties());
        // A document is not a host, so the class condition alone excludes it.
        assertFalse(PatternConditionFactory.createElementCondition(
                PatternConditionFactory.createElementClassCondition("host", true)).isIn(document, _classModel));
        // With the flag true, the root class object matches a document; with false, as below, it
        // does not.
        assertTrue(PatternConditionFactory.createElementCondition(
                PatternConditionFactory.createElementClassCondition("object", true)).isIn(document, _classModel));
        assertFalse(PatternConditionFactory.createElementCondition(
                PatternConditionFactory.createElementClassCondition("object", false)).isIn(document, _classModel));
        CmdbObject host = host();
        // The link id is derived from the link type and both end ids, which are the same ones
        // passed to createLink.
        CmdbLink contains = CmdbLinkFactory.createLink(CmdbLinkID.Factory.createLinkID("contains", host.getID(), document.getID()),
                host.getID(), document.getID(), "contains");
        assertTrue(PatternConditionFactory.createElementCondition(
                PatternConditionFactory.createElementClassCondition("link", true)).isIn(contains, _classModel));
        // An empty property condition still rejects the link, because the host class condition
        // fails first.
        assertFalse(hostCondition(new Object[0]).isIn(contains, _classModel));
    }
}
