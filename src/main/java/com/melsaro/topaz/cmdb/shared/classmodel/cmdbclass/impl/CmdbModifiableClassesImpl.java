/*
 * Lets class definitions be added to the name keyed class container; add only passes on to the
 * base container's add, taking class definitions as its argument.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClassDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbModifiableClasses;

/**
 * Classes or class definitions that can be changed.
 */
class CmdbModifiableClassesImpl extends CmdbClassesImpl implements CmdbModifiableClasses
{
    CmdbModifiableClassesImpl()
    {
    }

    public void add(CmdbClassDefinition cmdbClass)
    {
        super.add(cmdbClass);
    }
}
