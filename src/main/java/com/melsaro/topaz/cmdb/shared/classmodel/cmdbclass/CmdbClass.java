/*
 * Describes a class after resolution. Besides what its definition declares, it gives the resolved
 * super class object and the combined attributes and methods, the inherited ones included.
 * getClassDefinition returns the declaration the class stands on, while the inherited
 * CmdbClassDefinition methods remain available on the resolved class as well.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributes;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.definition.CmdbAttributeQualifierDef;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.CmdbMethods;

/**
 * A class of the class model resolved against its super class and the type definitions: its
 * attributes have resolved types, and it knows every attribute and method it has, its own and
 * inherited.
 */
public interface CmdbClass extends CmdbClassDefinition
{
    CmdbClassDefinition getClassDefinition();

    /**
     * The resolved super class, or null for the root class.
     */
    CmdbClass getResolvedSuperClass();

    /**
     * The inherited attributes, with the overrides of this class applied, and the attributes of
     * this class.
     */
    CmdbAttributes getAllAttributes();

    CmdbAttribute getAttributeByName(String attributeName);

    /**
     * Takes a qualifier definition, not a qualifier name, as its search key.
     */
    CmdbAttributes getAttributesByQualifier(CmdbAttributeQualifierDef qualifierDef);

    /**
     * The ID attributes, ordered by name.
     */
    CmdbAttributes getIDAttributesSortedByName();

    /**
     * The inherited methods and the methods of this class.
     */
    CmdbMethods getAllMethods();

    /**
     * True when the class is of type OBJECT, itself or through its super classes.
     */
    boolean isTypeOfObject();
}
