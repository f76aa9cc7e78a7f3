/*
 * A chunk request for a TQL result, identified by a chunker ID and a result pattern ID. Both IDs
 * must be non-null. Navigation returns new instances that copy both IDs and the last chunk, and
 * change only the current number. Equality and hashing use the same four values, so two requests
 * for the same chunk of the same chunker compare equal.
 */
package com.melsaro.topaz.cmdb.shared.tql.result.chunk.impl;

import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.tql.result.chunk.ChunkRequest;
import com.melsaro.topaz.cmdb.shared.tql.result.chunk.TqlResultChunkRequest;
import com.melsaro.topaz.cmdb.shared.tql.result.chunk.chunknumber.ChunkNumber;

import java.util.NoSuchElementException;

class TqlResultChunkRequestImpl extends AbstractChunkRequest
  implements TqlResultChunkRequest
{
  private CmdbPatternID _chunkerID;
  private CmdbPatternID _resultPatternID;

  /**
   * The result pattern ID comes before the chunker ID here. Swapping them at a call site would not
   * fail, but would mix up the two IDs.
   */
  TqlResultChunkRequestImpl(ChunkNumber currentChunk, ChunkNumber lastChunk, CmdbPatternID resultPatternID, CmdbPatternID chunkerID)
  {
    super(currentChunk, lastChunk);
    setResultPatternID(resultPatternID);
    setChunkerID(chunkerID);
  }

  /**
   * Throws NoSuchElementException once current is at or beyond last. With last 4, current 3 gives
   * 4, and current 4 throws.
   */
  public ChunkRequest next()
  {
    if (getCurrentChunk().getNumber() >= getLastChunk().getNumber()) {
      throw new NoSuchElementException(new StringBuffer().append("Current chunk=").append(getCurrentChunk()).append(". Last chunk=").append(getLastChunk()).toString());
    }

    ChunkNumber nextChunkNumber = new ChunkNumberImpl(getCurrentChunk().getNumber() + 1);
    return new TqlResultChunkRequestImpl(nextChunkNumber, getLastChunk(), getPatternID(), getChunkerID());
  }

  /**
   * Clamps like the other request type. With last 4, a request for chunk 10 gives chunk 4.
   */
  public ChunkRequest goToChunk(int chunkNumber)
  {
    chunkNumber = fixChunkNumber(chunkNumber);
    ChunkNumber nextChunkNumber = new ChunkNumberImpl(chunkNumber);
    return new TqlResultChunkRequestImpl(nextChunkNumber, getLastChunk(), getPatternID(), getChunkerID());
  }

  /**
   * Each of the four field hashes is multiplied by 19 and the results summed. These are the same
   * fields that equals compares, which keeps the two consistent.
   */
  public int hashCode()
  {
    return getCurrentChunk().hashCode() * 19 + getLastChunk().hashCode() * 19 + getChunkerID().hashCode() * 19 + getResultPatternID().hashCode() * 19;
  }

  /**
   * Two requests are equal only when the current chunk, last chunk, chunker ID and result pattern
   * ID all match.
   */
  public boolean equals(Object obj)
  {
    if (this == obj) return true;
    if (obj == null) return false;
    if (!(obj instanceof TqlResultChunkRequest)) return false;
    TqlResultChunkRequestImpl other = (TqlResultChunkRequestImpl)obj;
    if (!getCurrentChunk().equals(other.getCurrentChunk())) return false;
    if (!getLastChunk().equals(other.getLastChunk())) return false;
    if (!getChunkerID().equals(other.getChunkerID())) return false;
    if (!getResultPatternID().equals(other.getResultPatternID())) return false;
    return true;
  }

  /**
   * Shows the chunker ID's pattern name, not the result pattern's name.
   */
  public String toString()
  {
    return new StringBuffer().append("Current:").append(getCurrentChunk()).append(". Last:").append(getLastChunk()).append(". Pattern:").append(getChunkerID().getPatternName()).toString();
  }

  public CmdbPatternID getChunkerID()
  {
    return this._chunkerID;
  }

  private void setChunkerID(CmdbPatternID patternID)
  {
    if (patternID == null) {
      throw new IllegalArgumentException("patternID was null.");
    }
    this._chunkerID = patternID;
  }

  /**
   * Returns the result pattern ID through the private getter below.
   */
  public CmdbPatternID getPatternID()
  {
    return getResultPatternID();
  }

  public ChunkNumber getLastChunkNumber()
  {
    return getLastChunk();
  }

  private CmdbPatternID getResultPatternID()
  {
    return this._resultPatternID;
  }

  private void setResultPatternID(CmdbPatternID resultPatternID)
  {
    if (resultPatternID == null) {
      throw new IllegalArgumentException("resultPatternID was null.");
    }
    this._resultPatternID = resultPatternID;
  }
}
