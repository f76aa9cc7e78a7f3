package com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.updater;

import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffSubscriber;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.CmdbTypeDef;

/**
 * Applies the diffs published to it to one type definition, keeping track of who created each
 * part (factory or user).
 */
public interface TypeDefUpdaterTool extends ClassModelDiffSubscriber {

    /**
     * The type definition as it is after every diff published so far.
     */
    CmdbTypeDef getUpdatedTypeDef();
}
