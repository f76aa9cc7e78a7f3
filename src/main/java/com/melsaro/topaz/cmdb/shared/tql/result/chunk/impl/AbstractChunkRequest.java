/*
 * Holds the two chunk numbers every chunk request needs: the current chunk and the last chunk.
 * Both are checked for null at construction and are never replaced afterwards. Subclasses call
 * fixChunkNumber before building a request for an arbitrary chunk, and use getCurrentChunk and
 * getLastChunk to derive the next one.
 */
package com.melsaro.topaz.cmdb.shared.tql.result.chunk.impl;

import com.melsaro.topaz.cmdb.shared.tql.result.chunk.ChunkRequest;
import com.melsaro.topaz.cmdb.shared.tql.result.chunk.chunknumber.ChunkNumber;

abstract class AbstractChunkRequest implements ChunkRequest {
	private ChunkNumber _currentChunk;
	private ChunkNumber _lastChunk;

	AbstractChunkRequest(ChunkNumber currentChunk, ChunkNumber lastChunk) {
		setCurrentChunk(currentChunk);
		setLastChunk(lastChunk);
	}

	@Override
	public ChunkNumber getChunkNumber() {
		return getCurrentChunk();
	}

	@Override
	public boolean hasNext() {
		// Compares the two numbers for inequality. With current 2 and last 4 this is true; with
		// current 4 it is false.
		return getCurrentChunk().getNumber() != getLastChunk().getNumber();
	}

	/**
	 * Clamps a requested number into the range 0 to the last chunk. With last 4, an input of -1
	 * becomes 0, 9 becomes 4, and 2 stays 2.
	 */
	protected int fixChunkNumber(int chunkNumber) {
		/* If no chunkNumber was specified, show first chunk. */
		if (chunkNumber < 0) {
			chunkNumber = 0;
		}
		/* If requested chunks number too big, show last chunk. */
		if (chunkNumber > getLastChunk().getNumber()) {
			chunkNumber = getLastChunk().getNumber();
		}
		return chunkNumber;
	}

	protected ChunkNumber getCurrentChunk() {
		return _currentChunk;
	}

	private void setCurrentChunk(ChunkNumber currentChunk) {
		if (currentChunk == null) {
			throw new IllegalArgumentException("currentChunk was null.");
		}
		_currentChunk = currentChunk;
	}

	protected ChunkNumber getLastChunk() {
		return _lastChunk;
	}

	private void setLastChunk(ChunkNumber lastChunk) {
		if (lastChunk == null) {
			throw new IllegalArgumentException("lastChunk was null.");
		}
		_lastChunk = lastChunk;
	}
}
