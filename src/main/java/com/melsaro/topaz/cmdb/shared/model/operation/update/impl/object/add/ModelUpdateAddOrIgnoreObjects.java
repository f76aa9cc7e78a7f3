/*
 * Add variant that skips objects which already exist: the base class writes, indexes and caches
 * only the missing objects, and the empty hooks below drop bulk duplicates and perform no bulk
 * validation.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.add;

import com.melsaro.topaz.cmdb.shared.model.changer.Changer;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.operation.update.OptimisticModelUpdate;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.ModelUpdateBulk;

public class ModelUpdateAddOrIgnoreObjects extends AbstractModelUpdateAddObjects implements OptimisticModelUpdate {

	public ModelUpdateAddOrIgnoreObjects(CmdbObjects objects) {
		this(objects, Changer.EMPTY_CHANGER);
	}
    
    public ModelUpdateAddOrIgnoreObjects(CmdbObject object) {
        this(object, Changer.EMPTY_CHANGER);
    }    
	
	public ModelUpdateAddOrIgnoreObjects(CmdbObjects objects, Changer changer) {
		super(objects, changer);
	}
    
    public ModelUpdateAddOrIgnoreObjects(CmdbObject object, Changer changer) {
        super(object, changer);
    }

	public String getOperationName() {
		return "Model Update: Add Or Ignore Objects";
	}

	/**
	 * An object whose ID the bulk already adds or updates is dropped, not moved to a later bulk.
	 */
	protected void onAppendExistingObject(CmdbObject object, ModelUpdateBulk bulk) {
		//ignore it
	}

	/**
	 * Nothing to check, since existing objects are skipped rather than treated as errors.
	 */
	protected void concreteValidation(ModelUpdateBulk modelUpdateBulk) {
		//ignore it
	}
	
	
}
