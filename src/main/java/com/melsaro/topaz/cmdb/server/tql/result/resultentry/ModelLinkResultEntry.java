package com.melsaro.topaz.cmdb.server.tql.result.resultentry;

import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.LinkResultEntry;

/**
 * This interface is a result entry for link results, it allows access to
 * the links object by providing a <code>getLinks()</code>.
 */
public interface ModelLinkResultEntry extends LinkResultEntry {

	/**
	 * Get this result entry's links.
	 * @return the <code>ModelLinks</code> object
	 */
	public ModelLinks getLinks();
	
	/**
	 * Determine whether this result entry contains a given link.
	 * @param link the link we are looking for
	 * @return whether this result contains the link
	 */
	public boolean contains(ModelLink link);
	
	/**
	 * Add a link to this result entry.
	 * @param link the link to add
	 */
	public void add(ModelLink link);
	
	/**
	 * Add (@link Links) result to current result set.
	 * @param links result set to add's links
	 */
	public void add(ModelLinks links);
	
	/**
	 * Remove link with given ID from this result entry.
	 * @param linkID the link ID that we want to remove
	 */
	public void remove(CmdbLinkID linkID);

	/**
	 * Remove given link from this result entry.
	 * @param link the link that we want to remove
	 */
	public void remove(ModelLink link);
	
	/**
	 * Clear this result entry from all contents.
	 */
	public void clearEntry();
}
