/*
 * Lookup of attribute overrides by the name of the attribute they override. One holder serves both
 * resolved classes and definitions, so there are two lookups: getAttributeOverrideByName returns
 * the resolved type and getAttributeOverrideDefinitionByName returns the definition type.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute;

import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * Attribute overrides (of a resolved class) or override definitions (of a class definition),
 * found by attribute name.
 */
public interface CmdbAttributeOverrides extends ClassModelEntity
{
    ReadOnlyIterator getIterator();

    int getSize();

    boolean hasAttributeOverride(String attributeName);

    CmdbAttributeOverride getAttributeOverrideByName(String attributeName);

    CmdbAttributeOverrideDefinition getAttributeOverrideDefinitionByName(String attributeName);
}
