/*
 * Gives public access to the package-private modifiable class model and definition
 * implementations.
 */
package com.melsaro.topaz.cmdb.server.classmodel.impl;

import com.melsaro.topaz.cmdb.server.classmodel.CmdbModifiableClassModel;
import com.melsaro.topaz.cmdb.server.classmodel.CmdbModifiableClassModelDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModelDefinition;

public class CmdbModifiableClassModelFactory {

    /**
     * An empty class model definition.
     */
    public static CmdbModifiableClassModelDefinition createClassModelDefinition() {
        return new CmdbModifiableClassModelDefinitionImpl();
    }

    /**
     * A modifiable copy of the class model definition.
     */
    public static CmdbModifiableClassModelDefinition createClassModelDefinition(CmdbClassModelDefinition classModelDefinition) {
        // Copies element by element through the new definition's add methods, so the result shares
        // no container with the argument.
        return new CmdbModifiableClassModelDefinitionImpl(classModelDefinition);
    }

    /**
     * A modifiable class model holding a copy of the class model definition.
     */
    public static CmdbModifiableClassModel createClassModel(CmdbClassModelDefinition classModelDefinition) {
        // The copy is taken at once, so later changes to the argument do not reach the model, and
        // the model's change list starts empty.
        return new CmdbModifiableClassModelImpl(classModelDefinition);
    }
}
