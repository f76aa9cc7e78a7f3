/*
 * Static factory that hides the package-private request and chunk-number classes behind their
 * interfaces. Each method passes its arguments straight to one constructor, and that constructor
 * does all the validation. The request classes call back into this factory to build their
 * successors.
 */
package com.melsaro.topaz.cmdb.shared.tql.result.chunk.impl;

import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementLayout;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.sort.CmdbSortCommand;
import com.melsaro.topaz.cmdb.shared.tql.result.chunk.ChunkRequestNodeInstances;
import com.melsaro.topaz.cmdb.shared.tql.result.chunk.TqlResultChunkRequest;
import com.melsaro.topaz.cmdb.shared.tql.result.chunk.chunknumber.ChunkNumber;

public class ChunkRequestFactory
{
  /**
   * Every argument except the two ints must be non-null. chunkSize must be at least 1 and
   * totalObjectsCount at least 0; otherwise the constructor throws IllegalArgumentException.
   */
  public static ChunkRequestNodeInstances createNodeInstancesChunkRequest(ChunkNumber currentChunk, ChunkNumber lastChunk, int chunkSize, int totalObjectsCount, Pattern requestPattern, PatternElementNumber requestedNodeNumber, CmdbSortCommand sortCommand, ElementLayout elementLayout)
  {
    return new ChunkRequestNodeInstancesImpl(currentChunk, lastChunk, chunkSize, totalObjectsCount, requestPattern, requestedNodeNumber, sortCommand, elementLayout);
  }

  public static ChunkNumber createChunkNumber(int chunkNumber)
  {
    return new ChunkNumberImpl(chunkNumber);
  }

  /**
   * Note the argument order: the result pattern ID comes before the chunker ID, matching the
   * constructor.
   */
  public static TqlResultChunkRequest createTqlResultChunkRequest(ChunkNumber currentChunk, ChunkNumber lastChunk, CmdbPatternID resultPatternID, CmdbPatternID chunkerID)
  {
    return new TqlResultChunkRequestImpl(currentChunk, lastChunk, resultPatternID, chunkerID);
  }
}
