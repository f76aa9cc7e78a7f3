package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier;

/**
 * Class qualifiers that can be changed.
 */
public interface CmdbModifiableClassQualifiers extends CmdbClassQualifiers
{
    /**
     * Adds the qualifier, replacing a held one of the same name.
     */
    void add(CmdbClassQualifier qualifier);

    /**
     * Removes the held qualifier equal to the given one.
     */
    boolean remove(CmdbClassQualifier qualifier);

    /**
     * A read only view of these qualifiers, that shows later changes.
     */
    CmdbClassQualifiers getReadOnlyClassQualifiers();
}
