/*
 * Setters for every part of an attribute definition. A default can be set three ways: as plain
 * text, as list text through setListDefaultValue, or marked empty with setDefaultValueAsEmpty,
 * which is apart from having no default. Qualifiers can be added, removed one by one, or cleared
 * all at once.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.CmdbAttributeQualifier;

/**
 * An attribute definition that can be changed.
 */
public interface CmdbModifiableAttributeDefinition extends CmdbAttributeDefinition
{
    void setName(String name);

    void setType(String type);

    void setSizeLimit(Integer sizeLimit);

    void setDisplayName(String displayName);

    void setDescription(String description);

    void setCreatedByFactory(Boolean createdByFactory);

    /**
     * Sets the flag on the definition and on all its qualifiers.
     */
    void setDeepCreatedByFactory(Boolean createdByFactory);

    void setModifiedByUser(Boolean modifiedByUser);

    void setDefaultValue(String defaultValue);

    /**
     * Sets the default given as list text; isDefaultValueListType reports this form.
     */
    void setListDefaultValue(String defaultValue);

    void setDefaultValueAsEmpty();

    void addQualifier(CmdbAttributeQualifier qualifier);

    boolean removeQualifier(CmdbAttributeQualifier qualifier);

    void removeAllQualifiers();
}
