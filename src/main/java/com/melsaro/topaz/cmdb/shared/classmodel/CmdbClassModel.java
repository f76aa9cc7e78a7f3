/*
 * Read-side contract of the class model: besides looking classes up by name through
 * CmdbClassModelQuery, it offers whole-model views and tests on the hierarchy. The hierarchy tests
 * take class names. Example: if class b extends class a, then isTypeOf(a, a) and isTypeOf(a, b)
 * are true, isDescendant(a, a) is false and isDescendant(a, b) is true. isLeaf(a) is false and
 * isLeaf(b) is true when nothing extends b.
 */
package com.melsaro.topaz.cmdb.shared.classmodel;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClassDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClasses;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.CmdbTypeDefs;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.CmdbValidLinks;

import java.io.Serializable;

/**
 * The CMDB class model: the classes, resolved against each other, the type definitions and the
 * valid links, with the questions asked about the class hierarchy.
 */
public interface CmdbClassModel extends CmdbClassModelQuery, Serializable
{
    /**
     * All the classes, each super class before its sub classes.
     */
    CmdbClasses getAllClasses();

    /**
     * The classes that descend from the named class, directly or not, without the class itself.
     */
    CmdbClasses getAllDescendentClasses(String className);

    /**
     * The classes that have the class qualifier of that name.
     */
    CmdbClasses getClassesByQualifier(String qualifierName);

    /**
     * The type definitions that class attributes refer to and that resolving a class definition
     * draws on.
     */
    CmdbTypeDefs getAllTypeDefs();

    /**
     * The valid links that isLinkValid checks against.
     */
    CmdbValidLinks getAllValidLinks();

    /**
     * True when the class is the ancestor class or descends from it.
     */
    boolean isTypeOf(String ancestorClassName, String className);

    /**
     * True when the class descends from the ancestor class, directly or not.
     */
    boolean isDescendant(String ancestorClassName, String className);

    /**
     * True when no class descends from the class.
     */
    boolean isLeaf(String className);

    /**
     * True when a valid link allows links of the link class between instances of the end1 and
     * end2 classes: its link class and end classes are the given classes or their ancestors.
     */
    boolean isLinkValid(String linkClassName, String end1ClassName, String end2ClassName);

    /**
     * Resolves the class definition against its super class in this class model and the type
     * definitions of this class model.
     */
    CmdbClass resolveCmdbClassDefinition(CmdbClassDefinition classDefinition);
}
