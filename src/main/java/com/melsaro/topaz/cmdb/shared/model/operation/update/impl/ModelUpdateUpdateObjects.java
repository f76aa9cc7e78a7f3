/*
 * Adds only construction variants and a label to ModelUpdateObjectsIfExist. One object or a
 * collection can be given, with or without a changer, and all four constructors end in the
 * superclass constructor.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.update.impl;

import com.melsaro.topaz.cmdb.shared.model.changer.Changer;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.update.ModelUpdateObjectsIfExist;

/**
 * Updates objects in the model through {@link ModelUpdateObjectsIfExist}.
 *
 */
public class ModelUpdateUpdateObjects extends ModelUpdateObjectsIfExist {


  public ModelUpdateUpdateObjects(final CmdbObjects objects) {
    // The single-argument forms supply Changer.EMPTY_CHANGER and chain to the two-argument form.
    this(objects, Changer.EMPTY_CHANGER);
  }

  public ModelUpdateUpdateObjects(final CmdbObject object) {
    this(object, Changer.EMPTY_CHANGER);
  }

  public ModelUpdateUpdateObjects(final CmdbObjects objects, final Changer changer) {
    super(objects, changer);
  }

  public ModelUpdateUpdateObjects(final CmdbObject object, final Changer changer) {
    super(object, changer);
  }

  /**
   * Gets the specific operation name.
   *
   * @return the String operation name
   */
  public String getOperationName() {
    // Unlike the sibling classes, this label does not name the superclass.
    return "Model Update: Update Objects";
  }


}
