/*
 * Builds modifiable class qualifier sets and qualifiers, either new by name or as copies of an
 * existing qualifier. Every result is a Modifiable impl type returned behind its interface.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.CmdbClassQualifier;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.CmdbModifiableClassQualifier;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.CmdbModifiableClassQualifiers;

/**
 * Creates class qualifiers and class qualifier containers.
 */
public class CmdbClassQualifierFactory
{
    public static CmdbModifiableClassQualifiers createQualifiers()
    {
        return new CmdbModifiableClassQualifiersImpl();
    }

    public static CmdbModifiableClassQualifier createQualifier(String qualifierName)
    {
        return new CmdbModifiableClassQualifierImpl(qualifierName);
    }

    /**
     * A modifiable copy of the given qualifier.
     */
    public static CmdbModifiableClassQualifier createQualifier(CmdbClassQualifier qualifier)
    {
        // The copy is a new object that takes the name, the flags and a read only copy of the data
        // items from the source.
        return new CmdbModifiableClassQualifierImpl(qualifier);
    }
}
