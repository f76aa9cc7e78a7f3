/*
 * Removes objects from the model by subclassing ModelUpdateRemoveObjectsIfExist. Only constructors
 * and the operation name are added, so every other behaviour comes from the superclass.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.update.impl;

import com.melsaro.topaz.cmdb.shared.model.changer.Changer;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.remove.ModelUpdateRemoveObjectsIfExist;

public class ModelUpdateRemoveObjects extends ModelUpdateRemoveObjectsIfExist
{


  public ModelUpdateRemoveObjects(final CmdbObjectIds objectsIds)
  {
    // The single-argument forms fill in Changer.EMPTY_CHANGER and chain to the matching
    // two-argument constructor, so each path reaches super with a changer argument.
    this(objectsIds, Changer.EMPTY_CHANGER);
  }


  public ModelUpdateRemoveObjects(final CmdbObjectID objectId)
  {
    this(objectId, Changer.EMPTY_CHANGER);
  }

  public ModelUpdateRemoveObjects(final CmdbObjectIds objectsIds, final Changer changer)
  {
    super(objectsIds, changer);
  }


  public ModelUpdateRemoveObjects(final CmdbObjectID objectId, final Changer changer)
  {
    super(objectId, changer);
  }

  public String getOperationName()
  {
    return "Model Update: Remove Objects (delegator to ModelUpdateRemoveObjectsIfExist)";
  }

}
