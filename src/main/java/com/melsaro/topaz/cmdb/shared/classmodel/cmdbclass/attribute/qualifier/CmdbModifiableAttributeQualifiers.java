/*
 * Adds the changing operations to the qualifiers container: add with replacement by name, remove,
 * clear, and a live read only view.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier;

/**
 * Attribute qualifiers that can be changed.
 */
public interface CmdbModifiableAttributeQualifiers extends CmdbAttributeQualifiers
{
    /**
     * Adds the qualifier, replacing a held one of the same name.
     */
    void add(CmdbAttributeQualifier qualifier);

    /**
     * Removes the held qualifier equal to the given one.
     */
    boolean remove(CmdbAttributeQualifier qualifier);

    void removeAll();

    /**
     * A read only view of these qualifiers, that shows later changes.
     */
    CmdbAttributeQualifiers getReadOnlyAttributeQualifiers();
}
