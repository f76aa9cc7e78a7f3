/*
 * A link result entry that hands out its links as a CmdbLinks collection.
 */
package com.melsaro.topaz.cmdb.shared.tql.result.resultentry;

import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;

public interface CmdbLinkResultEntry extends LinkResultEntry
{
  public abstract CmdbLinks getLinks();
}
