/*
 * A chunk request for the instances of one pattern node. It stores everything needed to fetch any
 * chunk of that node again: the size, the total count, the pattern, the node number, a non-empty
 * sort command and the layout. It is never changed after construction. Moving to another chunk
 * builds a new request through ChunkRequestFactory, which copies every field except the current
 * chunk number. Each setter rejects bad input with IllegalArgumentException. A request therefore
 * either holds a full, valid set of values or is never created.
 */
package com.melsaro.topaz.cmdb.shared.tql.result.chunk.impl;

import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementLayout;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.sort.CmdbSortCommand;
import com.melsaro.topaz.cmdb.shared.tql.result.chunk.ChunkRequest;
import com.melsaro.topaz.cmdb.shared.tql.result.chunk.ChunkRequestNodeInstances;
import com.melsaro.topaz.cmdb.shared.tql.result.chunk.chunknumber.ChunkNumber;

class ChunkRequestNodeInstancesImpl extends AbstractChunkRequest
  implements ChunkRequestNodeInstances
{
  private int _chunkSize;
  private int _totalObjectsCount;
  private Pattern _requestPattern;
  private PatternElementNumber _requestedNodeNumber;
  private CmdbSortCommand _sortCommand;
  private ElementLayout _elementLayout;

  /**
   * The superclass runs first, so a null chunk number fails before any of the values below are
   * checked. The setters then run in field order, and the first invalid argument decides the
   * message.
   */
  public ChunkRequestNodeInstancesImpl(ChunkNumber currentChunk, ChunkNumber lastChunk, int chunkSize, int totalObjectsCount, Pattern requestPattern, PatternElementNumber requestedNodeNumber, CmdbSortCommand sortCommand, ElementLayout elementLayout)
  {
    super(currentChunk, lastChunk);
    setChunkSize(chunkSize);
    setTotalObjectsCount(totalObjectsCount);
    setRequestPattern(requestPattern);
    setRequestedNodeNumber(requestedNodeNumber);
    setSortCommand(sortCommand);
    setElementLayout(elementLayout);
  }

  /**
   * Builds a request for current plus one, so current 2 gives 3, with all other fields shared.
   * Unlike goToChunk, the number is not clamped. Use hasNext to stop at the last chunk.
   */
  public ChunkRequest next()
  {
    ChunkNumber nextChunkNumber = ChunkRequestFactory.createChunkNumber(getCurrentChunk().getNumber() + 1);
    ChunkRequest chunkRequest = ChunkRequestFactory.createNodeInstancesChunkRequest(nextChunkNumber, getLastChunk(), getChunkSize(), getTotalObjectsCount(), getRequestPattern(), getRequestedNodeNumber(), getSortCommand(), getElementLayout());

    return chunkRequest;
  }

  /**
   * The number is clamped first. With last chunk 4, goToChunk(7) yields chunk 4 and goToChunk(-2)
   * yields chunk 0.
   */
  public ChunkRequest goToChunk(int chunkNumber)
  {
    chunkNumber = fixChunkNumber(chunkNumber);

    ChunkNumber nextChunkNumber = ChunkRequestFactory.createChunkNumber(chunkNumber);
    ChunkRequest chunkRequest = ChunkRequestFactory.createNodeInstancesChunkRequest(nextChunkNumber, getLastChunk(), getChunkSize(), getTotalObjectsCount(), getRequestPattern(), getRequestedNodeNumber(), getSortCommand(), getElementLayout());

    return chunkRequest;
  }

  public int getChunkSize()
  {
    return this._chunkSize;
  }

  /**
   * Exposes the protected last chunk through the interface.
   */
  public ChunkNumber getLastChunkNumber()
  {
    return getLastChunk();
  }

  public int getTotalObjectsCount()
  {
    return this._totalObjectsCount;
  }

  public Pattern getRequestPattern()
  {
    return this._requestPattern;
  }

  public PatternElementNumber getRequestedNodeNumber()
  {
    return this._requestedNodeNumber;
  }

  public CmdbSortCommand getSortCommand()
  {
    return this._sortCommand;
  }

  public ElementLayout getElementLayout()
  {
    return this._elementLayout;
  }

  /**
   * The chunk size must be at least 1; 0 or a negative value throws.
   */
  private void setChunkSize(int chunkSize)
  {
    if (chunkSize < 1) {
      throw new IllegalArgumentException(new StringBuffer().append("chunkSize was not positive = ").append(chunkSize).toString());
    }
    this._chunkSize = chunkSize;
  }

  /**
   * Zero is allowed, for an empty result; only a negative count throws.
   */
  private void setTotalObjectsCount(int totalObjectsCount)
  {
    if (totalObjectsCount < 0) {
      throw new IllegalArgumentException(new StringBuffer().append("totalObjectsCount was negative = ").append(totalObjectsCount).toString());
    }
    this._totalObjectsCount = totalObjectsCount;
  }

  private void setRequestPattern(Pattern requestPattern)
  {
    if (requestPattern == null) {
      throw new IllegalArgumentException("requestPattern was null");
    }
    this._requestPattern = requestPattern;
  }

  private void setRequestedNodeNumber(PatternElementNumber requestedNodeNumber)
  {
    if (requestedNodeNumber == null) {
      throw new IllegalArgumentException("requestedNodeNumber was null");
    }
    this._requestedNodeNumber = requestedNodeNumber;
  }

  /**
   * The sort command must be non-null and must also have at least one entry, checked through
   * size().
   */
  private void setSortCommand(CmdbSortCommand sortCommand)
  {
    if (sortCommand == null) {
      throw new IllegalArgumentException("sortCommand was null");
    }
    if (sortCommand.size() == 0) {
      throw new IllegalArgumentException("sortCommand was empty");
    }
    this._sortCommand = sortCommand;
  }

  private void setElementLayout(ElementLayout elementLayout) {
    if (elementLayout == null) {
      throw new IllegalArgumentException("elementLayout was null");
    }
    this._elementLayout = elementLayout;
  }
}
