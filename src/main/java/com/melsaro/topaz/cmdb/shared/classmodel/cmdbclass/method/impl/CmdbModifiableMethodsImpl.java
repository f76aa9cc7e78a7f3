/*
 * Opens the inherited container's add and remove to callers by passing each call straight to the
 * superclass, so all storage rules stay in CmdbMethodsImpl.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.CmdbMethod;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.CmdbMethods;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.CmdbModifiableMethods;

/**
 * Methods that can be changed. The read only view is this container itself.
 */
class CmdbModifiableMethodsImpl extends CmdbMethodsImpl implements CmdbModifiableMethods
{
    CmdbModifiableMethodsImpl()
    {
    }

    public void add(CmdbMethod method)
    {
        super.add(method);
    }

    public boolean remove(CmdbMethod method)
    {
        return super.remove(method);
    }

    public CmdbMethods getReadOnlyMethods()
    {
        // The view is this same object, so it reflects every later add and remove.
        return this;
    }
}
