/*
 * Declares the class model store: qualifier definitions, classes, valid links and type definitions
 * are added, updated or removed one at a time, or through update with a set of diffs, and read
 * back whole with getClassModelDefinition.
 */
package com.melsaro.topaz.cmdb.server.dal.dao;

import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModelDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.definition.CmdbAttributeQualifierDef;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.qualifier.definition.CmdbMethodQualifierDef;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.definition.CmdbClassQualifierDef;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffs;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.CmdbTypeDef;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.CmdbValidLink;

/**
 * Persistency of the class model definition. Changes are kept until commit writes them, or
 * rollback drops them.
 */
public interface CmdbDalClassModelDAO extends CmdbDalDAO
{
    /**
     * Writes the changes kept since the last commit or rollback.
     */
    void commit();

    void rollback();

    void addClassQualifierDef(CmdbClassQualifierDef classQualifier);

    void addMethodQualifierDef(CmdbMethodQualifierDef methodQualifier);

    void addAttributeQualifierDef(CmdbAttributeQualifierDef attributeQualifier);

    /**
     * CmdbDalClassModelDiffsUpdater reads the stored type definitions through this to remove enum
     * and list entries.
     */
    CmdbClassModelDefinition getClassModelDefinition();

    void addClass(CmdbClass cmdbClass);

    /**
     * A class is removed either by its name or by the class object.
     */
    void removeClass(String className);

    void removeClass(CmdbClass cmdbClass);

    void updateClass(CmdbClass cmdbClass);

    void addValidLink(CmdbValidLink validLink);

    void removeValidLink(CmdbValidLink validLink);

    /**
     * CmdbDalClassModelDiffsUpdater relies on this replacing a stored type definition of the same
     * name.
     */
    void addTypeDef(CmdbTypeDef typeDef);

    void updateTypeDef(CmdbTypeDef typeDef);

    void removeTypeDef(CmdbTypeDef typeDef);

    /**
     * Applies the given diffs to the data store.
     */
    void update(ClassModelDiffs classModelDiffs);
}
