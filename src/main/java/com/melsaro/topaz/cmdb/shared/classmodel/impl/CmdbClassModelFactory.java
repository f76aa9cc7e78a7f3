/*
 * Static entry point that hides the class model implementations: a definition is built from its
 * parts and then resolved into a class model.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModelDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClasses;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.CmdbTypeDefs;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.CmdbValidLinks;

/**
 * Creates class models.
 */
public class CmdbClassModelFactory
{
    /**
     * The class model of the definition, its classes resolved.
     */
    public static CmdbClassModel createClassModel(CmdbClassModelDefinition classModelDefinition)
    {
        // Resolution happens inside the constructor, so this call already throws
        // ClassModelValidationException for a definition with an unknown super class.
        return new CmdbClassModelImpl(classModelDefinition);
    }

    /**
     * A class model definition of the given classes, valid links and type definitions, held as
     * they are.
     */
    public static CmdbClassModelDefinition createClassModelDefinition(CmdbClasses classes, CmdbValidLinks validLinks, CmdbTypeDefs typeDefs)
    {
        return new CmdbClassModelDefinitionImpl(classes, validLinks, typeDefs);
    }

    /**
     * The class a "Class-Model" document is bound to.
     */
    public static Class getClassModelImplClass()
    {
        // Returns the definition implementation, not CmdbClassModelImpl, because documents bind to
        // a definition and a model is built from it afterwards.
        return CmdbClassModelDefinitionImpl.class;
    }
}
