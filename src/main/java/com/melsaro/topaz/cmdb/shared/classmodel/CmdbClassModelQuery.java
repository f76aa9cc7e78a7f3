package com.melsaro.topaz.cmdb.shared.classmodel;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;

/**
 * Finds the classes of a class model by name.
 */
public interface CmdbClassModelQuery
{
    /**
     * @return the resolved class of that name, or null when the class model has none
     */
    CmdbClass getClass(String className);
}
