package com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.updater;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffSubscriber;

/**
 * Applies the diffs published to it to the definition of one class, keeping track of who created
 * and who modified each part (factory or user).
 */
public interface ClassUpdaterTool extends ClassModelDiffSubscriber {

    /**
     * The class as it is after every diff published so far, resolved against the class model.
     */
    CmdbClass getUpdatedClass();
}
