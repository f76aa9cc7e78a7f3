/*
 * Runs operations through the local CMDB API and through an operation executor against the shared
 * test server. It checks that results come back for the context's customer and that failures reach
 * the caller as CmdbResponseException. The failing cases are a duplicate strict add, a task queue
 * nobody serves and a customer that is not loaded. Objects the tests add stay in the in-memory
 * database for the life of the JVM.
 */
package com.melsaro.topaz.cmdb.client.manage.api;

import com.melsaro.topaz.cmdb.CmdbTestServer;
import com.melsaro.topaz.cmdb.client.manage.api.impl.CmdbApiFactory;
import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.classmodel.operation.query.impl.ClassModelQueryGetWholeClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbResponseException;
import com.melsaro.topaz.cmdb.shared.manage.operation.CmdbOperation;
import com.melsaro.topaz.cmdb.shared.manage.operation.impl.AbstractCmdbOperation;
import com.melsaro.topaz.cmdb.shared.manage.operation.util.AbstractOperationExecutor;
import com.melsaro.topaz.cmdb.shared.manage.operation.util.OperationExecutor;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.id.impl.CmdbObjectIdsFactory;
import com.melsaro.topaz.cmdb.server.model.operation.query.topology.impl.ModelTopologyQueryGetObjectsByIDs;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.add.ModelUpdateAddObjectsStrict;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyFactory;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

/**
 * Operations executed through the local API (and the operation executor over it) for a
 * customer context, their failures reaching the caller as CmdbResponseException: a failing
 * execution, an unknown task, a customer that has no manager.
 */
public class LocalApiJobTest
{
    /**
     * Built once from the class model after the server starts; host uses it to create objects.
     */
    private static DataFactory _factory;

    @BeforeClass
    public static void startServer() throws Exception
    {
        // The server must be up before the data factory is built, because createDataFactory
        // queries the class model.
        CmdbTestServer.start();
        _factory = CmdbTestServer.createDataFactory();
    }

    @Test
    public void operationsRunForTheContextsCustomer() throws Exception
    {
        CmdbApi api = CmdbApiFactory.createCMDBAPI(CmdbApi.LOCAL_TYPE);
        ClassModelQueryGetWholeClassModel query = new ClassModelQueryGetWholeClassModel();
        CmdbResponse response = api.executeCMDBOperation(query, CmdbTestServer.getDefaultContext());
        // The response carries the context it was executed under.
        assertEquals(CmdbTestServer.getDefaultCustomerID(), response.getContext().getCustomerID());
        assertNotNull(query.getClassModel().getClass("host"));

        CmdbObject host = host("api-1");
        // The empty braces subclass the abstract executor; it runs operations for the default
        // customer.
        OperationExecutor executor = new AbstractOperationExecutor(CmdbTestServer.getDefaultCustomerID()) {};
        executor.executeOperation(new ModelUpdateAddObjectsStrict(host));
        // Relies on api-1 not existing yet; a second run of this test in the same JVM would fail
        // here, since the data stays.
        assertEquals(1, count(host));
        // a strict add of an object that exists fails, through the API and through the executor
        assertFails(new ModelUpdateAddObjectsStrict(host), CmdbTestServer.getDefaultCustomerID());
        try {
            executor.executeOperation(new ModelUpdateAddObjectsStrict(host));
            fail("an object was added twice in strict mode");
        } catch (CmdbResponseException expected) {
        }

        // an asynchronous call returns before the operation has run
        CmdbObject later = host("api-2");
        executor.executeAsynchronousOperation(new ModelUpdateAddObjectsStrict(later));
        // Polls for at most 100 × 50 ms = 5 s before the final assert decides.
        for (int i = 0; i < 100 && count(later) == 0; i++) {
            Thread.sleep(50);
        }
        assertEquals(1, count(later));
    }

    @Test
    public void requestsNoTaskOrManagerCanServeFail()
    {
        assertFails(new UnknownTaskOperation(), CmdbTestServer.getDefaultCustomerID());
        // customer 77 is not loaded: the task has no manager for it
        assertFails(new ClassModelQueryGetWholeClassModel(), CmdbCustomerID.Factory.createCMDBCustomerID(77));
        // the server still serves the default customer
        ClassModelQueryGetWholeClassModel query = new ClassModelQueryGetWholeClassModel();
        CmdbTestServer.execute(query);
        assertNotNull(query.getClassModel());
    }

    /**
     * Passes only when CmdbResponseException is thrown; a normal return fails the test, and any
     * other exception propagates out of the test.
     */
    private static void assertFails(CmdbOperation operation, CmdbCustomerID customerID)
    {
        try {
            CmdbTestServer.getApi().executeCMDBOperation(operation, CmdbTestServer.createContext(customerID));
            fail("operation [" + operation + "] was executed for customer " + customerID);
        } catch (CmdbResponseException expected) {
        }
    }

    private static CmdbObject host(String key) throws Exception
    {
        CmdbProperties properties = CmdbPropertyFactory.createProperties();
        // A host is built only from its key property; the factory derives the object and its ID
        // from the class model.
        properties.add(CmdbPropertyFactory.createProperty("host_key", key));
        return _factory.createObject("host", properties);
    }

    private static int count(CmdbObject object)
    {
        // Queries by the object's ID alone, so the result holds 0 or 1 objects.
        CmdbObjectIds ids = CmdbObjectIdsFactory.create();
        ids.add(object.getID());
        ModelTopologyQueryGetObjectsByIDs query = new ModelTopologyQueryGetObjectsByIDs(ids);
        CmdbTestServer.execute(query);
        return query.getResultObjects().size();
    }

    /**
     * Operation whose queue name no task serves, so the API must reject it.
     */
    private static class UnknownTaskOperation extends AbstractCmdbOperation
    {
        public String getOperationName()
        {
            return "test: operation of an unknown task";
        }

        public String getExecutionTaskQueueName()
        {
            return "No Such Task";
        }

        /**
         * Left empty; the test expects the operation to be rejected, not to produce a result.
         */
        protected void doExecute(SubsystemManager manager, CmdbResponse response) throws CmdbException
        {
        }
    }
}
