/*
 * A chunk request for a TQL result. It identifies the chunker and the result pattern by two
 * separate pattern IDs.
 */
package com.melsaro.topaz.cmdb.shared.tql.result.chunk;

import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.tql.result.chunk.chunknumber.ChunkNumber;

public abstract interface TqlResultChunkRequest extends ChunkRequest {

	public abstract CmdbPatternID getChunkerID();

	/**
	 * Returns the ID of the result pattern.
	 */
	public abstract CmdbPatternID getPatternID();

	public abstract ChunkNumber getLastChunkNumber();
}
