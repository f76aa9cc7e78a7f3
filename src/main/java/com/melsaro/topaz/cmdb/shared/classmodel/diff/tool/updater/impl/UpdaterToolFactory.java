/*
 * Chooses and builds the updater tool for a class definition or a type definition, passing each
 * the class model and the initiator unchanged. The class path has a single implementation. The
 * type definition path dispatches on the runtime class of the type definition. Callers get back
 * only the updater interfaces and never name an implementation class.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.updater.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClassDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.updater.ClassUpdaterTool;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.updater.TypeDefUpdaterTool;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.validator.ClassModelDiffInitiator;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.CmdbTypeDef;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.enum_.CmdbEnum;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.list.CmdbList;

/**
 * Creates the updater tools, which apply diffs to a copy of one class or type definition and mark
 * what the initiator created and modified. Each call gives a new tool.
 */
public class UpdaterToolFactory {

    /**
     * @param classModel the class model the updated class is resolved against
     * @param classDefinition the class before the diffs; the tool works on a modifiable copy
     */
    public static ClassUpdaterTool createClassUpdater(CmdbClassModel classModel, CmdbClassDefinition classDefinition,
                                                      ClassModelDiffInitiator initiator) {
        // The factory checks none of its arguments, so a null reaches the tool's constructor as it
        // is.
        return new ClassUpdaterToolImpl(classModel, classDefinition, initiator);
    }

    /**
     * Enum is tested before list, as in the diff tool factory; any other type def throws
     * UnsupportedOperationException.
     *
     * @param typeDef the type definition before the diffs; the tool works on a modifiable copy
     */
    public static TypeDefUpdaterTool createTypeDefUpdater(CmdbClassModel classModel, CmdbTypeDef typeDef,
                                                          ClassModelDiffInitiator initiator) {
        // A null typeDef fails both instanceof tests and reaches the else branch, where calling
        // getClass() on it throws NullPointerException instead of UnsupportedOperationException.
        if (typeDef instanceof CmdbEnum) {
            return new CmdbEnumUpdaterToolImpl(classModel, (CmdbEnum) typeDef, initiator);
        } else if (typeDef instanceof CmdbList) {
            return new CmdbListUpdaterToolImpl(classModel, (CmdbList) typeDef, initiator);
        } else {
            // Any type definition that is neither an enum nor a list ends here, so a new kind of
            // type definition needs its own branch above.
            throw new UnsupportedOperationException("Unknown type def java class [" + typeDef.getClass() + "] !!!");
        }
    }
}
