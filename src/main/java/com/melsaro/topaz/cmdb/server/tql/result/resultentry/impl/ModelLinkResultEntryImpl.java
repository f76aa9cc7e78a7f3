package com.melsaro.topaz.cmdb.server.tql.result.resultentry.impl;

import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.server.model.graph.link.impl.ModelLinkFactory;
import com.melsaro.topaz.cmdb.server.tql.result.resultentry.ModelLinkResultEntry;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.impl.AbstractResultEntry;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * This class implements a result entry object which holds links that were
 * collected in execution. Each result entry holds the element number of the
 * pattern matched to achieve the results and the links that matched it.
 *
 */
class ModelLinkResultEntryImpl extends AbstractResultEntry implements ModelLinkResultEntry {

	/**
	 * Never null after construction: every constructor goes through setResultLinks, which rejects
	 * null.
	 */
	private ModelLinks _resultLinks;
	/**
	 * Element numbers of the link's two ends. They are stored as given, may be null, and are
	 * ignored by equals and hashCode.
	 */
	private PatternElementNumber _end1Number;
	private PatternElementNumber _end2Number;
	
	/**
	 * Creates a new link result entry object, binding it to a given pattern
	 * element number.
	 * @param elementNumber the pattern element number related to links
	 */
	/* package */ ModelLinkResultEntryImpl(
		PatternElementNumber elementNumber, PatternElementNumber end1Number, PatternElementNumber end2Number) {
		
		this(elementNumber, null, end1Number, end2Number);
	}
	
	/**
	 * Creates a new link result entry object, binding it to a given pattern
	 * element number and initializing it with a given set of results.
	 * @param elementNumber the pattern element number related to links
	 * @param resultLinks the set of links to initialize the result with
	 */
	/* package */ ModelLinkResultEntryImpl(
		PatternElementNumber elementNumber, ModelLinks resultLinks, PatternElementNumber end1Number, PatternElementNumber end2Number) {
		
		super(elementNumber);
		// A null set starts the entry empty. A non-null set is kept by reference, so later changes
		// made through it show up in this entry.
		if (resultLinks == null) {
			setResultLinks(ModelLinkFactory.createLinks());
		} else{
			setResultLinks(resultLinks);
		}
		
		setEnd1Number(end1Number);
		setEnd2Number(end2Number);
	}
	
	/**
	 * Get this result entry's links
	 * @return the links
	 */
	public ModelLinks getLinks() {
		return getResultLinks();
	}
	
	/**
	 * Determine whether this result entry contains a given link.
	 * @param link the link we are looking for
	 * @return whether this result contains the link
	 */
	public boolean contains(ModelLink link) {
		return getResultLinks().contains(link);
	}

	/**
	 * Determine whether this result entry contains a given link.
	 * This method checks the link IDs instead of links.
	 * @param linkID the ID of the link we are looking for
	 * @return whether this result contains the link
	 */
	public boolean contains(CmdbLinkID linkID) {
		// Matches by ID, so a different link instance with the same ID still counts. This is a
		// linear scan, and an empty entry gives false.
		ReadOnlyIterator iter = getResultLinks().getLinksIterator();
		while (iter.hasNext()) {
			ModelLink link = (ModelLink) iter.next();
			if (link.getID().equals(linkID)) {
				return true;
			}
		}
		return false;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#clone()
	 */
	public Object clone() throws CloneNotSupportedException {
		ModelLinkResultEntryImpl clonedEntry;

		// The clone gets its own links container, so adding to or removing from the clone leaves
		// this entry unchanged. The link objects themselves are shared.
		clonedEntry = (ModelLinkResultEntryImpl)super.clone();
		ModelLinks links = copyLinks();
		clonedEntry.setResultLinks(links);

		return clonedEntry;
	}

	public boolean equals(Object obj) {
		// Returns true only if the two actual objects and 
		// all direct related results are equal based on the description 
		// in LinkResultEntry

		if (obj== null) return false;
		// Any ModelLinkResultEntry implementation can be equal. Only the element number's int and
		// the links are compared, not the end numbers.
		if (!(obj instanceof ModelLinkResultEntry)) return false;

		ModelLinkResultEntry other = (ModelLinkResultEntry)obj;
	   if (getElementNumber().getNumber() !=  other.getElementNumber().getNumber()) return false;
 	   return getLinks().equals(other.getLinks());
	}

	public int hashCode() 
	{
		// Calculates the hash code value for the object, by summing the hash codes
		// of the elements number and the hash code of the related links
		int hashCode = 0;
		// Uses the same fields as equals, so equal entries hash alike. For example, element number
		// 3 with a links hash of 10 gives 87 + 290 = 377. Overflow wraps silently.
		hashCode += getElementNumber().getNumber() * 29;
		hashCode += getLinks().hashCode() * 29;
		
		return hashCode;
	}

	/**
	 * Returns the number of links in this entry.
	 * @return the number of links in this entry
	 */
	public int size() {
		return getResultLinks().size();
	}
	
	/**
	 * Create a new <code>ModelLinks</code> and copy all links to
	 * it.
	 * @return a new copy of the links
	 */
	private ModelLinks copyLinks() {
		// Create a new links container
		ModelLinks links  = ModelLinkFactory.createLinks();
				
		// Get the links and add them to the copy
		ReadOnlyIterator iter = getResultLinks().getLinksIterator();
		while (iter.hasNext()) {
			ModelLink link =  (ModelLink) iter.next();
			links.add(link);
		}
		return links;
	}
	
	public String toString() {
		// Print the link result entry as the items, return a string having
		// a hash code and the string representations of the results.
		StringBuffer sb = new StringBuffer();
		sb.append(super.toString()).append(size()).append("\n");
		
		ReadOnlyIterator iter = getLinks().getLinksIterator();
		while (iter.hasNext()) {
			sb.append(iter.next().toString()).append("\n");
		}
		return sb.toString();
	}

	/* (nonJavadoc)
	 * @see com.melsaro.topaz.cmdb.server.tql.result.resultentry.ModelLinkResultEntry#add(com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink)
	 */
	public void add(ModelLink link) {
		getResultLinks().add(link);
	}
	
	/**
	 * Add (@link Links) result to current result set.
	 * @param links result set to add's links
	 */
	public void add(ModelLinks links) {
		// A null set throws NullPointerException. Each link goes through add, so the container's
		// own duplicate handling applies.
		ReadOnlyIterator iter = links.getLinksIterator();
		while (iter.hasNext()) {
			ModelLink link = (ModelLink) iter.next();
			add(link);
		}
	}

	/**
	 * Remove link with given ID from this result entry.
	 * @param linkID the link ID that we want to remove
	 */
	public void remove(CmdbLinkID linkID) {
		// The container is only asked to remove an ID that this entry holds.
		if (contains(linkID)) {
			getResultLinks().remove(linkID);
		}
	}

	/**
	 * Remove given link from this result entry.
	 * @param link the link that we want to remove
	 */
	public void remove(ModelLink link) {
		if (contains(link)) {
			getResultLinks().remove(link);
		}
	}

	/**
	 * Clear this result entry from all contents.
	 */
	public void clearEntry() {
		// Replaces the container instead of emptying it, so a set previously returned by getLinks
		// keeps its links.
		setResultLinks(ModelLinkFactory.createLinks());
	}
	
	/**
	 * Get the links set of the result entry.
	 * @return the result links
	 */
	protected ModelLinks getResultLinks() {
		return _resultLinks;
	}
	
	/**
	 * Set the links set of the result entry. 
	 * @param resultLinks the result links
	 */
	protected void setResultLinks(ModelLinks resultLinks) {
		if (resultLinks == null) {
			throw new IllegalArgumentException("Result links were null.");
		} else {
			_resultLinks = resultLinks;
		}
	}

	public PatternElementNumber getEnd1Number() {
		return _end1Number;
	}

	private void setEnd1Number(PatternElementNumber number) {
		_end1Number = number;
	}

	public PatternElementNumber getEnd2Number() {
		return _end2Number;
	}

	private void setEnd2Number(PatternElementNumber number) {
		_end2Number = number;
	}

}
