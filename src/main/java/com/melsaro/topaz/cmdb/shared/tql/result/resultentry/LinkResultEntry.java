/*
 * Read view of a link result entry that adds a membership test by link ID and the pattern element
 * numbers of the link's two ends.
 */
package com.melsaro.topaz.cmdb.shared.tql.result.resultentry;

import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

public abstract interface LinkResultEntry extends ResultEntry
{
  public abstract boolean contains(CmdbLinkID linkID);

  public abstract PatternElementNumber getEnd1Number();

  public abstract PatternElementNumber getEnd2Number();
}
