/*
 * Describes a chunk request for the instances of one node in a pattern. It carries the chunk size,
 * the last chunk number and the total object count. It also carries the pattern, the requested
 * node number, the sort command and the layout, so the next chunk can be built from the same
 * settings.
 */
package com.melsaro.topaz.cmdb.shared.tql.result.chunk;

import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementLayout;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.sort.CmdbSortCommand;
import com.melsaro.topaz.cmdb.shared.tql.result.chunk.chunknumber.ChunkNumber;

public interface ChunkRequestNodeInstances
  extends ChunkRequest
{
  public abstract int getChunkSize();

  public abstract ChunkNumber getLastChunkNumber();

  public abstract int getTotalObjectsCount();

  public abstract Pattern getRequestPattern();

  public abstract PatternElementNumber getRequestedNodeNumber();

  public abstract CmdbSortCommand getSortCommand();

  public abstract ElementLayout getElementLayout();
}
