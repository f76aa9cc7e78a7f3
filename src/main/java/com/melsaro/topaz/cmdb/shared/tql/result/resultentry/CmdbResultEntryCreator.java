/*
 * Serializable factory for empty modifiable result entries: an object entry keyed only by its
 * pattern element number, and a link entry that also records the element numbers of its two ends.
 */
package com.melsaro.topaz.cmdb.shared.tql.result.resultentry;

import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

import java.io.Serializable;

public interface CmdbResultEntryCreator extends Serializable {
	CmdbObjectModifiableResultEntry createObjectsEntry(PatternElementNumber elementNumber);

	CmdbLinkModifiableResultEntry createLinksEntry(PatternElementNumber elementNumber, PatternElementNumber end1Number,
			PatternElementNumber end2Number);
}
