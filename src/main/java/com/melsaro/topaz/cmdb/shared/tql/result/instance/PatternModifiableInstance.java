/*
 * Lets a builder fill in a pattern instance, adding one object under a node number or one link
 * under a link number at a time.
 */
package com.melsaro.topaz.cmdb.shared.tql.result.instance;

import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

public interface PatternModifiableInstance extends PatternInstance
{
  public abstract void addObject(PatternElementNumber nodeNumber, CmdbObject object);

  public abstract void addLink(PatternElementNumber linkNumber, CmdbLink link);
}
