/*
 * Runs class model changes against the shared test server and checks their effect through later
 * queries, object writes, customer reloads and the published changes. Each test builds its own
 * classes, type definitions and valid links with cmjob names and removes them at the end. The
 * server and the class model persist across tests and test classes in the same JVM, so the cleanup
 * order matters. The helpers each send one operation through CmdbTestServer.execute and read the
 * result from the operation object once the call returns.
 */
package com.melsaro.topaz.cmdb.server.classmodel;

import com.melsaro.topaz.cmdb.CmdbTestServer;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.model.graph.object.impl.ModelObjectFactory;
import com.melsaro.topaz.cmdb.server.model.operation.query.impl.ModelQueryGetInstancesCount;
import com.melsaro.topaz.cmdb.server.model.operation.query.impl.ModelQueryGetObjectsLayout;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.ModelUpdateAddLink;
import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.change.CmdbChangeListenerCorseGrained;
import com.melsaro.topaz.cmdb.shared.change.CmdbChanges;
import com.melsaro.topaz.cmdb.shared.change.impl.AbstractCmdbChangeListener;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbModifiableClassDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.impl.CmdbAttributeFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.impl.CmdbClassFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.impl.ClassModelAtomicDiffFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.validator.ClassModelDiffInitiator;
import com.melsaro.topaz.cmdb.shared.classmodel.operation.query.impl.ClassModelQueryGetWholeClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.operation.update.impl.cmdbclass.ClassModelUpdateCreateCmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.operation.update.impl.cmdbclass.ClassModelUpdateRemoveCmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.operation.update.impl.cmdbclass.ClassModelUpdateUpdateCmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.operation.update.impl.typedef.ClassModelUpdateAddTypeDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.operation.update.impl.typedef.ClassModelUpdateRemoveTypeDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.operation.update.impl.typedef.ClassModelUpdateUpdateTypeDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.operation.update.impl.validlink.ClassModelUpdateAddValidLink;
import com.melsaro.topaz.cmdb.shared.classmodel.operation.update.impl.validlink.ClassModelUpdateRemoveValidLink;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleTypes;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.enum_.CmdbEnum;
import com.melsaro.topaz.cmdb.shared.classmodel.util.xml.XmlParser;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.CmdbValidLink;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.impl.CmdbValidLinkFactory;
import com.melsaro.topaz.cmdb.shared.manage.customer.operation.update.impl.CmdbCustomerUpdateLoadCustomer;
import com.melsaro.topaz.cmdb.shared.manage.customer.operation.update.impl.CmdbCustomerUpdateUnloadCustomer;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbResponseException;
import com.melsaro.topaz.cmdb.shared.manage.operation.CmdbOperation;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.ModelUpdateAddObject;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.ModelUpdateRemoveObjects;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyFactory;
import com.melsaro.topaz.cmdb.shared.notification.operation.command.impl.DeploymentCommandRegisterCorseGrainedListener;
import com.melsaro.topaz.cmdb.shared.notification.operation.command.impl.DeploymentCommandUnregisterListener;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementSimpleLayout;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.impl.PatternLayoutFactory;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The class model operations, run by the class model manager of the default customer,
 * change the class model, deploy it to the database, persist it through the XML class model DAO
 * and publish their changes; refused changes leave the class model as it was.
 */
public class ClassModelJobTest
{
    /**
     * Most changes here are made as a user. The refusal test switches to the factory initiator to
     * show it may not change what a user created.
     */
    private static final ClassModelDiffInitiator USER = ClassModelDiffInitiator.USER;

    /**
     * CmdbTestServer.start returns at once if a non-controlled server is already running, so this
     * class shares the server and its data with any test class that ran before it in the JVM.
     */
    @BeforeClass
    public static void startServer() throws Exception
    {
        // Non-controlled mode loads the default customer, which every operation below targets
        // through the default context.
        CmdbTestServer.start();
    }

    /**
     * One pass through the whole lifecycle of a class, an enum type definition and a valid link:
     * create, check, update, persist, remove. The steps depend on each other, so they cannot be
     * split into separate tests.
     */
    @Test
    public void createUpdateAndRemoveClassTypeDefinitionAndValidLink() throws Exception
    {
        // The collector must be registered before the first change, or the changes published by
        // the three creations below would be missed.
        ChangesCollector collector = new ChangesCollector();
        CmdbTestServer.execute(new DeploymentCommandRegisterCorseGrainedListener(collector));
        // The finally block unregisters the collector even when an assertion fails, so it is not
        // left on the server's class model listeners for later tests.
        try {
            // The enum is created first because the class below has an attribute typed
            // cmjob_paper, which must already exist.
            CmdbTestServer.execute(new ClassModelUpdateAddTypeDefinition(USER,
                XmlParser.parseTypeDef("<Enum name=\"cmjob_paper\"><Enum-Entry key=\"1\" value=\"A4\"/></Enum>")));
            // cmjob_model carries the ID_ATTRIBUTE qualifier, so the model value becomes part of
            // the printer objects' identity.
            CmdbTestServer.execute(new ClassModelUpdateCreateCmdbClass(USER, XmlParser.parseClass(
                "<Class name=\"cmjob_printer\" super-class=\"object\"><Attribute name=\"cmjob_model\" type=\"string\" size-limit=\"100\"><Attribute-Qualifier name=\"ID_ATTRIBUTE\"/></Attribute>"
                + "<Attribute name=\"cmjob_paper\" type=\"cmjob_paper\"/></Class>")));
            // Allows a contains link from a host to a printer.
            CmdbValidLink contains = CmdbValidLinkFactory.createValidLink("contains", "host", "cmjob_printer");
            CmdbTestServer.execute(new ClassModelUpdateAddValidLink(USER, contains));

            // A fresh query, so the checks see the server's class model rather than the parsed
            // definition sent in.
            CmdbClassModel classModel = classModel();
            CmdbClass printer = classModel.getClass("cmjob_printer");
            // Created with the USER initiator, so the class is not marked as created by the
            // factory.
            assertEquals(Boolean.FALSE, printer.isCreatedByFactory());
            // root_class is not declared in the XML. The returned class therefore has more
            // attributes than its own definition lists.
            assertNotNull(printer.getAttributeByName("root_class"));
            // The valid link added above is in the class model.
            assertTrue(classModel.isLinkValid("contains", "host", "cmjob_printer"));
            // published to the class model listeners
            String published = collector.poll() + collector.poll() + collector.poll();
            // The three polled strings are concatenated, so the order in which the changes arrive
            // does not matter. A poll that times out adds "null". The published text is passed as
            // the assertion message so a failure shows it.
            assertTrue(published, published.indexOf(ClassModelAtomicDiffFactory.createAddClass(printer).toString()) >= 0);
            // Shows that the type definition change was published too.
            assertTrue(published, published.indexOf("cmjob_paper") >= 0);

            // the class is deployed: an object of it is added and read back
            CmdbObject object = addPrinter("cmjob-1");
            // An object of the new class can be written and its cmjob_model value read back, so
            // the class was deployed to the database as well as the class model.
            assertEquals("cmjob-1", readBack(object).getProperty("cmjob_model").getValue());

            // update: an attribute more, an enum entry in place of another
            CmdbModifiableClassDefinition updated = CmdbClassFactory.createModifiableClassDefinition(printer);
            // The modifiable definition is a copy of the returned class, so adding cmjob_pages has
            // no effect until the update operation is sent.
            updated.addAttribute(CmdbAttributeFactory.createAttributeDefinition(CmdbAttributeFactory.createAttribute("cmjob_pages", CmdbSimpleTypes.CmdbInteger)));
            // Sent with USER, so the added attribute is also expected to be marked as not created
            // by the factory after the reload.
            CmdbTestServer.execute(new ClassModelUpdateUpdateCmdbClass(USER, updated));
            // The new enum lists only key 2 ("A3"). After the update, key 1 ("A4") is gone rather
            // than merged.
            CmdbTestServer.execute(new ClassModelUpdateUpdateTypeDefinition(USER,
                XmlParser.parseTypeDef("<Enum name=\"cmjob_paper\"><Enum-Entry key=\"2\" value=\"A3\"/></Enum>")));

            // persisted: a reload reads the class model back from the DAO
            reloadDefaultCustomer();
            classModel = classModel();
            // Read after the reload, so these checks prove the update was persisted, not just
            // applied in memory.
            assertNotNull(classModel.getClass("cmjob_printer").getAttributeByName("cmjob_pages"));
            assertEquals(Boolean.FALSE, classModel.getClass("cmjob_printer").getAttributeByName("cmjob_pages").isCreatedByFactory());
            CmdbEnum paper = (CmdbEnum) classModel.getAllTypeDefs().getCmdbTypeDefByName("cmjob_paper");
            // getEnumEntryByKey takes the key as an Integer, hence Integer.valueOf(2).
            assertEquals("A3", paper.getEnumEntryByKey(Integer.valueOf(2)).getEnumValue());
            assertFalse(paper.hasKey(Integer.valueOf(1)));
            assertTrue(classModel.isLinkValid("contains", "host", "cmjob_printer"));
            // The printer added above is still there after the reload: one instance.
            assertEquals(1, instancesCount("cmjob_printer"));

            // remove: valid link, then (without instances) class and type definition
            CmdbTestServer.execute(new ClassModelUpdateRemoveValidLink(USER, contains));
            // The printer object goes before its class. The refusal test shows a class with
            // instances cannot be removed.
            CmdbTestServer.execute(new ModelUpdateRemoveObjects(object.getID()));
            // The class, whose cmjob_paper attribute uses the enum, is removed before the enum
            // itself.
            CmdbTestServer.execute(new ClassModelUpdateRemoveCmdbClass(USER, "cmjob_printer"));
            CmdbTestServer.execute(new ClassModelUpdateRemoveTypeDefinition(USER, "cmjob_paper"));
            // Another reload, so the removals are checked in the persisted class model.
            reloadDefaultCustomer();
            classModel = classModel();
            assertNull(classModel.getClass("cmjob_printer"));
            assertNull(classModel.getAllTypeDefs().getCmdbTypeDefByName("cmjob_paper"));
            assertFalse(classModel.getAllValidLinks().hasValidLink("contains", "host", "cmjob_printer"));
        } finally {
            // The ID comes from the listener's own getID, the same listener that was registered
            // above.
            CmdbTestServer.execute(new DeploymentCommandUnregisterListener(collector.getID()));
        }
    }

    /**
     * The server refuses to remove a class that has instances or descendants, and the factory
     * may not change what a user created; a refused change is neither in the class model nor
     * carried into the class model by the next change.
     */
    @Test
    public void refusedChangesLeaveTheClassModelAsItWas() throws Exception
    {
        // cmjob_tray has a string ID attribute, so a tray object can be created from a key.
        CmdbTestServer.execute(new ClassModelUpdateCreateCmdbClass(USER, XmlParser.parseClass(
            "<Class name=\"cmjob_tray\" super-class=\"object\"><Attribute name=\"cmjob_tray_key\" type=\"string\"><Attribute-Qualifier name=\"ID_ATTRIBUTE\"/></Attribute></Class>")));
        // cmjob_scanner is a descendant of cmjob_tray. It later blocks the removal of its parent.
        CmdbTestServer.execute(new ClassModelUpdateCreateCmdbClass(USER, XmlParser.parseClass("<Class name=\"cmjob_scanner\" super-class=\"cmjob_tray\"/>")));
        CmdbProperties properties = CmdbPropertyFactory.createProperties();
        properties.add(CmdbPropertyFactory.createProperty("cmjob_tray_key", "cmjob-tray"));
        CmdbObject tray = CmdbTestServer.createDataFactory().createObject("cmjob_tray", properties);
        CmdbTestServer.execute(new ModelUpdateAddObject(tray));

        // instances (of the class or a descendant), descendants
        expectRefused(new ClassModelUpdateRemoveCmdbClass(USER, "cmjob_tray"));
        // With the instance gone, the class still has a descendant, so the second removal attempt
        // is refused too.
        CmdbTestServer.execute(new ModelUpdateRemoveObjects(tray.getID()));
        expectRefused(new ClassModelUpdateRemoveCmdbClass(USER, "cmjob_tray"));
        // the factory may not change a user class, nor add what exists
        CmdbModifiableClassDefinition changed = CmdbClassFactory.createModifiableClassDefinition(classModel().getClass("cmjob_scanner"));
        changed.addAttribute(CmdbAttributeFactory.createAttributeDefinition(CmdbAttributeFactory.createAttribute("cmjob_dpi", CmdbSimpleTypes.CmdbInteger)));
        // Same change, but sent with the FACTORY initiator, which may not change a user-created
        // class.
        expectRefused(new ClassModelUpdateUpdateCmdbClass(ClassModelDiffInitiator.FACTORY, changed));
        // A class named cmjob_scanner already exists, so creating it again is refused even with a
        // different superclass.
        expectRefused(new ClassModelUpdateCreateCmdbClass(USER, XmlParser.parseClass("<Class name=\"cmjob_scanner\" super-class=\"object\"/>")));
        // os_family already exists in the class model, so adding it again as an empty enum is
        // refused.
        expectRefused(new ClassModelUpdateAddTypeDefinition(USER, XmlParser.parseTypeDef("<Enum name=\"os_family\"/>")));

        // the next change carries none of them, in memory and in the persisted class model
        CmdbTestServer.execute(new ClassModelUpdateAddValidLink(USER, CmdbValidLinkFactory.createValidLink("contains", "cmjob_tray", "cmjob_scanner")));
        CmdbClassModel classModel = classModel();
        assertNotNull(classModel.getClass("cmjob_tray"));
        // The factory's cmjob_dpi was not applied.
        assertNull(classModel.getClass("cmjob_scanner").getAttributeByName("cmjob_dpi"));
        // The refused re-creation did not change the superclass from cmjob_tray to object.
        assertEquals("cmjob_tray", classModel.getClass("cmjob_scanner").getSuperClass());
        // The existing os_family enum kept its entry with key 2, so the empty definition did not
        // replace it.
        assertTrue(((CmdbEnum) classModel.getAllTypeDefs().getCmdbTypeDefByName("os_family")).hasKey(Integer.valueOf(2)));
        // After the reload, the same checks run against what was persisted.
        reloadDefaultCustomer();
        classModel = classModel();
        assertNotNull(classModel.getClass("cmjob_tray"));
        assertNull(classModel.getClass("cmjob_scanner").getAttributeByName("cmjob_dpi"));
        assertTrue(classModel.isLinkValid("contains", "cmjob_tray", "cmjob_scanner"));

        // The descendant is removed first. Only then does cmjob_tray have no descendants and no
        // instances, so its removal succeeds.
        CmdbTestServer.execute(new ClassModelUpdateRemoveCmdbClass(USER, "cmjob_scanner"));
        CmdbTestServer.execute(new ClassModelUpdateRemoveCmdbClass(USER, "cmjob_tray"));
        assertNull(classModel().getClass("cmjob_tray"));
    }

    /**
     * The calculated qualifier added to an attribute of a link class has the class's links
     * recalculated from the attribute's method.
     */
    @Test
    public void calculatedQualifierAddedToALinkAttributeRecalculatesItsLinks() throws Exception
    {
        // The %s slot holds the attribute's qualifiers: empty at creation, and
        // CALCULATED_ATTRIBUTE in the update. Otherwise the two definitions are the same,
        // including the cmjob_label method whose command is "cable".
        String cable = "<Class name=\"cmjob_cable\" super-class=\"link\"><Attribute name=\"cmjob_label\" type=\"string\">%s</Attribute>"
            + "<Method name=\"cmjob_label\"><Command>cable</Command></Method></Class>";
        CmdbTestServer.execute(new ClassModelUpdateCreateCmdbClass(USER, XmlParser.parseClass(String.format(cable, ""))));
        // Cables may run from host to host, so the link below can be added.
        CmdbValidLink valid = CmdbValidLinkFactory.createValidLink("cmjob_cable", "host", "host");
        CmdbTestServer.execute(new ClassModelUpdateAddValidLink(USER, valid));
        // The data factory is created after cmjob_cable exists, so it can create cable links.
        DataFactory factory = CmdbTestServer.createDataFactory();
        CmdbObject host1 = host(factory, "cmjob-h1");
        CmdbObject host2 = host(factory, "cmjob-h2");
        // The link is built locally from the two hosts' IDs. readLinkProperty later finds the
        // stored link through it.
        CmdbLink link = factory.createLink("cmjob_cable", host1.getID(), host2.getID());
        CmdbTestServer.execute(new ModelUpdateAddLink(link));
        // Before the qualifier is added, the link's label is not computed from the method.
        assertFalse("cable".equals(CmdbTestServer.readLinkProperty(link, "cmjob_label")));

        CmdbTestServer.execute(new ClassModelUpdateUpdateCmdbClass(USER,
            XmlParser.parseClass(String.format(cable, "<Attribute-Qualifier name=\"CALCULATED_ATTRIBUTE\"/>"))));
        // The recalculation is polled every 100 ms for up to 10 s (10000 ms), so the test does not
        // expect the new label immediately.
        long end = System.currentTimeMillis() + 10000;
        while (!"cable".equals(CmdbTestServer.readLinkProperty(link, "cmjob_label")) && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        // Checked again after the loop, so a timeout fails here with the last value read.
        assertEquals("cable", CmdbTestServer.readLinkProperty(link, "cmjob_label"));

        // The hosts are removed before the class.
        CmdbTestServer.execute(new ModelUpdateRemoveObjects(host1.getID()));
        CmdbTestServer.execute(new ModelUpdateRemoveObjects(host2.getID()));
        CmdbTestServer.execute(new ClassModelUpdateRemoveValidLink(USER, valid));
        CmdbTestServer.execute(new ClassModelUpdateRemoveCmdbClass(USER, "cmjob_cable"));
    }

    /**
     * Builds a host from its host_key and writes it. The data factory gives it the ID the server
     * gives the stored host.
     */
    private static CmdbObject host(DataFactory factory, String key)
    {
        CmdbProperties properties = CmdbPropertyFactory.createProperties();
        properties.add(CmdbPropertyFactory.createProperty("host_key", key));
        CmdbObject host = factory.createObject("host", properties);
        CmdbTestServer.execute(new ModelUpdateAddObject(host));
        return host;
    }


    /**
     * Queries the whole class model on each call, so the result reflects the server's current
     * state rather than a cached copy.
     */
    private static CmdbClassModel classModel()
    {
        ClassModelQueryGetWholeClassModel query = new ClassModelQueryGetWholeClassModel();
        CmdbTestServer.execute(query);
        return query.getClassModel();
    }

    /**
     * A new data factory is created for each call, so it reflects the class model as changed by
     * earlier steps.
     */
    private static CmdbObject addPrinter(String model)
    {
        CmdbProperties properties = CmdbPropertyFactory.createProperties();
        properties.add(CmdbPropertyFactory.createProperty("cmjob_model", model));
        CmdbObject object = CmdbTestServer.createDataFactory().createObject("cmjob_printer", properties);
        CmdbTestServer.execute(new ModelUpdateAddObject(object));
        return object;
    }

    /**
     * Reads the stored object by its ID and type with a layout of only cmjob_model. Exactly one
     * object must come back.
     */
    private static CmdbObject readBack(CmdbObject object)
    {
        ModelObjects objects = ModelObjectFactory.create();
        objects.add(ModelObjectFactory.create(object.getID(), object.getType()));
        ElementSimpleLayout layout = PatternLayoutFactory.createElementSimpleLayout();
        layout.addKey("cmjob_model");
        ModelQueryGetObjectsLayout query = new ModelQueryGetObjectsLayout(layout, objects);
        CmdbTestServer.execute(query);
        CmdbObjects result = query.getOutgoingObjects();
        assertEquals(1, result.size());
        return (CmdbObject) result.getObjectsIterator().next();
    }

    /**
     * The server's count of stored instances of the class.
     */
    private static int instancesCount(String className)
    {
        ModelQueryGetInstancesCount query = new ModelQueryGetInstancesCount(className);
        CmdbTestServer.execute(query);
        return query.getInstancesCount();
    }

    /**
     * The default customer is unloaded and loaded again, so the class model and data are read back
     * from storage. Checks made after it therefore prove persistence.
     */
    private static void reloadDefaultCustomer()
    {
        CmdbTestServer.execute(new CmdbCustomerUpdateUnloadCustomer(CmdbTestServer.getDefaultCustomerID()));
        CmdbTestServer.execute(new CmdbCustomerUpdateLoadCustomer(CmdbTestServer.getDefaultCustomerID()));
    }

    /**
     * Passes only when the server answers with CmdbResponseException. fail throws an
     * AssertionError, which the catch does not take, so an operation that succeeds fails the test.
     */
    private static void expectRefused(CmdbOperation operation)
    {
        try {
            CmdbTestServer.execute(operation);
            fail("refused: " + operation);
        } catch (CmdbResponseException expected) {
        }
    }

    /**
     * Keeps the class model changes published to the default customer's class model listeners.
     */
    private static class ChangesCollector extends AbstractCmdbChangeListener implements CmdbChangeListenerCorseGrained
    {
        /**
         * Unbounded, so onChanges never blocks the thread that publishes the changes. Each entry
         * is the text of one published change set.
         */
        private final BlockingQueue _changes = new LinkedBlockingQueue();

        ChangesCollector()
        {
            // Listens only to the class model subsystem of the default customer, so model data
            // changes do not fill the queue.
            super(CmdbConstants.Subsystem.CLASS_MODEL, CmdbTestServer.getDefaultCustomerID());
        }

        public void onChanges(CmdbChanges changes)
        {
            // Only the text is stored; the tests compare substrings of it.
            _changes.add(changes.toString());
        }

        String poll() throws InterruptedException
        {
            // Waits up to 10 seconds for the next change set and returns null on timeout instead
            // of throwing.
            return (String) _changes.poll(10, TimeUnit.SECONDS);
        }
    }
}
