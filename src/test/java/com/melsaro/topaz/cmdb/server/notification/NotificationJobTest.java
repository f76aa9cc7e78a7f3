/*
 * Exercises change notification on a started test server in two ways. In the first, listeners are
 * registered through deployment commands: a fine-grained listener records the IDs of added objects
 * in a queue, and a coarse-grained listener gets whole change sets for the model subsystem and
 * forwards them to a second recording listener. The test then adds hosts and polls those queues.
 * In the second, JMS consumers with selectors built for a customer and subsystem subscribe to the
 * notification topic, and creating a TQL pattern must produce a message for the matching consumer
 * only. Both tests undo their registrations or patterns in finally blocks.
 */
package com.melsaro.topaz.cmdb.server.notification;

import com.melsaro.topaz.cmdb.CmdbTestServer;
import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.change.CmdbChangeListenerCorseGrained;
import com.melsaro.topaz.cmdb.shared.change.CmdbChanges;
import com.melsaro.topaz.cmdb.shared.change.impl.AbstractCmdbChangeListener;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.cmdb.shared.model.change.manage.AbstractModelChangeListenerFineGrained;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.ModelUpdateAddObject;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyFactory;
import com.melsaro.topaz.cmdb.shared.notification.operation.command.impl.DeploymentCommandRegisterCorseGrainedListener;
import com.melsaro.topaz.cmdb.shared.notification.operation.command.impl.DeploymentCommandRegisterFineGrainedListener;
import com.melsaro.topaz.cmdb.shared.notification.operation.command.impl.DeploymentCommandUnregisterListener;
import com.melsaro.topaz.cmdb.shared.notification.service.remote.JMSChangesMessage;
import com.melsaro.topaz.cmdb.shared.notification.service.util.ChangesPublisher;
import com.melsaro.topaz.cmdb.shared.notification.service.util.CmdbNotificationJMSUtil;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.ModifiablePatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl.PatternGraphFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.group.PatternGroupId;
import com.melsaro.topaz.cmdb.shared.tql.definition.impl.PatternDefinitionFactory;
import com.melsaro.topaz.cmdb.shared.tql.operation.update.impl.TqlUpdatePatternCreate;
import com.melsaro.topaz.cmdb.shared.tql.operation.update.impl.TqlUpdatePatternRemove;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.MessageConsumer;
import javax.jms.ObjectMessage;
import javax.jms.Session;
import javax.jms.Topic;
import javax.naming.InitialContext;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Change listeners registered through the deployment commands get the model changes of
 * their customer until they are unregistered, and the changes the JMS adapters publish reach a
 * plain subscriber of the notification topic.
 */
public class NotificationJobTest
{
    /**
     * All listeners, and the first selector, are for the default customer.
     */
    private static final CmdbCustomerID CUSTOMER = CmdbTestServer.getDefaultCustomerID();

    @BeforeClass
    public static void startServer() throws Exception
    {
        CmdbTestServer.start();
    }

    @Test
    public void registeredListenersReceiveModelChangesUntilUnregistered() throws Exception
    {
        // fine is registered directly; collector is never registered and only receives what coarse
        // hands to it.
        AddedObjectsListener fine = new AddedObjectsListener();
        AddedObjectsListener collector = new AddedObjectsListener();
        CoarseListener coarse = new CoarseListener(CmdbConstants.Subsystem.MODEL, collector);
        CmdbTestServer.execute(new DeploymentCommandRegisterFineGrainedListener(fine));
        CmdbTestServer.execute(new DeploymentCommandRegisterCorseGrainedListener(coarse));
        try {
            // Registration calls startUp before the command returns, so the flag is already set.
            assertTrue(fine._started);
            CmdbObject first = addHost("notification-first");
            // Both paths deliver the add: fine through its own registration, and collector through
            // coarse.
            assertTrue(receives(fine, first));
            assertTrue(receives(collector, first));
            // the deployment finishes after its changes are delivered
            for (int i = 0; i < 100 && fine._deployments == 0; i++) {
                Thread.sleep(50);
            }
            assertTrue(fine._deployments > 0);

            CmdbTestServer.execute(new DeploymentCommandUnregisterListener(fine.getID()));
            // Unregistering calls shutdown before the command returns.
            assertTrue(fine._shutDown);
            CmdbObject second = addHost("notification-second");
            // coarse is still registered, so collector still gets changes; receiving the second
            // host here shows the change was delivered.
            assertTrue(receives(collector, second));
            // A further 300 ms lets a late delivery to fine show up before its absence is checked.
            Thread.sleep(300);
            assertFalse(fine._added.contains(second.getID()));
        } finally {
            // Unregistered even if a check fails, so later tests do not feed its collector.
            CmdbTestServer.execute(new DeploymentCommandUnregisterListener(coarse.getID()));
        }
        // unregistering an unknown listener is ignored
        CmdbTestServer.execute(new DeploymentCommandUnregisterListener(fine.getID()));
    }

    /**
     * Model changes have no JMS adapter (only class model, TQL definition, TQL result and admin
     * changes are published), so the topic is tested with the TQL definition change of a new
     * pattern.
     */
    @Test
    public void tqlDefinitionChangesReachTopicSubscribers() throws Exception
    {
        InitialContext jndi = new InitialContext();
        // The JNDI names of the connection factory and topic come from the server's global
        // settings.
        ConnectionFactory factory = (ConnectionFactory) jndi.lookup(CmdbTestServer.getServer().getGlobalSettings()
                .getString(CmdbConstants.Notification.NOTIFICATION_JMS_CONNECTION_FACTORY, null));
        Topic topic = (Topic) jndi.lookup(CmdbTestServer.getServer().getGlobalSettings()
                .getString(CmdbConstants.Notification.NOTIFICATION_TOPIC_JNDI_NAME, null));
        Connection connection = factory.createConnection();
        try {
            Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
            // Three consumers: one for the default customer's TQL admin changes, which must get
            // the message, and two that differ in customer or subsystem, which must not.
            MessageConsumer subscriber = session.createConsumer(topic, selector(CUSTOMER, CmdbConstants.Subsystem.PQL_ADMIN));
            MessageConsumer otherCustomer = session.createConsumer(topic,
                    selector(CmdbCustomerID.Factory.createCMDBCustomerID(2), CmdbConstants.Subsystem.PQL_ADMIN));
            MessageConsumer otherSubsystem = session.createConsumer(topic, selector(CUSTOMER, CmdbConstants.Subsystem.MODEL));
            // JMS delivers nothing to consumers until the connection is started, so this comes
            // before the pattern is created.
            connection.start();

            ModifiablePatternGraph graph = PatternGraphFactory.createModifiableGraph();
            // The pattern's graph has a single node, of class host.
            graph.addNode(PatternGraphFactory.createPatternNode(1, "", "host", true, true, null, null));
            TqlUpdatePatternCreate create = new TqlUpdatePatternCreate(
                    PatternDefinitionFactory.createPattern("notificationJobPattern", PatternGroupId.PATTERN_GROUP_ALL, graph));
            CmdbTestServer.execute(create);
            // The created pattern, whose ID the finally block needs in order to remove it.
            Pattern pattern = create.getResult();
            try {
                // passes over the late messages of earlier pattern changes
                ObjectMessage message = (ObjectMessage) subscriber.receive(10000);
                // Each receive waits up to 10 s; a null after a timeout ends the loop and fails
                // the next assertion.
                while (message != null && !"notificationJobPattern".equals(message.getStringProperty(CmdbConstants.Notification.JMSPropertyNames.TQL.PATTERN_NAME))) {
                    message = (ObjectMessage) subscriber.receive(10000);
                }
                assertNotNull("no message of the pattern on the topic", message);
                // The message carries its customer's ID as a string property.
                assertEquals(String.valueOf(CUSTOMER.getID()), message.getStringProperty(CmdbConstants.Notification.JMSPropertyNames.CUSTOMER_ID));
                CmdbChanges changes = ((JMSChangesMessage) message.getObject()).getCmdbChanges();
                assertFalse(changes.isEmpty());
                // Each wait lasts half a second; no message may arrive for another customer or for
                // the model subsystem.
                assertNull(otherCustomer.receive(500));
                assertNull(otherSubsystem.receive(500));
            } finally {
                // The pattern is removed whether or not the checks pass.
                CmdbTestServer.execute(new TqlUpdatePatternRemove(pattern.getID()));
            }
        } finally {
            // Closing the connection also closes its session and consumers.
            connection.close();
        }
    }

    private static String selector(CmdbCustomerID customerID, CmdbConstants.Subsystem subsystem)
    {
        // Builds the JMS message selector for a listener of that customer and subsystem; the
        // CoarseListener here is never registered and only carries the subsystem.
        StringBuffer selector = new StringBuffer();
        CmdbNotificationJMSUtil.addToSelector(selector, CmdbTestServer.createContext(customerID), null, new CoarseListener(subsystem, null));
        return selector.toString();
    }

    /**
     * True when the listener gets the object's addition within 10 seconds (other additions it
     * gets meanwhile are passed over).
     */
    private static boolean receives(AddedObjectsListener listener, CmdbObject object) throws InterruptedException
    {
        // Each poll waits up to 10 seconds; IDs of other additions are dropped from the queue, and
        // a poll returning null ends the search with false.
        for (Object id = listener._added.poll(10, TimeUnit.SECONDS); id != null; id = listener._added.poll(10, TimeUnit.SECONDS)) {
            if (id.equals(object.getID())) {
                return true;
            }
        }
        return false;
    }

    private static CmdbObject addHost(String key)
    {
        CmdbProperties properties = CmdbPropertyFactory.createProperties();
        // The nanoTime suffix makes each key unique, so every run adds a new host.
        properties.add(CmdbPropertyFactory.createProperty("host_key", key + System.nanoTime()));
        CmdbObject host = CmdbTestServer.createDataFactory().createObject("host", properties);
        CmdbTestServer.execute(new ModelUpdateAddObject(host));
        return host;
    }

    private static class AddedObjectsListener extends AbstractModelChangeListenerFineGrained
    {
        /**
         * An unbounded queue of the IDs of added objects, filled by the listener callbacks and
         * drained by receives.
         */
        final BlockingQueue _added = new LinkedBlockingQueue();
        /**
         * The flags and the counter are volatile because the listener's callbacks set them while
         * the test thread reads them.
         */
        volatile boolean _started;
        volatile boolean _shutDown;
        volatile int _deployments;

        AddedObjectsListener()
        {
            // Listens to the default customer's changes.
            super(CUSTOMER);
        }

        public void startUp()
        {
            _started = true;
        }

        public void shutdown()
        {
            _shutDown = true;
        }

        public void onStartDeployment()
        {
        }

        public void onFinishDeployment()
        {
            // Counts finished deployments; the test only waits for the count to become positive.
            _deployments++;
        }

        public void onAddObjects(CmdbObjects objects)
        {
            // Queues the ID of every added object, in iterator order.
            for (ReadOnlyIterator itr = objects.getObjectsIterator(); itr.hasNext();) {
                _added.add(((CmdbObject) itr.next()).getID());
            }
        }

        public void onUpdateObjects(CmdbObjects objects)
        {
        }

        public void onRemoveObjects(CmdbObjects objects)
        {
        }

        public void onAddLinks(CmdbLinks links)
        {
        }

        public void onUpdateLinks(CmdbLinks links)
        {
        }

        public void onRemoveLinks(CmdbLinks links)
        {
        }
    }

    /**
     * Gets each set of changes whole and hands it on, change by change, to its collector.
     */
    private static class CoarseListener extends AbstractCmdbChangeListener implements CmdbChangeListenerCorseGrained
    {
        /**
         * The listener the changes are forwarded to; null when this listener is built only for a
         * selector.
         */
        private final AddedObjectsListener _collector;

        CoarseListener(CmdbConstants.Subsystem subsystem, AddedObjectsListener collector)
        {
            // The subsystem decides which changes the listener gets, e.g. MODEL for the registered
            // one.
            super(subsystem, CUSTOMER);
            _collector = collector;
        }

        public void onChanges(CmdbChanges changes)
        {
            // Hands the change set to the collector's fine-grained callbacks, so added objects end
            // up in its queue.
            ChangesPublisher.publish(_collector, changes);
        }
    }
}
