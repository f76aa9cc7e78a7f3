/*
 * Builds a chunker over a whole TQL result, given the pattern, the result and the chunk size.
 */
package com.melsaro.topaz.cmdb.shared.tql.result.chunk.impl;

import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;
import com.melsaro.topaz.cmdb.shared.tql.result.chunk.Chunker;

public class ChunkerFactory
{
  public static Chunker createTqlResultChunker(Pattern originalPattern, TqlResult originalResult, int chunkSize)
  {
    return new TqlResultChunkerImpl(originalPattern, originalResult, chunkSize);
  }
}
