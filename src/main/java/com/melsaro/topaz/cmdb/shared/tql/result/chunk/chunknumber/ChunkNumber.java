/*
 * Gives each piece of a chunked result a serializable key whose only content is its int number.
 */
package com.melsaro.topaz.cmdb.shared.tql.result.chunk.chunknumber;

import java.io.Serializable;

/**
 * The number of one chunk of a result that was cut into chunks; the first chunk is 0. Chunk
 * numbers with the same number are equal, so they can key the map of chunks.
 */
public interface ChunkNumber extends Serializable
{
  public abstract int getNumber();
}
