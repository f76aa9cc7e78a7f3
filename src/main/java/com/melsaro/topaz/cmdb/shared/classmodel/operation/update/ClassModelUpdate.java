/*
 * Contract every class model update fulfils: the manager passes itself, the modifiable clone to
 * change and the response to fill.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.operation.update;

import com.melsaro.topaz.cmdb.server.classmodel.ClassModelManager;
import com.melsaro.topaz.cmdb.server.classmodel.CmdbModifiableClassModel;
import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.operation.update.CmdbUpdate;

/**
 * An update of the class model, run by the class model manager on its modifiable clone.
 */
public interface ClassModelUpdate extends CmdbUpdate {

    /**
     * AbstractClassModelUpdate.doExecute calls this with getClassModelClone(); a RuntimeException
     * thrown here makes it roll back.
     */
    void classmodelUpdateExecute(ClassModelManager classModelManager, CmdbModifiableClassModel modifiableClassModel,
                                 CmdbResponse response) throws CmdbException;
}
