/*
 * A lightweight topology node that carries only identity and type, with conversions to the plain
 * ID and to a CMDB object that has no properties.
 */
package com.melsaro.topaz.cmdb.server.model.graph.object;

import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

/**
 * An object of the in-memory model topology: its ID and type only; its properties live in the
 * database.
 */
public interface ModelObject
{
  /**
   * The ID of this object; the model object itself may stand as its ID.
   */
  CmdbObjectID getID();

  String getType();

  /**
   * A plain object ID of the same value, detached from the topology.
   */
  CmdbObjectID toCmdbObjectID();

  /**
   * A CMDB object with this object's ID and type and no properties.
   */
  CmdbObject toCmdbObject();
}
