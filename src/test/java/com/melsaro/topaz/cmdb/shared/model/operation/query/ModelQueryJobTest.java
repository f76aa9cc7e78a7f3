/*
 * Runs the model queries through the shared test server against a small graph that the class setup
 * adds: two hosts, two documents and three contains links. Every key and name in that graph starts
 * with a per-run tag. Each test builds a query, passes it to CmdbTestServer.execute, and reads the
 * answer from the same query object's getters. Most queries take ModelObjects or ModelLinks rather
 * than CmdbObjects, so the helpers first turn the test's objects into model elements through
 * topology queries. Counts are asserted as the baselines taken before the data was added plus what
 * the test added, so data already on the server does not upset them.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.melsaro.topaz.cmdb.CmdbTestServer;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.model.operation.command.topology.impl.ModelCommandCalculateTopology;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;
import com.melsaro.topaz.cmdb.server.model.operation.query.impl.ModelQueryGetClassesInstancesCount;
import com.melsaro.topaz.cmdb.server.model.operation.query.impl.ModelQueryGetCountByTypes;
import com.melsaro.topaz.cmdb.server.model.operation.query.impl.ModelQueryGetFunctionsLayout;
import com.melsaro.topaz.cmdb.server.model.operation.query.impl.ModelQueryGetInstancesCount;
import com.melsaro.topaz.cmdb.server.model.operation.query.impl.ModelQueryGetJoinLinks;
import com.melsaro.topaz.cmdb.server.model.operation.query.impl.ModelQueryGetJoinLinksOfObjects;
import com.melsaro.topaz.cmdb.server.model.operation.query.impl.ModelQueryGetLinksByCondition;
import com.melsaro.topaz.cmdb.server.model.operation.query.impl.ModelQueryGetLinksByConditionNoLinks;
import com.melsaro.topaz.cmdb.server.model.operation.query.impl.ModelQueryGetLinksLayout;
import com.melsaro.topaz.cmdb.server.model.operation.query.impl.ModelQueryGetObjectsByCondition;
import com.melsaro.topaz.cmdb.server.model.operation.query.impl.ModelQueryGetObjectsByConditionNoObjects;
import com.melsaro.topaz.cmdb.server.model.operation.query.impl.ModelQueryGetObjectsLayout;
import com.melsaro.topaz.cmdb.server.model.operation.query.impl.ModelQuerySortObjects;
import com.melsaro.topaz.cmdb.server.model.operation.query.topology.impl.ModelTopologyQueryCheckObjectsExistence;
import com.melsaro.topaz.cmdb.server.model.operation.query.topology.impl.ModelTopologyQueryGetModelLinksByCmdbLinks;
import com.melsaro.topaz.cmdb.server.model.operation.query.topology.impl.ModelTopologyQueryGetObjectsByIDs;
import com.melsaro.topaz.cmdb.server.model.operation.query.topology.impl.ModelTopologyQueryGetObjectsByType;
import com.melsaro.topaz.cmdb.server.tql.definition.layout.handler.function.LayoutFunctionWrappers;
import com.melsaro.topaz.cmdb.server.tql.result.impl.TqlResultServerFactory;
import com.melsaro.topaz.cmdb.server.tql.definition.layout.handler.function.impl.LayoutFunctionWrapperFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.operation.query.impl.ClassModelQueryGetInstancesCount;
import com.melsaro.topaz.cmdb.shared.classmodel.operation.query.impl.ClassModelQueryGetWholeClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.common.expression.LogicalOperator;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbResponseException;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.link.impl.CmdbLinkFactory;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.model.object.id.impl.CmdbObjectIdsFactory;
import com.melsaro.topaz.cmdb.shared.model.object.impl.CmdbObjectFactory;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.ModelUpdateAddLinks;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.ModelUpdateAddObjects;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.ModifiablePatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ConditionOperator;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.LinkCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ModifiableElementPropertiesCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ModifiableNodeLinksCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl.PatternConditionFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternLinkJoinfParameter;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl.PatternGraphFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.group.PatternGroupId;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.impl.PatternElementNumberFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.impl.PatternDefinitionFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementSimpleLayout;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.function.LayoutFunctionType;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.impl.PatternLayoutFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.sort.CmdbSortCommand;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.sort.CmdbSortCommandOrderDirection;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.sort.impl.CmdbSortCommandFactory;
import com.melsaro.topaz.cmdb.shared.tql.result.CmdbClassCount;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.ReadOnlyIteratorImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The model queries through the running server, over two hosts and two documents the test
 * adds (h1 contains d1 and d2, h2 contains d2; h1 and d1 share their name), with counts compared
 * to those taken before the data was added.
 */
public class ModelQueryJobTest
{
    /**
     * Every key and name the test writes starts with this prefix, and the LIKE conditions below
     * filter on TAG + "%". That way they only see this run's objects, even on a server holding
     * data from earlier runs.
     */
    private static final String TAG = "j5-" + System.currentTimeMillis();

    /**
     * Baselines read in addData before anything is added. The count tests assert each one plus the
     * number of objects or links of that class the test added.
     */
    private static int _hostsBefore;
    private static int _objectsBefore;
    private static int _containsBefore;
    /**
     * h1's data_name and d1's document_name are both TAG-alpha, which the join test depends on.
     * h2's data_name is TAG-beta and d2's document_name is TAG-gamma, so neither matches anything.
     */
    private static CmdbObject _h1, _h2, _d1, _d2;
    /**
     * The three contains links as built by the factory: h1→d1 named first, h1→d2 named second, and
     * h2→d2 with no properties at all.
     */
    private static CmdbLinks _links;

    @BeforeClass
    public static void addData() throws Exception
    {
        // The server must be running before the baselines are counted, and the baselines must be
        // taken before the adds below, or the later "+2", "+3" and "+4" assertions would be off.
        CmdbTestServer.start();
        // Strict count of hosts only (includeDerived false). The object and contains baselines
        // below include derived classes, matching how the tests re-count them.
        _hostsBefore = instancesCount("host", false);
        _objectsBefore = instancesCount("object", true);
        _containsBefore = instancesCount("contains", true);

        DataFactory factory = CmdbTestServer.createDataFactory();
        _h1 = factory.createObject("host", properties(new String[] {"host_key", TAG + "-h1", "data_name", TAG + "-alpha"}));
        _h2 = factory.createObject("host", properties(new String[] {"host_key", TAG + "-h2", "data_name", TAG + "-beta"}));
        _d1 = factory.createObject("document", properties(new String[] {"document_name", TAG + "-alpha", "data_name", TAG + "-d1"}));
        _d2 = factory.createObject("document", properties(new String[] {"document_name", TAG + "-gamma", "data_name", TAG + "-d2"}));
        CmdbObjects objects = CmdbObjectFactory.createObjects();
        objects.add(_h1);
        objects.add(_h2);
        objects.add(_d1);
        objects.add(_d2);
        // The objects are added before the links. The update tests show that a link whose end
        // isn't in the model is refused.
        CmdbTestServer.execute(new ModelUpdateAddObjects(objects));

        _links = CmdbLinkFactory.createLinks();
        _links.add(factory.createLink("contains", _h1.getID(), _d1.getID(), properties(new String[] {"data_name", TAG + "-first"})));
        _links.add(factory.createLink("contains", _h1.getID(), _d2.getID(), properties(new String[] {"data_name", TAG + "-second"})));
        // Built with no properties, this link reads back with an empty data_name in the layout
        // test and fails the LIKE filter in the link-condition test.
        _links.add(factory.createLink("contains", _h2.getID(), _d2.getID()));
        CmdbTestServer.execute(new ModelUpdateAddLinks(_links));
    }

    @Test
    public void layoutsReadTheNamedPropertiesOfObjectsAndLinks() throws Exception
    {
        // A simple layout naming two keys. The query returns only those properties, and only where
        // the object's class has them.
        ElementSimpleLayout layout = layout(new String[] {"host_key", "data_name"});
        // modelObjects resolves the IDs to ModelObjects by a topology query. The layout query then
        // reads the named values for those objects and returns them as CmdbObjects keyed by the
        // same IDs.
        ModelQueryGetObjectsLayout objectsLayout = new ModelQueryGetObjectsLayout(layout, modelObjects(new CmdbObject[] {_h1, _d1}));
        CmdbTestServer.execute(objectsLayout);
        CmdbObjects result = objectsLayout.getOutgoingObjects();
        assertEquals(2, result.size());
        CmdbObject h1 = result.get(_h1.getID());
        assertEquals("host", h1.getType());
        assertEquals(TAG + "-h1", h1.getProperty("host_key").getValue());
        assertEquals(TAG + "-alpha", h1.getProperty("data_name").getValue());
        // properties the layout doesn't name are not read
        assertNull(h1.getProperty("host_os"));
        // a document has no host_key: only its data_name comes back
        CmdbObject d1 = result.get(_d1.getID());
        // The document's data_name was set to TAG-d1, unlike the host, whose data_name shares its
        // value with d1's document_name.
        assertEquals(TAG + "-d1", d1.getProperty("data_name").getValue());
        assertNull(d1.getProperty("host_key"));
        assertNull(d1.getProperty("document_name"));

        // a layout by qualifier names for each class the attributes that carry it
        ElementSimpleLayout idLayout = PatternLayoutFactory.createElementSimpleLayout();
        // The method name is spelled this way in the API. The assertions below show the qualifier
        // picks exactly one property per class: host_key for a host and document_name for a
        // document.
        idLayout.addPropertiesQulifiers("ID_ATTRIBUTE");
        objectsLayout = new ModelQueryGetObjectsLayout(idLayout, modelObjects(new CmdbObject[] {_h1, _d1}));
        CmdbTestServer.execute(objectsLayout);
        result = objectsLayout.getOutgoingObjects();
        assertEquals(1, result.get(_h1.getID()).getPropertiesAmount());
        assertEquals(TAG + "-h1", result.get(_h1.getID()).getProperty("host_key").getValue());
        assertEquals(1, result.get(_d1.getID()).getPropertiesAmount());
        assertEquals(TAG + "-alpha", result.get(_d1.getID()).getProperty("document_name").getValue());

        // The links layout asks only for data_name and is fed all three links, turned into
        // ModelLinks.
        ModelQueryGetLinksLayout linksLayout = new ModelQueryGetLinksLayout(layout(new String[] {"data_name"}), modelLinks(_links));
        CmdbTestServer.execute(linksLayout);
        CmdbLinks links = linksLayout.getResultLinks();
        assertEquals(3, links.size());
        // The names are collected in a set because the iteration order of the result links isn't
        // asserted.
        Set names = new HashSet();
        for (ReadOnlyIterator iter = links.getLinksIterator(); iter.hasNext();) {
            CmdbLink link = (CmdbLink) iter.next();
            assertEquals("contains", link.getType());
            // a named property without a value comes back empty
            names.add(link.getProperty("data_name").isValueEmpty() ? null : link.getProperty("data_name").getValue());
        }
        // Two named links plus the unnamed h2→d2 link, which adds null, give exactly {first,
        // second, null}.
        assertEquals(new HashSet(Arrays.asList(new Object[] {TAG + "-first", TAG + "-second", null})), names);
    }

    @Test
    public void countsByClassAndInstancesCount()
    {
        // Two hosts were added, so the strict host count rises by 2.
        assertEquals(_hostsBefore + 2, instancesCount("host", false));
        // "object" counted with derived classes takes in both hosts and both documents: +4.
        assertEquals(_objectsBefore + 4, instancesCount("object", true));
        // "object" is abstract: no instance is of the class itself
        assertEquals(0, instancesCount("object", false));
        // Three contains links were added, so the derived count rises by 3.
        assertEquals(_containsBefore + 3, instancesCount("contains", true));

        ModelQueryGetClassesInstancesCount classesCount = new ModelQueryGetClassesInstancesCount();
        CmdbTestServer.execute(classesCount);
        CmdbClassCount counts = classesCount.getClassCount();
        // The per-class map from ModelQueryGetClassesInstancesCount gives the same host and
        // contains totals as the single-class counts.
        assertEquals(_hostsBefore + 2, counts.getClassCount("host"));
        assertEquals(_containsBefore + 3, counts.getClassCount("contains"));

        // objects are counted on the topology, links by the DAL
        ModelQueryGetCountByTypes byTypes = new ModelQueryGetCountByTypes(list("host", "contains"), list("object", "host"));
        CmdbTestServer.execute(byTypes);
        // The answers come back in the order of the type lists passed in. Strict [host, contains]
        // gives [hostsBefore+2, containsBefore+3], and list(int, int) boxes to Integer so that
        // List.equals can compare them element by element.
        assertEquals(list(_hostsBefore + 2, _containsBefore + 3), byTypes.getStrictTypesCounts());
        // Derived [object, host] gives [objectsBefore+4, hostsBefore+2]. The order follows the
        // second list, not the first.
        assertEquals(list(_objectsBefore + 4, _hostsBefore + 2), byTypes.getDerivedTypesCounts());

        // the class model's count of every object class
        ClassModelQueryGetInstancesCount perClass = new ClassModelQueryGetInstancesCount(false);
        CmdbTestServer.execute(perClass);
        assertEquals(_hostsBefore + 2, perClass.getResultClassCount().getClassCount("host"));
    }

    @Test
    public void joinLinksJoinObjectsWhosePropertiesMatch() throws Exception
    {
        // host.data_name = document.document_name joins h1 to d1 only
        PatternLinkJoinfParameter join = PatternGraphFactory.createJoinfParameter();
        // The join pairs a host and a document when the host's data_name equals the document's
        // document_name. Of the four pairs, only h1/d1 (both TAG-alpha) match.
        join.addJoinfPropertyCondition(PatternGraphFactory.createJoinfPropertyCondition("data_name", ConditionOperator.EQUEL, "document_name"));
        // Both sides are narrowed to this run's objects by the TAG prefix on their key attributes,
        // so joins against older data can't add links.
        ElementCondition hosts = condition("host", "host_key", ConditionOperator.LIKE, TAG + "%");
        ElementCondition documents = condition("document", "document_name", ConditionOperator.LIKE, TAG + "%");
        // The produced links are checked to be of class join_f.
        LinkCondition joinCondition = PatternConditionFactory.createLinkCondition(PatternConditionFactory.createElementCondition("join_f", true));

        // Joins over everything the two conditions select in the model.
        ModelQueryGetJoinLinks query = new ModelQueryGetJoinLinks(hosts, documents, join, joinCondition);
        CmdbTestServer.execute(query);
        assertJoinH1D1(query.getResultLinks());

        // Joins only among the given source and destination model objects. These still hold h1 and
        // d1, so the one link is the same as before.
        ModelQueryGetJoinLinksOfObjects ofObjects = new ModelQueryGetJoinLinksOfObjects(hosts, documents, modelObjects(new CmdbObject[] {_h1, _h2}),
                modelObjects(new CmdbObject[] {_d1, _d2}), join, joinCondition);
        CmdbTestServer.execute(ofObjects);
        assertJoinH1D1(ofObjects.getResultLinks());

        // d1 left out of the destination objects: nothing to join
        ofObjects = new ModelQueryGetJoinLinksOfObjects(hosts, documents, modelObjects(new CmdbObject[] {_h1, _h2}), modelObjects(new CmdbObject[] {_d2}),
                join, joinCondition);
        CmdbTestServer.execute(ofObjects);
        assertEquals(0, ofObjects.getResultLinks().size());
    }

    /**
     * Checks for exactly one join_f link, with end1 the host h1 and end2 the document d1. The ends
     * follow the order in which the host and document conditions were passed.
     */
    private static void assertJoinH1D1(ModelLinks links)
    {
        // The size is checked first, so next() below is called only on a one-link result.
        assertEquals(1, links.size());
        ModelLink link = (ModelLink) links.getLinksIterator().next();
        assertEquals("join_f", link.getType());
        assertEquals(_h1.getID(), link.getEnd1().getID());
        assertEquals(_d1.getID(), link.getEnd2().getID());
    }

    @Test
    public void objectsAndLinksByCondition() throws Exception
    {
        // The pattern TAG-%a matches data_names ending in "a". Both TAG-alpha (h1) and TAG-beta
        // (h2) qualify, and the documents are excluded by the host class condition.
        ModelQueryGetObjectsByConditionNoObjects noObjects = new ModelQueryGetObjectsByConditionNoObjects(
                condition("host", "data_name", ConditionOperator.LIKE, TAG + "-%a"));
        CmdbTestServer.execute(noObjects);
        assertEquals(ids(new CmdbObject[] {_h1, _h2}), idSet(noObjects.getResultObjectIDs()));

        // the database decides as the condition itself does, left to right with no precedence:
        // "h2 AND nothing OR all" is "h2 AND (nothing OR all)"
        ModifiableElementPropertiesCondition expression = PatternConditionFactory.createElementPropertiesCondition();
        expression.addPropertyCondition(PatternConditionFactory.createPropertyCondition("host_key", ConditionOperator.EQUEL, TAG + "-h2", false));
        expression.addLogicalOperator(LogicalOperator.AND);
        expression.addPropertyCondition(PatternConditionFactory.createPropertyCondition("data_name", ConditionOperator.EQUEL, TAG + "-none", false));
        expression.addLogicalOperator(LogicalOperator.OR);
        expression.addPropertyCondition(PatternConditionFactory.createPropertyCondition("host_key", ConditionOperator.LIKE, TAG + "%", false));
        ElementCondition h2 = PatternConditionFactory.createElementCondition(PatternConditionFactory.createElementClassCondition("host", true), expression);
        // Traced for h2, the expression is true AND (false OR true), which is true, so 1. Traced
        // for h1 it is false AND (…), which is 0. Under AND-before-OR precedence h1 would give
        // (false AND false) OR true, which is 1. This assertion is what tells the two readings
        // apart.
        assertEquals(1, h2.isInPartial(_h2, classModel(), false));
        assertEquals(0, h2.isInPartial(_h1, classModel(), false));
        // The same condition run as a query must pick the same objects as isInPartial did in
        // memory: h2 only.
        noObjects = new ModelQueryGetObjectsByConditionNoObjects(h2);
        CmdbTestServer.execute(noObjects);
        assertEquals(ids(new CmdbObject[] {_h2}), idSet(noObjects.getResultObjectIDs()));

        // a condition naming IDs takes in those objects only
        CmdbObjectIds named = CmdbObjectIdsFactory.create();
        named.add(_h1.getID());
        named.add(_d1.getID());
        // The class condition "object" with derived classes, plus data_name LIKE TAG%, matches all
        // four objects. The ID list narrows this to h1 and d1, leaving out h2 and d2 although
        // their properties match.
        noObjects = new ModelQueryGetObjectsByConditionNoObjects(PatternConditionFactory.createElementCondition(
                PatternConditionFactory.createElementClassCondition("object", true), condition("object", "data_name", ConditionOperator.LIKE, TAG + "%")
                        .getPropertiesCondition(), named));
        CmdbTestServer.execute(noObjects);
        assertEquals(ids(new CmdbObject[] {_h1, _d1}), idSet(noObjects.getResultObjectIDs()));

        // Filters the given model objects rather than the whole model. Only d2's data_name equals
        // TAG-d2, so one of the three remains.
        ModelQueryGetObjectsByCondition byCondition = new ModelQueryGetObjectsByCondition(condition("object", "data_name", ConditionOperator.EQUEL,
                TAG + "-d2"), modelObjects(new CmdbObject[] {_h1, _d1, _d2}));
        CmdbTestServer.execute(byCondition);
        assertEquals(1, byCondition.getResultModelObjects().size());
        assertTrue(byCondition.getResultModelObjects().containsID(_d2.getID()));

        // LIKE TAG-% matches the links named first and second. The h2→d2 link has no data_name, so
        // it is left out, giving 2.
        ModelQueryGetLinksByConditionNoLinks noLinks = new ModelQueryGetLinksByConditionNoLinks(
                linkCondition("data_name", ConditionOperator.LIKE, TAG + "-%"));
        CmdbTestServer.execute(noLinks);
        assertEquals(2, noLinks.getResultLinks().size());
        for (ReadOnlyIterator iter = noLinks.getResultLinks().getLinksIterator(); iter.hasNext();) {
            // Both matching links start at h1. A CmdbLink's getEnd1 is compared to the ID
            // directly, whereas a ModelLink's end needs getID().
            assertEquals(_h1.getID(), ((CmdbLink) iter.next()).getEnd1());
        }

        // Filters the three given links down to the one named TAG-second, which is h1→d2.
        ModelQueryGetLinksByCondition byLinks = new ModelQueryGetLinksByCondition(linkCondition("data_name", ConditionOperator.EQUEL, TAG + "-second"),
                modelLinks(_links));
        CmdbTestServer.execute(byLinks);
        assertEquals(1, byLinks.getResultLinks().size());
        ModelLink second = (ModelLink) byLinks.getResultLinks().getLinksIterator().next();
        assertEquals(_d2.getID(), second.getEnd2().getID());
    }

    @Test
    public void sortingOrdersObjectsByAttributes() throws Exception
    {
        CmdbSortCommand descending = CmdbSortCommandFactory.create();
        descending.addAttributeOrder("data_name", CmdbSortCommandOrderDirection.DESC);
        // The input order is shuffled so that the result order can only come from the sort.
        ModelQuerySortObjects query = new ModelQuerySortObjects(modelObjects(new CmdbObject[] {_d1, _h1, _h2, _d2}), descending);
        CmdbTestServer.execute(query);
        // Descending string order of data_name: TAG-d2 > TAG-d1 > TAG-beta > TAG-alpha, hence d2,
        // d1, h2, h1. idList keeps the order, where ids would not.
        assertEquals(idList(new CmdbObject[] {_d2, _d1, _h2, _h1}), idList(query.getResultObjectIDs()));

        CmdbSortCommand ascending = CmdbSortCommandFactory.create();
        ascending.addAttributeOrder("data_name", CmdbSortCommandOrderDirection.ASC);
        // Here the objects to sort are chosen by a condition, the tagged hosts, rather than passed
        // in. Ascending data_name puts TAG-alpha (h1) before TAG-beta (h2).
        query = new ModelQuerySortObjects(condition("host", "host_key", ConditionOperator.LIKE, TAG + "%"), ascending);
        CmdbTestServer.execute(query);
        assertEquals(idList(new CmdbObject[] {_h1, _h2}), idList(query.getResultObjectIDs()));
    }

    @Test
    public void functionsLayoutAggregatesTheLinkedObjects() throws Exception
    {
        // per host (node 1) the count and the greatest name of the documents (node 2) it contains (link 3)
        Pattern pattern = hostContainsDocument();
        LayoutFunctionWrappers wrappers = LayoutFunctionWrapperFactory.createWrappers();
        // Counts over node 2 through link 3, with no attribute. The wrapper is bound to the
        // pattern and to node 1, the element whose result objects receive the value.
        wrappers.add(LayoutFunctionWrapperFactory.create(PatternLayoutFactory.createLayoutFunction(number(2), number(3), "documents",
                LayoutFunctionType.COUNT, ""), pattern, number(1), classModel()));
        // The greatest document_name over the same path, stored under last_document.
        wrappers.add(LayoutFunctionWrapperFactory.create(PatternLayoutFactory.createLayoutFunction(number(2), number(3), "last_document",
                LayoutFunctionType.MAX, "document_name"), pattern, number(1), classModel()));

        // Hosts, links and documents are passed as separate model collections.
        ModelQueryGetFunctionsLayout query = new ModelQueryGetFunctionsLayout(modelObjects(new CmdbObject[] {_h1, _h2}), modelLinks(_links),
                modelObjects(new CmdbObject[] {_d1, _d2}), wrappers);
        CmdbTestServer.execute(query);
        CmdbObjects result = query.getResultObjects();
        assertEquals(2, result.size());
        // h1 contains d1 (alpha) and d2 (gamma): a count of 2 with a maximum of TAG-gamma. h2
        // contains only d2: a count of 1, and also TAG-gamma.
        assertEquals(new Integer(2), result.get(_h1.getID()).getProperty("documents").getValue());
        assertEquals(TAG + "-gamma", result.get(_h1.getID()).getProperty("last_document").getValue());
        assertEquals(new Integer(1), result.get(_h2.getID()).getProperty("documents").getValue());
        assertEquals(TAG + "-gamma", result.get(_h2.getID()).getProperty("last_document").getValue());
    }

    @Test
    public void topologyQueriesAnswerFromTheModelGraph() throws Exception
    {
        ModelTopologyQueryGetObjectsByType byType = new ModelTopologyQueryGetObjectsByType(iterator(list("host", "document")), false);
        CmdbTestServer.execute(byType);
        Set found = new HashSet();
        // The result objects are read by index, so a set collects their IDs without caring about
        // order.
        for (int i = 0; i < byType.getResultObjects().size(); i++) {
            found.add(((ModelObject) byType.getResultObjects().get(i)).getID());
        }
        assertTrue(found.containsAll(ids(new CmdbObject[] {_h1, _h2, _d1, _d2})));
        // The total is the strict host count plus the strict document count taken now, so objects
        // from other runs are counted too. Only inclusion is asserted for this run's four.
        assertEquals(_hostsBefore + 2 + instancesCount("document", false), byType.getResultObjects().size());

        // a pattern calculated over the graph from the two hosts: host(1) -contains(3)-> document(2)
        PatternGraph pattern = hostContainsDocument().getPatternGraph();
        // Calculation starts at node 1 from the two hosts and fills a modifiable result built from
        // the pattern's dictionary. The result is read back through getCalcualtionResult, spelled
        // as the API spells it.
        ModelCommandCalculateTopology calculate = new ModelCommandCalculateTopology(pattern, number(1), modelObjects(new CmdbObject[] {_h1, _h2}),
                TqlResultServerFactory.createModifiableResult(PatternGraphFactory.createGraphDictionary(pattern)));
        CmdbTestServer.execute(calculate);
        TqlResult result = calculate.getCalcualtionResult();
        assertEquals(ids(new CmdbObject[] {_h1, _h2}), idSet(result.getObjects(number(1))));
        assertEquals(ids(new CmdbObject[] {_d1, _d2}), idSet(result.getObjects(number(2))));
        // Link element 3 holds all three contains links: two from h1 and one from h2.
        assertEquals(3, result.getLinks(number(3)).size());

        CmdbObjects check = CmdbObjectFactory.createObjects();
        check.add(_h1);
        // An object whose ID comes from a string never added to the model, so the existence check
        // must list it as missing.
        CmdbObject unknown = CmdbObjectFactory.createObject(CmdbObjectID.Factory.createObjectID(TAG + "-none"), "host");
        check.add(unknown);
        ModelTopologyQueryCheckObjectsExistence existence = new ModelTopologyQueryCheckObjectsExistence(check);
        CmdbTestServer.execute(existence);
        // The two collections split the checked objects: h1 exists and the made-up host does not,
        // one in each.
        assertEquals(1, existence.getExistingObjects().size());
        assertTrue(existence.getExistingObjects().contains(_h1.getID()));
        assertEquals(1, existence.getNotExistingObjects().size());
        assertTrue(existence.getNotExistingObjects().contains(unknown.getID()));
    }

    @Test
    public void errorPaths() throws Exception
    {
        // a condition over an attribute the class lacks holds for no object, its negation for all
        ModelQueryGetObjectsByConditionNoObjects missing = new ModelQueryGetObjectsByConditionNoObjects(
                condition("host", "document_name", ConditionOperator.EQUEL, TAG + "-alpha"));
        CmdbTestServer.execute(missing);
        assertEquals(0, missing.getResultObjectIDs().size());
        // The negated condition, filtering the two given hosts, keeps both. A missing attribute
        // counts as not equal.
        ModelQueryGetObjectsByCondition notMissing = new ModelQueryGetObjectsByCondition(
                condition("host", "document_name", ConditionOperator.NOT_EQUEL, TAG + "-alpha"), modelObjects(new CmdbObject[] {_h1, _h2}));
        CmdbTestServer.execute(notMissing);
        assertEquals(2, notMissing.getResultModelObjects().size());

        // sorting by an attribute the class lacks is refused
        CmdbSortCommand byDocumentName = CmdbSortCommandFactory.create();
        byDocumentName.addAttributeOrder("document_name", CmdbSortCommandOrderDirection.ASC);
        // Sorting hosts by an attribute their class doesn't have must throw CmdbResponseException.
        assertRefused(new ModelQuerySortObjects(modelObjects(new CmdbObject[] {_h1}), byDocumentName));
        // a class the model lacks has no instances
        assertEquals(0, instancesCount("no_such_class", true));
    }

    /**
     * Runs the operation and passes only if it throws CmdbResponseException. The AssertionError
     * from fail isn't that type, so it escapes the catch and fails the test.
     */
    private static void assertRefused(com.melsaro.topaz.cmdb.shared.manage.operation.CmdbOperation operation)
    {
        try {
            CmdbTestServer.execute(operation);
            fail(operation.getOperationName() + " was not refused");
        } catch (CmdbResponseException expected) {
        }
    }

    //////////////////////////////////////////
    // helpers
    //////////////////////////////////////////

    private static int instancesCount(String className, boolean includeDerived)
    {
        // Runs a count query for one class. With includeDerived true, instances of derived classes
        // are counted as well.
        ModelQueryGetInstancesCount query = new ModelQueryGetInstancesCount(className, includeDerived);
        CmdbTestServer.execute(query);
        return query.getInstancesCount();
    }

    /**
     * Fetches the whole class model from the server on every call. The callers pass it to
     * isInPartial and to the function wrappers.
     */
    private static com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel classModel()
    {
        ClassModelQueryGetWholeClassModel query = new ClassModelQueryGetWholeClassModel();
        CmdbTestServer.execute(query);
        return query.getClassModel();
    }

    /**
     * host(1) -contains(3)-> document(2)
     */
    private static Pattern hostContainsDocument() throws Exception
    {
        // One links condition object is given to both nodes below.
        ModifiableNodeLinksCondition links = PatternConditionFactory.createNodeLinksCondition();
        links.addLinkCardinality(PatternConditionFactory.createLinkCardinality(3, 1, -1));
        ModifiablePatternGraph graph = PatternGraphFactory.createModifiableGraph();
        graph.addNode(PatternGraphFactory.createPatternNode(1, "", "host", true, true, links, null));
        graph.addNode(PatternGraphFactory.createPatternNode(2, "", "document", true, true, links, null));
        // Link element 3 goes from node 1 (host) to node 2 (document) and is of class contains.
        // The element numbers here are the ones number(1), number(2) and number(3) refer to in the
        // tests.
        graph.addLink(PatternGraphFactory.createPatternLink(3, 1, 2, "", "contains", true, true, null));
        return PatternDefinitionFactory.createPattern("test", "hostDocuments", PatternGroupId.PATTERN_GROUP_ALL, graph);
    }

    private static PatternElementNumber number(int number)
    {
        return PatternElementNumberFactory.createElementNumber(number);
    }

    private static Set idSet(ModelObjects objects)
    {
        // Gathers the IDs into a set, so comparisons against ids(...) ignore order and duplicates.
        Set ids = new HashSet();
        for (ReadOnlyIterator iter = objects.getObjectsIterator(); iter.hasNext();) {
            ids.add(((ModelObject) iter.next()).getID());
        }
        return ids;
    }

    private static CmdbProperties properties(String[] keysAndValues)
    {
        CmdbProperties properties = CmdbPropertyFactory.createProperties();
        // The array alternates key and value, so it must have even length. With an odd length,
        // keysAndValues[i + 1] throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            properties.add(CmdbPropertyFactory.createProperty(keysAndValues[i], keysAndValues[i + 1]));
        }
        return properties;
    }

    private static ElementSimpleLayout layout(String[] keys)
    {
        ElementSimpleLayout layout = PatternLayoutFactory.createElementSimpleLayout();
        for (int i = 0; i < keys.length; i++) {
            layout.addKey(keys[i]);
        }
        return layout;
    }

    private static ElementCondition condition(String className, String attribute, ConditionOperator operator, Object value) throws Exception
    {
        ModifiableElementPropertiesCondition properties = PatternConditionFactory.createElementPropertiesCondition();
        properties.addPropertyCondition(PatternConditionFactory.createPropertyCondition(attribute, operator, value, false));
        return PatternConditionFactory.createElementCondition(PatternConditionFactory.createElementClassCondition(className, true), properties);
    }

    private static LinkCondition linkCondition(String attribute, ConditionOperator operator, Object value) throws Exception
    {
        // Reuses the element condition helper with the class fixed to contains, wrapped as a link
        // condition.
        return PatternConditionFactory.createLinkCondition(condition("contains", attribute, operator, value));
    }

    /**
     * The model objects of the topology of the given objects.
     */
    private static ModelObjects modelObjects(CmdbObject[] objects)
    {
        CmdbObjectIds ids = CmdbObjectIdsFactory.create();
        for (int i = 0; i < objects.length; i++) {
            ids.add(objects[i].getID());
        }
        // Looks the IDs up in the model topology. Only objects that were added can come back as
        // ModelObjects.
        ModelTopologyQueryGetObjectsByIDs query = new ModelTopologyQueryGetObjectsByIDs(ids);
        CmdbTestServer.execute(query);
        return query.getResultObjects();
    }

    private static ModelLinks modelLinks(CmdbLinks links)
    {
        // Maps each CmdbLink to the model's link, which the link layout, condition and function
        // queries take as input.
        ModelTopologyQueryGetModelLinksByCmdbLinks query = new ModelTopologyQueryGetModelLinksByCmdbLinks(links);
        CmdbTestServer.execute(query);
        return query.getResultModelLinks();
    }

    private static Set ids(CmdbObject[] objects)
    {
        // An order-free view of idList, for comparing against idSet results.
        return new HashSet(idList(objects));
    }

    private static List idList(CmdbObject[] objects)
    {
        // Keeps array order, which the sort assertions rely on.
        List ids = new ArrayList();
        for (int i = 0; i < objects.length; i++) {
            ids.add(objects[i].getID());
        }
        return ids;
    }

    private static List idList(CmdbObjectIds ids)
    {
        List list = new ArrayList();
        // Copies the IDs in iteration order, so a sorted result keeps its order for comparison.
        for (ReadOnlyIterator iter = ids.getIdsIterator(); iter.hasNext();) {
            list.add(iter.next());
        }
        return list;
    }

    private static Set idSet(CmdbObjectIds ids)
    {
        return new HashSet(idList(ids));
    }

    private static ArrayList list(Object a, Object b)
    {
        // Returns a mutable ArrayList, which the count-by-types constructor receives as its type
        // lists.
        return new ArrayList(Arrays.asList(new Object[] {a, b}));
    }

    private static ArrayList list(int a, int b)
    {
        return list(new Integer(a), new Integer(b));
    }

    private static ReadOnlyIterator iterator(List list)
    {
        // Wraps a plain iterator in the read-only iterator type the by-type topology query takes.
        return new ReadOnlyIteratorImpl(list.iterator());
    }
}
