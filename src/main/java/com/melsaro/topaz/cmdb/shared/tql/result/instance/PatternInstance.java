/*
 * Declares read access to a single pattern match: the object at a node number, the link at a link
 * number, or the data at any element number through getData.
 */
package com.melsaro.topaz.cmdb.shared.tql.result.instance;

import com.melsaro.topaz.cmdb.shared.model.data.CmdbData;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.result.ResultContainer;

/**
 * One match of a pattern: exactly one object or link per element number.
 */
public interface PatternInstance extends ResultContainer
{
  public abstract CmdbObject getObject(PatternElementNumber nodeNumber);

  public abstract CmdbLink getLink(PatternElementNumber linkNumber);

  public abstract CmdbData getData(PatternElementNumber elementNumber);
}
