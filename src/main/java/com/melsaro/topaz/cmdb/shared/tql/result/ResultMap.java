/*
 * Gives client-side read access to a result's CMDB objects and links, looked up by the number of
 * the pattern node or link that matched them.
 */
package com.melsaro.topaz.cmdb.shared.tql.result;

import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

/**
 * A result of CMDB objects and links keyed by element number.
 */
public interface ResultMap extends ResultContainer
{
  public abstract CmdbObjects getObjects(PatternElementNumber nodeNumber);

  public abstract CmdbLinks getLinks(PatternElementNumber linkNumber);
}
