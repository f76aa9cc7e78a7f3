/*
 * Extends the method qualifier set so it can change: adding by name, removing, clearing, and
 * handing out a view that follows those changes.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.qualifier;

/**
 * Method qualifiers that can be changed.
 */
public interface CmdbModifiableMethodQualifiers extends CmdbMethodQualifiers
{
    /**
     * Adds the qualifier, replacing a held one of the same name.
     */
    void add(CmdbMethodQualifier qualifier);

    /**
     * Removes the held qualifier equal to the given one.
     */
    boolean remove(CmdbMethodQualifier qualifier);

    void removeAll();

    /**
     * A read only view of these qualifiers, that shows later changes.
     */
    CmdbMethodQualifiers getReadOnlyMethodQualifiers();
}
