/*
 * Mutators for a class declaration, the declared counterpart of CmdbModifiableClass. Attributes
 * and overrides are added as definitions carrying only type names, not as resolved attributes,
 * while methods and qualifiers use the same types as the resolved class. The super class can be
 * given only as a name here, because a definition holds no resolved super class.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributeDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributeOverrideDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.CmdbMethod;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.CmdbClassQualifier;

/**
 * A class definition that can be changed.
 */
public interface CmdbModifiableClassDefinition extends CmdbClassDefinition
{
    /**
     * A read only view of this definition, that shows later changes.
     */
    CmdbClassDefinition getReadOnlyClassDefinition();

    void setName(String name);

    void setName(String nameSpace, String className);

    void setSuperClass(String superClassName);

    void setClassType(String classType);

    void setDisplayName(String displayName);

    void setDescription(String description);

    void setCreatedByFactory(Boolean createdByFactory);

    /**
     * Sets the flag on the definition and on all its attributes, overrides, methods and
     * qualifiers.
     */
    void setDeepCreatedByFactory(Boolean createdByFactory);

    void setModifiedByUser(Boolean modifiedByUser);

    /**
     * Takes a CmdbAttributeDefinition, whose type is a name only, and the removal below returns
     * that same kind.
     */
    void addAttribute(CmdbAttributeDefinition attributeDefinition);

    CmdbAttributeDefinition removeAttribute(String attributeName);

    void addAttributeOverride(CmdbAttributeOverrideDefinition attributeOverrideDefinition);

    CmdbAttributeOverrideDefinition removeAttributeOverride(String attributeName);

    void addMethod(CmdbMethod method);

    boolean removeMethod(CmdbMethod method);

    void removeMethod(String methodName);

    void addQualifier(CmdbClassQualifier qualifier);

    boolean removeQualifier(CmdbClassQualifier qualifier);
}
