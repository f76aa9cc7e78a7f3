/*
 * Read side of a class declaration: its name, super class name, type, display texts and
 * qualifiers, and the attributes, attribute overrides and methods the class itself declares. The
 * super class is referred to only by its name as a String; CmdbClass adds the resolved super class
 * object and the inherited members.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass;

import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelNamedEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributeOverrides;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributes;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.CmdbMethods;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.CmdbClassQualifier;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.CmdbClassQualifiers;

/**
 * The definition of a class of the class model: what the class itself declares, named after its
 * super class.
 */
public interface CmdbClassDefinition extends ClassModelNamedEntity
{
    String getDisplayName();

    String getDescription();

    /**
     * The name of the super class, or null for the root class.
     */
    String getSuperClass();

    /**
     * The class type the class declares (OBJECT or LINK), or null when it takes the type of its
     * super class.
     */
    String getClassType();

    CmdbClassQualifiers getClassQualifiers();

    /**
     * hasQualifier and getQualifierByName look up the class qualifiers by qualifier name.
     */
    boolean hasQualifier(String qualifierName);

    CmdbClassQualifier getQualifierByName(String qualifierName);

    /**
     * The attributes the class declares itself.
     */
    CmdbAttributes getClassAttributes();

    /**
     * The overrides, in this class, of attributes it inherits.
     */
    CmdbAttributeOverrides getAllAttributeOverrides();

    /**
     * The methods the class declares itself.
     */
    CmdbMethods getClassMethods();
}
