/*
 * Extends ResultMap with write operations keyed by pattern element number. Single objects or
 * links, or whole collections of them, can be added under a number. Single entries can be removed
 * by their ID. All object entries or all link entries under a number can be cleared at once. One
 * addLinks overload takes a link result entry and no separate number.
 */
package com.melsaro.topaz.cmdb.shared.tql.result;

import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.CmdbLinkResultEntry;

public interface ModifiableMap extends ResultMap {
	void addObject(PatternElementNumber patternElementNumber,
			CmdbObject cmdbObject);

	void addObjects(PatternElementNumber patternElementNumber,
			CmdbObjects cmdbObjects);

	void addLink(PatternElementNumber patternElementNumber,
			CmdbLink cmdbLinkEntry);

	void addLinks(PatternElementNumber patternElementNumber,
			CmdbLinks cmdbLinkEntries);

	void addLinks(CmdbLinkResultEntry cmdbLinkResultEntry);

	void removeObject(PatternElementNumber patternElementNumber,
			CmdbObjectID cmdbObjectId);

	void removeLink(PatternElementNumber patternElementNumber,
			CmdbLinkID cmdbLinkID);

	void clearObjectResultEntry(PatternElementNumber patternElementNumber);

	void clearLinkResultEntry(PatternElementNumber patternElementNumber);
}
