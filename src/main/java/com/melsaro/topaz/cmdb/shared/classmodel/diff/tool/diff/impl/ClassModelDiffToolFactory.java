package com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.diff.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.diff.AttributeDiffTool;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.diff.ClassDiffTool;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.diff.MethodDiffTool;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.diff.QualifierDataDiffTool;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.diff.TypeDefDiffTool;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.CmdbTypeDef;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.enum_.CmdbEnum;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.list.CmdbList;

/**
 * This class is the factory class for creating diff tools for classes and TypeDefs.
 */
public class ClassModelDiffToolFactory {

    /**
     * Each field holds a tool created on its first request and returned unchanged on every later
     * call.
     */
    private static ClassDiffTool _classDiffTool;

    private static AttributeDiffTool _attributeDiffTool;
    private static MethodDiffTool _methodDiffTool;
    private static QualifierDataDiffTool _qualifierDataDiffTool;

    private static CmdbEnumDiffToolImpl _cmdbEnumDiffTool;
    private static CmdbListDiffToolImpl _cmdbListDiffTool;


    /**
     * Create ClassDiffTool tool for class models.
     *
     * @return a ClassDiffTool
     */
    public static ClassDiffTool createClassDiffTool() {
        if(_classDiffTool == null) {
            // The class tool gets the same attribute, method and qualifier data tool instances the
            // factory hands out elsewhere. The first call here may create those too.
            _classDiffTool = new ClassDiffToolImpl(createAttributeDiffTool(), createMethodDiffTool(),
                             createQualifierDataDiffTool());
        }
        return _classDiffTool;
    }

    /**
     * Create AttributeDiffTool for class models.
     *
     * @return an AttributeDiffTool
     */
    public static AttributeDiffTool createAttributeDiffTool() {
        if (_attributeDiffTool == null) {
            // The attribute and method tools share the single qualifier data tool instance.
            _attributeDiffTool = new AttributeDiffToolImpl(createQualifierDataDiffTool());
        }
        return _attributeDiffTool;
    }

    /**
     * Create MethodDiffTool for class models.
     *
     * @return a MethodDiffTool
     */
    public static MethodDiffTool createMethodDiffTool() {
        if (_methodDiffTool == null) {
            _methodDiffTool = new MethodDiffToolImpl(createQualifierDataDiffTool());
        }
        return _methodDiffTool;
    }

    /**
     * Create QualifierDataDiffTool for qualifier data.
     *
     * @return a QualifierDataDiffTool
     */
    public static QualifierDataDiffTool createQualifierDataDiffTool() {
        if (_qualifierDataDiffTool == null) {
            _qualifierDataDiffTool = new QualifierDataDiffToolImpl();
        }
        return _qualifierDataDiffTool;
    }

    /**
     * Create CmdbEnumDiffTool for enum typeDefs.
     *
     * @return a CmdbEnumDiffTool
     */
    private static TypeDefDiffTool createCmdbEnumDiffTool() {
        if (_cmdbEnumDiffTool == null) {
            _cmdbEnumDiffTool = new CmdbEnumDiffToolImpl();
        }
        return _cmdbEnumDiffTool;
    }

    /**
     * Create CmdbListDiffTool for list typeDefs
     *
     * @return a CmdbListDiffTool
     */
    private static TypeDefDiffTool createCmdbListDiffTool() {
        if (_cmdbListDiffTool == null) {
            _cmdbListDiffTool = new CmdbListDiffToolImpl();
        }
        return _cmdbListDiffTool;
    }

    /**
     * Create TypeDefDiffTool for the updatedTypeDef.
     *
     * @param updatedTypeDef new version of a modified TypeDef
     * @return a TypeDefDiffTool instance
     */
    public static TypeDefDiffTool createTypeDefDiffTool(CmdbTypeDef updatedTypeDef) {

        // Enum is tested before list. Any other type def throws UnsupportedOperationException. A
        // null argument fails every instanceof test and then throws NullPointerException at
        // getClass.
        if (updatedTypeDef instanceof CmdbEnum) {
            return createCmdbEnumDiffTool();
        } else if (updatedTypeDef instanceof CmdbList) {
            return createCmdbListDiffTool();
        } else {
            throw new UnsupportedOperationException("Unknown type def java class [" + updatedTypeDef.getClass() + "] !!!");
        }
    }
}
