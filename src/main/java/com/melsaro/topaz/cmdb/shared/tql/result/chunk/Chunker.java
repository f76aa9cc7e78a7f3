/*
 * Wraps a TQL result so it can be served chunk by chunk, starting from getFirstChunkRequest.
 */
package com.melsaro.topaz.cmdb.shared.tql.result.chunk;

import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;

public interface Chunker
  extends TqlResult
{
  public abstract Object getChunkResult(ChunkRequest chunkRequest);

  public abstract ChunkRequest getFirstChunkRequest();

  public abstract Pattern getOriginalPattern();
}
