/*
 * Builds modifiable method qualifier sets and qualifiers, either empty or as copies of existing
 * ones. The copying overload makes an empty set, wraps every held qualifier in a new modifiable
 * qualifier, and adds it. The result therefore holds new qualifier objects, not the source ones.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.qualifier.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.qualifier.CmdbMethodQualifier;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.qualifier.CmdbMethodQualifiers;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.qualifier.CmdbModifiableMethodQualifier;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.qualifier.CmdbModifiableMethodQualifiers;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * Creates method qualifiers and method qualifier containers.
 */
public class CmdbMethodQualifierFactory
{
    public static CmdbModifiableMethodQualifiers createMethodQualifiers()
    {
        return new CmdbModifiableMethodQualifiersImpl();
    }

    /**
     * Modifiable qualifiers holding a modifiable copy of each of the given ones.
     */
    public static CmdbModifiableMethodQualifiers createMethodQualifiers(CmdbMethodQualifiers qualifiers)
    {
        CmdbModifiableMethodQualifiers modifiableQualifiers = createMethodQualifiers();
        ReadOnlyIterator iterator = qualifiers.getIterator();
        while (iterator.hasNext())
        {
            // The cast assumes the source iterator yields only CmdbMethodQualifier objects;
            // anything else raises ClassCastException.
            modifiableQualifiers.add(create((CmdbMethodQualifier) iterator.next()));
        }
        return modifiableQualifiers;
    }

    /**
     * A modifiable copy of the given qualifier.
     */
    public static CmdbModifiableMethodQualifier create(CmdbMethodQualifier qualifier)
    {
        // The copy goes through the constructor chain into AbstractClassModelQualifier, so the
        // given qualifier must be of that type.
        return new CmdbModifiableMethodQualifierImpl(qualifier);
    }
}
