/*
 * Mutable counterpart of TqlNotificationData, filled while events are gathered: data from several
 * events is merged into one with append, and size reports how many objects and links have built up
 * so far.
 */
package com.melsaro.topaz.cmdb.shared.tql.change;

import com.melsaro.topaz.cmdb.shared.tql.result.TqlResultMap;

import java.io.Serializable;

/**
 * Changed objects and links gathered while events are collected, keyed by element number; more
 * can be appended.
 */
public interface TqlNotificationModifiableData extends Serializable
{
    TqlResultMap getChanges();

    /**
     * Number of objects and links.
     */
    int size();

    /**
     * Adds the other data's objects and links to this one, under the same element numbers.
     */
    void append(TqlNotificationModifiableData notificationData);
}
