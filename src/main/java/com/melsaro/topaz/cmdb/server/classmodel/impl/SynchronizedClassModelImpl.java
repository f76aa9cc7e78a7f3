/*
 * Presents a ClassModelManager as a class model. getClassModel asks the manager on every call and
 * keeps no copy of its own, so a long-held instance never goes stale.
 */
package com.melsaro.topaz.cmdb.server.classmodel.impl;

import com.melsaro.topaz.cmdb.server.classmodel.ClassModelManager;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;

/**
 * The synchronized class model of a class model manager: it always answers with the manager's
 * committed class model, so subsystem managers that keep it for their whole life see every
 * committed class model change.
 */
class SynchronizedClassModelImpl extends AbstractDelegatingClassModel {

    /**
     * Marked transient because writeReplace puts the current class model in this object's place,
     * so the manager itself is never serialized.
     */
    private transient ClassModelManager _classModelManager;

    SynchronizedClassModelImpl(ClassModelManager classModelManager) {
        _classModelManager = classModelManager;
    }

    protected CmdbClassModel getClassModel() {
        return _classModelManager.getClassModel();
    }

    /**
     * Sent elsewhere, it is replaced by the class model it stands for now.
     */
    private Object writeReplace() {
        return getClassModel();
    }

    public String toString() {
        return "Synchronized class model of " + _classModelManager;
    }
}
