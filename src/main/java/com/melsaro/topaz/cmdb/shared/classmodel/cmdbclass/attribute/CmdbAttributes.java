/*
 * Lookup of attributes by name, in insertion order. The same holder serves resolved classes and
 * definitions, so one lookup returns a resolved CmdbAttribute and the other returns a
 * CmdbAttributeDefinition.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute;

import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * Attributes (of a resolved class) or attribute definitions (of a class definition), found by
 * name.
 */
public interface CmdbAttributes extends ClassModelEntity
{
    /**
     * Iterator over the attributes, in the order they were added.
     */
    ReadOnlyIterator getIterator();

    int getSize();

    boolean isEmpty();

    boolean hasAttribute(String attributeName);

    CmdbAttribute getAttributeByName(String attributeName);

    CmdbAttributeDefinition getAttributeDefinitionByName(String attributeName);
}
