/*
 * Checks the aging bookkeeping of model data on a started test server. Documents are added and
 * their aging properties read back through a find-by-ID query followed by a layout query. Their
 * deletion time is moved into the past by a model update that writes root properties directly. The
 * aging periodic task is then run once in the test thread, and the expected survivors and removals
 * are counted with a query by IDs. Time checks allow one second of slack around the moment taken
 * before the add.
 */
package com.melsaro.topaz.cmdb.server.model.aging;

import com.melsaro.topaz.cmdb.CmdbTestServer;
import com.melsaro.topaz.cmdb.server.dal.command.CmdbDalDataModelTransaction;
import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.model.aging.periodic.AgingPeriodicTask;
import com.melsaro.topaz.cmdb.server.model.manager.ModelUpdateManager;
import com.melsaro.topaz.cmdb.server.model.operation.query.impl.ModelQueryGetObjectsLayout;
import com.melsaro.topaz.cmdb.server.model.operation.query.topology.impl.ModelTopologyQueryGetModelDatasByIDs;
import com.melsaro.topaz.cmdb.server.model.operation.query.topology.impl.ModelTopologyQueryGetObjectsByIDs;
import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.manage.CmdbContext;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbContextFactory;
import com.melsaro.topaz.cmdb.shared.model.aging.operation.update.ModelUpdateMarkDataAsAccessed;
import com.melsaro.topaz.cmdb.shared.model.data.id.CmdbDataID;
import com.melsaro.topaz.cmdb.shared.model.data.id.CmdbDataIDs;
import com.melsaro.topaz.cmdb.shared.model.data.id.impl.CmdbDataIdsFactory;
import com.melsaro.topaz.cmdb.shared.model.id.CmdbIDsCollection;
import com.melsaro.topaz.cmdb.shared.model.id.impl.CmdbIDsCollectionFactory;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.model.object.id.impl.CmdbObjectIdsFactory;
import com.melsaro.topaz.cmdb.shared.model.object.impl.CmdbObjectFactory;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.AbstractModelUpdate;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.link.add.ModelUpdateAddLinksStrict;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.add.ModelUpdateAddObjectsStrict;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementSimpleLayout;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.impl.PatternLayoutFactory;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Model updates stamp the aging times, marking data as
 * accessed moves its deletion time on, and the periodic aging task removes the aging-enabled data
 * whose deletion time has passed. Documents are keyed "aging-*".
 */
public class AgingJobTest
{
    /**
     * One day in milliseconds, 24 × 60 × 60 × 1000 = 86,400,000, computed in long arithmetic from
     * the first factor on.
     */
    private static final long DAY = 24L * 60L * 60L * 1000L;

    /**
     * Set once the server has started; used by document and by the link creation in the tests.
     */
    private static DataFactory _factory;

    @BeforeClass
    public static void startServer() throws Exception
    {
        CmdbTestServer.start();
        _factory = CmdbTestServer.createDataFactory();
    }

    @Test
    public void addingAndMarkingDataAsAccessedSetsItsAgingTimes() throws Exception
    {
        // Taken before the add so the server's stamps can be bounded from below; each check allows
        // 1000 ms under this bound.
        long before = System.currentTimeMillis();
        CmdbObject document = document("aging-d1", true);
        CmdbTestServer.execute(new ModelUpdateAddObjectsStrict(document));
        // the class model's periods: candidate for deletion after 14 days, deleted after 28
        Date deleteTime = (Date) property(document.getID(), "root_actualdeletetime");
        Date candidateTime = (Date) property(document.getID(), "root_candidatefordeletetime");
        // The two stamps must differ by 14 days within one second, e.g. candidacy on day 14 and
        // deletion on day 28 after the add.
        assertEquals(14 * DAY, deleteTime.getTime() - candidateTime.getTime(), 1000L);
        // The deletion time must lie at least 28 days after the moment taken before the add, minus
        // the one-second slack.
        assertTrue(deleteTime.getTime() >= before + 28 * DAY - 1000L);

        // age sets the deletion time to a day before now, which is earlier than before.
        age(document.getID());
        assertTrue(((Date) property(document.getID(), "root_actualdeletetime")).getTime() < before);
        // Built but never added, so the server cannot find this ID.
        CmdbObjectID missing = document("aging-d1-missing", true).getID();
        ModelUpdateMarkDataAsAccessed mark = new ModelUpdateMarkDataAsAccessed(ids(new CmdbDataID[] {document.getID(), missing}));
        CmdbTestServer.execute(mark);
        // Of the two IDs, only the document's is found, so exactly one comes back.
        assertEquals(1, mark.getFoundIDs().size());
        // Marking as accessed moves the deletion time again to at least 28 days past before,
        // undoing age.
        assertTrue(((Date) property(document.getID(), "root_actualdeletetime")).getTime() >= before + 28 * DAY - 1000L);
        assertTrue(((Date) property(document.getID(), "root_lastaccesstime")).getTime() >= before - 1000L);
    }

    @Test
    public void agingTaskRemovesAgedDataWithAgingEnabled() throws Exception
    {
        // Five documents: aged and agedAlone have aging enabled and are aged; young has aging
        // enabled but keeps its fresh times; agedNoAging and agedLinked are aged with aging
        // disabled.
        CmdbObject aged = document("aging-d2-aged", true);
        CmdbObject young = document("aging-d2-young", true);
        CmdbObject agedNoAging = document("aging-d2-disabled", false);
        CmdbObject agedAlone = document("aging-d2-alone", true);
        CmdbObject agedLinked = document("aging-d2-linked", false);
        CmdbObjects objects = CmdbObjectFactory.createObjects();
        objects.add(aged);
        objects.add(agedAlone);
        objects.add(young);
        objects.add(agedNoAging);
        objects.add(agedLinked);
        CmdbTestServer.execute(new ModelUpdateAddObjectsStrict(objects));
        // A link without properties from young to aged; its own times are never moved.
        CmdbLink toAged = _factory.createLink("contains", young.getID(), aged.getID());
        CmdbProperties enabled = CmdbPropertyFactory.createProperties();
        enabled.add(CmdbPropertyFactory.createProperty("root_enableageing", Boolean.TRUE));
        // An aging-enabled link to an aging-disabled document; the link is aged below, while its
        // end keeps aging off.
        CmdbLink agedLink = _factory.createLink("contains", young.getID(), agedLinked.getID(), enabled);
        // An aging-enabled link from agedNoAging to young that is never aged.
        CmdbLink youngLink = _factory.createLink("contains", agedNoAging.getID(), young.getID(), enabled);
        CmdbTestServer.execute(new ModelUpdateAddLinksStrict(toAged));
        CmdbTestServer.execute(new ModelUpdateAddLinksStrict(agedLink));
        CmdbTestServer.execute(new ModelUpdateAddLinksStrict(youngLink));
        age(aged.getID());
        age(agedAlone.getID());
        age(agedNoAging.getID());
        age(agedLinked.getID());
        // Links are aged by the same update as objects, since age takes any data ID.
        age(agedLink.getID());

        // one run of the task, as the model update manager's scheduler runs it
        CmdbContext context = CmdbContextFactory.createCmdbContext(CmdbTestServer.getDefaultCustomerID(),
            CmdbConstants.API.CMDB_SYSTEM_USER, CmdbConstants.API.CMDB_CALLER_APP_NAME);
        // Runs the task body once directly instead of waiting for the scheduler; the context of
        // the default customer's system user makes it work on that customer's data.
        new AgingPeriodicTask("test aging", 1000L, context).execute();

        // Expected removed: the two aged enabled documents, the aged enabled link, and toAged,
        // which was not aged itself but ends at the removed document aged.
        assertEquals(0, countFound(new CmdbDataID[] {aged.getID(), agedAlone.getID(), toAged.getID(), agedLink.getID()}));
        // Expected kept: young and youngLink, which were never aged, and agedNoAging and
        // agedLinked, which are aged but have aging disabled, even though agedLink to agedLinked
        // was removed.
        assertEquals(4, countFound(new CmdbDataID[] {young.getID(), agedNoAging.getID(), agedLinked.getID(), youngLink.getID()}));
    }

    private static CmdbObject document(String name, boolean agingEnabled) throws Exception
    {
        // Builds an unsaved document named name whose root_enableageing holds agingEnabled;
        // nothing is stored until a model update adds it.
        CmdbProperties properties = CmdbPropertyFactory.createProperties();
        properties.add(CmdbPropertyFactory.createProperty("document_name", name));
        properties.add(CmdbPropertyFactory.createProperty("root_enableageing", Boolean.valueOf(agingEnabled)));
        return _factory.createObject("document", properties);
    }

    /**
     * Moves the deletion time of the object or link a day into the past.
     */
    private static void age(CmdbDataID id)
    {
        CmdbProperties properties = CmdbPropertyFactory.createProperties();
        properties.add(CmdbPropertyFactory.createProperty("root_actualdeletetime", new Date(System.currentTimeMillis() - DAY)));
        // Uses UpdateRootProperties so the write itself does not stamp fresh aging times over the
        // past deletion time.
        CmdbTestServer.execute(new UpdateRootProperties(ids(new CmdbDataID[] {id}), properties));
    }

    private static CmdbIDsCollection ids(CmdbDataID[] ids)
    {
        // Wraps object or link IDs in the ID collection that the model updates and queries take;
        // an empty array gives an empty collection.
        CmdbDataIDs result = CmdbDataIdsFactory.create();
        for (int i = 0; i < ids.length; i++) {
            result.add(ids[i]);
        }
        return CmdbIDsCollectionFactory.create(result);
    }

    private static int countFound(CmdbDataID[] ids)
    {
        // Counts found objects plus found links among ids; a result side that is null counts as
        // zero, so a query that finds nothing gives 0.
        ModelTopologyQueryGetModelDatasByIDs query = new ModelTopologyQueryGetModelDatasByIDs(ids(ids));
        CmdbTestServer.execute(query);
        return (query.getResultObjects() == null ? 0 : query.getResultObjects().size())
            + (query.getResultLinks() == null ? 0 : query.getResultLinks().size());
    }

    private static Object property(CmdbObjectID id, String name)
    {
        // Finds the object by ID, then runs a layout query keyed only by name on that result and
        // reads the value; it returns null when the object has no such property, and next fails if
        // nothing was found.
        CmdbObjectIds ids = CmdbObjectIdsFactory.create();
        ids.add(id);
        ModelTopologyQueryGetObjectsByIDs find = new ModelTopologyQueryGetObjectsByIDs(ids);
        CmdbTestServer.execute(find);
        ElementSimpleLayout layout = PatternLayoutFactory.createElementSimpleLayout();
        layout.addKey(name);
        ModelQueryGetObjectsLayout query = new ModelQueryGetObjectsLayout(layout, find.getResultObjects());
        CmdbTestServer.execute(query);
        CmdbObject object = (CmdbObject) query.getOutgoingObjects().getObjectsIterator().next();
        return object.getProperty(name) == null ? null : object.getProperty(name).getValue();
    }

    /**
     * Writes root properties of objects and links through the data model DAO in the model update
     * task, without the aging times the model updates stamp (the DAL call of the aging updater).
     */
    private static class UpdateRootProperties extends AbstractModelUpdate
    {
        /**
         * The objects and links to write, and the root properties written to each of them.
         */
        private final CmdbIDsCollection _ids;
        private final CmdbProperties _properties;

        UpdateRootProperties(CmdbIDsCollection ids, CmdbProperties properties)
        {
            _ids = ids;
            _properties = properties;
        }

        protected void doExecute(SubsystemManager manager, CmdbResponse response)
        {
            // The cast relies on getExecutionTaskQueueName naming the model update queue, whose
            // subsystem manager must be a ModelUpdateManager; the transaction writes the
            // properties as root class properties, leaves the update time untouched, and writes
            // nothing until execute.
            CmdbDalDataModelTransaction transaction = ((ModelUpdateManager) manager).getDataModelDAO().startTransaction();
            transaction.updateElementsWithClassPropertiesAndNotUpdateUpdateTime(_ids, _properties, "root");
            transaction.execute();
        }

        /**
         * Nothing is returned to the caller, so there is nothing to copy from the response.
         */
        public void updateWithResponse(CmdbResponse response)
        {
        }

        public String getExecutionTaskQueueName()
        {
            // Picks the queue the update runs on, and with it the manager that doExecute receives.
            return "Model Update Task";
        }

        public String getOperationName()
        {
            return "Test: update root properties";
        }
    }
}
