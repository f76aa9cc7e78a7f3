/*
 * Turns a class model definition into resolved classes and answers lookups over them. The
 * constructor walks the definitions in sorted order, so each super class is resolved and
 * registered before any subclass looks it up through getClass. It also builds the name index and a
 * map from each super class to its subclass names. Descendant and leaf queries read that map,
 * ancestry queries walk the resolved super class links, and link validity matches each valid link
 * against the three class names with isTypeOf.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.impl;

import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModelDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClassDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClasses;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbModifiableClasses;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.impl.CmdbClassFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.exception.ClassModelValidationException;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.CmdbTypeDefs;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.CmdbValidLink;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.CmdbValidLinks;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * The class model built from a class model definition: every class definition is resolved,
 * super classes first, against its resolved super class and the type definitions. The class
 * model does not change once built; a changed class model definition makes a new one.
 */
public class CmdbClassModelImpl implements CmdbClassModel
{
    private CmdbTypeDefs _typeDefs;
    private CmdbValidLinks _validLinks;
    /**
     * All resolved classes in resolution order, each super class before its subclasses.
     */
    private CmdbModifiableClasses _classes = CmdbClassFactory.createClasses();
    /**
     * Name to resolved class, the index getClass reads; a second class with the same name replaces
     * the first one here.
     */
    private Map _classesByName = new HashMap();
    /**
     * Super class name to the names of its direct subclasses, in resolution order. A name is a key
     * only if it has at least one subclass, which isLeaf relies on.
     */
    private Map _subClassNames = new HashMap();

    /**
     * @throws ClassModelValidationException if a class inherits from an unknown class, or an
     *         attribute type or an overridden attribute is unknown
     */
    public CmdbClassModelImpl(CmdbClassModelDefinition classModelDefinition)
    {
        _typeDefs = classModelDefinition.getAllTypeDefs();
        _validLinks = classModelDefinition.getAllValidLinks();
        // The order matters: resolveCmdbClassDefinition finds a super class only once it has been
        // registered in _classesByName above.
        ReadOnlyIterator iterator = CmdbClassModelUtil.sortedClasses(classModelDefinition.getAllClassDefinitiones()).getIterator();
        while (iterator.hasNext())
        {
            CmdbClass cmdbClass = resolveCmdbClassDefinition((CmdbClassDefinition) iterator.next());
            _classes.add(cmdbClass);
            _classesByName.put(cmdbClass.getName(), cmdbClass);
            if (cmdbClass.getResolvedSuperClass() != null)
            {
                // Keyed by the super class name as written in the definition, which is the name
                // getAllDescendentClasses and isLeaf look up.
                List subClassNames = (List) _subClassNames.get(cmdbClass.getSuperClass());
                if (subClassNames == null)
                {
                    subClassNames = new ArrayList();
                    _subClassNames.put(cmdbClass.getSuperClass(), subClassNames);
                }
                subClassNames.add(cmdbClass.getName());
            }
        }
    }

    /**
     * Public, and reads only classes already built, so it can also resolve a class definition
     * against this model without adding it.
     */
    public CmdbClass resolveCmdbClassDefinition(CmdbClassDefinition classDefinition)
    {
        String superClassName = classDefinition.getSuperClass();
        CmdbClass superClass = null;
        // Both null and the EMPTY_CLASS_NAME constant mean a root class with no super class.
        if (superClassName != null && !superClassName.equals(CmdbConstants.ClassModel.EMPTY_CLASS_NAME))
        {
            superClass = getClass(superClassName);
            // Only classes resolved earlier are found, so a super class that comes later in the
            // order, or is missing altogether, is reported as unknown.
            if (superClass == null)
            {
                throw new ClassModelValidationException("class [" + classDefinition.getName() + "] inherits from unknown class ["
                                                        + superClassName + "]");
            }
        }
        return CmdbClassFactory.createClass(classDefinition, superClass, getAllTypeDefs());
    }

    public CmdbClass getClass(String className)
    {
        return (CmdbClass) _classesByName.get(className);
    }

    public CmdbClasses getAllClasses()
    {
        return _classes;
    }

    /**
     * Breadth-first over _subClassNames, children first and then grandchildren. Example: with A
     * over B and C, and B over D, asking for A gives B, C, D. The class itself is not included,
     * and an unknown name gives an empty result.
     */
    public CmdbClasses getAllDescendentClasses(String className)
    {
        CmdbModifiableClasses descendents = CmdbClassFactory.createClasses();
        LinkedList classNames = new LinkedList();
        classNames.add(className);
        while (!classNames.isEmpty())
        {
            List subClassNames = (List) _subClassNames.get(classNames.removeFirst());
            if (subClassNames != null)
            {
                for (int i = 0; i < subClassNames.size(); i++)
                {
                    descendents.add(getClass((String) subClassNames.get(i)));
                }
                // Queued after they are added, so their own subclasses follow them in the result.
                classNames.addAll(subClassNames);
            }
        }
        return descendents;
    }

    /**
     * A linear scan in resolution order that keeps each class for which hasQualifier returns true.
     */
    public CmdbClasses getClassesByQualifier(String qualifierName)
    {
        CmdbModifiableClasses classes = CmdbClassFactory.createClasses();
        ReadOnlyIterator iterator = _classes.getIterator();
        while (iterator.hasNext())
        {
            CmdbClass cmdbClass = (CmdbClass) iterator.next();
            if (cmdbClass.hasQualifier(qualifierName))
            {
                classes.add(cmdbClass);
            }
        }
        return classes;
    }

    public CmdbTypeDefs getAllTypeDefs()
    {
        return _typeDefs;
    }

    public CmdbValidLinks getAllValidLinks()
    {
        return _validLinks;
    }

    public boolean isTypeOf(String ancestorClassName, String className)
    {
        // True for the class itself as well as for any descendant, but false whenever className is
        // not in the model, even if the two names are equal.
        return getClass(className) != null && (className.equals(ancestorClassName) || isDescendant(ancestorClassName, className));
    }

    public boolean isDescendant(String ancestorClassName, String className)
    {
        CmdbClass cmdbClass = getClass(className);
        if (cmdbClass == null)
        {
            return false;
        }
        // Walks up the resolved super class links comparing names, so a class is not its own
        // descendant. Example: with D under B under A, asking about D gives true for A and B and
        // false for D.
        for (CmdbClass superClass = cmdbClass.getResolvedSuperClass(); superClass != null; superClass = superClass.getResolvedSuperClass())
        {
            if (superClass.getName().equals(ancestorClassName))
            {
                return true;
            }
        }
        return false;
    }

    public boolean isLeaf(String className)
    {
        // True for a class with no subclasses, and also for a name that is not in the model at
        // all.
        return !_subClassNames.containsKey(className);
    }

    public boolean isLinkValid(String linkClassName, String end1ClassName, String end2ClassName)
    {
        // Linear over all valid links, and the first match wins. Each name may be the class named
        // in the valid link or any descendant of it. Example: a valid link from A to B also allows
        // an end1 that is a subclass of A.
        ReadOnlyIterator iterator = getAllValidLinks().getIterator();
        while (iterator.hasNext())
        {
            CmdbValidLink validLink = (CmdbValidLink) iterator.next();
            if (isTypeOf(validLink.getLinkClassName(), linkClassName)
                && isTypeOf(validLink.getEnd1ClassName(), end1ClassName)
                && isTypeOf(validLink.getEnd2ClassName(), end2ClassName))
            {
                return true;
            }
        }
        return false;
    }
}
