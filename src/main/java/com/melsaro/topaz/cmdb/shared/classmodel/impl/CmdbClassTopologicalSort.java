/*
 * Sorts class definitions by a breadth-first walk from the root classes down a map from super
 * class to subclasses, building both result lists in the constructor. Callers read
 * getSortedClasses and getInvalidClasses afterwards; nothing here changes either list once the
 * constructor returns.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClassDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClasses;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbModifiableClasses;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.impl.CmdbClassFactory;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Orders class definitions so that each super class comes before the classes that extend it. The
 * classes whose super class is absent, or is the given name that stands for no class, start the
 * order. A class that cannot be reached from them (its super class is not among the classes, or
 * the classes extend each other in a cycle) is left out and counted as invalid.
 */
class CmdbClassTopologicalSort
{
    private CmdbModifiableClasses _sortedClasses = CmdbClassFactory.createClasses();
    private CmdbModifiableClasses _invalidClasses = CmdbClassFactory.createClasses();

    CmdbClassTopologicalSort(CmdbClasses unsortedClasses, String noSuperClassName)
    {
        // Super class name to its direct subclass definitions, in input order.
        Map subClasses = new HashMap();
        LinkedList toSort = new LinkedList();
        // A copy in input order, used at the end to find the classes the walk never reached.
        List allClasses = new ArrayList();
        ReadOnlyIterator iterator = unsortedClasses.getIterator();
        while (iterator.hasNext())
        {
            CmdbClassDefinition classDefinition = (CmdbClassDefinition) iterator.next();
            allClasses.add(classDefinition);
            String superClass = classDefinition.getSuperClass();
            // Roots seed the queue. Every other class waits in subClasses until its super class is
            // taken off the queue.
            if (superClass == null || superClass.equals(noSuperClassName))
            {
                toSort.add(classDefinition);
            }
            else
            {
                List classes = (List) subClasses.get(superClass);
                if (classes == null)
                {
                    classes = new ArrayList();
                    subClasses.put(superClass, classes);
                }
                classes.add(classDefinition);
            }
        }
        // Breadth-first: a class is added before its subclasses are queued, so each super class
        // comes before them. Example: the input C extends B, B extends A, A is a root gives the
        // order A, B, C. Classes that extend each other in a cycle are never reached from a root.
        while (!toSort.isEmpty())
        {
            CmdbClassDefinition classDefinition = (CmdbClassDefinition) toSort.removeFirst();
            _sortedClasses.add(classDefinition);
            List classes = (List) subClasses.get(classDefinition.getName());
            if (classes != null)
            {
                toSort.addAll(classes);
            }
        }
        // Membership is checked by name through containsClass. Example: if B extends a class X
        // that is not among the input, B and every class below it land in the invalid list.
        for (Iterator it = allClasses.iterator(); it.hasNext();)
        {
            CmdbClassDefinition classDefinition = (CmdbClassDefinition) it.next();
            if (!_sortedClasses.containsClass(classDefinition.getName()))
            {
                _invalidClasses.add(classDefinition);
            }
        }
    }

    CmdbClasses getSortedClasses()
    {
        return _sortedClasses;
    }

    CmdbClasses getInvalidClasses()
    {
        return _invalidClasses;
    }
}
