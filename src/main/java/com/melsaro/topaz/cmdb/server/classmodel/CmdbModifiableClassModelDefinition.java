/*
 * Defines the mutators a class model store applies to a definition. Unlike the modifiable class
 * model, these record no diffs, and only classes need an update method, since addTypeDef already
 * replaces by name.
 */
package com.melsaro.topaz.cmdb.server.classmodel;

import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModelDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClassDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.definition.CmdbAttributeQualifierDef;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.qualifier.definition.CmdbMethodQualifierDef;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.definition.CmdbClassQualifierDef;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.CmdbTypeDef;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.CmdbValidLink;

/**
 * A class model definition that can be changed, as kept by a class model store. Its deep read
 * only copy is a plain class model definition, ready to be saved.
 */
public interface CmdbModifiableClassModelDefinition extends CmdbClassModelDefinition {

    /**
     * In the implementation in this package, added class qualifier definitions are answered beside
     * those the classes carry.
     */
    void addClassQualifierDef(CmdbClassQualifierDef classQualifierDef);

    /**
     * Here and in addAttributeQualifierDef, the implementation in this package throws
     * UnsupportedOperationException.
     */
    void addMethodQualifierDef(CmdbMethodQualifierDef methodQualifierDef);

    void addAttributeQualifierDef(CmdbAttributeQualifierDef attributeQualifierDef);

    /**
     * Adds the class definition, replacing the class of the same name.
     */
    void addClass(CmdbClassDefinition classDefinition);

    /**
     * Classes of other names keep their order; a name that matches no class leaves the classes as
     * they were.
     */
    void removeClass(String className);

    /**
     * Replaces the class of the same name, keeping its place among the classes.
     */
    void updateClass(CmdbClassDefinition classDefinition);

    void addValidLink(CmdbValidLink validLink);

    void removeValidLink(CmdbValidLink validLink);

    /**
     * Adds the type definition, replacing the type definition of the same name.
     */
    void addTypeDef(CmdbTypeDef typeDef);

    void removeTypeDef(String typeDefName);
}
