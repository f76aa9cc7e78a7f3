/*
 * Creates class objects for code outside this package, where the implementation classes and their
 * constructors are package private. One createClass overload resolves a definition into a class
 * against its super class and the type definitions. The other methods make copies: read only or
 * modifiable definitions, and modifiable or read only classes.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClassDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbModifiableClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbModifiableClassDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbModifiableClasses;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.CmdbTypeDefs;

/**
 * Creates classes, class definitions and class containers.
 */
public class CmdbClassFactory
{
    /**
     * The class a "Class" document is bound to.
     */
    public static Class getCmdbClassImplClass()
    {
        // Returns the definition implementation, not the resolved class implementation, because
        // that is the class the binding reads and writes.
        return CmdbClassDefinitionImpl.class;
    }

    public static CmdbModifiableClasses createClasses()
    {
        // Each call returns a new, empty modifiable container.
        return new CmdbModifiableClassesImpl();
    }

    /**
     * A read only copy of the definition part of the given class or class definition.
     */
    public static CmdbClassDefinition createClassDefinition(CmdbClassDefinition classDefinition)
    {
        return new CmdbClassDefinitionImpl(classDefinition);
    }

    /**
     * A modifiable copy of the definition part of the given class or class definition.
     */
    public static CmdbModifiableClassDefinition createModifiableClassDefinition(CmdbClassDefinition classDefinition)
    {
        return new CmdbModifiableClassDefinitionImpl(classDefinition);
    }

    /**
     * The class of the given definition, resolved against its super class (null for the root
     * class) and the type definitions of the class model.
     */
    public static CmdbClass createClass(CmdbClassDefinition classDefinition, CmdbClass superClass, CmdbTypeDefs typeDefs)
    {
        // Resolution can throw ClassModelValidationException for an unknown attribute type, a
        // wrong or conflicting class type, or an override of an attribute the super class lacks.
        return new CmdbClassImpl(classDefinition, superClass, typeDefs);
    }

    /**
     * A modifiable copy of the given class.
     */
    public static CmdbModifiableClass createClass(CmdbClass cmdbClass)
    {
        return new CmdbModifiableClassImpl(cmdbClass);
    }

    public static CmdbClass createReadOnlyClass(CmdbClass cmdbClass)
    {
        // The copy keeps the same super class object. It can throw ClassModelValidationException
        // again, because the class type is checked anew.
        return new CmdbClassImpl(cmdbClass);
    }
}
