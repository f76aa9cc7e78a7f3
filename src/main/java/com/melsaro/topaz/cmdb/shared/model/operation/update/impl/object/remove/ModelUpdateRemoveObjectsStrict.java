/*
 * Strict removal variant: the update fails if any requested id is missing from the model.
 * updateValidation throws InvalidModelUpdateException when the analysis from updatePreparation
 * reported missing ids. onRemoveNotExistingObject throws for each id passed to it, which happens
 * in bulk validation and when an id is already removed in the same bulk. While the update is
 * invalid, both audit messages are replaced by the validation error text.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.remove;

import com.melsaro.topaz.cmdb.shared.model.changer.Changer;
import com.melsaro.topaz.cmdb.shared.model.exception.InvalidModelUpdateException;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.model.operation.update.StrictModelUpdate;

public class ModelUpdateRemoveObjectsStrict extends AbstractModelUpdateRemoveObjects
  implements StrictModelUpdate
{
  public ModelUpdateRemoveObjectsStrict(CmdbObjectIds objects)
  {
    this(objects, Changer.EMPTY_CHANGER);
  }

  public ModelUpdateRemoveObjectsStrict(CmdbObjectID object) {
    this(object, Changer.EMPTY_CHANGER);
  }

  public ModelUpdateRemoveObjectsStrict(CmdbObjectIds objects, Changer changer) {
    super(objects, changer);
  }

  public ModelUpdateRemoveObjectsStrict(CmdbObjectID object, Changer changer) {
    super(object, changer);
  }

  public String getOperationName()
  {
    return "Model Update: Remove Objects (strict mode)";
  }

  public void updateValidation()
  {
    // Must run after updatePreparation, because validity is read from the missing-id set that
    // updatePreparation stores.
    super.updateValidation();

    if (!isValidModelUpdate())
      throw new InvalidModelUpdateException(getValidationErrorMessage());
  }

  /**
   * When invalid, the short and detailed audit texts both carry the same error message listing the
   * missing ids.
   */
  public String getShortAuditMessage()
  {
    if (isValidModelUpdate()) {
      return super.getShortAuditMessage();
    }

    return getValidationErrorMessage();
  }

  public String getDetailedAuditMessage()
  {
    if (isValidModelUpdate()) {
      return super.getDetailedAuditMessage();
    }

    return getValidationErrorMessage();
  }

  protected String getValidationErrorMessage()
  {
    StringBuffer sb = new StringBuffer();

    sb.append("\nCouldn't remove object/s (in strict mode) since one (or more) of the given objects don't exist in CMDB typology.").append("\nThe don't exist objects are: \n").append(getNotExistingIds());

    return sb.toString();
  }

  protected void onRemoveNotExistingObject(CmdbObjectID id)
  {
    // Unlike the lenient variant, a single missing id aborts the whole bulk operation with this
    // exception.
    throw new InvalidModelUpdateException(new StringBuffer().append("Couldn't remove not existing object: [id='").append(id).append("']").toString());
  }
}
