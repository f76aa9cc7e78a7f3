/*
 * Builds attribute qualifiers and their containers: a shared empty container, new empty modifiable
 * containers, and modifiable copies of single qualifiers or of whole containers. Copying a
 * container creates an empty modifiable one and then adds a fresh modifiable copy of each
 * qualifier it iterates, so the result holds none of the source's qualifier objects.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.CmdbAttributeQualifier;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.CmdbAttributeQualifiers;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.CmdbModifiableAttributeQualifier;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.CmdbModifiableAttributeQualifiers;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * Creates attribute qualifiers and attribute qualifier containers.
 */
public class CmdbAttributeQualifierFactory
{
    /**
     * The qualifiers of an attribute that has none.
     */
    public static final CmdbAttributeQualifiers EMPTY_ATTRIBUTE_QUALIFIERS = new CmdbAttributeQualifiersImpl();

    /**
     * Each call returns a new, empty container, so filling it does not change what other callers
     * hold.
     */
    public static CmdbModifiableAttributeQualifiers createAttributeQualifiers()
    {
        return new CmdbModifiableAttributeQualifiersImpl();
    }

    /**
     * Modifiable qualifiers holding a modifiable copy of each of the given ones.
     */
    public static CmdbModifiableAttributeQualifiers createAttributeQualifiers(CmdbAttributeQualifiers qualifiers)
    {
        CmdbModifiableAttributeQualifiers modifiableQualifiers = createAttributeQualifiers();
        // A null source throws NullPointerException here; an empty source yields an empty
        // container.
        ReadOnlyIterator iterator = qualifiers.getIterator();
        while (iterator.hasNext())
        {
            modifiableQualifiers.add(create((CmdbAttributeQualifier) iterator.next()));
        }
        return modifiableQualifiers;
    }

    /**
     * A modifiable copy of the given qualifier.
     */
    public static CmdbModifiableAttributeQualifier create(CmdbAttributeQualifier qualifier)
    {
        return new CmdbModifiableAttributeQualifierImpl(qualifier);
    }
}
