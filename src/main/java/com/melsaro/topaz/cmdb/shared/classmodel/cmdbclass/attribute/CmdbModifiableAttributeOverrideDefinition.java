/*
 * Setters for an override declared in a class definition. Of the modifiable override types, only
 * this one can set the default from XML text, through setXmlDefaultValue, and give a read only
 * view of itself.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.CmdbAttributeQualifier;

/**
 * An attribute override definition that can be changed.
 */
public interface CmdbModifiableAttributeOverrideDefinition extends CmdbAttributeOverrideDefinition
{
    /**
     * A read only view of this definition, that shows later changes.
     */
    CmdbAttributeOverrideDefinition getReadOnlyAttributeOverrideDefinition();

    void setName(String name);

    void setCreatedByFactory(Boolean createdByFactory);

    /**
     * Sets the flag on the definition and on all its qualifiers.
     */
    void setDeepCreatedByFactory(Boolean createdByFactory);

    void setModifiedByUser(Boolean modifiedByUser);

    void setDefaultValue(String defaultValue);

    void setListDefaultValue(String defaultValue);

    /**
     * Sets the default given as XML text; isDefaultValueXmlType reports this form.
     */
    void setXmlDefaultValue(String xmlDefaultValue);

    void setDefaultValueAsEmpty();

    /**
     * Chooses whether the override adds to the inherited qualifiers and default or replaces them.
     */
    void setPartiallyOverride(boolean partiallyOverride);

    void addQualifier(CmdbAttributeQualifier attributeQualifier);

    boolean removeQualifier(CmdbAttributeQualifier attributeQualifier);

    void removeAllQualifiers();
}
