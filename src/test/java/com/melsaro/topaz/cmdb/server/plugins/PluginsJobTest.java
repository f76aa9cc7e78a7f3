/*
 * Runs a custom query on the plugins task queue and checks what that query saw. The server hands
 * the query a PluginsManager, and the query runs a nested whole-class-model query through that
 * manager. It then puts the manager's customer ID and the class model into its response.
 * updateQueryWithResponse copies both results into the query's fields, which the test reads
 * afterwards, so the test relies on execute returning only after the response has been applied.
 */
package com.melsaro.topaz.cmdb.server.plugins;

import com.melsaro.topaz.cmdb.CmdbTestServer;
import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.plugins.task.PluginsTask;
import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.operation.query.impl.ClassModelQueryGetWholeClassModel;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.cmdb.shared.manage.operation.impl.AbstractCmdbOperation;
import com.melsaro.topaz.cmdb.shared.manage.operation.query.CmdbQuery;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * An operation of a plugin runs on the plugins task with the customer's plugins manager,
 * through which it reaches the customer's other subsystems.
 */
public class PluginsJobTest
{
    @BeforeClass
    public static void startServer() throws Exception
    {
        CmdbTestServer.start();
    }

    @Test
    public void aPluginOperationRunsWithTheCustomersPluginsManager()
    {
        PluginQuery query = new PluginQuery();
        CmdbTestServer.execute(query);
        // The query names no customer of its own, so the customer ID it reports can only come from
        // the manager it was run with, and that must be the default customer.
        assertEquals(CmdbTestServer.getDefaultCustomerID(), query.getCustomerID());
        // A class model that has the host class shows that the nested query reached the customer's
        // class model subsystem through the plugins manager.
        assertNotNull(query.getClassModel().getClass("host"));
    }

    /**
     * A plugin's query: reads the customer's class model through the manager it is run with.
     */
    private static class PluginQuery extends AbstractCmdbOperation implements CmdbQuery
    {
        private CmdbCustomerID _customerID;
        private CmdbClassModel _classModel;

        public String getOperationName()
        {
            return "plugin query: class model";
        }

        public String getExecutionTaskQueueName()
        {
            // doExecute casts its manager to PluginsManager, and that cast depends on the
            // operation being routed to this queue.
            return PluginsTask.NAME;
        }

        protected void doExecute(SubsystemManager manager, CmdbResponse response) throws CmdbException
        {
            PluginsManager pluginsManager = (PluginsManager) manager;
            ClassModelQueryGetWholeClassModel classModelQuery = new ClassModelQueryGetWholeClassModel();
            // The nested query's class model is read on the next line, so its result must already
            // be filled in when executeOperation returns.
            pluginsManager.executeOperation(classModelQuery);
            response.addResult("CUSTOMER", pluginsManager.getCustomerID());
            response.addResult("CLASS_MODEL", classModelQuery.getClassModel());
        }

        public void updateQueryWithResponse(CmdbResponse response)
        {
            // These keys must match the ones written in doExecute, because the results travel
            // between the two methods only through the response.
            _customerID = (CmdbCustomerID) response.getResult("CUSTOMER");
            _classModel = (CmdbClassModel) response.getResult("CLASS_MODEL");
        }

        CmdbCustomerID getCustomerID()
        {
            return _customerID;
        }

        CmdbClassModel getClassModel()
        {
            return _classModel;
        }
    }
}
