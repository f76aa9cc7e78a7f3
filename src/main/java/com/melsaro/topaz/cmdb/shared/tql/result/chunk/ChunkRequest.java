package com.melsaro.topaz.cmdb.shared.tql.result.chunk;

import com.melsaro.topaz.cmdb.shared.tql.result.chunk.chunknumber.ChunkNumber;

import java.io.Serializable;

/**
 * Cursor over numbered chunks. next and goToChunk return new requests and do not change this one.
 */
public abstract interface ChunkRequest extends Serializable {
	
	public abstract ChunkNumber  getChunkNumber();
	
	/**
	 * Creates a new ChunkRequest with the next chunk number.
	 * @return the next ChunkRequest.
	 */
	public abstract ChunkRequest next();
	
	/**
	 * Creates a new ChunkRequest for the selected chunk.
	 * @param chunkNumber the new requested chunk.
	 * @return the next ChunkRequest.
	 */
	public abstract ChunkRequest goToChunk(int chunkNumber);

	public abstract boolean hasNext();
}
