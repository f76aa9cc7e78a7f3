/*
 * Serializable collection of customer IDs, filled through addCustomerID and read through
 * getCustomerIdsIterator.
 */
package com.melsaro.topaz.cmdb.shared.manage.customer.id;

import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.io.Serializable;

/**
 * A set of customer IDs; adding an ID that is already there changes nothing.
 */
public interface CmdbCustomerIDs extends Serializable
{
    void addCustomerID(CmdbCustomerID customerID);

    int size();

    ReadOnlyIterator getCustomerIdsIterator();
}
