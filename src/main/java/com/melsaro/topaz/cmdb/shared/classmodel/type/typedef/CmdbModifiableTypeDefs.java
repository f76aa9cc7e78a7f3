package com.melsaro.topaz.cmdb.shared.classmodel.type.typedef;

/**
 * Type definitions that can be added and removed.
 */
public interface CmdbModifiableTypeDefs extends CmdbTypeDefs {

    /**
     * Adds the type definition, replacing one of the same name.
     */
    void add(CmdbTypeDef typeDef);

    /**
     * @return the removed type definition, or null when there was none of that name
     */
    CmdbTypeDef remove(String name);
}
