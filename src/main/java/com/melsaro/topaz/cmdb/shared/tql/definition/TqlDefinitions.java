/*
 * Bean contract for the stored pattern definitions of one customer, combining a memento list with
 * bean data; it gives the owning customer id and walks the stored Pattern objects through a
 * read-only iterator.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition;

import com.melsaro.topaz.cmdb.shared.bean.CmdbBeanData;
import com.melsaro.topaz.cmdb.shared.common.memento.MementoList;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * The stored pattern definitions of one customer: the root under which every pattern of the
 * customer is kept in the model.
 */
public interface TqlDefinitions extends MementoList, CmdbBeanData
{
    /**
     * Class of the root object under which the pattern definitions are stored.
     */
    public static final String TQL_DEFINITIONS = "TqlDefinitionsImpl";

    public String getPatternsCustomerID();

    /**
     * @return iterator over the stored Pattern objects
     */
    public ReadOnlyIterator getElementsIterator();
}
