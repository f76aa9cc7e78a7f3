/*
 * Starts the shared test server, opens one JDBC connection to its history database and checks what
 * the history records and publishes. Model updates made while history is enabled should appear in
 * HIST_EVENTS, and a purge should empty the table for the default customer. Reloading the default
 * customer should rebuild the HIST_EVENTS indexes, and removals and qualified updates should
 * arrive on the world topic. Every database helper uses the static connection, so the helpers work
 * only between startServer and closeHistoryDB. Changes reach the history asynchronously, so row
 * checks poll through waitForRows instead of reading once.
 */
package com.melsaro.topaz.cmdb.history.server;

import com.melsaro.topaz.cmdb.CmdbTestServer;
import com.melsaro.topaz.cmdb.history.server.operation.command.impl.HistoryCommandDisableHistory;
import com.melsaro.topaz.cmdb.history.server.operation.command.impl.HistoryCommandEnableHistory;
import com.melsaro.topaz.cmdb.history.server.periodic.PurgingPeriodicTask;
import com.melsaro.topaz.cmdb.shared.change.CmdbChanges;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.validator.ClassModelDiffInitiator;
import com.melsaro.topaz.cmdb.shared.classmodel.operation.update.impl.cmdbclass.ClassModelUpdateCreateCmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.operation.update.impl.cmdbclass.ClassModelUpdateRemoveCmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.util.xml.XmlParser;
import com.melsaro.topaz.cmdb.shared.manage.customer.operation.update.impl.CmdbCustomerUpdateLoadCustomer;
import com.melsaro.topaz.cmdb.shared.manage.customer.operation.update.impl.CmdbCustomerUpdateUnloadCustomer;
import com.melsaro.topaz.cmdb.shared.model.change.manage.AbstractModelChangeListenerFineGrained;
import com.melsaro.topaz.cmdb.shared.model.data.id.CmdbDataID;
import com.melsaro.topaz.cmdb.shared.model.digest.impl.AbstractCMDBDigest;
import com.melsaro.topaz.cmdb.shared.model.id.CmdbObjectAndLinkIds;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.impl.CmdbObjectFactory;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.ModelUpdateAddObject;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.ModelUpdateRemoveObjects;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.ModelUpdateUpdateObjects;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyFactory;
import com.melsaro.topaz.cmdb.shared.notification.service.util.ChangesPublisher;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import javax.jms.MessageConsumer;
import javax.jms.ObjectMessage;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.naming.InitialContext;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * While the history is enabled the model changes are recorded in the history tables of
 * the history database, a purge deletes them; the history database is created, and a 6.1 one
 * upgraded, when the customer's history managers start; removed data, and the recorded update of an
 * attribute with a raw event qualifier, are published as raw events.
 */
public class HistoryJobTest
{
    /**
     * The one connection that every test and helper reads the history tables through; it is opened
     * once per class after the server is up.
     */
    private static Connection _historyDB;

    @BeforeClass
    public static void startServer() throws Exception
    {
        CmdbTestServer.start();
        // The JDBC URL comes from the running server's global settings, so CmdbTestServer.start
        // must come first; the user name is fixed.
        _historyDB = DriverManager.getConnection(CmdbTestServer.getServer().getGlobalSettings().getString("dal.history.server", null), "sa", "");
    }

    @AfterClass
    public static void closeHistoryDB() throws Exception
    {
        // Only the JDBC connection is closed; the server stays up for the test classes that
        // follow.
        _historyDB.close();
    }

    @Test
    public void changesAreRecordedWhileEnabledAndPurged() throws Exception
    {
        // History must be on before the host is added, or its add leaves no rows; the finally
        // turns it off again even when an assertion fails, so later code sees history disabled.
        CmdbTestServer.execute(new HistoryCommandEnableHistory());
        try {
            CmdbObject host = addHost("history-recorded");
            // The expected row text follows the "EVENT_TYPE ATTR_NAME=ATTR_VALUE" form built by
            // rows; the key carries a nanoTime suffix, so every run's host gets rows of its own.
            String key = "host_key=" + host.getProperty("host_key").getValue();
            // Returns as soon as one row exists; the assertions then expect an ADD_OBJECT row for
            // each of the two properties the host was created with.
            List rows = waitForRows(host.getID(), 1);
            assertTrue(rows.toString(), rows.contains("ADD_OBJECT " + key));
            assertTrue(rows.toString(), rows.contains("ADD_OBJECT data_name=first"));

            // an update adds the new value and ends the previous one
            CmdbProperties properties = CmdbPropertyFactory.createProperties();
            properties.add(CmdbPropertyFactory.createProperty("data_name", "second"));
            // restoreObject rebuilds the host under its existing ID carrying only the new
            // data_name, so the update touches that single attribute.
            CmdbTestServer.execute(new ModelUpdateUpdateObjects(CmdbTestServer.createDataFactory().restoreObject(host.getID(), "host", properties)));
            // With the two add rows present this waits for three: the new UPDATE_OBJECT row, while
            // the earlier data_name row gets an end date instead of being replaced.
            rows = waitForRows(host.getID(), rows.size() + 1);
            assertTrue(rows.toString(), rows.contains("UPDATE_OBJECT data_name=second"));
            assertTrue(rows.toString(), rows.contains("ADD_OBJECT data_name=first ended"));
            // The host_key row is still not ended, because the update did not change host_key.
            assertTrue(rows.toString(), rows.contains("ADD_OBJECT " + key));

            // The purge task is built with the default context and run once directly, so the count
            // that follows sees its result without waiting for any period.
            new PurgingPeriodicTask("History Purging Task", 60000L, CmdbTestServer.getDefaultContext()).execute();
            // No row of the default customer may survive the purge, not even the rows written a
            // moment ago.
            assertEquals(0, count("SELECT COUNT(*) FROM HIST_EVENTS WHERE CUSTOMER_ID = ?", CmdbTestServer.getDefaultCustomerID().getID()));
        } finally {
            CmdbTestServer.execute(new HistoryCommandDisableHistory());
        }
        // With history off a new host must leave no rows; waitForRows can't wait for nothing, so a
        // fixed half-second gives any late write time to show.
        CmdbObject later = addHost("history-disabled");
        Thread.sleep(500);
        assertTrue(rows(later.getID()).isEmpty());
    }

    @Test
    public void historyDatabaseIsCreatedAndUpgradedAtStart() throws Exception
    {
        // These tables and the HISTCHANGEIDSEQ sequence must already exist from the history
        // managers that started with the server.
        String[] tables = {"HIST_EVENTS", "HIST_TMP_ID_DATE", "HIST_TMP_CHANGE_ID", "CDM_TMP_OBJID"};
        for (int i = 0; i < tables.length; i++) {
            assertEquals(tables[i], 1, count("SELECT COUNT(*) FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_NAME = ?", tables[i]));
        }
        assertEquals(1, count("SELECT COUNT(*) FROM INFORMATION_SCHEMA.SEQUENCES WHERE SEQUENCE_NAME = ?", "HISTCHANGEIDSEQ"));

        // the 6.1 form: the object index on the CI alone, no index on END1
        _historyDB.createStatement().execute("DROP INDEX HIST_EVENTS_END1_IX");
        // After HIST_EVENTS_END1_IX is dropped, HIST_EVENTS_CI_IX is rebuilt on CI_ID alone; the
        // assertion confirms this layout before the upgrade runs.
        _historyDB.createStatement().execute("DROP INDEX HIST_EVENTS_CI_IX");
        _historyDB.createStatement().execute("CREATE INDEX HIST_EVENTS_CI_IX ON HIST_EVENTS (CI_ID)");
        assertEquals("[CI_ID]", indexColumns("HIST_EVENTS_CI_IX").toString());

        // Unloading and loading the default customer restarts its history managers, which must
        // rebuild both indexes; indexColumns lists columns in index order, so the column order is
        // checked too.
        CmdbTestServer.execute(new CmdbCustomerUpdateUnloadCustomer(CmdbTestServer.getDefaultCustomerID()));
        CmdbTestServer.execute(new CmdbCustomerUpdateLoadCustomer(CmdbTestServer.getDefaultCustomerID()));
        assertEquals("[CUSTOMER_ID, CI_ID, CHANGE_DATE]", indexColumns("HIST_EVENTS_CI_IX").toString());
        assertEquals("[END1_ID, CHANGE_DATE]", indexColumns("HIST_EVENTS_END1_IX").toString());
    }

    @Test
    public void removedDataIsPublishedAsRawEvent() throws Exception
    {
        InitialContext jndi = new InitialContext();
        TopicConnection connection = ((TopicConnectionFactory) jndi.lookup("appilog/TopicConnectionFactory")).createTopicConnection();
        try {
            Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
            // The selector admits only messages whose eventmessage_eventid is cmdb_remove_data, so
            // other traffic on the topic is ignored.
            MessageConsumer subscriber = session.createConsumer((Topic) jndi.lookup("appilog/worldTopic"), "eventmessage_eventid = 'cmdb_remove_data'");
            // The consumer exists before delivery starts, so no removal message published after
            // this point can be missed.
            connection.start();

            CmdbObject host = addHost("history-removed");
            // Adding data must not produce a removal event; 300 ms is the window allowed for a
            // wrong message to arrive.
            assertEquals(null, subscriber.receive(300));
            CmdbTestServer.execute(new ModelUpdateRemoveObjects(host.getID()));
            // The removal is published asynchronously, so the wait is up to 10 s.
            ObjectMessage message = (ObjectMessage) subscriber.receive(10000);
            assertNotNull("no raw event of the removal", message);
            CmdbObjectAndLinkIds removed = (CmdbObjectAndLinkIds) message.getObject();
            assertTrue(removed.getCmdbObjectIds().contains(host.getID()));
            // Only an object was removed, so the published link IDs are empty.
            assertFalse(removed.getCmdbLinkIds().getLinkIdsIterator().hasNext());
        } finally {
            // Closing the JMS connection also closes the session and consumer created on it.
            connection.close();
        }
    }

    /**
     * The history publishes the update it recorded as a history change; the raw event listener of
     * the history changes publishes the property whose attribute has a qualifier of
     * plugins.raw.event.qualifiers (HJOB_RAW_EVENT in the test cmdb.conf) and had a previous value,
     * with the display label of the object.
     */
    @Test
    public void qualifiedUpdateIsPublishedAsRawEvent() throws Exception
    {
        // Creates a class with jmx-free names of its own: hjob_key as ID attribute, hjob_state
        // carrying the raw-event qualifier, and an unqualified display_label, so the test decides
        // which attribute is qualified.
        CmdbTestServer.execute(new ClassModelUpdateCreateCmdbClass(ClassModelDiffInitiator.USER, XmlParser.parseClass(
            "<Class name=\"hjob_switch\" super-class=\"object\"><Attribute name=\"hjob_key\" type=\"string\"><Attribute-Qualifier name=\"ID_ATTRIBUTE\"/></Attribute>"
            + "<Attribute name=\"hjob_state\" type=\"string\"><Attribute-Qualifier name=\"HJOB_RAW_EVENT\"/></Attribute>"
            + "<Attribute name=\"display_label\" type=\"string\"/></Class>")));
        // the raw event listener reads the class model when the customer starts
        CmdbTestServer.execute(new CmdbCustomerUpdateUnloadCustomer(CmdbTestServer.getDefaultCustomerID()));
        // Loading must follow the class creation, otherwise the listener would not know hjob_state
        // is qualified.
        CmdbTestServer.execute(new CmdbCustomerUpdateLoadCustomer(CmdbTestServer.getDefaultCustomerID()));
        InitialContext jndi = new InitialContext();
        TopicConnection connection = ((TopicConnectionFactory) jndi.lookup("appilog/TopicConnectionFactory")).createTopicConnection();
        CmdbProperties properties = CmdbPropertyFactory.createProperties();
        properties.add(CmdbPropertyFactory.createProperty("hjob_key", "switch" + System.nanoTime()));
        properties.add(CmdbPropertyFactory.createProperty("display_label", "switch one"));
        // The object is only built here; it is added later, once history is enabled and the
        // consumer is listening.
        CmdbObject object = CmdbTestServer.createDataFactory().createObject("hjob_switch", properties);
        CmdbTestServer.execute(new HistoryCommandEnableHistory());
        try {
            Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
            // Only messages whose eventmessage_classname is rawevent reach this consumer.
            MessageConsumer subscriber = session.createConsumer((Topic) jndi.lookup("appilog/worldTopic"), "eventmessage_classname = 'rawevent'");
            connection.start();
            // Adding the object gives no attribute a previous value, so the add itself must not be
            // published.
            CmdbTestServer.execute(new ModelUpdateAddObject(object));
            // a value set for the first time, an attribute without the qualifier
            update(object, "hjob_state", "up");
            update(object, "data_name", "not qualified");
            // Neither the add, nor the first hjob_state value (no previous value), nor the
            // unqualified data_name change may yield a raw event within 500 ms.
            assertNull(subscriber.receive(500));

            // hjob_state now has the previous value "up", so this is the update that must be
            // published.
            update(object, "hjob_state", "down");
            ObjectMessage message = (ObjectMessage) subscriber.receive(10000);
            assertNotNull("no raw event of the update", message);
            UpdatedObjects updated = new UpdatedObjects();
            // publish hands the received CmdbChanges to the listener's callbacks; only
            // onUpdateObjects keeps anything, so the map ends up holding just the updated objects.
            ChangesPublisher.publish(updated, (CmdbChanges) message.getObject());
            CmdbObject sent = updated._objects.get(object.getID());
            // Exactly two properties are sent: the qualified hjob_state and the display_label; the
            // key and data_name are left out.
            assertEquals(2, sent.getPropertiesAmount());
            assertEquals("down", sent.getProperty("hjob_state").getValue());
            assertEquals("switch one", sent.getProperty("display_label").getValue());
        } finally {
            // Cleanup runs in reverse of setup: history off, JMS closed, then the object removed
            // before its class.
            CmdbTestServer.execute(new HistoryCommandDisableHistory());
            connection.close();
            CmdbTestServer.execute(new ModelUpdateRemoveObjects(object.getID()));
            CmdbTestServer.execute(new ClassModelUpdateRemoveCmdbClass(ClassModelDiffInitiator.USER, "hjob_switch"));
        }
    }

    /**
     * Restores the object by ID and type with only the given property, so one update changes one
     * attribute; this helper drives both the qualified and the unqualified changes.
     */
    private static void update(CmdbObject object, String key, String value)
    {
        CmdbProperties properties = CmdbPropertyFactory.createProperties();
        properties.add(CmdbPropertyFactory.createProperty(key, value));
        CmdbTestServer.execute(new ModelUpdateUpdateObjects(CmdbTestServer.createDataFactory().restoreObject(object.getID(), object.getType(), properties)));
    }

    /**
     * Keeps the updated objects of the changes of a raw event.
     */
    private static class UpdatedObjects extends AbstractModelChangeListenerFineGrained
    {
        /**
         * Every updated object delivered is collected here; the enclosing test reads the private
         * field directly.
         */
        private CmdbObjects _objects = CmdbObjectFactory.createObjects();

        UpdatedObjects()
        {
            // The listener is bound to the default customer, the one whose changes the test
            // publishes.
            super(CmdbTestServer.getDefaultCustomerID());
        }

        /**
         * The only callback that records anything; all the other callbacks below ignore their
         * input.
         */
        public void onUpdateObjects(CmdbObjects updatedObjects)
        {
            _objects.add(updatedObjects);
        }

        public void onStartDeployment() {}
        public void onFinishDeployment() {}
        public void onAddObjects(CmdbObjects addedObjects) {}
        public void onRemoveObjects(CmdbObjects removedObjects) {}
        public void onAddLinks(CmdbLinks addedLinks) {}
        public void onRemoveLinks(CmdbLinks removedLinks) {}
        public void onUpdateLinks(CmdbLinks updatedLinks) {}
    }

    /**
     * The key gets a nanoTime suffix, so repeated runs never collide; data_name "first" is what
     * the history test expects in its ADD_OBJECT row.
     */
    private static CmdbObject addHost(String key)
    {
        CmdbProperties properties = CmdbPropertyFactory.createProperties();
        properties.add(CmdbPropertyFactory.createProperty("host_key", key + System.nanoTime()));
        properties.add(CmdbPropertyFactory.createProperty("data_name", "first"));
        CmdbObject host = CmdbTestServer.createDataFactory().createObject("host", properties);
        CmdbTestServer.execute(new ModelUpdateAddObject(host));
        return host;
    }

    /**
     * The rows recorded for the data once there are at least the number given (the changes reach
     * the history asynchronously).
     */
    private static List waitForRows(CmdbDataID id, int number) throws Exception
    {
        // Up to 100 polls 100 ms apart, about 10 s, before the test fails.
        for (int i = 0; i < 100; i++) {
            List rows = rows(id);
            // Waiting for "at least" the number means extra rows never stall the loop.
            if (rows.size() >= number) {
                return rows;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no history recorded of " + id);
    }

    /**
     * The rows recorded for the data, as "EVENT_TYPE ATTR_NAME=ATTR_VALUE", with " ended" when the
     * row has an end date.
     */
    private static List rows(CmdbDataID id) throws Exception
    {
        // Rows are selected by CI_ID only; the ID is stored as bytes, not text.
        PreparedStatement statement = _historyDB.prepareStatement("SELECT EVENT_TYPE, ATTR_NAME, ATTR_VALUE, END_DATE FROM HIST_EVENTS WHERE CI_ID = ?");
        // The ID must be an AbstractCMDBDigest, or the cast throws ClassCastException.
        statement.setBytes(1, AbstractCMDBDigest.toBytes((AbstractCMDBDigest) id));
        ResultSet result = statement.executeQuery();
        List rows = new ArrayList();
        while (result.next()) {
            // For example ADD_OBJECT, data_name, first with an END_DATE set gives "ADD_OBJECT
            // data_name=first ended"; a null column appears as "null" through string
            // concatenation.
            rows.add(result.getString(1) + " " + result.getString(2) + "=" + result.getString(3) + (result.getTimestamp(4) == null ? "" : " ended"));
        }
        statement.close();
        return rows;
    }

    private static List indexColumns(String index) throws Exception
    {
        // Ordering by ORDINAL_POSITION makes the list's toString show the index order, e.g.
        // "[CUSTOMER_ID, CI_ID, CHANGE_DATE]".
        PreparedStatement statement = _historyDB.prepareStatement(
                "SELECT COLUMN_NAME FROM INFORMATION_SCHEMA.INDEX_COLUMNS WHERE INDEX_NAME = ? ORDER BY ORDINAL_POSITION");
        statement.setString(1, index);
        ResultSet result = statement.executeQuery();
        List columns = new ArrayList();
        while (result.next()) {
            columns.add(result.getString(1));
        }
        statement.close();
        return columns;
    }

    /**
     * Reads the first column of the first row; callers pass COUNT(*) queries, which always return
     * exactly one row.
     */
    private static int count(String sql, Object value) throws Exception
    {
        PreparedStatement statement = _historyDB.prepareStatement(sql);
        // setObject lets the same helper bind a table name string or the customer's ID value.
        statement.setObject(1, value);
        ResultSet result = statement.executeQuery();
        result.next();
        int count = result.getInt(1);
        statement.close();
        return count;
    }
}
