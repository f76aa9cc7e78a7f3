/*
 * Backs CmdbCustomerIDs with a LinkedHashSet. Duplicates are dropped using the number-only equals
 * of CmdbCustomerIDImpl, and iteration follows the order of first insertion.
 */
package com.melsaro.topaz.cmdb.shared.manage.customer.id.impl;

import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerIDs;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.ReadOnlyIteratorImpl;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Keeps the IDs in the order they were first added.
 */
class CmdbCustomerIDsImpl implements CmdbCustomerIDs
{
    /**
     * Adding an ID equal to one already present, for example 7 with no name after 7 named east,
     * keeps the first element along with its name.
     */
    private Set _customerIDs;

    CmdbCustomerIDsImpl()
    {
        setCustomerIDs(new LinkedHashSet());
    }

    public void addCustomerID(CmdbCustomerID customerID)
    {
        getCustomerIDs().add(customerID);
    }

    public int size()
    {
        return getCustomerIDs().size();
    }

    public ReadOnlyIterator getCustomerIdsIterator()
    {
        // Each call wraps a new iterator over the live set. If an ID is added while that iterator
        // is in use, its next step throws ConcurrentModificationException.
        return new ReadOnlyIteratorImpl(getCustomerIDs().iterator());
    }

    public String toString()
    {
        return getCustomerIDs().toString();
    }

    private Set getCustomerIDs()
    {
        return _customerIDs;
    }

    private void setCustomerIDs(Set customerIDs)
    {
        _customerIDs = customerIDs;
    }
}
