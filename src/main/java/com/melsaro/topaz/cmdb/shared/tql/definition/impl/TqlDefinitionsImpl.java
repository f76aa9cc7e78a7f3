/*
 * Memento list of patterns tagged with the customer id they belong to. The id is set once, at
 * construction, and cannot change afterwards.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.impl;

import com.melsaro.topaz.cmdb.shared.common.memento.impl.AbstractMementoList;
import com.melsaro.topaz.cmdb.shared.tql.definition.TqlDefinitions;

/**
 * List of the patterns stored for one customer, named by the customer id.
 */
class TqlDefinitionsImpl extends AbstractMementoList implements TqlDefinitions
{
    private String _patternsCustomerID;

    TqlDefinitionsImpl(String patternsCustomerID)
    {
        setPatternsCustomerID(patternsCustomerID);
    }

    public String getPatternsCustomerID()
    {
        return _patternsCustomerID;
    }

    private void setPatternsCustomerID(String patternsCustomerID)
    {
        // A null id is refused here, so getPatternsCustomerID never returns null.
        if (patternsCustomerID == null) {
            throw new IllegalArgumentException("patterns customer id can't be null");
        }
        _patternsCustomerID = patternsCustomerID;
    }
}
