/*
 * Lenient removal variant: onRemoveNotExistingObject does nothing, so requested ids missing from
 * the model are skipped. This applies both in bulk validation and when an id is already removed in
 * the same bulk. The inherited validation does not reject the update, so only the objects that
 * exist are removed.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.remove;

import com.melsaro.topaz.cmdb.shared.model.changer.Changer;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.model.operation.update.OptimisticModelUpdate;

public class ModelUpdateRemoveObjectsIfExist extends AbstractModelUpdateRemoveObjects
  implements OptimisticModelUpdate
{
  public ModelUpdateRemoveObjectsIfExist(CmdbObjectIds objects)
  {
    this(objects, Changer.EMPTY_CHANGER);
  }

  public ModelUpdateRemoveObjectsIfExist(CmdbObjectID object) {
    this(object, Changer.EMPTY_CHANGER);
  }

  public ModelUpdateRemoveObjectsIfExist(CmdbObjectIds objects, Changer changer) {
    super(objects, changer);
  }

  public ModelUpdateRemoveObjectsIfExist(CmdbObjectID object, Changer changer) {
    super(object, changer);
  }

  public String getOperationName()
  {
    return "Model Update: Remove Objects If Exists";
  }

  /**
   * Left empty on purpose: a missing id is ignored rather than reported.
   */
  protected void onRemoveNotExistingObject(CmdbObjectID id)
  {
  }
}
