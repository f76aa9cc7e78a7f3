/*
 * Holds the links matched for one pattern element, keyed by that element's number, together with
 * the numbers of its two end elements. The link set is never null: the constructors fall back to a
 * fresh empty set from CmdbLinkFactory, and setResultLinks rejects null. clone gives the copy its
 * own link set, so a modifiable subclass can change it without affecting the source. equals and
 * hashCode use the element number and the links, not the end numbers.
 */
package com.melsaro.topaz.cmdb.shared.tql.result.resultentry.impl;

import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;
import com.melsaro.topaz.cmdb.shared.model.link.impl.CmdbLinkFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.CmdbLinkResultEntry;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

class CmdbLinkResultEntryImpl extends AbstractResultEntry implements
		CmdbLinkResultEntry, Cloneable {
	private CmdbLinks _resultLinks;
	private PatternElementNumber _end1Number;
	private PatternElementNumber _end2Number;

	CmdbLinkResultEntryImpl(PatternElementNumber key,
			PatternElementNumber end1Number, PatternElementNumber end2Number) {
		this(key, null, end1Number, end2Number);
	}

	CmdbLinkResultEntryImpl(PatternElementNumber key, CmdbLinks links,
			PatternElementNumber end1Number, PatternElementNumber end2Number) {
		super(key);
		// A null set means start empty, which is what the three-argument constructor passes.
		if (links == null) {
			setResultLinks(CmdbLinkFactory.createLinks());
		} else {
			setResultLinks(links);
		}
		setEnd1Number(end1Number);
		setEnd2Number(end2Number);
	}

	/**
	 * Returns the live set, not a copy, so changes made through it show in this entry.
	 */
	public CmdbLinks getLinks() {
		return getResultLinks();
	}

	public boolean contains(CmdbLinkID linkID) {
		return getResultLinks().contains(linkID);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#clone()
	 */
	public Object clone() throws CloneNotSupportedException {
		// Object.clone copies fields shallowly, so without the next steps the clone would share
		// _resultLinks with this entry; copyLinks puts the same links into a new set.
		CmdbLinkResultEntryImpl clonedEntry = (CmdbLinkResultEntryImpl) super
				.clone();
		CmdbLinks links = copyLinks();
		clonedEntry.setResultLinks(links);

		return clonedEntry;
	}

	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		// Any CmdbLinkResultEntry implementation can compare equal to this one; the comparison
		// uses the element number's int value and the link sets, and ignores the end numbers.
		if (!(obj instanceof CmdbLinkResultEntry)) {
			return false;
		}
		CmdbLinkResultEntry other = (CmdbLinkResultEntry) obj;

		if (getElementNumber().getNumber() != other.getElementNumber()
				.getNumber()) {
			return false;
		}

		return getLinks().equals(other.getLinks());
	}

	public int hashCode() {
		int hashCode = 0;

		// Worked example: element number 2 and a link-set hash of 10 give 2*29 + 10*29 = 348; int
		// overflow simply wraps.
		hashCode += getElementNumber().getNumber() * 29;

		hashCode += getLinks().hashCode() * 29;

		return hashCode;
	}

	public int size() {
		return getResultLinks().size();
	}

	/**
	 * Builds a new set holding the same link objects in iteration order, so the two sets can
	 * change independently while sharing their elements.
	 */
	private CmdbLinks copyLinks() {
		CmdbLinks links = CmdbLinkFactory.createLinks();
		ReadOnlyIterator iter = getResultLinks().getLinksIterator();
		while (iter.hasNext()) {
			CmdbLink link = (CmdbLink) iter.next();
			links.add(link);
		}

		return links;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();

		// Output is the base string, then the link count, then one link per line.
		sb.append(super.toString()).append(size()).append("\n");

		ReadOnlyIterator iter = getLinks().getLinksIterator();
		while (iter.hasNext()) {
			sb.append(iter.next().toString()).append("\n");
		}

		return sb.toString();
	}

	protected CmdbLinks getResultLinks() {
		return _resultLinks;
	}

	/**
	 * Enforces the non-null invariant that contains, size and the subclass add/remove/clear
	 * methods rely on.
	 */
	protected void setResultLinks(CmdbLinks resultLinks) {
		if (resultLinks == null) {
			throw new IllegalArgumentException("Result Links was null.");
		}
		_resultLinks = resultLinks;
	}

	public PatternElementNumber getEnd1Number() {
		return _end1Number;
	}

	/**
	 * Unlike the link set, the end numbers are stored as given, null included.
	 */
	protected void setEnd1Number(PatternElementNumber end1Number) {
		_end1Number = end1Number;
	}

	public PatternElementNumber getEnd2Number() {
		return _end2Number;
	}

	protected void setEnd2Number(PatternElementNumber end2Number) {
		_end2Number = end2Number;
	}
}
