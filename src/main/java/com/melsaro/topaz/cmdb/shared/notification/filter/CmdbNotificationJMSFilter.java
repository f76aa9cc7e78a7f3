package com.melsaro.topaz.cmdb.shared.notification.filter;

import java.io.Serializable;

/**
 * Narrows the changes a JMS subscriber receives, by a JMS message selector over the properties
 * the publisher sets on each message.
 */
public interface CmdbNotificationJMSFilter extends Serializable
{
    /**
     * True when the filter lets every change through; it then adds nothing to the selector.
     */
    boolean isEmpty();

    /**
     * The selector clause of this filter, joined with AND to the customer and subsystem clauses.
     */
    String getSelector();
}
