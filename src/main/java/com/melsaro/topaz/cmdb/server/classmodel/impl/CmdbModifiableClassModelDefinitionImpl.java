/*
 * Stores a class model definition in modifiable class, valid link and type definition containers,
 * copying each element as it comes in. The copying constructor feeds its source through the same
 * add methods, so every stored element is a copy. getDeepReadOnlyCopy turns the current state into
 * a plain definition. Class updates rely on the classes container replacing a same-named class,
 * while removal rebuilds that container.
 */
package com.melsaro.topaz.cmdb.server.classmodel.impl;

import com.melsaro.topaz.cmdb.server.classmodel.CmdbModifiableClassModelDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModelDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClassDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClasses;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbModifiableClasses;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.definition.CmdbAttributeQualifierDef;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.impl.CmdbClassFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.qualifier.definition.CmdbMethodQualifierDef;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.definition.CmdbClassQualifierDef;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.definition.CmdbClassQualifierDefs;
import com.melsaro.topaz.cmdb.shared.classmodel.impl.AbstractClassModelDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.impl.CmdbClassModelFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.CmdbModifiableTypeDefs;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.CmdbTypeDef;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.CmdbTypeDefs;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.impl.CmdbTypeDefFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.CmdbModifiableValidLinks;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.CmdbValidLink;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.CmdbValidLinks;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.impl.CmdbValidLinkFactory;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A class model definition held in modifiable containers. Classes are kept as read only copies of
 * the definition part of what is added. Class qualifier definitions added here are kept beside
 * the ones the classes carry; the definition has no attribute or method qualifier definitions.
 */
class CmdbModifiableClassModelDefinitionImpl extends AbstractClassModelDefinition implements CmdbModifiableClassModelDefinition {

    /**
     * Raw list of CmdbClassQualifierDef, filled only by addClassQualifierDef; nothing in this
     * class removes from it.
     */
    private List _classQualifierDefs = new ArrayList();

    /**
     * Starts empty; the containers set here are the modifiable kinds that the getModifiable
     * helpers cast to.
     */
    CmdbModifiableClassModelDefinitionImpl() {
        setClasses(CmdbClassFactory.createClasses());
        setValidLinks(CmdbValidLinkFactory.createValidLinks());
        setTypeDefs(CmdbTypeDefFactory.createTypeDefs());
    }

    /**
     * Copies the classes, valid links and type definitions of the given definition.
     */
    CmdbModifiableClassModelDefinitionImpl(CmdbClassModelDefinition classModelDefinition) {
        this();
        // Type definitions go in first, then classes, then valid links; within each kind the
        // source's iteration order is kept.
        ReadOnlyIterator typeDefsIter = classModelDefinition.getAllTypeDefs().getIterator();
        while (typeDefsIter.hasNext()) {
            addTypeDef((CmdbTypeDef) typeDefsIter.next());
        }
        ReadOnlyIterator classesIter = classModelDefinition.getAllClassDefinitiones().getIterator();
        while (classesIter.hasNext()) {
            addClass((CmdbClassDefinition) classesIter.next());
        }
        ReadOnlyIterator validLinksIter = classModelDefinition.getAllValidLinks().getIterator();
        while (validLinksIter.hasNext()) {
            addValidLink((CmdbValidLink) validLinksIter.next());
        }
    }

    /**
     * A plain class model definition holding read only copies of the classes, valid links and
     * type definitions; later changes to this definition do not show in it.
     */
    public ClassModelEntity getDeepReadOnlyCopy() {
        // Only the three containers are copied; definitions added through addClassQualifierDef
        // stay with this object.
        return CmdbClassModelFactory.createClassModelDefinition(
                (CmdbClasses) getAllClassDefinitiones().getDeepReadOnlyCopy(),
                (CmdbValidLinks) getAllValidLinks().getDeepReadOnlyCopy(),
                (CmdbTypeDefs) getAllTypeDefs().getDeepReadOnlyCopy());
    }

    public CmdbClassQualifierDefs getAllClassQualifierDefs() {
        return addClassQualifierDefsTo(super.getAllClassQualifierDefs());
    }

    public CmdbClassQualifierDefs getAllUserClassQualifierDefs() {
        return addClassQualifierDefsTo(super.getAllUserClassQualifierDefs());
    }

    /**
     * Adds the locally held definitions, in the order they were added, into the container the
     * superclass returned, and returns that same container. For example, two added here and three
     * carried by classes put the two after the three.
     */
    private CmdbClassQualifierDefs addClassQualifierDefsTo(CmdbClassQualifierDefs classQualifierDefs) {
        for (Iterator iter = _classQualifierDefs.iterator(); iter.hasNext();) {
            classQualifierDefs.add((CmdbClassQualifierDef) iter.next());
        }
        return classQualifierDefs;
    }

    public void addClassQualifierDef(CmdbClassQualifierDef classQualifierDef) {
        // Nothing here checks for duplicates or null, so a definition added twice appears twice in
        // the list.
        _classQualifierDefs.add(classQualifierDef);
    }

    /**
     * The class model definition holds no attribute qualifier definitions (see
     * getAllAttributeQualifierDefs).
     */
    public void addAttributeQualifierDef(CmdbAttributeQualifierDef attributeQualifierDef) {
        throw new UnsupportedOperationException("class model definition holds no attribute qualifier definitions");
    }

    /**
     * The class model definition holds no method qualifier definitions (see
     * getAllMethodQualifierDefs).
     */
    public void addMethodQualifierDef(CmdbMethodQualifierDef methodQualifierDef) {
        throw new UnsupportedOperationException("class model definition holds no method qualifier definitions");
    }

    /**
     * A class of the same name is replaced in its place.
     */
    public void addClass(CmdbClassDefinition classDefinition) {
        // The stored class is a new definition built from the argument, so later changes to the
        // caller's object do not show here.
        getModifiableClasses().add(CmdbClassFactory.createClassDefinition(classDefinition));
    }

    public void updateClass(CmdbClassDefinition classDefinition) {
        // Relies on addClass replacing by name, so a name not yet present is added rather than
        // refused.
        addClass(classDefinition);
    }

    /**
     * The classes container cannot remove, so the other classes are moved, in order, to a new one.
     */
    public void removeClass(String className) {
        // For example, classes A, B and C with className B leave A and C in a new container; a
        // name that matches none yields a new container with the same classes.
        CmdbModifiableClasses classes = CmdbClassFactory.createClasses();
        ReadOnlyIterator iter = getAllClassDefinitiones().getIterator();
        while (iter.hasNext()) {
            CmdbClassDefinition classDefinition = (CmdbClassDefinition) iter.next();
            if (!classDefinition.getName().equals(className)) {
                // The kept definitions are the stored copies themselves, moved without being
                // copied again.
                classes.add(classDefinition);
            }
        }
        // Replaces the container, so a classes object handed out earlier by
        // getAllClassDefinitiones no longer follows this definition.
        setClasses(classes);
    }

    public void addValidLink(CmdbValidLink validLink) {
        // A read only copy is stored; the caller's link object is not kept.
        getModifiableValidLinks().add((CmdbValidLink) validLink.getDeepReadOnlyCopy());
    }

    public void removeValidLink(CmdbValidLink validLink) {
        // Matching the argument against the stored links is left to the container, since the
        // stored objects are copies, not the argument.
        getModifiableValidLinks().remove(validLink);
    }

    public void addTypeDef(CmdbTypeDef typeDef) {
        getModifiableTypeDefs().add((CmdbTypeDef) typeDef.getDeepReadOnlyCopy());
    }

    public void removeTypeDef(String typeDefName) {
        getModifiableTypeDefs().remove(typeDefName);
    }

    private CmdbModifiableClasses getModifiableClasses() {
        // The cast holds because the constructor and removeClass only ever set a
        // CmdbModifiableClasses.
        return (CmdbModifiableClasses) getAllClassDefinitiones();
    }

    private CmdbModifiableValidLinks getModifiableValidLinks() {
        return (CmdbModifiableValidLinks) getAllValidLinks();
    }

    private CmdbModifiableTypeDefs getModifiableTypeDefs() {
        return (CmdbModifiableTypeDefs) getAllTypeDefs();
    }
}
