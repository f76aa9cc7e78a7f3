/*
 * Holds a class model as three containers (class definitions, valid links and type definitions),
 * each read through a getter and replaced only through protected setters. The no-argument
 * constructor fills them with empty deep read-only copies, and the three-argument constructor
 * stores the given containers as they are. The copy constructors take deep read-only copies of
 * another model, rebuilding each class definition and optionally sorting the classes first. Class
 * qualifier definitions are not stored; they are derived on each call by scanning every class's
 * qualifiers.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModelDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClassDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClasses;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbModifiableClasses;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.definition.CmdbAttributeQualifierDefs;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.group.CmdbClassGroups;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.impl.CmdbClassFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.qualifier.definition.CmdbMethodQualifierDefs;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.CmdbClassQualifier;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.definition.CmdbClassQualifierDef;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.definition.CmdbClassQualifierDefFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.definition.CmdbClassQualifierDefs;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.CmdbTypeDefs;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.impl.CmdbTypeDefFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.CmdbValidLinks;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.impl.CmdbValidLinkFactory;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public abstract class AbstractClassModelDefinition
        implements CmdbClassModelDefinition, Serializable {
    private CmdbClasses _classes;
    private CmdbValidLinks _validLinks;
    private CmdbTypeDefs _typeDefs;

    protected AbstractClassModelDefinition() {
        // Each container starts empty, so the getters do not return null after this constructor,
        // and CmdbClassModelDefinitionImpl's unmarshalling adds into these starting containers.
        this.setTypeDefs((CmdbTypeDefs) CmdbTypeDefFactory.createTypeDefs().getDeepReadOnlyCopy());
        this.setClasses((CmdbClasses) CmdbClassFactory.createClasses().getDeepReadOnlyCopy());
        this.setValidLinks((CmdbValidLinks) CmdbValidLinkFactory.createValidLinks().getDeepReadOnlyCopy());
    }

    AbstractClassModelDefinition(CmdbClasses classes,
                                 CmdbValidLinks validLinks,
                                 CmdbTypeDefs typeDefs) {
        // The references are kept without copying, so later changes the caller makes to these
        // containers show through this model, and a null argument is stored as null.
        this.setClasses(classes);
        this.setValidLinks(validLinks);
        this.setTypeDefs(typeDefs);
    }

    /* Create a copy of the input classModelDefinition, not sorted */
    AbstractClassModelDefinition(CmdbClassModelDefinition classModelDefinition) {
        this(classModelDefinition, false);
    }

    AbstractClassModelDefinition(CmdbClassModelDefinition classModelDefinition,
                                 boolean doTopologicalSort) {
        // Type definitions and valid links are copied directly, while classes go through
        // convertClassesToClassDefinitions so that each entry is rebuilt as a class definition.
        this.setTypeDefs((CmdbTypeDefs) classModelDefinition.getAllTypeDefs().getDeepReadOnlyCopy());
        this.setClasses(convertClassesToClassDefinitions(classModelDefinition.getAllClassDefinitiones(), doTopologicalSort));
        this.setValidLinks((CmdbValidLinks) classModelDefinition.getAllValidLinks().getDeepReadOnlyCopy());
    }

    private CmdbClasses convertClassesToClassDefinitions(CmdbClasses cmdbClasses,
                                                         boolean doTopologicalSort) {
        // Sorting happens before the copy loop, so the new container is filled in sorted order;
        // with false, the source iteration order is kept.
        if (doTopologicalSort) {
            cmdbClasses = CmdbClassModelUtil.sortedClasses(cmdbClasses);
        }
        ReadOnlyIterator itr = cmdbClasses.getIterator();
        CmdbModifiableClasses classDefinitions = CmdbClassFactory.createClasses();
        while (itr.hasNext()) {
            // Every element is cast to CmdbClassDefinition, so a source container holding any
            // other type fails here with a ClassCastException.
            CmdbClassDefinition cmdbClass = (CmdbClassDefinition) itr.next();
            classDefinitions.add(CmdbClassFactory.createClassDefinition(cmdbClass));
        }
        // The modifiable container only serves as a builder; callers receive its deep read-only
        // copy.
        return (CmdbClasses) classDefinitions.getDeepReadOnlyCopy();
    }

    public CmdbClassQualifierDefs getAllClassQualifierDefs() {
        // An empty exclude list means every qualifier of every class is reported.
        return collectClassQualifiers(new ArrayList(0));
    }

    public CmdbClassQualifierDefs getAllUserClassQualifierDefs() {
        // Excludes the three qualifiers named below. For example, a class carrying
        // RECURSIVE_DELETE and one other qualifier contributes only that other qualifier.
        List serverQualifiers = new ArrayList(3);
        serverQualifiers.add(CmdbClassQualifierDefs.ID_CLASS_NAME_OVERRIDE.getName());
        serverQualifiers.add(CmdbClassQualifierDefs.RANDOM_GENERATED_ID_CLASS.getName());
        serverQualifiers.add(CmdbClassQualifierDefs.RECURSIVE_DELETE.getName());
        return collectClassQualifiers(serverQualifiers);
    }

    private CmdbClassQualifierDefs collectClassQualifiers(List excludeList) {
        CmdbClassQualifierDefs classQualifierDefs = CmdbClassQualifierDefFactory.createDefs();
        ReadOnlyIterator iter = getAllClassDefinitiones().getIterator();
        while (iter.hasNext()) {
            CmdbClassDefinition cmdbClassDefinition = (CmdbClassDefinition) iter.next();
            ReadOnlyIterator qualifiersIter = cmdbClassDefinition.getClassQualifiers().getIterator();
            while (qualifiersIter.hasNext()) {
                CmdbClassQualifier classQualifier = (CmdbClassQualifier) qualifiersIter.next();
                // Matching is by qualifier name, and each qualifier that is not excluded becomes a
                // definition whose three factory arguments are all that name. A name found on
                // several classes is passed to add once per occurrence.
                if (!excludeList.contains(classQualifier.getName())) {
                    CmdbClassQualifierDef classQualifierDef = CmdbClassQualifierDefFactory.createClassQualifierDef(classQualifier.getName(),
                            classQualifier.getName(), classQualifier.getName());
                    classQualifierDefs.add(classQualifierDef);
                }
            }
        }
        return classQualifierDefs;
    }

    public CmdbAttributeQualifierDefs getAllAttributeQualifierDefs() {
        throw new UnsupportedOperationException("");
    }

    public CmdbMethodQualifierDefs getAllMethodQualifierDefs() {
        throw new UnsupportedOperationException("");
    }

    public CmdbClasses getAllClassDefinitiones() {
        return this._classes;
    }

    public CmdbClassGroups getAllClassGroups() {
        throw new UnsupportedOperationException("");
    }

    public CmdbValidLinks getAllValidLinks() {
        return this._validLinks;
    }

    public CmdbTypeDefs getAllTypeDefs() {
        return this._typeDefs;
    }

    /**
     * The setters assign directly, so a subclass can swap a whole container after construction.
     */
    protected void setClasses(CmdbClasses classes) {
        this._classes = classes;
    }

    protected void setValidLinks(CmdbValidLinks validLinks) {
        this._validLinks = validLinks;
    }

    protected void setTypeDefs(CmdbTypeDefs typeDefs) {
        this._typeDefs = typeDefs;
    }
}
