package com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.diff.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.diff.TypeDefDiffTool;

/**
 * Base of the type definition diff tools; each kind of type definition (enum, list) has its own
 * subclass, picked by ClassModelDiffToolFactory.createTypeDefDiffTool.
 */
abstract class TypeDefDiffToolImpl extends AbstractDiffTool implements TypeDefDiffTool {
}
