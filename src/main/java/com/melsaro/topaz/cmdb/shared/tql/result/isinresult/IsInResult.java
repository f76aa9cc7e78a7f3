package com.melsaro.topaz.cmdb.shared.tql.result.isinresult;

import com.melsaro.topaz.cmdb.shared.model.data.id.CmdbDataID;

import java.io.Serializable;

/**
 * Answers, for each object or link ID that was asked about, whether it is in the pattern's result.
 */
public interface IsInResult extends Serializable
{
  /**
   * @throws IllegalArgumentException if the ID was not asked about
   */
  public abstract boolean isInResult(CmdbDataID id);
}
