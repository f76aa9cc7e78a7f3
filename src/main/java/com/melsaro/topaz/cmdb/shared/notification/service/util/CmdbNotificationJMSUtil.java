package com.melsaro.topaz.cmdb.shared.notification.service.util;

import com.melsaro.topaz.cmdb.client.notification.JMSEnvironment;
import com.melsaro.topaz.cmdb.shared.change.CmdbChangeListener;
import com.melsaro.topaz.cmdb.shared.manage.CmdbContext;
import com.melsaro.topaz.cmdb.shared.notification.filter.CmdbNotificationJMSFilter;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * Static helpers that build JMS message selector strings and JMS environments for CMDB
 * notifications. The private constructor prevents instances.
 */
public class CmdbNotificationJMSUtil {

    /**
     * System property checked first for the JMS server host. If it is unset, "cmdbHostName" is
     * read instead.
     */
    public static final String JMS_SERVER_HOST_NAME = "jmsServerHostName";

    private CmdbNotificationJMSUtil() {
    }

    /**
     * Create filtering selector String
     *
     * @param selector Filtering selector buffer to add
     * @param context  Customer specifier
     * @param filter   Filter object
     * @param listener Listener we add selector for
     */
    public static void addToSelector(StringBuffer selector, CmdbContext context, CmdbNotificationJMSFilter filter, CmdbChangeListener listener) {

        // customer
        selector.append("CUSTOMER_ID").append(" = '")
                .append(context.getCustomerID().getID()).append("' AND ");

        // subsystem name
        selector.append("SUBSYSTEM_NAME").append(" = '")
                .append(listener.getSubsystem()).append("'");

        // filter
        if (filter != null && !filter.isEmpty()) {
            // Only a non-null, non-empty filter adds a clause. Without one, the selector matches
            // on customer and subsystem alone.
            selector.append(" AND ");
            selector.append(filter.getSelector());
        }
    }

    /**
     * Create selector substring: an OR of equality tests of the property against each iterated value
     *
     * @param selector Selector buffer to add to
     * @param itr      Values to match
     * @param propName Name of the property to test
     */
    public static void addToSelector(StringBuffer selector, ReadOnlyIterator itr, String propName) {

        // An empty iterator leaves the buffer untouched rather than writing an empty "()" group.
        if (!itr.hasNext()) {
            return;
        }

        // Example: values a and b for property P append "(P = 'a' OR P = 'b')". The parentheses
        // keep the OR alternatives together when the group is joined to other clauses with AND.
        selector.append("(");
        while (itr.hasNext()) {
            selector.append(propName).append(" = '");
            selector.append(itr.next().toString()).append("'");

            // separate alternatives, but not after the last one
            if (itr.hasNext()) {
                selector.append(" OR ");
            }
        }
        selector.append(")");
    }

    /**
     * Create JMS environment
     *
     * @return {@link com.melsaro.topaz.cmdb.client.notification.JMSEnvironment}
     *         Default environment if no JMS server host is configured, otherwise an environment for that host
     */
    public static JMSEnvironment createJMSEnvironment() {

        // Host lookup order is jmsServerHostName, then cmdbHostName, then the no-argument default
        // environment.
        String jmsServerName = System.getProperty(JMS_SERVER_HOST_NAME);
        if (jmsServerName == null) {
            jmsServerName = System.getProperty("cmdbHostName");
        }

        JMSEnvironment jmsEnvironment = (jmsServerName == null) ? (new JMSEnvironment()) : (new JMSEnvironment(jmsServerName));

        return jmsEnvironment;
    }

    /**
     * Create JMS environment. Modify the maximal queue size.
     *
     * @param queueMaxSize Maximal queue size
     *
     * @return JMS environment
     */
    public static JMSEnvironment createJMSEnvironment(int queueMaxSize) {

        JMSEnvironment jmsEnvironment = CmdbNotificationJMSUtil.createJMSEnvironment();
        // Uses the same host resolution as the no-argument overload and only adds the queue size
        // entry. The size is stored boxed as an Integer.
        jmsEnvironment.put("notification.queue.size.max", new Integer(queueMaxSize));

        return jmsEnvironment;
    }
}
