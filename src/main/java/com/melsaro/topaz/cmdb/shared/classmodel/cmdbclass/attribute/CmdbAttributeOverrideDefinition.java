/*
 * Read view of the parts of an attribute that a subclass may change: its qualifiers and its
 * default value, kept as text. A default deliberately set to empty is reported by
 * hasEmptyDefaultValue, which is apart from having no default at all. The two type flags below
 * tell whether the default text was given as XML or as a list.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute;

import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelNamedEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.CmdbAttributeQualifiers;

/**
 * Overrides, in a class, the qualifiers and the default value of an attribute the class inherits.
 * A partial override adds to the inherited qualifiers and default; a full one replaces them.
 */
public interface CmdbAttributeOverrideDefinition extends ClassModelNamedEntity
{
    CmdbAttributeQualifiers getQualifiers();

    /**
     * The default value as text, or null when there is none.
     */
    String getDefaultValue();

    /**
     * True when the default value was set to empty on purpose.
     */
    boolean hasEmptyDefaultValue();

    boolean isDefaultValueXmlType();

    boolean isDefaultValueListType();

    /**
     * False for a full override, which replaces the inherited qualifiers and default instead of
     * adding to them.
     */
    boolean isPartiallyOverride();
}
