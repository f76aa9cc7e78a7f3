/*
 * Strict variant of the add operation, in which any given object that already exists makes the
 * operation fail. updateValidation throws InvalidModelUpdateException when the existence query
 * found objects, and both audit messages then return the error text instead of the normal text.
 * Inside a bulk, an object whose ID the bulk already adds or updates is rejected, and an existing
 * object is allowed only when the same bulk removes it.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.add;

import com.melsaro.topaz.cmdb.shared.model.changer.Changer;
import com.melsaro.topaz.cmdb.shared.model.exception.InvalidModelUpdateException;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.operation.update.StrictModelUpdate;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.ModelUpdateBulk;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

public class ModelUpdateAddObjectsStrict extends AbstractModelUpdateAddObjects implements StrictModelUpdate {

	public ModelUpdateAddObjectsStrict(CmdbObjects objects) {
		this(objects, Changer.EMPTY_CHANGER);
	}
    
    public ModelUpdateAddObjectsStrict(CmdbObject object) {
        this(object, Changer.EMPTY_CHANGER);
    }
	
	public ModelUpdateAddObjectsStrict(CmdbObjects objects, Changer changer) {
		super(objects, changer);
	}
    
    public ModelUpdateAddObjectsStrict(CmdbObject object, Changer changer) {
        super(object, changer);
    }	

	public String getOperationName() {
		return "Model Update: Add Objects (strict mode)";
	}

	public void updateValidation() {
		super.updateValidation();

		// Runs after the parent's empty check, so a single pre-existing object among many aborts
		// the whole operation.
		if (!isValidModelUpdate())
			throw new InvalidModelUpdateException(getValidationErrorMessage());
	}

	protected String getValidationErrorMessage() {
		StringBuffer sb = new StringBuffer();
		sb.append("\nCouldn't append object/s to CMDB typology (in strict mode).").append("\nReason:  the following object/s already exist: \n").append(getObjectsForUpdate());

		return sb.toString();
	}
	
	public String getShortAuditMessage() {
		if (isValidModelUpdate())
			return super.getShortAuditMessage();
		else 
			return getValidationErrorMessage();
	}
	
	public String getDetailedAuditMessage() {
		if (isValidModelUpdate())
			return super.getDetailedAuditMessage();
		else 
			return getValidationErrorMessage();
	}

	/**
	 * Throws at once, so a second add of the same ID within one bulk fails the bulk merge.
	 */
	protected void onAppendExistingObject(CmdbObject object, ModelUpdateBulk bulk) {
		throw new InvalidModelUpdateException("Couldn't append existing object: " + object);
	}

	/**
	 * Existing objects pass only if the bulk removes their ID; for example, adding X, which
	 * already exists, succeeds when the bulk also removes X and throws otherwise.
	 */
	protected void concreteValidation(ModelUpdateBulk modelUpdateBulk) {
		if (isValidModelUpdate())
			return;

		if (hasExistingObjects()) {
			ReadOnlyIterator iterator = getObjectsForUpdate().getObjectsIterator();
			while (iterator.hasNext()) {
				CmdbObject object = (CmdbObject) iterator.next();
				if (!modelUpdateBulk.isObjectRemoved(object.getID()))
					throw new InvalidModelUpdateException("Couldn't append existing object: " + object);
			}
		}
	}
}
