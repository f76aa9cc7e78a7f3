package com.melsaro.topaz.cmdb.shared.tql.result;

import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.ResultDictionary;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * Read side of a TQL result. The one-argument contains overloads test an ID anywhere in the
 * result. The two-argument ones also require that the given pattern element exists and holds that
 * ID. size() is documented as objects plus links, so objectsSize() and linksSize() are its two
 * parts. All entry iterators are read-only.
 */
public abstract interface ResultContainer extends ResultDictionary,
		CmdbPatternResult {

	/**
	 * Check if a CMDB Object ID exists.
	 * 
	 * @param cmdbObjectID
	 *            CmdbObjectID
	 * @return boolean
	 */
	public abstract boolean contains(CmdbObjectID cmdbObjectID);

	/**
	 * Check if a CMDB Link ID exists.
	 * 
	 * @param cmdbLinkID
	 *            CmdbLinkID
	 * @return boolean
	 */
	public abstract boolean contains(CmdbLinkID cmdbLinkID);

	/**
	 * Check if a patternElementNumber exists and contains the given
	 * CmdbObjectID.
	 * 
	 * @param patternElementNumber
	 *            PatternElementNumber
	 * @param cmdbObjectID
	 *            CmdbObjectID
	 * @return boolean
	 */
	public abstract boolean contains(
			PatternElementNumber patternElementNumber, CmdbObjectID cmdbObjectID);

	/**
	 * Check if a patternElementNumber exists and contains the given
	 * CmdbLinkID.
	 * 
	 * @param patternElementNumber
	 *            PatternElementNumber
	 * @param cmdbLinkID
	 *            CmdbLinkID
	 * @return boolean
	 */
	public abstract boolean contains(
			PatternElementNumber patternElementNumber, CmdbLinkID cmdbLinkID);

	/**
	 * Check if a patternElementNumber exists.
	 * 
	 * @param node
	 *            PatternElementNumber
	 * @return boolean
	 */
	public abstract boolean containsElementNumber(PatternElementNumber node);

	/**
	 * Get the number of objects and links.
	 * 
	 * @return int
	 */
	public abstract int size();

	/**
	 * Get the number of objects.
	 * 
	 * @return int
	 */
	public abstract int objectsSize();

	/**
	 * Get the number of links.
	 * 
	 * @return int
	 */
	public abstract int linksSize();

	/**
	 * 
	 * @return ReadOnlyIterator
	 */
	public abstract ReadOnlyIterator getObjectResultEntryIterator();

	/**
	 * 
	 * @return ReadOnlyIterator
	 */
	public abstract ReadOnlyIterator getLinkResultEntryIterator();

	/**
	 * 
	 * @return ReadOnlyIterator
	 */
	public abstract ReadOnlyIterator getDataResultEntryIterator();
}
