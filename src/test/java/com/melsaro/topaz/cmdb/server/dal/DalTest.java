/*
 * Exercises the server's data model layer through operations executed on a started test server.
 * One test stores three documents, changes one, and reads them back both by property condition and
 * by attribute layout. The other hands an empty object set straight to the data model DAO inside a
 * model update, and expects a CmdbDalValidationException somewhere in the cause chain. startServer
 * must run first, since every helper builds documents with the shared factory. Each helper builds
 * one query, executes it and returns its result.
 */
package com.melsaro.topaz.cmdb.server.dal;

import com.melsaro.topaz.cmdb.CmdbTestServer;
import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.model.manager.ModelUpdateManager;
import com.melsaro.topaz.cmdb.server.model.operation.query.impl.ModelQueryGetObjectsByCondition;
import com.melsaro.topaz.cmdb.server.model.operation.query.impl.ModelQueryGetObjectsLayout;
import com.melsaro.topaz.cmdb.server.model.operation.query.topology.impl.ModelTopologyQueryGetObjectsByIDs;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.dal.exception.CmdbDalValidationException;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbResponseException;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.model.object.id.impl.CmdbObjectIdsFactory;
import com.melsaro.topaz.cmdb.shared.model.object.impl.CmdbObjectFactory;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.AbstractModelUpdate;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.add.ModelUpdateAddObjectsStrict;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.update.ModelUpdateObjectsStrict;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ConditionOperator;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ModifiableElementPropertiesCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl.PatternConditionFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementSimpleLayout;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.impl.PatternLayoutFactory;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The data model DAO of the started server (JDBC over H2): objects read back by condition and by
 * layout after an update, and a command that refuses its input. Documents are keyed "dal-*".
 */
public class DalTest
{
    /**
     * Shared by both tests and all helpers and set only in startServer; document() dereferences
     * it, so documents cannot be built before class setup has run.
     */
    private static DataFactory _factory;

    @BeforeClass
    public static void startServer() throws Exception
    {
        CmdbTestServer.start();
        _factory = CmdbTestServer.createDataFactory();
    }

    @Test
    public void objectsReadBackByConditionAndByLayoutAfterUpdate() throws Exception
    {
        // Builds dal-d0, dal-d1 and dal-d2, all with data "old", and collects both the objects,
        // for one strict add, and their IDs, for the lookups below.
        CmdbObject[] documents = new CmdbObject[3];
        CmdbObjects objects = CmdbObjectFactory.createObjects();
        CmdbObjectIds ids = CmdbObjectIdsFactory.create();
        for (int i = 0; i < documents.length; i++) {
            documents[i] = document("dal-d" + i, "old");
            objects.add(documents[i]);
            ids.add(documents[i].getID());
        }
        CmdbTestServer.execute(new ModelUpdateAddObjectsStrict(objects));
        // The update is sent as a freshly built object, not as documents[1]. The assertions below
        // expect it to land on dal-d1, so the factory must give the same ID for the same name
        // whatever the data.
        CmdbTestServer.execute(new ModelUpdateObjectsStrict(document("dal-d1", "new")));
        // The condition queries below are evaluated only against these three objects, so documents
        // stored by other tests cannot change the counts.
        ModelObjects modelObjects = find(ids);

        // Only dal-d1 now holds "new", so EQUEL matches 1 object, and NOT_EQUEL matches the other
        // 2, dal-d0 and dal-d2.
        ModelObjects updated = byData(ConditionOperator.EQUEL, "new", modelObjects);
        assertEquals(1, updated.size());
        assertTrue(updated.containsID(documents[1].getID()));
        assertEquals(2, byData(ConditionOperator.NOT_EQUEL, "new", modelObjects).size());

        // The layout asks for the two document attributes only, which is why an attribute outside
        // it is expected to come back null.
        ElementSimpleLayout layout = PatternLayoutFactory.createElementSimpleLayout();
        layout.addKey("document_name");
        layout.addKey("document_data");
        ModelQueryGetObjectsLayout query = new ModelQueryGetObjectsLayout(layout, find(ids));
        CmdbTestServer.execute(query);
        CmdbObjects read = query.getOutgoingObjects();
        assertEquals(3, read.size());
        CmdbObject object = read.get(documents[1].getID());
        assertEquals("dal-d1", object.getProperty("document_name").getValue());
        assertEquals("new", object.getProperty("document_data").getValue());
        assertNull(object.getProperty("root_enableageing"));
        // dal-d2 still reads "old", showing the update changed only the object it targeted.
        assertEquals("old", read.get(documents[2].getID()).getProperty("document_data").getValue());
    }

    @Test
    public void addingAnEmptyObjectSetIsRefusedByTheCommand()
    {
        try {
            // The set is created empty and nothing is added to it.
            CmdbTestServer.execute(new AddObjectsThroughTheDAO(CmdbObjectFactory.createObjects()));
            fail("an empty object set was added");
        } catch (CmdbResponseException e) {
            // The DAO's exception reaches the test wrapped in the response exception, so the loop
            // walks getCause links. It ends with null if no CmdbDalValidationException appears
            // anywhere in the chain, and the assertion message then shows the outer exception.
            Throwable cause = e;
            while (cause != null && !(cause instanceof CmdbDalValidationException)) {
                cause = cause.getCause();
            }
            assertTrue(String.valueOf(e), cause != null);
        }
        // the DAO still works
        CmdbObjects objects = CmdbObjectFactory.createObjects();
        // A second add with one object through the same command must succeed. Otherwise the
        // exception fails the test, showing the refused call left the DAO unusable.
        objects.add(document("dal-d4", "after"));
        CmdbTestServer.execute(new AddObjectsThroughTheDAO(objects));
    }

    /**
     * Builds an element condition for class "document" with a single property condition comparing
     * document_data to the given value. Only the objects passed in are searched.
     */
    private static ModelObjects byData(ConditionOperator operator, String data, ModelObjects objects) throws Exception
    {
        ModifiableElementPropertiesCondition properties = PatternConditionFactory.createElementPropertiesCondition();
        properties.addPropertyCondition(PatternConditionFactory.createPropertyCondition("document_data", operator, data, false));
        ElementCondition condition = PatternConditionFactory.createElementCondition(PatternConditionFactory.createElementClassCondition("document", true), properties);
        ModelQueryGetObjectsByCondition query = new ModelQueryGetObjectsByCondition(condition, objects);
        CmdbTestServer.execute(query);
        return query.getResultModelObjects();
    }

    private static ModelObjects find(CmdbObjectIds ids)
    {
        ModelTopologyQueryGetObjectsByIDs query = new ModelTopologyQueryGetObjectsByIDs(ids);
        CmdbTestServer.execute(query);
        return query.getResultObjects();
    }

    /**
     * Builds a document carrying just a name and a data property through the shared factory.
     */
    private static CmdbObject document(String name, String data)
    {
        CmdbProperties properties = CmdbPropertyFactory.createProperties();
        properties.add(CmdbPropertyFactory.createProperty("document_name", name));
        properties.add(CmdbPropertyFactory.createProperty("document_data", data));
        return _factory.createObject("document", properties);
    }

    /**
     * Hands the objects to the data model DAO in the model update task.
     */
    private static class AddObjectsThroughTheDAO extends AbstractModelUpdate
    {
        /**
         * The set handed to the DAO as it is, including when it is empty.
         */
        private final CmdbObjects _objects;

        AddObjectsThroughTheDAO(CmdbObjects objects)
        {
            _objects = objects;
        }

        /**
         * The cast assumes the manager passed in is a ModelUpdateManager, which ties this method
         * to the queue named below.
         */
        protected void doExecute(SubsystemManager manager, CmdbResponse response)
        {
            ((ModelUpdateManager) manager).getDataModelDAO().addObjects(_objects);
        }

        /**
         * Left empty because the operation has no result to copy back from the response.
         */
        public void updateWithResponse(CmdbResponse response)
        {
        }

        /**
         * Names the queue the server runs this operation on. doExecute casts the manager it
         * receives to ModelUpdateManager, so the two must stay in step.
         */
        public String getExecutionTaskQueueName()
        {
            return "Model Update Task";
        }

        public String getOperationName()
        {
            return "Test: add objects through the DAO";
        }
    }
}
