/*
 * Adds a name and two change management flags to the class model entity contract; the flags are
 * Boolean objects, not primitives.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.base.entity;

/**
 * A class model entity known by its name, that records whether the factory created it and whether
 * the user modified it.
 */
public interface ClassModelNamedEntity extends ClassModelEntity
{
    String getName();

    Boolean isCreatedByFactory();

    Boolean isModifiedByUser();
}
