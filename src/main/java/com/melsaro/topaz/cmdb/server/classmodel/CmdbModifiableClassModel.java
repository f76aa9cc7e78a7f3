/*
 * Defines the mutators of the working class model. Each mutator changes the model and appends its
 * diffs to getChanges, and the CmdbClassModel questions answer with every change made so far.
 */
package com.melsaro.topaz.cmdb.server.classmodel;

import com.melsaro.topaz.cmdb.shared.change.CmdbChanges;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModelDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClassDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.CmdbTypeDef;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.CmdbValidLink;

/**
 * A class model that can be changed: the working copy the class model manager hands to class
 * model updates. It records the diffs of every change made to it.
 */
public interface CmdbModifiableClassModel extends CmdbClassModel {

    /**
     * Adds the class definition; its super class must be in the class model.
     */
    void addClass(CmdbClassDefinition classDefinition);

    /**
     * Replaces the class of the same name.
     */
    void updateClass(CmdbClassDefinition classDefinition);

    /**
     * The diff records the removed class as it was before the removal.
     */
    void removeClass(String className);

    /**
     * The diff records the link object as passed in.
     */
    void addValidLink(CmdbValidLink validLink);

    void removeValidLink(CmdbValidLink validLink);

    void addTypeDef(CmdbTypeDef typeDef);

    /**
     * Replaces the type definition of the same name.
     */
    void updateTypeDef(CmdbTypeDef typeDef);

    /**
     * The diff records the type definition, found by name, as it was before the removal.
     */
    void removeTypeDef(String typeDefName);

    /**
     * The diffs of the changes made to this class model, in the order they were made.
     */
    CmdbChanges getChanges();

    /**
     * A read only copy of the definition of this class model as it is now.
     */
    CmdbClassModelDefinition getClassModelDefinition();
}
