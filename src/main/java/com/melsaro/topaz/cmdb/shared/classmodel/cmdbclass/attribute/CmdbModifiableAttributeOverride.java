/*
 * Setters for an override inside a resolved class: its name, flags, its partial or full mode, its
 * default value and its qualifiers. Unlike the modifiable override definition, it has no setter
 * for an XML default and no read only view.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.CmdbAttributeQualifier;

/**
 * An attribute override that can be changed. Default values are converted to the attribute type.
 */
public interface CmdbModifiableAttributeOverride extends CmdbAttributeOverride
{
    void setName(String name);

    void setCreatedByFactory(Boolean createdByFactory);

    void setDeepCreatedByFactory(Boolean createdByFactory);

    void setModifiedByUser(Boolean modifiedByUser);

    /**
     * True makes the override add to the inherited qualifiers and default; false makes it replace
     * them.
     */
    void setPartiallyOverride(boolean partiallyOverride);

    void setDefaultValue(String defaultValue);

    void setListDefaultValue(String defaultValue);

    void setDefaultValueAsEmpty();

    void addQualifier(CmdbAttributeQualifier attributeQualifier);

    boolean removeQualifier(CmdbAttributeQualifier attributeQualifier);

    void removeAllQualifiers();
}
