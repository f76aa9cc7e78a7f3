/*
 * Adds setters and add or remove operations to a resolved class, each of which its contract also
 * applies to the definition. The super class can be set from a resolved CmdbClass or from a name
 * only. Attribute and override removals are by name and return the removed element, while method
 * and qualifier removals by object return a boolean.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributeOverride;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.CmdbMethod;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.CmdbClassQualifier;

/**
 * A resolved class that can be changed; each change goes to its definition as well.
 */
public interface CmdbModifiableClass extends CmdbClass
{
    void setName(String name);

    /**
     * Takes the name space and the class name as two parts instead of one full name.
     */
    void setName(String nameSpace, String className);

    void setSuperClass(CmdbClass superClass);

    void setSuperClass(String superClassName);

    void setClassType(String classType);

    void setDisplayName(String displayName);

    void setDescription(String description);

    /**
     * The flag setters take Boolean rather than boolean, so the signatures also accept null.
     */
    void setCreatedByFactory(Boolean createdByFactory);

    void setDeepCreatedByFactory(Boolean createdByFactory);

    void setModifiedByUser(Boolean modifiedByUser);

    void addAttribute(CmdbAttribute attribute);

    CmdbAttribute removeAttribute(String attributeName);

    void addAttributeOverride(CmdbAttributeOverride attributeOverride);

    CmdbAttributeOverride removeAttributeOverride(String attributeName);

    void addMethod(CmdbMethod method);

    boolean removeMethod(CmdbMethod method);

    void removeMethod(String methodName);

    void addQualifier(CmdbClassQualifier qualifier);

    boolean removeQualifier(CmdbClassQualifier qualifier);
}
